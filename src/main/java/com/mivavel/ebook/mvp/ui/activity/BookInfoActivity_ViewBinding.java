/*
 * Connects BookInfoActivity's annotated fields and click methods to the views under a given layout
 * root. The constructor looks up each view by id, casts it to the field's type and stores it on
 * the activity. For the six clickable ids it also installs a debouncing listener that calls the
 * matching activity method. Each clickable view is kept in a field of its own so unbind can detach
 * its listener; unbind then clears every reference and may run only once.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.ui.view.ErrorEmptyView;

public class BookInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views. unbind sets this to null, which marks the binding as
   * cleared.
   */
  private BookInfoActivity target;

  /**
   * This and the other view fields below are held only so unbind can remove each listener.
   */
  private View viewTvAddBookShelf;

  private View viewRlNewsest;

  private View viewLookMore;

  private View viewTvTrialRead;

  private View viewLlDownLoad;

  private View viewToolbarRightImage;

  @UiThread
  public BookInfoActivity_ViewBinding(final BookInfoActivity target, View source) {
    this.target = target;

    View view;
    target.relatedRecyclerView = Utils.findRequiredViewAsType(source, R.id.relatedRecyclerView, "field 'relatedRecyclerView'", RecyclerView.class);
    target.recommendRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommendRecyclerView, "field 'recommendRecyclerView'", RecyclerView.class);
    target.llRecommend = Utils.findRequiredViewAsType(source, R.id.llRecommend, "field 'llRecommend'", LinearLayout.class);
    target.bookCover = Utils.findRequiredViewAsType(source, R.id.bookCover, "field 'bookCover'", ImageView.class);
    target.bookTitle = Utils.findRequiredViewAsType(source, R.id.bookTitle, "field 'bookTitle'", TextView.class);
    target.bookAuthor = Utils.findRequiredViewAsType(source, R.id.bookAuthor, "field 'bookAuthor'", TextView.class);
    target.bookType = Utils.findRequiredViewAsType(source, R.id.bookType, "field 'bookType'", TextView.class);
    target.bookWords = Utils.findRequiredViewAsType(source, R.id.bookWords, "field 'bookWords'", TextView.class);
    target.bookUpdate = Utils.findRequiredViewAsType(source, R.id.bookUpdate, "field 'bookUpdate'", TextView.class);
    target.bookDescribe = Utils.findRequiredViewAsType(source, R.id.bookDescribe, "field 'bookDescribe'", TextView.class);
    target.bookUpdateTime = Utils.findRequiredViewAsType(source, R.id.bookUpdateTime, "field 'bookUpdateTime'", TextView.class);
    target.bookLatestChapter = Utils.findRequiredViewAsType(source, R.id.bookLatestChapter, "field 'bookLatestChapter'", TextView.class);
    target.llRelated = Utils.findRequiredViewAsType(source, R.id.llRelated, "field 'llRelated'", LinearLayout.class);
    target.bookRelated = Utils.findRequiredViewAsType(source, R.id.bookRelated, "field 'bookRelated'", TextView.class);
    target.bookInfo = Utils.findRequiredViewAsType(source, R.id.bookInfo, "field 'bookInfo'", TextView.class);
    // This view is both a field and a click target: it is found once, cast to TextView for the
    // field, then given the listener.
    view = Utils.findRequiredView(source, R.id.tvAddBookShelf, "field 'tvAddBookShelf' and method 'addBookShelf'");
    target.tvAddBookShelf = Utils.castView(view, R.id.tvAddBookShelf, "field 'tvAddBookShelf'", TextView.class);
    viewTvAddBookShelf = view;
    // DebouncingOnClickListener drops a click that comes before the previous one has been handled
    // on the main thread, so a quick double tap calls addBookShelf once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addBookShelf();
      }
    });
    target.mdivider = Utils.findRequiredView(source, R.id.mdivider, "field 'mdivider'");
    view = Utils.findRequiredView(source, R.id.rlNewsest, "field 'rlNewsest' and method 'clickNewsest'");
    target.rlNewsest = Utils.castView(view, R.id.rlNewsest, "field 'rlNewsest'", RelativeLayout.class);
    viewRlNewsest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNewsest();
      }
    });
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.errorEmptyView = Utils.findRequiredViewAsType(source, R.id.errorEmptyView, "field 'errorEmptyView'", ErrorEmptyView.class);
    // lookMore, tvTrialRead, llDownLoad and toolbarRightImage have no activity field, so they are
    // looked up only to attach a listener.
    view = Utils.findRequiredView(source, R.id.lookMore, "method 'lookMore'");
    viewLookMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lookMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTrialRead, "method 'trialRead'");
    viewTvTrialRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.trialRead();
      }
    });
    view = Utils.findRequiredView(source, R.id.llDownLoad, "method 'downloadBook'");
    viewLlDownLoad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadBook();
      }
    });
    // The toolbar's share image is found inside source, so it must be part of the same view tree.
    view = Utils.findRequiredView(source, R.id.toolbarRightImage, "method 'onClickShare'");
    viewToolbarRightImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookInfoActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no bound views, and any later access to one of them gives a
    // NullPointerException.
    target.relatedRecyclerView = null;
    target.recommendRecyclerView = null;
    target.llRecommend = null;
    target.bookCover = null;
    target.bookTitle = null;
    target.bookAuthor = null;
    target.bookType = null;
    target.bookWords = null;
    target.bookUpdate = null;
    target.bookDescribe = null;
    target.bookUpdateTime = null;
    target.bookLatestChapter = null;
    target.llRelated = null;
    target.bookRelated = null;
    target.bookInfo = null;
    target.tvAddBookShelf = null;
    target.mdivider = null;
    target.rlNewsest = null;
    target.llContent = null;
    target.llBottom = null;
    target.nestedScrollView = null;
    target.errorEmptyView = null;

    // Removing the listeners stops the views from calling back into the activity.
    viewTvAddBookShelf.setOnClickListener(null);
    viewTvAddBookShelf = null;
    viewRlNewsest.setOnClickListener(null);
    viewRlNewsest = null;
    viewLookMore.setOnClickListener(null);
    viewLookMore = null;
    viewTvTrialRead.setOnClickListener(null);
    viewTvTrialRead = null;
    viewLlDownLoad.setOnClickListener(null);
    viewLlDownLoad = null;
    viewToolbarRightImage.setOnClickListener(null);
    viewToolbarRightImage = null;
  }
}
