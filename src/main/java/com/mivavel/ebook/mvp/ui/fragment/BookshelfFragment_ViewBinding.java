/*
 * Connects the fragment's bound fields to views in the inflated layout and wires its two click
 * handlers, then undoes both on unbind. The toolbar right layout and the search row are each
 * looked up once, cast to the field type and kept in a private field. Each is given a
 * DebouncingOnClickListener that calls clickllEdit or clickSearchView. unbind uses those kept
 * references to detach the listeners after the fragment's fields have been nulled. Every lookup is
 * required, so a missing id or a view of another type throws during binding.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class BookshelfFragment_ViewBinding implements Unbinder {
  private BookshelfFragment target;

  /**
   * Kept separately from the fragment's field so unbind can still reach this view to remove its
   * listener.
   */
  private View searchClickView;

  private View editClickView;

  @UiThread
  public BookshelfFragment_ViewBinding(BookshelfFragment target, View source) {
    this.target = target;

    View view;
    target.toolbarBackLayout = Utils.findRequiredViewAsType(source, R.id.toolbarBackLayout, "field 'toolbarBackLayout'", RelativeLayout.class);
    target.toolBarTitle = Utils.findRequiredViewAsType(source, R.id.toolBarTitle, "field 'toolBarTitle'", TextView.class);
    // The description names both the field and the method so that a failed lookup reports each use
    // of this view.
    view = Utils.findRequiredView(source, R.id.toolbarRightLayout, "field 'toolbarRightLayout' and method 'clickllEdit'");
    target.toolbarRightLayout = Utils.castView(view, R.id.toolbarRightLayout, "field 'toolbarRightLayout'", RelativeLayout.class);
    editClickView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so a double tap
    // does not toggle edit mode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickllEdit();
      }
    });
    target.toolbarRightImage = Utils.findRequiredViewAsType(source, R.id.toolbarRightImage, "field 'toolbarRightImage'", ImageView.class);
    target.toolbarRightText = Utils.findRequiredViewAsType(source, R.id.toolbarRightText, "field 'toolbarRightText'", TextView.class);
    target.llRootLayout = Utils.findRequiredViewAsType(source, R.id.llRootLayout, "field 'llRootLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.llSearchView, "field 'llSearchView' and method 'clickSearchView'");
    target.llSearchView = Utils.castView(view, R.id.llSearchView, "field 'llSearchView'", LinearLayout.class);
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearchView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookshelfFragment target = this.target;
    // The target is cleared before the fields, so any second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBackLayout = null;
    target.toolBarTitle = null;
    target.toolbarRightLayout = null;
    target.toolbarRightImage = null;
    target.toolbarRightText = null;
    target.llRootLayout = null;
    target.recyclerView = null;
    target.llSearchView = null;

    // Removing the listeners stops these views from keeping the fragment reachable through the
    // anonymous click handlers.
    editClickView.setOnClickListener(null);
    editClickView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
  }
}
