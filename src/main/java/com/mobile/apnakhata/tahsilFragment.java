package com.mobile.apnakhata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists MainActivity.tahsilNames; a tap hands the row's index, as text, to the host activity.
 */
public class tahsilFragment extends Fragment {

    public interface TahsilSelectionListener {
        void onTahsilSelected(String position);
    }

    private TahsilSelectionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (TahsilSelectionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_district, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView categoryList = view.findViewById(R.id.category_list);
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManagerWrapper(view.getContext(), LinearLayoutManager.VERTICAL, false));
        categoryList.setAdapter(new NameListAdapter(MainActivity.tahsilNames, new NameListAdapter.OnRowClickListener() {
            @Override
            public void onClick(int position) {
                listener.onTahsilSelected("" + position);
            }
        }));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
