package com.mivavel.ebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.EventKeys;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.ui.recycler.holder.BaseViewHolder;

import java.util.Collection;

import org.greenrobot.eventbus.EventBus;

/**
 * The shelf shows every book plus a trailing add-book slot, so positions run one past the end of
 * items.
 */
public class BookShelfAdapter extends BaseListAdapter<Book> {
    private boolean editMode = false;
    private OnSelectedCountListener listener;
    /**
     * Counts checked books in the current edit session. onItemClick keeps it; setEditMode and
     * resetSelection set it to zero.
     */
    private int selectedCount = 0;

    public BookShelfAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.book_shelf_item;
    }

    public void setListener(OnSelectedCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        ImageView bookCover = (ImageView) holder.getView(R.id.bookCover);
        ImageView ivAddBook = (ImageView) holder.getView(R.id.ivAddBook);
        TextView bookTitle = (TextView) holder.getView(R.id.bookTitle);
        CheckBox checkView = (CheckBox) holder.getView(R.id.checkView);

        // The last position is the add slot and has no book. It must be tested before items.get,
        // which would be out of range there.
        if (position == getItemCount() - 1) {
            bookTitle.setVisibility(View.GONE);
            ivAddBook.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.GONE);
            bookCover.setImageResource(R.drawable.ic_placeholder);
        } else {
            ivAddBook.setVisibility(View.GONE);
            bookTitle.setVisibility(View.VISIBLE);
            Book book = items.get(position);
            Glide.with(context)
                    .load(book.getCover_img())
                    .centerCrop()
                    .placeholder(R.drawable.ic_placeholder)
                    .into(bookCover);
            bookTitle.setText(book.getTitle());
            if (editMode) {
                checkView.setChecked(book.isCheck());
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addAll(Collection<Book> items) {
        int preItemCount = this.items.size();
        if (this.items.addAll(items)) {
            notifyItemRangeInserted(preItemCount, items.size());
            // The add slot moves to the end without a rebind, so its tap would keep the old
            // position; rebinding it gives the new one.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering or leaving edit mode zeroes the count, but only leaving clears the books' check
        // flags.
        selectedCount = 0;
        if (!editMode) {
            for (Book book : items) {
                book.setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // The add slot posts bookshelfAddClick only outside edit mode; in edit mode the tap is
        // ignored.
        if (position == getItemCount() - 1) {
            if (!editMode) { // 发送添加书本事件
                EventBus.getDefault().post(EventKeys.bookshelfAddClick);
            }
        } else {
            Book book = items.get(position);
            if (editMode) {
                book.setCheck(!book.isCheck());
                notifyDataSetChanged();
                // Read after the toggle: a book now checked adds one, and an unchecked one
                // subtracts one.
                selectedCount = book.isCheck() ? selectedCount + 1 : selectedCount - 1;
                if (listener != null) {
                    listener.onSelectedCountChanged(selectedCount);
                }
            } else {
                Navigator.openBookReaderById(context, book.getBook_id());
            }
        }
    }

    public void resetSelection() {
        // Only the counter is zeroed; the books' check flags stay unchanged.
        selectedCount = 0;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemCount() {
        // One more than items for the add slot, so an empty shelf still has one row.
        return items.size() + 1;
    }

    public interface OnSelectedCountListener {
        void onSelectedCountChanged(int count);
    }
}
