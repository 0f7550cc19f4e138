/*
 * Reads all saved rows once in onCreate and shows them in a ListView built in code. The rows
 * appear newest first, because getSavedRows orders by id descending.
 */
package com.mobile.apnakhata;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import utils.DatabaseHelper;

/**
 * Shows the saved documents, one row per saved entry: its name, then district, tahsil and village.
 */
public class savedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> texts = new ArrayList<String>();
        for (String[] row : new DatabaseHelper(this).getSavedRows()) {
            // The entries are name, dist, tah and vil. For example, {"A", "Ajmer's", "Bassi",
            // "Chaksu"} becomes "A", a line break, then "Ajmer's, Bassi, Chaksu".
            texts.add(row[0] + "\n" + row[1] + ", " + row[2] + ", " + row[3]);
        }
        // There is no layout resource; the list itself is the whole content view.
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
        setContentView(listView);
    }
}
