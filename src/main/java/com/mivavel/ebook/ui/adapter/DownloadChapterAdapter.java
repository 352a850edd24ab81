/*
 * Lists the chapters of one group in the download picker. Each row has a checkbox or, for a
 * chapter already saved, a downloaded status label. Tapping the checkbox or the row flips the
 * chapter's check flag and reports the new state through CheckChangeListener, which the group
 * adapter uses to keep its group state in step.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.model.entity.ChapterBean;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

import java.util.List;

public class DownloadChapterAdapter extends BaseListAdapter<ChapterBean> {
    /**
     * Holds the list instance passed in by the owner as is, so changes the owner makes to that
     * list show up on the next bind.
     */
    private final List<Long> downloadedIds;
    private CheckChangeListener listener;

    public DownloadChapterAdapter(Context context,
                                  String bookId,
                                  List<Long> downloadedIds) {
        super(context);
        this.downloadedIds = downloadedIds;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.download_child_layout;
    }

    public void setListener(CheckChangeListener listener) {
        this.listener = listener;
    }

    @Override   
    public void convert(BaseViewHolder holder, int position) {
        ChapterBean chapterBean = items.get(position);
        TextView title = holder.getView(R.id.title);
        ImageView checkImg = holder.getView(R.id.checkImg);
        TextView downLoadStatus = holder.getView(R.id.downLoadStatus);
        title.setText(chapterBean.getTitle());
        // Chapter ids arrive as strings and are parsed to long to match the Long entries in
        // downloadedIds; a non-numeric id throws NumberFormatException.
        long chapter_id = Long.parseLong(chapterBean.getChapter_id());
        if (downloadedIds.contains(chapter_id)) {
            downLoadStatus.setVisibility(View.VISIBLE);
            checkImg.setVisibility(View.GONE);
        } else {
            downLoadStatus.setVisibility(View.GONE);
            checkImg.setVisibility(View.VISIBLE);
            checkImg.setBackgroundResource(
                    chapterBean.isCheck() ? R.drawable.ic_download_check : R.drawable.ic_download_uncheck);
        }
        // The image is not redrawn here; it shows the new state only when this item is bound
        // again.
        checkImg.setOnClickListener(v -> {
            boolean isCheck = chapterBean.isCheck();
            chapterBean.setCheck(!isCheck);
            if (!isCheck) {
                if (listener != null) listener.onChecked();
            } else {
                if (listener != null) listener.onUnchecked();
            }
        });
    }

    /**
     * Same toggle as the checkbox click: onChecked fires when the chapter goes from unchecked to
     * checked, and onUnchecked for the reverse.
     */
    @Override
    public void onItemClick(int position) {
        ChapterBean chapterBean = items.get(position);
        boolean isCheck = chapterBean.isCheck();
        chapterBean.setCheck(!isCheck);
        if (!isCheck) {
            if (listener != null) listener.onChecked();
        } else {
            if (listener != null) listener.onUnchecked();
        }
    }

    public interface CheckChangeListener {
        void onChecked();

        void onUnchecked();
    }
}
