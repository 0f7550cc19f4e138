package com.mobile.apnakhata.second;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.apnakhata.LinearLayoutManagerWrapper;
import com.mobile.apnakhata.NameListAdapter;
import com.mobile.apnakhata.R;
import com.mobile.apnakhata.model.owner;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists khata or khasra pairs (selectionMode 1 or 2) or owners with their khata (selectionMode 3);
 * a tap reports the row's index and text to the host activity.
 */
public class name2Fragment extends Fragment {

    public interface OnNameClickListener {
        void onNameItemClick(int position, String text);
    }

    private OnNameClickListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnNameClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_district, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final List<String> rows = new ArrayList<String>();
        if (Main2Activity.selectionMode == 1 || Main2Activity.selectionMode == 2) {
            for (int i = 0; i < Main2Activity.listKeys.size(); i++) {
                rows.add(Main2Activity.listKeys.get(i) + " - " + Main2Activity.listValues.get(i));
            }
        } else if (Main2Activity.selectionMode == 3) {
            for (owner o : Main2Activity.owners) {
                rows.add(o.getName() + " - " + o.getKhata());
            }
        }
        RecyclerView categoryList = view.findViewById(R.id.category_list);
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManagerWrapper(view.getContext(), LinearLayoutManager.VERTICAL, false));
        categoryList.setAdapter(new NameListAdapter(rows, new NameListAdapter.OnRowClickListener() {
            @Override
            public void onClick(int position) {
                listener.onNameItemClick(position, rows.get(position));
            }
        }));
    }

    @Override
    public void onResume() {
        Main2Activity.currentFragmentTag = "nameFragment";
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
