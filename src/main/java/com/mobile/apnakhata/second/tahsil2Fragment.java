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
import com.mobile.apnakhata.model.tahsil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names in Main2Activity.tahsils; a tap reports the tahsil's index to the host activity.
 */
public class tahsil2Fragment extends Fragment {

    public interface OnTahsilClickListener {
        void onTahsilClick(int position);
    }

    private OnTahsilClickListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnTahsilClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_district, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> names = new ArrayList<String>();
        for (tahsil t : Main2Activity.tahsils) {
            names.add(t.getName());
        }
        RecyclerView categoryList = view.findViewById(R.id.category_list);
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManagerWrapper(view.getContext(), LinearLayoutManager.VERTICAL, false));
        categoryList.setAdapter(new NameListAdapter(names, new NameListAdapter.OnRowClickListener() {
            @Override
            public void onClick(int position) {
                listener.onTahsilClick(position);
            }
        }));
    }

    @Override
    public void onResume() {
        Main2Activity.currentFragmentTag = "tahsilFragment";
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
