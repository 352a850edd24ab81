/*
 * Shows recommendation sections, each a title over a nested vertical list of books. Every bind
 * builds a new BookAdapter with style 3, which BookAdapter.getLayoutId resolves to book_item_04
 * through its style4 field.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.mvp.model.entity.RecommendBean;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

import java.util.List;

public class RecommendAdapter extends BaseListAdapter<RecommendBean> {
    public RecommendAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.recommend_list_item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        TextView groupName = holder.getView(R.id.groupName);
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        View divider = holder.getView(R.id.divider);

        // The first section has no divider above it; every later section shows one.
        if (position == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // The nested list neither takes focus nor scrolls on its own, so scrolling is left to the
        // outer list.
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        RecommendBean bean = items.get(position);
        groupName.setText(bean.getTitle());
        List<Book> bookList = bean.getList();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BaseListAdapter<Book> adapter = new BookAdapter(context, 3);
        // Books are loaded into the adapter before it is attached to the nested list.
        adapter.addAll(bookList);
        recyclerView.setAdapter(adapter);
    }
}
