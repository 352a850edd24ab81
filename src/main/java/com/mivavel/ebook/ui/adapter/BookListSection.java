package com.mivavel.ebook.ui.adapter;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivavel.ebook.MainApplication;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.DensityUtils;

/**
 * The books of one store section, bound and opened as in BookGridAdapter. The style picks the item
 * layout as in BookAdapter: 1 and 4 are a three-column cover grid, the others one book per row.
 */
public class BookListSection extends BookGridAdapter {
    private final int style;

    public BookListSection(int style) {
        this.style = style;
    }

    private boolean isGrid() {
        return style == 1 || style == 4;
    }

    @Override
    public int getLayoutId(int viewType) {
        if (isGrid()) {
            return R.layout.book_item_grid;
        } else if (style == 2) {
            return R.layout.book_item_03;
        } else if (style == 3) {
            return R.layout.book_item_04;
        } else if (style == 5) {
            return R.layout.book_item_05;
        }
        return R.layout.book_item_06;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        if (isGrid()) {
            int margin = DensityUtils.dp2px(MainApplication.getAppContext(), 14.0F);
            GridLayoutHelper gridHelper = new GridLayoutHelper(3);
            gridHelper.setMargin(margin, 0, margin, 0);
            gridHelper.setGap(margin);
            gridHelper.setAutoExpand(false);
            return gridHelper;
        }
        return new LinearLayoutHelper();
    }
}
