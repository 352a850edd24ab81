/*
 * Shows category entries as a four-column vlayout grid section, each cell holding a title and a
 * Glide-loaded icon. Tapping a cell opens either the ranking screen or a template screen for the
 * category id given to the constructor, depending on the entry's redirect value.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;
import com.bumptech.glide.Glide;
import com.mivavel.ebook.MainApplication;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.DensityUtils;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.mvp.model.entity.CateAreaBean;
import com.mivavel.ebook.mvp.model.entity.MoreBean;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

/**
 * 分类选择适配器
 */
public class CateAreaAdapter extends BaseDelegateAdapter<CateAreaBean> {
    private final String cateId;

    public CateAreaAdapter(String cateId) {
        this.cateId = cateId;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.cate_area_item;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // 14dp in pixels is applied above and below the grid only.
        int margin = DensityUtils.dp2px(MainApplication.getAppContext(), 14.0F);
        MarginLayoutHelper gridHelper = new GridLayoutHelper(4);
        gridHelper.setMargin(0, margin, 0, margin);
        return gridHelper;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.image);
        TextView textView = (TextView) holder.getView(R.id.title);
        CateAreaBean item = items.get(position);

        textView.setText(item.getRank_title());
        Context context = holder.itemView.getContext();

        Glide.with(context)
                .load(item.getRank_icon())
                .placeholder(R.drawable.ic_placeholder)
                .into(imageView);

        // Set inside convert, this listener replaces the one onBindViewHolder installed just
        // before, so onItemClick is not used here.
        holder.itemView.setOnClickListener(view -> {
            MoreBean more = item.getMore();
            // Only the exact redirect "rank" opens the ranking screen. Any other value, including
            // null, opens the template with the entry's more id.
            if (TextUtils.equals("rank", more.getRedirect())) {
                Navigator.openRank(context, cateId);
            } else {
                Navigator.openTemplate(context, cateId, more.getId());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }
}
