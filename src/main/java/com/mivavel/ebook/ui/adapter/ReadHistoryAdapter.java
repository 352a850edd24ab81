/*
 * Lists books from the reading history as BookItem entries with cover, name and last-read time. A
 * tap opens the reader for that book through Navigator.
 */
package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.branenex.z.components.entity.BookItem;
import com.bumptech.glide.Glide;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.DateUtils;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

public class ReadHistoryAdapter extends BaseListAdapter<BookItem> {

    public ReadHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.read_history_item;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        BookItem bookItem = items.get(position);
        RoundedImageView bookImg = holder.getView(R.id.bookImg);
        TextView bookName = holder.getView(R.id.bookName);
        TextView readTime = holder.getView(R.id.readTime);

        Glide.with(context).load(bookItem.Cover).placeholder(R.drawable.ic_placeholder).into(bookImg);
        // LastReadTime goes to DateUtils.formatTime as it is, without the multiplication by 1000
        // that the dateline-based adapters apply.
        readTime.setText(String.format(context.getString(R.string.str_read_time), DateUtils.formatTime(bookItem.LastReadTime)));
        bookName.setText(bookItem.BookName);
    }

    @Override
    public void onItemClick(int position) {
        BookItem bookItem = items.get(position);
        // The numeric QDBookId is converted with String.valueOf before it is passed to
        // openBookReaderById.
        Navigator.openBookReaderById(context, String.valueOf(bookItem.QDBookId));
    }
}
