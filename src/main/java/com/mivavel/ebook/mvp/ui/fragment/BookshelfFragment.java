/*
 * Shows the logged-in user's bookshelf as a three-column grid, with an edit mode for removing
 * books and a search entry. BookshelfPresenter loads the shelf using the stored token, and the
 * result comes back through showBookshelf. The toolbar's right button toggles edit mode, which
 * also shows a bottom dialog. That dialog's count follows the adapter's checked books, and its
 * remove action sends the checked ids to the presenter. During removal, onRemoveStart shows a wait
 * dialog, onBooksRemoved drops the checked books locally and leaves edit mode, and onRemoveEnd
 * dismisses the wait dialog. The shelf reloads whenever the fragment is shown again.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.base.BaseFragment;
import com.mivavel.ebook.contract.BookshelfView;
import com.mivavel.ebook.app.presenter.BookshelfPresenter;
import com.mivavel.ebook.ui.adapter.BookShelfAdapter;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.mvp.model.entity.BookshelfData;
import com.mivavel.ebook.mvp.ui.view.BookshelfBottomDialog;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Iterator;
import java.util.List;

public class BookshelfFragment extends BaseFragment implements BookshelfView,
        BookshelfBottomDialog.OnRemoveBookListener,
        DialogInterface.OnDismissListener,
        BookShelfAdapter.OnSelectedCountListener {

    private BookshelfPresenter presenter;

    @BindView(R.id.toolbarBackLayout)
    RelativeLayout toolbarBackLayout;
    @BindView(R.id.toolBarTitle)
    TextView toolBarTitle;
    @BindView(R.id.toolbarRightLayout)
    RelativeLayout toolbarRightLayout;
    @BindView(R.id.toolbarRightImage)
    ImageView toolbarRightImage;
    @BindView(R.id.toolbarRightText)
    TextView toolbarRightText;
    @BindView(R.id.llRootLayout)
    LinearLayout llRootLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.llSearchView)
    LinearLayout llSearchView;

    private BookShelfAdapter bookshelfAdapter;
    /**
     * Created the first time edit mode opens and reused after that; it is null until then, which
     * is why hideEditMode and onSelectedCountChanged check it.
     */
    private BookshelfBottomDialog sortDialog;
    private LoadingDialog waitDialog;
    /**
     * Set by isLoggedIn; onRemoveBook sends whatever value the last check stored.
     */
    private String userToken;

    private boolean isLoggedIn() {
        userToken = PrefsHelper.getString(getContext(), "user_token", "");
        return !TextUtils.isEmpty(userToken);
    }

    /**
     * The count is reset to 0 before dismissing. If the dialog was showing, its dismissal reaches
     * onDismiss, which runs this method once more with the same result.
     */
    private void hideEditMode() {
        toolbarRightImage.setVisibility(View.VISIBLE);
        toolbarRightText.setVisibility(View.GONE);
        if (sortDialog != null) {
            sortDialog.setCount(0);
            sortDialog.dismiss();
        }
        bookshelfAdapter.setEditMode(false);
    }

    private void showEditMode() {
        toolbarRightImage.setVisibility(View.GONE);
        toolbarRightText.setVisibility(View.VISIBLE);
        if (sortDialog == null) {
            sortDialog = new BookshelfBottomDialog(getActivity());
            sortDialog.setListener(this);
            sortDialog.setOnDismissListener(this);//监听弹窗消失
        }
        if (!sortDialog.isShowing()) {
            sortDialog.show();
        }
        bookshelfAdapter.setEditMode(true);
    }

    /**
     * When logged out, the grid is emptied without asking the presenter for anything.
     */
    private void loadBooks() {
        if (isLoggedIn()) {
            presenter.loadBookshelf(userToken);
        } else {
            bookshelfAdapter.clear();
        }
    }

    private void initImmersionBar() {
        ImmersionBar.with(getActivity()).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
    }

    // BookShelfAdapter.OnSelectedCountListener
    @Override
    public void onSelectedCountChanged(int count) {
        if (sortDialog != null) {
            sortDialog.setCount(count);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The presenter must be created before loadBooks, which calls into it when the user is
        // logged in.
        presenter = new BookshelfPresenter(this);
        loadBooks();
    }

    @Override
    public void showBookshelf(BookshelfData data) {
        // Skips the update if the fragment is detached, since views may be gone by then.
        if (getActivity() == null) {
            return;
        }
        List<Book> books = data.getList();
        // A null or empty list leaves the previous contents and the toolbar button untouched, so
        // the edit button only appears once at least one book has arrived.
        if (books != null && books.size() > 0) {
            toolbarRightLayout.setVisibility(View.VISIBLE);
            bookshelfAdapter.clear();
            bookshelfAdapter.addAll(books);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        initImmersionBar();

        toolbarBackLayout.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the toolbar layout's space until showBookshelf reveals
        // the button.
        toolbarRightLayout.setVisibility(View.INVISIBLE);
        toolbarRightImage.setVisibility(View.VISIBLE);
        toolbarRightImage.setBackgroundResource(R.drawable.ic_edit);
        toolBarTitle.setText(R.string.title_bookshelf);
        toolbarRightText.setText(R.string.str_cancel);
        toolbarRightText.setTextSize(13);
        toolbarRightText.setTextColor(getResources().getColor(R.color.color_black));

        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        bookshelfAdapter = new BookShelfAdapter(getActivity());
        bookshelfAdapter.setListener(this);
        recyclerView.setAdapter(bookshelfAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bookshelf;
    }

    @OnClick(R.id.llSearchView)
    public void clickSearchView() {
        Navigator.openSearch(getActivity());
    }

    @OnClick(R.id.toolbarRightLayout)
    public void clickllEdit() {
        // The adapter's edit flag decides which way the button toggles, so the toolbar and the
        // dialog follow the adapter's state.
        if (!bookshelfAdapter.isEditMode()) {
            showEditMode();
        } else {
            hideEditMode();
        }
    }

    @Override
    public void onRemoveBook() {
        // Builds a comma-separated id list with a trailing comma; for example, checked books 12
        // and 40 give "12,40,". When nothing is checked the string is empty, which fails the
        // length check and shows a toast instead of sending a request.
        List<Book> books = bookshelfAdapter.getItems();
        StringBuilder sb = new StringBuilder();
        Iterator<Book> iterator = books.iterator();
        while (iterator.hasNext()) {
            Book book = iterator.next();
            if (book.isCheck()) {
                sb.append(book.getBook_id());
                sb.append(",");
            }
        }
        String bookIds = sb.toString();
        if (bookIds.length() > 1) {
            presenter.removeBooks(userToken, bookIds);//删除书籍
        } else {
            CommonToast.getInstance(getContext()).show(R.string.str_select_book_remove);
        }
    }

    /**
     * 删除选中的书籍
     */
    public void removeSelectedBooks() {
        // Deletes checked entries from the list getItems returns, using the iterator's remove so
        // entries can be deleted during the walk.
        List<Book> books = bookshelfAdapter.getItems();
        Iterator<Book> iterator = books.iterator();
        while (iterator.hasNext()) {
            Book book = iterator.next();
            if (book.isCheck()) {
                iterator.remove();
            }
        }
        bookshelfAdapter.resetSelection();//清除选中状态
        sortDialog.setCount(0);
        // When the last book is gone, this leaves edit mode and hides the toolbar button entirely,
        // since there is nothing left to edit.
        if (books.size() == 0) {
            hideEditMode();//退出编辑
            toolbarRightLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemoveEnd() {
        // Relies on onRemoveStart having run first, because waitDialog is only created there.
        waitDialog.dismiss();
    }

    @Override
    public void onBooksRemoved() {
        if (getActivity() == null) {
            return;
        }
        removeSelectedBooks();
        // Leaves edit mode after every successful removal, even when books remain.
        hideEditMode();
    }

    @Override
    public void onRemoveStart() {
        // The wait dialog is created once and reused for later removals.
        if (waitDialog == null) {
            waitDialog = new LoadingDialog(getContext());
        }
        waitDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any way of closing the bottom dialog, including back or an outside touch, ends edit
        // mode.
        hideEditMode();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initImmersionBar();
            loadBooks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
