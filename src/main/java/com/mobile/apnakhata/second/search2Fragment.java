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

import java.util.Arrays;
import java.util.List;

/**
 * Offers the three ways to search (1 khata list, 2 khasra list, 3 owner name); a tap reports the
 * option number and its label to the host activity.
 */
public class search2Fragment extends Fragment {

    public interface OnSearchOptionListener {
        void onSearchOptionSelected(int option, String label);
    }

    private OnSearchOptionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnSearchOptionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_district, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final List<String> labels = Arrays.asList("खाता संख्या से", "खसरा संख्या से", "खातेदार के नाम से");
        RecyclerView categoryList = view.findViewById(R.id.category_list);
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManagerWrapper(view.getContext(), LinearLayoutManager.VERTICAL, false));
        categoryList.setAdapter(new NameListAdapter(labels, new NameListAdapter.OnRowClickListener() {
            @Override
            public void onClick(int position) {
                listener.onSearchOptionSelected(position + 1, labels.get(position));
            }
        }));
    }

    @Override
    public void onResume() {
        Main2Activity.currentFragmentTag = "searchFragment";
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
