/*
 * Lists the user's past recharges with load-more paging. initData requests page 1 through
 * RechargePresenter. showObject replaces the list for page 1 or appends for later pages, then
 * collectProductIds gathers unseen product ids and submits querySkuTask. That task fetches store
 * details off the main thread, writes the price into every matching record and posts message 1109
 * so handleMessage redraws the list. The page field is shared by onLoadMore, showObject, showError
 * and the retry click, and showError steps it back when a later page fails.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.branenex.z.core.WeakHandler;
import com.branenex.z.core.log.Logger;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.branenex.z.core.network.ExecutorPools;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.contract.ObjectView;
import com.mivavel.ebook.presenter.PurchasePresenter;
import com.mivavel.ebook.presenter.RechargePresenter;
import com.mivavel.ebook.ui.adapter.RechargeRecordAdapter;
import com.mivavel.ebook.mvp.model.billv3.SkuDetails;
import com.mivavel.ebook.mvp.model.entity.RechargeRecord;
import com.mivavel.ebook.mvp.model.entity.RechargeRecordData;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 储值记录
 */

public class RechargeRecordActivity extends BaseActivity implements ObjectView, OnLoadMoreListener, Handler.Callback {

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.refreshLayout)
	SmartRefreshLayout refreshLayout;

	private RechargeRecordAdapter recordAdapter;
	private LoadingDialog loadingDialog;
	private WeakHandler handler;
	private RechargePresenter rechargePresenter;
	private PurchasePresenter billingHelper;

	/**
	 * Page of the last request: it starts at 1, is raised before each load-more request and is
	 * lowered again by showError when that request fails.
	 */
	private int page = 1;
	private String userToken;
	/**
	 * Grows across pages without duplicates, so each price query covers every record loaded so
	 * far.
	 */
	private ArrayList<String> productIds = new ArrayList<>();

	/**
	 * Becomes false only when page 1 comes back empty. showError uses it to choose between the
	 * retry and no-records images.
	 */
	private boolean hasData = true;

	/**
	 * Adds an id only if it is not yet present, then submits a price query even when no new id was
	 * added.
	 */
	private void collectProductIds(List<RechargeRecord> list) {
		for (int i = 0; i < list.size(); i++) {
			RechargeRecord record = list.get(i);
			String productId = record.getProduct_id();
			if (!productIds.contains(productId)) {
				productIds.add(productId);
			}
		}
		ExecutorPools.getPool(1).submit(querySkuTask);
	}

	/**
	 * The inner loop does not stop at the first match, so every record with a given product id
	 * receives that price. When querySkuDetails returns null, only a debug line is logged and the
	 * list is not redrawn.
	 */
	private Runnable querySkuTask = new Runnable() {
		@Override
		public void run() {
			List<SkuDetails> details = billingHelper.querySkuDetails(productIds);
			if (details != null) {
				List<RechargeRecord> records = recordAdapter.getItems();
				for (int i = 0; i < details.size(); i++) {
					SkuDetails skuDetails = details.get(i);
					for (int j = 0; j < records.size(); j++) {
						RechargeRecord record = records.get(j);
						if (skuDetails.productId.equals(record.getProduct_id())) {
							record.setExchangePrice(skuDetails.price);
						}
					}
				}
				Logger.debugWithTag("rowan", "货币转换成功");
				handler.sendEmptyMessage(1109);
			} else {
				Logger.debugWithTag("rowan", "货币转换失败");
			}
		}
	};

	@Override
	public int getLayoutId(@Nullable Bundle savedInstanceState) {
		return R.layout.activity_consume_record;
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		// Advanced before the request, so showObject and showError see the number of the page
		// being loaded.
		page++;
		rechargePresenter.loadRechargeRecords(userToken, page);
	}

	@Override
	public void showObject(Object data) {
		RechargeRecordData itemData = (RechargeRecordData) data;
		List<RechargeRecord> records = itemData.getList();

		// Refresh is disabled in initView, so page 1 only comes from the first load or the retry
		// click. A non-empty page replaces the adapter contents; an empty one sets hasData false
		// and shows the no-records notice.
		if (page == 1) {
			refreshLayout.finishRefresh();
			if (records == null || records.size() <= 0) {
				hasData = false;
				showError();
				return;
			} else {
				recordAdapter.clear();
				recordAdapter.addAll(records);
			}
		} else {
			// An empty later page ends paging, and page keeps the number of that empty page.
			if (records == null || records.size() <= 0) {
				refreshLayout.finishLoadMoreWithNoMoreData();
				return;
			} else {
				recordAdapter.addAll(records);
				refreshLayout.finishLoadMore();
			}
		}

		// Reached only after records were added, so the price query sees the new rows in the
		// adapter.
		collectProductIds(records);
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		userToken = PrefsHelper.getString(this, "user_token", "");
		rechargePresenter = new RechargePresenter(this);
		rechargePresenter.loadRechargeRecords(userToken, page);
	}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		toolbarTitle.setText(R.string.str_recharge_record);
		refreshLayout.setOnLoadMoreListener(this);
		refreshLayout.setEnableRefresh(false);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recordAdapter = new RechargeRecordAdapter(this);
		recyclerView.setAdapter(recordAdapter);
		handler = new WeakHandler(this);
		billingHelper = new PurchasePresenter();
		// Retry re-requests the current page; after a failed first load that is page 1.
		errorEmptyView.setOnClickListener(v -> rechargePresenter.loadRechargeRecords(userToken, page));
	}

	@Override
	public void hideError() {
		if (errorEmptyView != null) {
			errorEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1109:
				recordAdapter.notifyDataSetChanged();
				return true;
		}
		return false;
	}

	@Override
	public void hideLoading() {
		loadingVisible = false;
		loadingDialog.dismiss();
	}

	@Override
	public void showLoading() {
		if (loadingVisible) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
		}
	}

	/**
	 * A failed load-more (page above 1) rolls the counter back, so the next pull asks for the same
	 * page, and no full-screen notice appears. Example: loading page 3 fails, page returns to 2,
	 * and the next onLoadMore requests 3 again. On page 1 the notice shows the retry image while
	 * hasData is true, and the empty image once page 1 came back empty.
	 */
	@Override
	public void showError() {
		if (page > 1) {
			page--;
			if (refreshLayout != null) {
				refreshLayout.finishLoadMore();
			}
			return;
		}
		if (errorEmptyView != null) {
			errorEmptyView.setVisibility(View.VISIBLE);
			if (hasData && page == 1) {
				errorEmptyView.setImageViewResource(R.drawable.ic_network_error);
				errorEmptyView.setNoticeText(R.string.str_tap_to_retry);
			} else {
				errorEmptyView.setImageViewResource(R.drawable.ic_empty);
				errorEmptyView.setNoticeText(R.string.str_no_recharge);
			}
		}
	}
}
