/*
 * Shows books in a three-column vlayout grid section whose positions repeat in blocks of six:
 * three full-width rows using one layout, then one row of three cells using another.
 * getItemViewType picks the layout and BookSpanSizeLookup picks the width. convert loads the cover
 * with Glide and fills whichever text views the inflated layout has, and a click opens the book's
 * detail page by its id.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.mivavel.ebook.MainApplication;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.DensityUtils;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

/**
 * 书籍网格适配器
 */
public class BookGridAdapter extends BaseDelegateAdapter<Book> {
    /**
     * Set from the bound view in convert and read by onItemClick, so a click needs at least one
     * earlier bind.
     */
    private Context mContext;

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 101) {
            return R.layout.book_item_04;
        }
        return R.layout.book_item_grid;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // 14dp converted to pixels serves as the left and right margin and as the gap between
        // cells.
        int margin = DensityUtils.dp2px(MainApplication.getAppContext(), 14.0F);
        GridLayoutHelper gridHelper = new GridLayoutHelper(3);
        gridHelper.setSpanSizeLookup(new BookSpanSizeLookup());
        gridHelper.setMargin(margin, 0, margin, 0);
        gridHelper.setGap(margin);
        gridHelper.setIgnoreExtra(true);
        gridHelper.setAutoExpand(false);
        return gridHelper;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        this.mContext = holder.itemView.getContext();
        ImageView bookCover = (ImageView) holder.getView(R.id.bookCover);
        TextView bookTitle = (TextView) holder.getView(R.id.bookTitle);
        TextView bookDescribe = (TextView) holder.getView(R.id.bookDescribe);
        TextView bookAuthor = (TextView) holder.getView(R.id.bookAuthor);
        TextView bookStyle = (TextView) holder.getView(R.id.bookStyle);
        TextView bookWords = (TextView) holder.getView(R.id.bookWords);
        Book book = items.get(position);

        // Each view is filled only when getView returned one, since the two layouts need not
        // contain the same views.
        if (bookCover != null) {
            Glide.with(mContext)
                    .load(book.getCover_img())
                    .override(300, 400)
                    .placeholder(R.drawable.ic_placeholder)
                    .into(bookCover);
        }
        if (bookTitle != null) {
            bookTitle.setText(book.getTitle());
        }
        if (bookDescribe != null) {
            bookDescribe.setText(book.getDesc());
        }
        if (bookAuthor != null) {
            bookAuthor.setText(book.getAuthor());
        }
        if (bookStyle != null) {
            bookStyle.setText(book.getCate_name());
        }
        if (bookWords != null) {
            bookWords.setText(String.format(mContext.getString(R.string.str_zi),
                    DensityUtils.formatNumber(mContext, book.getWords_count())));
        }
    }

    @Override
    public void onItemClick(int position) {
        String bookId = items.get(position).getBook_id();
        Navigator.openBookInfo(mContext, bookId);
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the absolute position within this adapter: positions 0 to 2 give 101
        // (book_item_04), 3 to 5 give 102 (book_item_grid), and 6 starts over. For example, 8 % 6
        // is 2, so position 8 is 101.
        return (position % 6 < 3) ? 101 : 102;
    }

    public class BookSpanSizeLookup extends GridLayoutHelper.SpanSizeLookup {

        @Override
        public int getSpanSize(int i) {
            // This returns 3 for the first three of each block of six and 1 for the rest, counted
            // from getStartPosition(). Keep it in step with getItemViewType.
            if ((i - getStartPosition()) % 6 >= 3) {
                // 每行三个
                return 1;
            } else {
                // 占满整行
                return 3;
            }
        }
    }

}
