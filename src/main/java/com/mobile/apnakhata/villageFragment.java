/*
 * Shows MainActivity.listItemNames. A tap stores the name in a static field and passes the
 * matching entry of listItemIndices instead of the row number.
 */
package com.mobile.apnakhata;

import java.util.List;

/**
 * Lists MainActivity.listItemNames; a tap keeps the name as selectedVillage and hands the row's
 * entry of listItemIndices to the host activity.
 */
public class villageFragment extends NameListFragment<villageFragment.VillageSelectionListener> {

    public interface VillageSelectionListener {
        void onVillageSelected(String position);
    }

    @Override
    protected List<String> rowTexts() {
        return MainActivity.listItemNames;
    }

    @Override
    protected void onRowClick(int position, String text) {
        MainActivity.selectedVillage = text;
        // listItemIndices must run parallel to listItemNames. For example, row 1 of ["Bagru",
        // "Chaksu"] with indices ["4", "7"] sends "7".
        listener.onVillageSelected(MainActivity.listItemIndices.get(position));
    }
}
