/*
 * Renders one section header row on a vlayout store page from a StoreTitle, with an optional
 * divider and a more link. The title goes in the centre view for style 3 and in the group view
 * otherwise. The item count is fixed at one and the layout is a SingleLayoutHelper, so the section
 * always occupies exactly one row.
 */
package com.mivavel.ebook.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.mvp.model.entity.StoreTitle;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

/**
 * 商城标题
 */
public class StoreTitleAdapter extends BaseDelegateAdapter {
    private StoreTitle storeTitle;

    public StoreTitleAdapter(StoreTitle storeTitle) {
        this.storeTitle = storeTitle;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.store_title_item;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        TextView groupName = (TextView) holder.getView(R.id.groupName);
        TextView centerName = (TextView) holder.getView(R.id.centerName);
        TextView moreText = (TextView) holder.getView(R.id.moreText);
        View divider = holder.getView(R.id.divider);
        if (storeTitle.getStyle() == 3) {
            centerName.setText(storeTitle.getTitle());
            centerName.setVisibility(View.VISIBLE);
            groupName.setVisibility(View.GONE);
        } else {
            groupName.setText(storeTitle.getTitle());
            groupName.setVisibility(View.VISIBLE);
            centerName.setVisibility(View.GONE);
        }
        // The divider is only touched when getView found it, and it is hidden when isZero() is
        // true.
        if (divider != null) {
            if (storeTitle.isZero()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
        if (storeTitle.getMoreBean() != null) {
            moreText.setVisibility(View.VISIBLE);
        } else {
            moreText.setVisibility(View.GONE);
        }
        // The listener is attached even when the link is hidden. A tap opens the template screen
        // for the title's category with no template id.
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openTemplate(holder.itemView.getContext(), storeTitle.getCateId(), null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed type of 100, distinct from the 2, 101 and 102 used by the other section adapters
        // in this package.
        return 100;
    }
}
