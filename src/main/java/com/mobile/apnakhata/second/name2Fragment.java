/*
 * Builds its rows from Main2Activity's static state, chosen by selectionMode. Modes 1 and 2 pair
 * listKeys with listValues by index, mode 3 joins each owner's name and khata, and any other mode
 * gives no rows. On every resume it records its tag in Main2Activity.currentFragmentTag.
 */
package com.mobile.apnakhata.second;

import com.mobile.apnakhata.NameListFragment;
import com.mobile.apnakhata.model.owner;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists khata or khasra pairs (selectionMode 1 or 2) or owners with their khata (selectionMode 3);
 * a tap reports the row's index and text to the host activity.
 */
public class name2Fragment extends NameListFragment<name2Fragment.OnNameClickListener> {

    public interface OnNameClickListener {
        void onNameItemClick(int position, String text);
    }

    @Override
    protected List<String> rowTexts() {
        List<String> rows = new ArrayList<String>();
        if (Main2Activity.selectionMode == 1 || Main2Activity.selectionMode == 2) {
            // Walks listKeys and reads listValues at the same index, so listValues must be at
            // least as long. For example, keys ["12"] and values ["Ram"] give the row "12 - Ram".
            for (int i = 0; i < Main2Activity.listKeys.size(); i++) {
                rows.add(Main2Activity.listKeys.get(i) + " - " + Main2Activity.listValues.get(i));
            }
        } else if (Main2Activity.selectionMode == 3) {
            for (owner o : Main2Activity.owners) {
                rows.add(o.getName() + " - " + o.getKhata());
            }
        }
        return rows;
    }

    @Override
    protected void onRowClick(int position, String text) {
        // Passes on the zero-based index and the shown text, such as "12 - Ram", unchanged.
        listener.onNameItemClick(position, text);
    }

    @Override
    public void onResume() {
        // Marks this list as the screen on show for Main2Activity.
        Main2Activity.currentFragmentTag = "nameFragment";
        super.onResume();
    }
}
