/*
 * Shows the locally stored reading history as a vertical list. initData submits a task to an
 * executor pool that calls BookItemManager.loadBooks(50) off the main thread and passes the result
 * to showHistory. showHistory posts back to the UI thread and either fills the adapter or shows
 * the empty notice. It relies on historyAdapter having been created in initView before the load
 * finishes.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.branenex.app.components.book.BookItemManager;
import com.branenex.z.components.entity.BookItem;
import com.mivavel.ebook.R;
import com.branenex.z.core.network.ExecutorPools;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.ui.adapter.ReadHistoryAdapter;

import java.util.ArrayList;

/**
 * 阅读历史
 */
public class ReadHistoryActivity extends BaseActivity {

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	/**
	 * Created in initView and used only from the UI thread through showHistory.
	 */
	private ReadHistoryAdapter historyAdapter;

	/**
	 * Called on the pool thread, so runOnUiThread moves the adapter update onto the main thread,
	 * where views may be changed. A null or empty list shows the no-history notice instead of a
	 * blank list.
	 */
	private void showHistory(ArrayList<BookItem> books) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (books != null && books.size() > 0) {
					historyAdapter.addAll(books);
				} else {
					ReadHistoryActivity.this.showError();
				}
			}
		});
	}

	@Override
	public int getLayoutId(@Nullable Bundle savedInstanceState) {
		return R.layout.activity_read_history;
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		ExecutorPools.getPool(ExecutorPools.POOL_IO).submit(new Runnable() {
			@Override
			public void run() {
				ArrayList<BookItem> books = BookItemManager.getInstance().loadBooks(50);
				showHistory(books);
			}
		});
	}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		toolbarTitle.setText(R.string.str_read_history);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		historyAdapter = new ReadHistoryAdapter(this);
		recyclerView.setAdapter(historyAdapter);
	}


	/**
	 * Shows the empty image with the no-history text. The null check skips this when the base
	 * layout has no errorEmptyView.
	 */
	@Override
	public void showError() {
		if (errorEmptyView != null) {
			errorEmptyView.setVisibility(View.VISIBLE);
			errorEmptyView.setImageViewResource(R.drawable.ic_empty);
			errorEmptyView.setNoticeText(R.string.str_no_history);
		}
	}
}
