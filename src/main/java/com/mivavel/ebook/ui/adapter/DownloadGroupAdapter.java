/*
 * Drives the chapter download picker, where each row is a chapter group that expands into a nested
 * DownloadChapterAdapter. checkedGroupCount tracks how many groups are fully checked. It is
 * updated by group checkbox taps, by chapter callbacks from the nested adapters and by
 * toggleAllChecked. After each change, GroupCheckListener hears whether all, some or none are
 * checked. setDownloadedIds refreshes the downloadedIds list that this adapter and every nested
 * adapter read.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.model.entity.ChapterBean;
import com.mivavel.ebook.mvp.model.entity.GroupBean;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DownloadGroupAdapter extends BaseListAdapter<GroupBean> {
    private GroupCheckListener listener;
    /**
     * Number of groups counted as fully checked; it is compared with items.size() to choose
     * between onAllChecked and onPartChecked.
     */
    private int checkedGroupCount;
    /**
     * This one list instance is handed to every nested chapter adapter, so it has to be updated in
     * place rather than replaced.
     */
    private List<Long> downloadedIds = new ArrayList<>();
    private final String bookId;

    public DownloadGroupAdapter(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.download_group_layout;
    }

    public void setListener(GroupCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        GroupBean groupBean = items.get(position);
        ImageView expandImg = holder.getView(R.id.expandImg);
        ImageView checkImg = holder.getView(R.id.checkImg);
        TextView status = holder.getView(R.id.downLoadStatus);
        TextView title = holder.getView(R.id.title);
        title.setText(groupBean.getTitle());
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A new chapter adapter is built on every bind, sharing downloadedIds by reference. It is
        // filled from the group's chapter list after it is attached.
        DownloadChapterAdapter adapter = new DownloadChapterAdapter(context, bookId, downloadedIds);
        adapter.setListener(new DownloadChapterAdapter.CheckChangeListener() {  
            @Override
            public void onChecked() {
                // Recounts the group's checked chapters after any chapter is checked. Only when
                // all are checked, e.g. 4 of 4, is the group marked checked and counted.
                List<ChapterBean> list = groupBean.getList();
                int checkCount = 0;
                for (int i = 0; i < list.size(); i++) {
                    ChapterBean chapterBean = list.get(i);
                    if (chapterBean.isCheck()) {
                        checkCount++;
                    }
                }
                if (checkCount == list.size()) {
                    checkedGroupCount++;
                    groupBean.setCheck(true);
                }
                if (listener!=null){
                    if (checkedGroupCount == items.size()) {
                        listener.onAllChecked();
                    } else {
                        listener.onPartChecked();
                    }
                }
                notifyItemChanged(position,"check");
            }

            @Override
            public void onUnchecked() {
                // Unchecking any chapter means the group is no longer fully checked, so the group
                // is unmarked and uncounted if it had been. The listener then gets onNoneChecked
                // whatever the other groups hold.
                if (groupBean.isCheck()) {
                    checkedGroupCount--;
                    groupBean.setCheck(false);
                }
                if (listener!=null){
                    listener.onNoneChecked();
                }
                notifyItemChanged(position,"check");
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.addAll(groupBean.getList());

        boolean isExpand = groupBean.isExpend();
        if (isExpand) {
            expandImg.setBackgroundResource(R.drawable.ic_expand);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            expandImg.setBackgroundResource(R.drawable.ic_unexpand);
            recyclerView.setVisibility(View.GONE);
        }
        boolean isAllDownloaded = isAllChapterDownloaded(groupBean);
        if (isAllDownloaded) {
            status.setVisibility(View.VISIBLE);
            checkImg.setVisibility(View.GONE);
        } else {
            status.setVisibility(View.GONE);
            checkImg.setVisibility(View.VISIBLE);
        }

        checkImg.setBackgroundResource(
                groupBean.isCheck() ? R.drawable.ic_download_check : R.drawable.ic_download_uncheck);
        // The new group state is copied to every chapter in the group. The count then moves by
        // one, and the listener hears all or part when checking and none when unchecking.
        checkImg.setOnClickListener(v -> {
            boolean isChecked = groupBean.isCheck();
            groupBean.setCheck(!isChecked);
            List<ChapterBean> list = groupBean.getList();
            for (int i = 0; i < list.size(); i++) {
                ChapterBean chapterBean = list.get(i);
                chapterBean.setCheck(!isChecked);
            }
            notifyItemChanged(position,"check");
            if (!isChecked) {
                checkedGroupCount++;
                if (listener != null) {
                    if (checkedGroupCount==items.size()){
                        listener.onAllChecked();
                    }else {
                        listener.onPartChecked();
                    }
                }
            } else {
                checkedGroupCount--;
                if (listener != null) listener.onNoneChecked();
            }
        });

    }

    public void setDownloadedIds(List<Long> downloadedIds) {
        // A null argument is ignored. Otherwise the contents are replaced in place so nested
        // adapters holding this list see the new ids, then all rows rebind.
        if (downloadedIds != null) {
            this.downloadedIds.clear();
            this.downloadedIds.addAll(downloadedIds);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns false at the first chapter id not in downloadedIds, e.g. for ids 5 and 7 with only 5
     * downloaded. An empty group returns true, since 0 equals 0.
     */
    public boolean isAllChapterDownloaded(GroupBean groupBean) {
        int alreadyCount = 0;
        List<ChapterBean> list = groupBean.getList();
        for (int i = 0; i < list.size(); i++) {
            ChapterBean chapterBean = list.get(i);
            Long chapter_id = Long.valueOf(chapterBean.getChapter_id());
            if (downloadedIds.contains(chapter_id)) {
                alreadyCount++;
            } else {
                return false;
            }
        }
        return alreadyCount == list.size();
    }

    /**
     * A row tap only flips the group's expand flag; convert then shows or hides the nested list
     * and swaps the arrow image.
     */
    @Override
    public void onItemClick(int position) {
        GroupBean groupBean = items.get(position);
        boolean isExpand = groupBean.isExpend();
        groupBean.setExpend(!isExpand);
        notifyItemChanged(position,"expand");
    }

    /**
     * If every group is checked and there is at least one, clears all group and chapter flags and
     * reports none. Otherwise it checks everything and reports all, so with no groups the count
     * becomes 0 and onAllChecked is still sent.
     */
    public void toggleAllChecked() {
        if (checkedGroupCount > 0 && checkedGroupCount == items.size()) {
            for (int i = 0; i < items.size(); i++) {
                GroupBean groupBean = items.get(i);
                groupBean.setCheck(false);
                List<ChapterBean> list = groupBean.getList();
                for (int j = 0; j < list.size(); j++) {
                    ChapterBean chapterBean = list.get(j);
                    chapterBean.setCheck(false);
                }
            }
            checkedGroupCount = 0;
            if (listener != null) listener.onNoneChecked();
        } else {
            for (int i = 0; i < items.size(); i++) {
                GroupBean groupBean = items.get(i);
                groupBean.setCheck(true);
                List<ChapterBean> list = groupBean.getList();
                for (int j = 0; j < list.size(); j++) {
                    ChapterBean chapterBean = list.get(j);
                    chapterBean.setCheck(true);
                }
            }
            checkedGroupCount = items.size();
            if (listener != null) listener.onAllChecked();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches item views itself.
        View inflate = inflater.inflate(getLayoutId(viewType), parent, false);
        return new BaseViewHolder(inflate);
    }

    public interface GroupCheckListener {
        void onAllChecked();

        void onPartChecked();

        void onNoneChecked();
    }
}
