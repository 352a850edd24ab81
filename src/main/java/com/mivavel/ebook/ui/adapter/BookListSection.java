package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.mivavel.ebook.MainApplication;
import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.navigation.DensityUtils;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

/**
 * The books of one store section. The style picks the item layout as in BookAdapter: 1 and 4 are
 * a three-column cover grid, the others one book per row.
 */
public class BookListSection extends BaseDelegateAdapter<Book> {
    private final int style;
    /**
     * The context of the last bound row, used to open the book.
     */
    private Context context;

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

    @Override
    public void convert(BaseViewHolder holder, int position) {
        context = holder.itemView.getContext();
        ImageView bookCover = holder.getView(R.id.bookCover);
        TextView bookTitle = holder.getView(R.id.bookTitle);
        TextView bookDescribe = holder.getView(R.id.bookDescribe);
        TextView bookAuthor = holder.getView(R.id.bookAuthor);
        TextView bookStyle = holder.getView(R.id.bookStyle);
        TextView bookWords = holder.getView(R.id.bookWords);
        Book book = items.get(position);
        Glide.with(context)
                .load(book.getCover_img())
                .override(300, 400)
                .placeholder(R.drawable.ic_placeholder)
                .into(bookCover);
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
            bookWords.setText(String.format(context.getString(R.string.str_zi),
                    DensityUtils.formatNumber(context, book.getWords_count())));
        }
    }

    @Override
    public void onItemClick(int position) {
        Navigator.openBookInfo(context, items.get(position).getBook_id());
    }
}
