/*
 * Feeds the shared MainActivity.districtNames list to the base list. A tap records the chosen name
 * in a static field and then notifies the host.
 */
package com.mobile.apnakhata;

import java.util.List;

/**
 * Lists MainActivity.districtNames; a tap keeps the name as selectedDistrict and hands the row's
 * index, as text, to the host activity.
 */
public class districtFragment extends NameListFragment<districtFragment.DistrictSelectionListener> {

    public interface DistrictSelectionListener {
        void onDistrictSelected(String position);
    }

    @Override
    protected List<String> rowTexts() {
        return MainActivity.districtNames;
    }

    @Override
    protected void onRowClick(int position, String text) {
        // Stored before the callback, so the host can already read selectedDistrict while it
        // handles the selection.
        MainActivity.selectedDistrict = text;
        // The zero-based index goes out as a decimal string; for example, row 2 sends "2".
        listener.onDistrictSelected("" + position);
    }
}
