package com.mobile.apnakhata;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Numbered list of texts for the selection fragments; a tap on a row reports its index.
 */
public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.RowHolder> {

    public interface OnRowClickListener {
        void onClick(int position);
    }

    private final List<String> names;
    private final OnRowClickListener clickListener;

    public NameListAdapter(List<String> names, OnRowClickListener clickListener) {
        this.names = names;
        this.clickListener = clickListener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row_listitem, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.nameView.setText(names.get(position));
        holder.srNoView.setText((position + 1) + ") ");
        holder.rowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView srNoView;
        ConstraintLayout rowItem;

        RowHolder(View row) {
            super(row);
            nameView = row.findViewById(R.id.txt_name);
            srNoView = row.findViewById(R.id.sr_no);
            rowItem = row.findViewById(R.id.row_item);
        }
    }
}
