/*
 * Looks up ten views in the inflated layout and stores each in a field of a SearchActivity, then
 * clears those fields again in unbind. Each lookup uses Butter Knife's findRequiredViewAsType,
 * which throws if the id is absent or the view cannot be cast to the expected class. A layout that
 * does not match the activity therefore fails in the constructor rather than later. No click
 * listeners are attached, so unbind only has fields to null.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.ui.view.FlowLayoutView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // The string argument only names the field in the exception message when the lookup fails.
    target.flowHisLayout = Utils.findRequiredViewAsType(source, R.id.flowHistoryLayout, "field 'flowHisLayout'", FlowLayoutView.class);
    target.flowHotLayout = Utils.findRequiredViewAsType(source, R.id.flowHotLayout, "field 'flowHotLayout'", FlowLayoutView.class);
    target.resultRecyclerView = Utils.findRequiredViewAsType(source, R.id.resultRecyclerView, "field 'resultRecyclerView'", RecyclerView.class);
    target.recommendRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommendRecyclerView, "field 'recommendRecyclerView'", RecyclerView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    target.historyLayout = Utils.findRequiredViewAsType(source, R.id.historyLayout, "field 'historyLayout'", LinearLayout.class);
    target.searchRoot = Utils.findRequiredViewAsType(source, R.id.searchRoot, "field 'searchRoot'", LinearLayout.class);
    target.hotLayout = Utils.findRequiredViewAsType(source, R.id.hotLayout, "field 'hotLayout'", LinearLayout.class);
    target.recommendTitle = Utils.findRequiredViewAsType(source, R.id.recommendTitle, "field 'recommendTitle'", TextView.class);
    // The refresh layout is typed by the library class RefreshLayout, so the view in the layout must be
    // assignable to it.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Unbinding twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views so they are not used after
    // unbinding.
    target.flowHisLayout = null;
    target.flowHotLayout = null;
    target.resultRecyclerView = null;
    target.recommendRecyclerView = null;
    target.tvDelete = null;
    target.historyLayout = null;
    target.searchRoot = null;
    target.hotLayout = null;
    target.recommendTitle = null;
    target.refreshLayout = null;
  }
}
