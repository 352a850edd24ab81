/*
 * Shows the recharge packages and starts a purchase when one is tapped. initData reads the stored
 * user token and asks RechargePresenter for the package list. showObject fills the adapter,
 * collects the packages' product ids and submits querySkuTask to an executor pool. That task
 * fetches store details, copies matching prices onto the adapter's RechargeBean items and sends
 * message 1106 through the WeakHandler, so handleMessage refreshes the list. Purchase results
 * return through onActivityResult and are handed to billingHelper.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.branenex.z.core.WeakHandler;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.AnalyticsReporter;
import com.mivavel.ebook.navigation.EventTracker;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.branenex.z.core.network.ExecutorPools;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.contract.ObjectView;
import com.mivavel.ebook.util.UserSettings;
import com.mivavel.ebook.presenter.PurchasePresenter;
import com.mivavel.ebook.presenter.RechargePresenter;
import com.mivavel.ebook.ui.adapter.RechargeListAdapter;
import com.mivavel.ebook.mvp.model.billv3.SkuDetails;
import com.mivavel.ebook.mvp.model.entity.RechargeBean;
import com.mivavel.ebook.mvp.model.entity.RechargeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 储值界面
 */
public class RechargeActivity extends BaseActivity implements ObjectView,
		RechargeListAdapter.RechargeItemListener, Handler.Callback {

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	@BindView(R.id.tvInstructions)
	TextView tvInstructions;

	@BindView(R.id.llInstructions)
	LinearLayout llInstructions;

	@BindView(R.id.tvFirstRechargeTip)
	TextView tvFirstRechargeTip;

	/**
	 * Created in initView only if still null; onRechargeClick and onActivityResult depend on it.
	 */
	private PurchasePresenter billingHelper;
	private RechargePresenter rechargePresenter;
	private RechargeListAdapter rechargeAdapter;
	/**
	 * Carries the refresh signal from querySkuTask to handleMessage. It is created in initView
	 * with this activity as its callback.
	 */
	private WeakHandler handler;

	/**
	 * Read from preferences in initData; it is an empty string when no token is stored.
	 */
	private String userToken;
	/**
	 * Product ids of the packages from the last response, rebuilt by showObject and read by
	 * querySkuTask on the pool thread.
	 */
	private ArrayList<String> productIds = new ArrayList<>();

	/**
	 * Runs on a pool thread. For each returned SkuDetails it scans the adapter items and breaks at
	 * the first bean with the same product id, so if two beans share an id only the first gets the
	 * price. When querySkuDetails returns null no message is sent and the list is not redrawn.
	 */
	private Runnable querySkuTask = new Runnable() {
		@Override
		public void run() {
			List<SkuDetails> details = billingHelper.querySkuDetails(productIds);
			if (details != null) {
				List<RechargeBean> rechargeBeans = rechargeAdapter.getItems();
				for (int i = 0; i < details.size(); i++) {
					SkuDetails skuDetails = details.get(i);
					for (int j = 0; j < rechargeBeans.size(); j++) {
						RechargeBean rechargeBean = rechargeBeans.get(j);
						if (skuDetails.productId.equals(rechargeBean.getProduct_id())) {
							rechargeBean.setExchangePrice(skuDetails.price);
							break;
						}
					}
				}
				handler.sendEmptyMessage(1106);
			}
		}
	};


	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_recharge;
	}

	@Override
	public void onRechargeClick(int pos) {
		// Taps are ignored until billingReady is set; pos indexes the adapter's items directly.
		if (billingHelper.billingReady) {
			RechargeBean bean = rechargeAdapter.getItems().get(pos);
			String giftId = String.valueOf(bean.getGid());
			String goodsFee = String.valueOf(bean.getGoods_fee());

			billingHelper.startRecharge(this, userToken, giftId, goodsFee);

			// Both trackers receive the page name and the package fee as a string, after the
			// purchase flow has been started.
			AnalyticsReporter.trackRecharge("RechargePage", goodsFee);
			EventTracker.trackClickRecharge("RechargePage", goodsFee);
		}
	}

	@Override
	public void showObject(Object data) {
		// Drops a response that arrives after the activity has begun finishing.
		if (isFinishing()) {
			return;
		}

		RechargeData rechargeData = (RechargeData) data;
		List<RechargeBean> rechargeItems = rechargeData.getGoods();
		// A null or empty goods list leaves the instructions block hidden and starts no price
		// query.
		if (rechargeItems != null && rechargeItems.size() > 0) {
			rechargeAdapter.addAll(rechargeItems);
			// Cleared so ids from an earlier response are not queried again.
			productIds.clear();
			for (int i = 0; i < rechargeItems.size(); i++) {
				RechargeBean rechargeBean = rechargeItems.get(i);
				String productId = rechargeBean.getProduct_id();
				productIds.add(productId);
			}
			ExecutorPools.getPool(1).submit(querySkuTask);

			String s2 = rechargeData.getStatement();
			tvInstructions.setText(s2);
			llInstructions.setVisibility(View.VISIBLE);

			// The first-recharge tip is shown only while no recharge is recorded.
			if (!UserSettings.getInstance().hasRecharge()) {
				tvFirstRechargeTip.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		userToken = PrefsHelper.getString(getBaseContext(), "user_token", "");
		rechargePresenter = new RechargePresenter(this);
		rechargePresenter.loadRechargeDetails();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		toolbarTitle.setText(R.string.str_quick_recharge);
		recyclerView.setFocusable(false);
		recyclerView.setNestedScrollingEnabled(false);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		rechargeAdapter = new RechargeListAdapter(this);
		rechargeAdapter.setListener(this);
		recyclerView.setAdapter(rechargeAdapter);

		llInstructions.setVisibility(View.GONE);

		// Keeps an existing helper if one is already assigned.
		if (billingHelper == null) {
			billingHelper = new PurchasePresenter();
		}
		handler = new WeakHandler(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// Sent by querySkuTask once prices are copied onto the beans; redrawing every row
			// makes the new prices visible.
			case 1106:
				rechargeAdapter.notifyDataSetChanged();
				return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, so the helper can complete a purchase started in
		// onRechargeClick.
		billingHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
