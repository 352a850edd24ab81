/*
 * Shows rank category names as a selectable list, highlighting the row at selectedPosition with a
 * tag, a text colour and a white background. A tap on another row moves the selection and rebinds
 * the whole list so the old and new rows both repaint. The new position is then reported through
 * RankSelectListener.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.model.entity.RankConfig;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

public class RankLeftAdapter extends BaseListAdapter<RankConfig> {
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int selectedPosition = 0;
    private RankSelectListener listener;

    public RankLeftAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.rank_left_item;
    }

    public void setListener(RankSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        TextView tvName = holder.getView(R.id.tvName);
        View leftTag = holder.getView(R.id.leftTag);
        tvName.setText(items.get(position).getIname());
        if (position == selectedPosition) {
            leftTag.setVisibility(View.VISIBLE);
            tvName.setTextColor(context.getResources().getColor(R.color.color_yellow));
            holder.itemView.setBackgroundColor(Color.WHITE);
        } else {
            leftTag.setVisibility(View.GONE);
            // Unselected rows use a fixed background colour and grey text, which resets rows that
            // were highlighted earlier.
            holder.itemView.setBackgroundColor(0xfff8f8f8);
            tvName.setTextColor(context.getResources().getColor(R.color.color_grey));
        }
    }

    @Override
    public void onItemClick(int position) {
        // Tapping the selected row does nothing, and when no listener is set the selection does
        // not move either.
        if (position == selectedPosition) return;
        if (listener != null) {
            selectedPosition = position;
            notifyDataSetChanged();
            listener.onRankSelected(position);
        }
    }


    public interface RankSelectListener {
        void onRankSelected(int position);
    }
}
