/*
 * Lists a book's chapters by title, showing a lock icon on chapters that are neither free nor
 * paid. A click hands the ChapterBean to the optional OnChapterClickListener.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.model.entity.ChapterBean;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

/**
 * 章节适配器
 */
public class ChapterAdapter extends BaseListAdapter<ChapterBean> {
    private OnChapterClickListener listener;

    public ChapterAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.chapter_list_item;
    }

    public void setListener(OnChapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        TextView tvChapterName = (TextView) holder.getView(R.id.chapterName);
        ImageView ivChapterLock = (ImageView) holder.getView(R.id.chapterLock);

        ChapterBean item = items.get(position);
        tvChapterName.setText(item.getTitle());
        // A chapter is unlocked when free or paid is "1". getFree() must not be null, and
        // getPaid() is only read when free isn't "1". The else branch makes the lock visible again
        // because a recycled row may have hidden it.
        if (item.getFree().equals("1") || item.getPaid().equals("1")) {
            ivChapterLock.setVisibility(View.GONE);
        } else {
            ivChapterLock.setVisibility(View.VISIBLE);
            ivChapterLock.setBackgroundResource(R.drawable.ic_lock_close);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (listener != null) {
            ChapterBean chapter = items.get(position);
            listener.onChapterClick(chapter);
        }
    }

    public interface OnChapterClickListener {
        void onChapterClick(ChapterBean chapter);
    }
}
