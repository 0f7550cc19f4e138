/*
 * Shows the shared MainActivity.tahsilNames list. A tap stores the chosen name in a static field
 * and then tells the host.
 */
package com.mobile.apnakhata;

import java.util.List;

/**
 * Lists MainActivity.tahsilNames; a tap keeps the name as selectedTahsil and hands the row's
 * index, as text, to the host activity.
 */
public class tahsilFragment extends NameListFragment<tahsilFragment.TahsilSelectionListener> {

    public interface TahsilSelectionListener {
        void onTahsilSelected(String position);
    }

    @Override
    protected List<String> rowTexts() {
        return MainActivity.tahsilNames;
    }

    @Override
    protected void onRowClick(int position, String text) {
        // Set before the callback, so the host sees selectedTahsil when it reacts.
        MainActivity.selectedTahsil = text;
        // The index is sent as text; for example, row 1 sends "1".
        listener.onTahsilSelected("" + position);
    }
}
