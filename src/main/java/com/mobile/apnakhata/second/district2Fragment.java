/*
 * ButterKnife binds categoryList in onCreateView, onViewCreated then attaches the adapter, and the
 * adapter reads Main2Activity.districts on every count and bind, so that list must be filled
 * before the fragment is shown. The host activity acts as the listener: onAttach casts the context
 * to OnItemClickListener and onDetach clears it. A tap stores the district name in
 * Main2Activity.districtName before the callback runs.
 */
package com.mobile.apnakhata.second;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.apnakhata.LinearLayoutManagerWrapper;
import com.mobile.apnakhata.R;

/**
 * Lists Main2Activity.districts with one ad row mixed in. A tap reports the district's index to
 * the host activity.
 */
public class district2Fragment extends Fragment {
    Context context;

    public interface OnItemClickListener {
        /**
         * Receives the index into districts, not the adapter position.
         */
        void onItemClick(int position);
    }

    @BindView(R.id.category_list)
    RecyclerView categoryList;

    int selectedPosition = 0;
    /**
     * Set from the host context in onAttach; null after onDetach.
     */
    private OnItemClickListener listener;

    /**
     * Counts districts.size() + 1 positions: one is the ad row and the rest map back to districts
     * indices.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // Position 10, or the last position in lists shorter than 10, holds the ad row.
        @Override
        public int getItemViewType(int position) {
            if (position == 10) {
                return 1;
            } else if (position == Main2Activity.districts.size() && position < 10) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rect_ad_row, parent, false);
                return new AdViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row_listitem, parent, false);
                return new CategoryViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // The ad row is bound with its ad container set to GONE.
            if (getItemViewType(position) == 1){

                ((AdViewHolder)holder).adContainer.setVisibility(View.GONE);

            }else{

                int pos;

                // Rows after the ad shift back by one. Example: position 11 shows districts
                // entry 10, numbered "11) ".
                if (position > 10) {
                    pos = position - 1;
                } else {
                    pos = position;
                }

                // pos never reaches districts.size(): in lists shorter than 10 that position is
                // the ad row, and in longer ones position is at most size, so pos is at most size
                // - 1.
                final String name = Main2Activity.districts.get(pos).getName();

                ((CategoryViewHolder) holder).nameView.setText(name);
                ((CategoryViewHolder) holder).srNoView.setText((pos + 1) + ") ");

                ((CategoryViewHolder) holder).rowItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // districtName is set before the callback, so the host sees the new name
                        // when it handles the index.
                        Main2Activity.districtName = name;
                        listener.onItemClick(pos);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // The extra position is the ad row.
            return Main2Activity.districts.size() + 1;
        }

        /**
         * Holds the name, serial number and clickable row views, looked up once per inflated row.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView srNoView;
            ConstraintLayout rowItem;

            public CategoryViewHolder(View row) {
                super(row);
                nameView = row.findViewById(R.id.txt_name);
                rowItem = row.findViewById(R.id.row_item);
                srNoView = row.findViewById(R.id.sr_no);
            }
        }

        /**
         * Holds the container that the ad row hides.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {

            LinearLayout adContainer;

            AdViewHolder(View view) {
                super(view);
                adContainer = view.findViewById(R.id.ll_ad_load);
            }
        }

    }

    @Override
    public void onResume() {
        // Stores this list's tag in the static Main2Activity.currentFragmentTag each time the
        // fragment resumes.
        Main2Activity.currentFragmentTag = "districtFragment";
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // categoryList is already bound here, because onCreateView ran ButterKnife.bind first.
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManagerWrapper(view.getContext(), LinearLayoutManager.VERTICAL, false));
        categoryList.setAdapter(new CategoryAdapter());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnItemClickListener.
        listener = (OnItemClickListener) context;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_district, parent, false);
        // Must happen before onViewCreated, which uses categoryList.
        ButterKnife.bind(this, view);
        selectedPosition = 0;
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
