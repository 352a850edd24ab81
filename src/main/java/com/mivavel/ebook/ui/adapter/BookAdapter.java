/*
 * Binds Book entities into rows whose layout is chosen from the style code given at construction,
 * so one adapter can serve several list and grid screens. getLayoutId maps the code to a layout.
 * convert loads the cover with Glide and fills whichever text views that layout contains.
 * onItemClick opens the detail screen for the tapped book's id.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.DensityUtils;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

/**
 * The item layout depends on the style: 1 and 4 share the grid layout.
 */
public class BookAdapter extends BaseListAdapter<Book> {
    /**
     * The constructor's style is compared with these codes by value, so a style of 3 matches
     * style4 and selects book_item_04, not book_item_03.
     */
    private int styleGridA = 1;
    private int style3 = 2;
    private int style4 = 3;
    private int styleGridB = 4;
    private int style5 = 5;
    private final int style;
    public BookAdapter(Context context, int style) {
        super(context);
        this.style = style;
    }

    @Override
    protected int getLayoutId(int viewType) {
        if (style==styleGridA||style==styleGridB){
           return R.layout.book_item_grid;
        }else if (style == style3){
            return R.layout.book_item_03;
        }else if(style==style4){
            return R.layout.book_item_04;
        }else if (style==style5){
            return R.layout.book_item_05;
        }
        // Any code outside 1 to 5, such as 0 or 6, falls through to book_item_06.
        return R.layout.book_item_06;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        // Layouts differ in which views they contain, so each text view below may be null and is
        // checked before use; the cover view is used without such a check.
        ImageView bookCover = holder.getView(R.id.bookCover);
        TextView bookTitle = holder.getView(R.id.bookTitle);
        TextView bookDescribe = holder.getView(R.id.bookDescribe);
        TextView bookAuthor = holder.getView(R.id.bookAuthor);
        TextView bookStyle = holder.getView(R.id.bookStyle);
        TextView bookWords = holder.getView(R.id.bookWords);
        TextView bookWatch = holder.getView(R.id.bookWatch);
        Book book = items.get(position);
        // The cover is requested at a fixed 300 by 400 size, and the placeholder shows until the
        // image arrives.
        Glide
                .with(context)
                .load(book.getCover_img())
                .override(300, 400)
                .placeholder(R.drawable.ic_placeholder)
                .into(bookCover);
        if (bookTitle!=null){
            bookTitle.setText(book.getTitle());
        }
        if (bookDescribe!=null){
            bookDescribe.setText(book.getDesc());
        }
        if (bookAuthor!=null){
            bookAuthor.setText(book.getAuthor());
        }
        if (bookStyle!=null){
            bookStyle.setText(book.getCate_name());
        }
        if (bookWords!=null){
            // Word and view counts are first shortened by DensityUtils.formatNumber, then inserted
            // into a localized format string that has one placeholder.
            bookWords.setText(String.format(context.getString(R.string.str_zi),DensityUtils.formatNumber(context,book.getWords_count())));
        }
        if (bookWatch!=null){
            bookWatch.setText(String.format(context.getString(R.string.str_yiyuedu),DensityUtils.formatNumber(context,book.getClick_num())));
        }
    }

    @Override
    public void onItemClick(int position) {
        Book book = items.get(position);
        String book_id = book.getBook_id();
        Navigator.openBookInfo(context,book_id);
    }
}
