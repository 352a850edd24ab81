/*
 * Base adapter for plain RecyclerView lists of T, built with a Context from which one
 * LayoutInflater is made and reused for every row. Rows are inflated from the subclass's layout,
 * and clicks on a bound row go to onItemClick with the position from bind time. convert fills the
 * holder, while addAll and clear keep the list and its change notifications in step.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public final List<T> items = new ArrayList<>();
    public final Context context;
    public final LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    protected abstract int getLayoutId(int viewType);

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public abstract void convert(BaseViewHolder holder, int position);

    public void addAll(Collection<T> items) {
        int itemCount = this.items.size();
        if (this.items.addAll(items)) {
            notifyItemRangeInserted(itemCount, items.size());
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it send no notification.
     */
    public List<T> getItems() {
        return items;
    }

    public void onItemClick(int position) {
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its index, so ids shift when items are inserted or removed ahead of it.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(view -> onItemClick(position));
        convert(holder, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(getLayoutId(viewType), parent, false);
        return new BaseViewHolder(itemView);
    }
}
