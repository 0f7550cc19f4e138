/*
 * Shows a fixed list of three labels and turns the tapped zero-based row into a one-based option
 * number for the host.
 */
package com.mobile.apnakhata.second;

import com.mobile.apnakhata.NameListFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Offers the three ways to search (1 khata list, 2 khasra list, 3 owner name); a tap reports the
 * option number and its label to the host activity.
 */
public class search2Fragment extends NameListFragment<search2Fragment.OnSearchOptionListener> {

    public interface OnSearchOptionListener {
        void onSearchOptionSelected(int option, String label);
    }

    @Override
    protected List<String> rowTexts() {
        return Arrays.asList("खाता संख्या से", "खसरा संख्या से", "खातेदार के नाम से");
    }

    @Override
    protected void onRowClick(int position, String text) {
        // Row 0 becomes option 1 and row 2 becomes option 3.
        listener.onSearchOptionSelected(position + 1, text);
    }

    @Override
    public void onResume() {
        // Records this screen in Main2Activity.currentFragmentTag each time it resumes.
        Main2Activity.currentFragmentTag = "searchFragment";
        super.onResume();
    }
}
