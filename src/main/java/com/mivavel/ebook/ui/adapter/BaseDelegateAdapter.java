/*
 * Base for vlayout section adapters that hold one list of T. onCreateViewHolder inflates the
 * subclass's layout for the view type, and onBindViewHolder wires the row click to onItemClick,
 * then has the subclass fill the holder in convert.
 */
package com.mivavel.ebook.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseDelegateAdapter<T> extends DelegateAdapter.Adapter<BaseViewHolder> {
    protected List<T> items = new ArrayList<>();

    public abstract int getLayoutId(int viewType);

    public abstract void convert(BaseViewHolder holder, int position);

    /**
     * With 5 items and 3 added, rows 5 to 7 are reported inserted. An empty argument changes
     * nothing, so no notification goes out.
     */
    public void addAll(Collection<T> items) {
        int itemCount = this.items.size();
        if (this.items.addAll(items)) {
            notifyItemRangeInserted(itemCount, items.size());
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void onItemClick(int position) {
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The click reports the position given at bind time.
        holder.itemView.setOnClickListener(view -> onItemClick(position));
        convert(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BaseViewHolder(inflater.inflate(getLayoutId(viewType), parent, false));
    }
}
