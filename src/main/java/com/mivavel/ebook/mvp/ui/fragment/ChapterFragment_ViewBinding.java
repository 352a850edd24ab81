/*
 * Looks up the refresh layout, RecyclerView and ErrorEmptyView in the inflated layout, assigns
 * them to the fragment's fields, and nulls those fields on unbind. Each lookup is required: a
 * missing id or a view of another type throws, and the quoted field name appears in the error
 * message.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.ui.view.ErrorEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChapterFragment_ViewBinding implements Unbinder {
  private ChapterFragment target;

  @UiThread
  public ChapterFragment_ViewBinding(ChapterFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.errorEmptyView = Utils.findRequiredViewAsType(source, R.id.errorEmptyView, "field 'errorEmptyView'", ErrorEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterFragment target = this.target;
    // Clearing the stored target before the fields means the bindings can be released only once; a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from keeping references to the destroyed view
    // hierarchy.
    target.refreshLayout = null;
    target.recyclerView = null;
    target.errorEmptyView = null;
  }
}
