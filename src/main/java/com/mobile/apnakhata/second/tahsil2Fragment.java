/*
 * Copies the names in Main2Activity.tahsils into a new list when the view is created. A tap
 * reports only the row index, which lines up with the tahsils list as it stood at that moment.
 */
package com.mobile.apnakhata.second;

import com.mobile.apnakhata.NameListFragment;
import com.mobile.apnakhata.model.tahsil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names in Main2Activity.tahsils; a tap reports the tahsil's index to the host activity.
 */
public class tahsil2Fragment extends NameListFragment<tahsil2Fragment.OnTahsilClickListener> {

    public interface OnTahsilClickListener {
        void onTahsilClick(int position);
    }

    @Override
    protected List<String> rowTexts() {
        List<String> rows = new ArrayList<String>();
        // A fresh list on each call, so the rows are a snapshot taken at view creation.
        for (tahsil t : Main2Activity.tahsils) {
            rows.add(t.getName());
        }
        return rows;
    }

    @Override
    protected void onRowClick(int position, String text) {
        listener.onTahsilClick(position);
    }

    @Override
    public void onResume() {
        // Records this screen in Main2Activity.currentFragmentTag on every resume.
        Main2Activity.currentFragmentTag = "tahsilFragment";
        super.onResume();
    }
}
