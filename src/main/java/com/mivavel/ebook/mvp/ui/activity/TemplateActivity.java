/*
 * Lists books through TemplatePresenter, which calls back showData or showError on this DataView.
 * Refresh and load-more come from the SmartRefreshLayout listener. Both choose loadTemplate or
 * loadTemplateWithKey by whether "rid" is empty. page then decides whether results replace the
 * list or are appended. The first load comes from autoRefresh in initData, which goes through
 * onRefresh and so needs the presenter created in initView.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.DensityUtils;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.contract.DataView;
import com.mivavel.ebook.presenter.TemplatePresenter;
import com.mivavel.ebook.ui.adapter.BookAdapter;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.mvp.model.entity.TemplateData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * Paged book list for the "cateId" extra, optionally narrowed by the "rid" extra. onRefresh sets page to
 * 1, and onLoadMore advances it by one.
 */
public class TemplateActivity extends BaseActivity implements OnRefreshLoadMoreListener, DataView {

  private String categoryId;
  private String resourceId;
  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;
  /**
   * Current page number; 1 means the list is being replaced, higher values mean appended pages.
   */
  private int page;
  private TemplatePresenter presenter;
  private BookAdapter adapter;

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_template;
  }

  @Override
  public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    // Incremented before the request; showError rolls it back on failure, so the next load-more
    // asks for the same page.
    page++;
    if (TextUtils.isEmpty(resourceId)) {
      presenter.loadTemplate(categoryId, page);
    } else {
      presenter.loadTemplateWithKey(categoryId, resourceId, page);
    }
  }

  @Override
  public void showData(Object data) {
    if (isFinishing() || data == null) {
      return;
    }
    TemplateData templateData = (TemplateData) data;
    List<Book> books = templateData.getList();
    // Only the first page sets the toolbar title from the response.
    if (page == 1) {
      toolbarTitle.setText(templateData.getTitle());
      // An empty first page keeps the old items instead of clearing the list.
      if (books != null && books.size() > 0) {
        adapter.clear();
        adapter.addAll(books);
      }
      // Ends the refresh animation after a 500 ms delay whether or not books arrived.
      refreshLayout.finishRefresh(500);
    } else {
      if (books != null && books.size() > 0) {
        adapter.addAll(books);
        refreshLayout.finishLoadMore();
      } else {
        // An empty later page marks the end, so the layout stops offering load-more.
        refreshLayout.finishLoadMoreWithNoMoreData();
      }
    }
  }

  @Override
  public void showError() {
    // Example: a failed request for page 3 sets page back to 2.
    if (page > 1 && refreshLayout != null) {
      page--;
      refreshLayout.finishLoadMore();
    }
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    refreshLayout.autoRefresh();
  }

  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    page = 1;
    if (TextUtils.isEmpty(resourceId)) {
      presenter.loadTemplate(categoryId, page);
    } else {
      presenter.loadTemplateWithKey(categoryId, resourceId, page);
    }
  }

  @Override
  public void initView(@Nullable Bundle savedInstanceState) {
    categoryId = getIntent().getStringExtra("cateId");
    resourceId = getIntent().getStringExtra("rid");
    toolbarTitle.setText("");
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new BookAdapter(this, 3);
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the first item gets a 14 dp top offset, spacing it from the top of the list.
        if (parent.getChildLayoutPosition(view) == 0) {
          outRect.top = DensityUtils.dp2px(getBaseContext(), 14.0f);
        }
      }
    });
    refreshLayout.setOnRefreshLoadMoreListener(this);
    presenter = new TemplatePresenter(this);
  }
}
