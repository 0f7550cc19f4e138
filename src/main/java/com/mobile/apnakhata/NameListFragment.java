/*
 * Subclasses supply the row texts and the tap action. The base class inflates the list layout,
 * installs an adapter with one view type over the texts, and casts the host activity to L.
 * rowTexts is called once in onViewCreated, and the adapter keeps that List reference for the life
 * of the view.
 */
package com.mobile.apnakhata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A numbered list of texts in fragment_district's RecyclerView, for the selection screens. The host
 * activity is the listener L (taken in onAttach); a tap on a row calls onRowClick with its index and text.
 */
public abstract class NameListFragment<L> extends Fragment {

    /**
     * Holds the host between onAttach and onDetach and is null outside that span; the subclasses
     * call it from onRowClick.
     */
    protected L listener;

    /**
     * Called once per onViewCreated; the returned list becomes the adapter's data without a copy.
     */
    protected abstract List<String> rowTexts();

    /**
     * position is the zero-based adapter index and text is that row's string from the same list.
     */
    protected abstract void onRowClick(int position, String text);

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked because of erasure. A host that does not implement L fails with
        // ClassCastException only where a subclass calls a method of L on listener.
        listener = (L) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_district, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final List<String> names = rowTexts();
        RecyclerView categoryList = view.findViewById(R.id.category_list);
        // Fixed size tells RecyclerView that adapter updates never change the list view's own
        // size, so it can skip a full re-layout for item changes.
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManagerWrapper(view.getContext(), LinearLayoutManager.VERTICAL, false));
        categoryList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; its
                // views are looked up by id on every bind instead of being cached.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row_listitem, parent, false)) {
                };
            }

            // Binds the name and a one-based serial number: position 0 shows "1) " and position 4
            // shows "5) ".
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
                ((TextView) holder.itemView.findViewById(R.id.txt_name)).setText(names.get(position));
                ((TextView) holder.itemView.findViewById(R.id.sr_no)).setText((position + 1) + ") ");
                // The click listener is replaced on every bind, so a recycled row reports the
                // position it was last bound to.
                holder.itemView.findViewById(R.id.row_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRowClick(position, names.get(position));
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The count comes from the same list the rows index into.
                return names.size();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host activity once the fragment leaves it.
        listener = null;
    }
}
