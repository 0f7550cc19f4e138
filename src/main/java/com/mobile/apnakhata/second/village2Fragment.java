/*
 * Copies the names in Main2Activity.villages into a new list when the view is built. A tap reports
 * just the row index, which matches the villages list as it was when the rows were taken.
 */
package com.mobile.apnakhata.second;

import com.mobile.apnakhata.NameListFragment;
import com.mobile.apnakhata.model.village;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names in Main2Activity.villages; a tap reports the village's index to the host activity.
 */
public class village2Fragment extends NameListFragment<village2Fragment.OnVillageClickListener> {

    public interface OnVillageClickListener {
        void onVillageClick(int position);
    }

    @Override
    protected List<String> rowTexts() {
        List<String> rows = new ArrayList<String>();
        // Builds a new list each time, so later changes to villages show only after the view is
        // rebuilt.
        for (village v : Main2Activity.villages) {
            rows.add(v.getName());
        }
        return rows;
    }

    @Override
    protected void onRowClick(int position, String text) {
        listener.onVillageClick(position);
    }

    @Override
    public void onResume() {
        // Records this screen in Main2Activity.currentFragmentTag on every resume.
        Main2Activity.currentFragmentTag = "villageFragment";
        super.onResume();
    }
}
