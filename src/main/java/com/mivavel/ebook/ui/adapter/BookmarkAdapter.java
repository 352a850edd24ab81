/*
 * Lists bookmarks by their brief text. A row click passes that bookmark's chapter id to the
 * optional OnBookmarkClickListener, and with no listener set a click does nothing.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.model.entity.BookmarkBean;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

/**
 * 书签适配器
 */
public class BookmarkAdapter extends BaseListAdapter<BookmarkBean> {
    private OnBookmarkClickListener listener;

    public BookmarkAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.bookmark_list_item;
    }

    public void setListener(OnBookmarkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        TextView content = (TextView) holder.getView(R.id.content);
        BookmarkBean item = items.get(position);
        content.setText(item.getBrief());
    }

    @Override
    public void onItemClick(int position) {
        // The item is read before the listener check, so the position must still be within the
        // list even when no listener is set.
        BookmarkBean item = items.get(position);
        if (listener != null) {
            listener.onBookmarkClick(item.getChapter_id());
        }
    }

    public interface OnBookmarkClickListener {
        void onBookmarkClick(String chapterId);
    }
}
