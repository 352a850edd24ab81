/*
 * Runs book search, with chips for past queries and hot words and a recommendation grid. initData
 * requests with the empty keyword, and showSearchResult treats any response while the keyword is
 * empty as landing data: it fills recommendations and hot words and reveals searchRoot.
 * performSearch runs from the toolbar button, the keyboard search action or a tapped chip. It
 * resets paging, stores the query in SearchHistory, rebuilds the history chips, hides searchRoot
 * and requests page 1, after which onLoadMore fetches more pages. Back navigation first clears
 * shown results and only then closes the screen.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.mivavel.ebook.MainApplication;
import com.mivavel.ebook.R;
import com.mivavel.ebook.common.db.SearchHistory;
import com.mivavel.ebook.navigation.DensityUtils;
import com.mivavel.ebook.navigation.KeyboardUtils;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.contract.SearchView;
import com.mivavel.ebook.presenter.SearchPresenter;
import com.mivavel.ebook.ui.adapter.BookAdapter;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.mvp.model.entity.SearchData;
import com.mivavel.ebook.mvp.model.entity.SearchRecord;
import com.mivavel.ebook.mvp.ui.view.FlowLayoutView;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, SearchView, OnLoadMoreListener {

	@BindView(R.id.tvDelete)
	TextView tvDelete;
	@BindView(R.id.flowHistoryLayout)
	FlowLayoutView flowHisLayout;
	@BindView(R.id.flowHotLayout)
	FlowLayoutView flowHotLayout;
	@BindView(R.id.historyLayout)
	LinearLayout historyLayout;
	@BindView(R.id.hotLayout)
	LinearLayout hotLayout;
	@BindView(R.id.recommendTitle)
	TextView recommendTitle;
	@BindView(R.id.resultRecyclerView)
	RecyclerView resultRecyclerView;
	@BindView(R.id.recommendRecyclerView)
	RecyclerView recommendRecyclerView;
	@BindView(R.id.refreshLayout)
	RefreshLayout refreshLayout;
	@BindView(R.id.searchRoot)
	LinearLayout searchRoot;

	/**
	 * Common Fields
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Set in initView; refreshHistoryView and showSearchResult need it to build chips.
	 */
	private LayoutInflater inflater;
	/**
	 * Page of the last result request: performSearch resets it to 1, onLoadMore raises it and
	 * showError lowers it after a failed later page.
	 */
	private int page = 1;
	/**
	 * Empty until a search is made; while it is empty, responses are handled as landing data, not
	 * as results.
	 */
	private String keyword = "";

	private SearchPresenter searchPresenter;
	private BookAdapter resultAdapter;
	private BookAdapter recommendAdapter;

	/**
	 * Puts the chip's text in the search box with the cursor at its end, then runs the same search
	 * as typing it.
	 */
	private void searchHotWord(String keyword) {
		toolbarSearch.setText(keyword);
		toolbarSearch.setSelection(keyword.length());
		performSearch();
	}

	/**
	 * Clears the stored history as well as its chips, and hides the history section.
	 */
	private void initStateViews() {
		SearchHistory.getInstance(this).clearAll();
		flowHisLayout.removeAllViews();
		historyLayout.setVisibility(View.GONE);
	}

	/**
	 * With results shown, back clears them and restores the landing section; only with no results
	 * does the screen close.
	 */
	private void exitSearch() {
		KeyboardUtils.hideKeyboard(this, toolbarSearch);
		if (resultAdapter != null && resultAdapter.getItemCount() > 0) {
			resultAdapter.clear();
			searchRoot.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	/**
	 * Empty input does nothing. The keyword sent in requests is derived from the typed text by
	 * getSearchKeyword, while the history stores the text as typed. resetNoMoreData re-enables
	 * load-more after an earlier search reached its last page.
	 */
	private void performSearch() {
		String content = toolbarSearch.getText().toString();
		if (TextUtils.isEmpty(content)) {
		} else {
			page = 1;
			resultAdapter.clear();
			refreshLayout.resetNoMoreData();
			keyword = MainApplication.getCoreInstance().getSearchKeyword(content);

			searchRoot.setVisibility(View.INVISIBLE);
			KeyboardUtils.hideKeyboard(this, toolbarSearch);

			SearchRecord record = new SearchRecord();
			record.setContent(content);
			SearchHistory.getInstance(this).insert(record);

			// refreshHistoryView only appends chips, so the old ones are removed first to avoid
			// showing entries twice.
			flowHisLayout.removeAllViews();
			refreshHistoryView();
			searchPresenter.searchBooks(keyword, page);
		}
	}

	/**
	 * Hides the section when nothing is stored. Each chip re-runs its saved query when tapped.
	 */
	private void refreshHistoryView() {
		List<SearchRecord> history = SearchHistory.getInstance(this).getRecent();
		if (history == null || history.size() == 0) {
			historyLayout.setVisibility(View.GONE);
		} else {
			historyLayout.setVisibility(View.VISIBLE);
			for (SearchRecord record : history) {
				TextView textView = (TextView) inflater.inflate(R.layout.item_flow, flowHisLayout, false);
				textView.setText(record.getContent());
				textView.setOnClickListener(v -> searchHotWord(record.getContent()));
				flowHisLayout.addView(textView);
			}
		}
	}

	@Override
	public int getLayoutId(@Nullable Bundle savedInstanceState) {
		return R.layout.activity_search;
	}

	@Override
	public void showSearchResult(SearchData data) {
		if (isFinishing()) {
			return;
		}

		List<String> hots = data.getHot();
		// The landing branch resets page to 1 and finishes any pending load-more. Hot-word chips
		// are rebuilt only for a non-empty list, so an empty list keeps the previous chips.
		if (TextUtils.isEmpty(keyword)) {
			page = 1;
			refreshLayout.finishLoadMore();
			searchRoot.setVisibility(View.VISIBLE);
			List<Book> recommends = data.getRecommend();
			if (recommends != null && recommends.size() > 0) {
				recommendTitle.setVisibility(View.VISIBLE);
				recommendAdapter.clear();
				recommendAdapter.addAll(recommends);
			} else {
				recommendTitle.setVisibility(View.GONE);
			}

			if (hots != null && hots.size() > 0) {
				flowHotLayout.removeAllViews();
				for (String s : hots) {
					TextView textView = (TextView) inflater.inflate(R.layout.item_flow, flowHotLayout, false);
					textView.setText(s);
					textView.setOnClickListener(v -> searchHotWord(s));
					flowHotLayout.addView(textView);
				}
			}
		} else {
			// A non-empty page 1 replaces the results and later pages append. An empty page marks
			// the end, so load-more stops.
			List<Book> books = data.getResult();
			if (books != null && books.size() > 0) {
				if (page == 1) {
					resultAdapter.clear();
				}
				resultAdapter.addAll(books);
				refreshLayout.finishLoadMore();
			} else {
				refreshLayout.finishLoadMoreWithNoMoreData();
			}
		}
	}

	@Override
	public void showError() {
		// Only a failed later page is handled: the counter goes back, so the next pull asks for
		// the same page. A failed page 1 changes nothing here.
		if (page > 1 && refreshLayout != null) {
			page--;
			refreshLayout.finishLoadMore();
		}
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		page++;
		searchPresenter.searchBooks(keyword, page);
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		searchPresenter = new SearchPresenter(this);
		searchPresenter.searchBooks(keyword, page);
	}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		loadingDialog = new LoadingDialog(this);
		// Stays hidden until showSearchResult receives landing data.
		searchRoot.setVisibility(View.INVISIBLE);
		refreshLayout.setOnLoadMoreListener(this);
		inflater = LayoutInflater.from(this);
		toolbarRightLayout.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		toolbarSearch.setOnEditorActionListener(this);
		refreshHistoryView();

		LinearLayoutManager resultLayoutManager = new LinearLayoutManager(this);
		resultRecyclerView.setFocusable(false);
		resultRecyclerView.setNestedScrollingEnabled(false);
		resultRecyclerView.setLayoutManager(resultLayoutManager);

		// Adds 10 dp above the first result only.
		resultRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				if (parent.getChildLayoutPosition(view) == 0)
					outRect.top = DensityUtils.dp2px(getBaseContext(), 10.0F);
			}
		});
		resultAdapter = new BookAdapter(this, 3);
		resultRecyclerView.setAdapter(resultAdapter);

		GridLayoutManager recommendLayoutManager = new GridLayoutManager(this, 3);
		// Gives each recommendation cell 7 dp on its left and right.
		recommendRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.left = DensityUtils.dp2px(getBaseContext(), 7.0F);
				outRect.right = DensityUtils.dp2px(getBaseContext(), 7.0F);
			}
		});
		recommendRecyclerView.setLayoutManager(recommendLayoutManager);
		recommendRecyclerView.setFocusable(false);
		recommendRecyclerView.setNestedScrollingEnabled(false);
		recommendAdapter = new BookAdapter(this, 4);
		recommendRecyclerView.setAdapter(recommendAdapter);
	}

	@Override
	public void hideLoading() {
		loadingDialog.dismiss();
	}

	@Override
	public void showLoading() {
		// The dialog appears only for first-page requests, not for load-more.
		if (loadingDialog != null && page == 1) {
			loadingDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		exitSearch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbarRightLayout:
				performSearch();
				break;
			case R.id.tvDelete:
				initStateViews();
				break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String str = v.getText().toString();
		// true is returned for every action, so other editor actions are consumed as well.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (TextUtils.isEmpty(str)) {
			} else {
				performSearch();
			}
		}
		return true;
	}

	@Override
	protected void onBackClick() {
		exitSearch();
	}
}
