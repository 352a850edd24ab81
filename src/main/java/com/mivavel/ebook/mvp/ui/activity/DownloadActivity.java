/*
 * Batch-download screen for one book. It loads the chapter list and the user's coin and coupon
 * balances, splits the chapters into groups of twenty for a checkable list, and on each check
 * change works out which chapters to download and which must be bought first. The download button
 * either buys the unpaid chapters through the API and then downloads, or passes the selected ids
 * straight to BookDownloadManager. When the cost exceeds both balances together, a recharge grid
 * replaces the button. Download events come through a DownloadReceiver filtered by book id, and
 * background lookups report back through a WeakHandler as message 1108 (downloaded ids) or 1109
 * (store prices).
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.branenex.app.components.book.BookDownloadManager;
import com.branenex.app.components.book.DownloadReceiver;
import com.branenex.z.core.WeakHandler;
import com.branenex.z.core.log.Logger;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.AnalyticsReporter;
import com.mivavel.ebook.navigation.EventKeys;
import com.mivavel.ebook.navigation.EventTracker;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.branenex.z.core.network.ExecutorPools;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.contract.ChapterView;
import com.mivavel.ebook.contract.ObjectView;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.app.presenter.ChapterPresenter;
import com.mivavel.ebook.presenter.PurchasePresenter;
import com.mivavel.ebook.presenter.RechargePresenter;
import com.mivavel.ebook.ui.adapter.DownloadGroupAdapter;
import com.mivavel.ebook.ui.adapter.RechargeGridAdapter;
import com.mivavel.ebook.mvp.model.billv3.SkuDetails;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.ChapterBean;
import com.mivavel.ebook.mvp.model.entity.ChapterData;
import com.mivavel.ebook.mvp.model.entity.GroupBean;
import com.mivavel.ebook.mvp.model.entity.RechargeBean;
import com.mivavel.ebook.mvp.model.entity.RechargeData;
import com.mivavel.ebook.mvp.model.entity.UnitBean;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadActivity extends BaseActivity implements ObjectView, ChapterView, DownloadGroupAdapter.GroupCheckListener, RechargeGridAdapter.RechargeGridListener, Handler.Callback {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.chargeRecyclerView)
    RecyclerView chargeRecyclerView;

    @BindView(R.id.toolbarRightText)
    TextView toolbarRightText;

    @BindView(R.id.selectCount)
    TextView selectCount;

    @BindView(R.id.selectCost)
    TextView selectCost;

    @BindView(R.id.balance)
    TextView balance;

    @BindView(R.id.download)
    TextView downloadTextView;

    @BindView(R.id.rechargeLayout)
    RelativeLayout rechargeLayout;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.maskView)
    View maskView;

    private ChapterPresenter chapterPresenter;
    private RechargePresenter goodsPresenter;
    private DownloadGroupAdapter chapterAdapter;
    private RechargeGridAdapter rechargeAdapter;

    /**
     * Flat chapter list from the last showChapters; the adapter's groups hold these same
     * ChapterBean objects, so check flags set in the list are what initStateViews reads.
     */
    private List<ChapterBean> chapters;

    private String userToken;
    /**
     * Replaced in initView by the "bookId" intent extra and parsed with Long.parseLong throughout,
     * so it must hold a numeric string.
     */
    private String bookId = "0";
    /**
     * Large page size so the whole chapter list arrives in one request.
     */
    private int pageSize = 100000;
    private String keyword = "";
    private int chaptersPerGroup = 20;

    /**
     * Balances are kept as strings and parsed with Integer.valueOf wherever arithmetic or
     * comparison is needed.
     */
    private String coinBalance = "0";
    private String couponBalance = "0";
    /**
     * Sum of prices of checked chapters that are neither downloaded, free nor already paid.
     */
    private int selectedPrice;
    /**
     * Coin and coupon amounts of the last tapped recharge item, added to the balances when the
     * mineRefresh event arrives.
     */
    private int coinAmount;
    private int couponAmount;

    private PurchasePresenter payHelper;
    /**
     * Chapter ids (as strings) that must be bought before downloading; always a subset of
     * selectedChapterIds.
     */
    private List<String> pendingPurchaseIds = new ArrayList<>();
    /**
     * Filled on a worker thread by refreshDownloadedChapters and then pushed to the adapter
     * through message 1108.
     */
    private ArrayList<Long> downloadedChapterIds;

    /**
     * Checked chapters not yet downloaded, paid or free; this is the id list handed to the
     * download manager.
     */
    private ArrayList<Long> selectedChapterIds = new ArrayList<>();
    private ArrayList<String> productIds = new ArrayList<>();

    private LoadingDialog loadingDialog;
    private WeakHandler messageHandler;
    /**
     * Set by download start and progress callbacks and by startDownload; while true the check-all
     * toggle is ignored.
     */
    private boolean downloading = false;

    /**
     * Each callback compares the event's id with the parsed bookId, so events for other books are
     * ignored.
     */
    private DownloadReceiver downloadListener = new DownloadReceiver() {
        @Override
        protected void onDownloadStart(long targetId) {
            if (targetId == Long.parseLong(bookId)) {
                downloading = true;
                downloadTextView.setClickable(false);
                progressBar.setVisibility(View.VISIBLE);
                downloadTextView.setText(R.string.str_downloading);
                downloadTextView.setBackgroundColor(getResources().getColor(R.color.color_grey_light));
                CommonToast.getInstance(getBaseContext()).show(R.string.str_download_start);
            }
        }

        @Override
        protected void onDownloadProgress(long targetId, int progress) {
            if (targetId == Long.parseLong(bookId)) {
                downloading = true;
                // The mask swallows every touch, so the selection cannot change mid-download.
                maskView.setVisibility(View.VISIBLE);
                // Reloads downloaded ids on each progress tick so the list marks chapters as they
                // finish.
                refreshDownloadedChapters();
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }

        @Override
        protected void onDownloadError(long targetId, int errorCode, String errorMessage) {
            if (targetId == Long.parseLong(bookId)) {
                downloading = false;
                maskView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                downloadTextView.setClickable(true);
                // Rebuilds button text and colour from the current selection, since it was locked
                // to the downloading state.
                refreshSelectionUi();
                CommonToast.getInstance(getBaseContext()).show(errorMessage);
            }
        }

        @Override
        protected void onDownloadComplete(long targetId) {
            if (targetId == Long.parseLong(bookId)) {
                downloading = false;
                maskView.setVisibility(View.INVISIBLE);
                CommonToast.getInstance(getBaseContext()).show(R.string.str_download_finish);
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                chapterAdapter.notifyDataSetChanged();
                downloadTextView.setClickable(true);
                downloadTextView.setText(R.string.str_download);
                // Clearing the selection before refreshSelectionUi leaves the grey,
                // nothing-selected button state.
                selectedChapterIds.clear();
                refreshSelectionUi();
                refreshDownloadedChapters();
            }
        }

        @Override
        protected void onChapterUpdated(long targetId, int downloadedChapterCount) {

        }
    };

    // Fills in the store prices of the recharge items, then refreshes the grid on the main thread
    private Runnable skuPriceUpdater = new Runnable() {
        @Override
        public void run() {
            // Runs on a pool thread from showObject; each returned detail is matched to the first
            // grid item with the same product id, and unmatched items keep their price.
            List<SkuDetails> skuDetailsList = payHelper.querySkuDetails(productIds);
            if (skuDetailsList != null) {
                List<RechargeBean> items = rechargeAdapter.getItems();
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    SkuDetails skuDetails = skuDetailsList.get(i);
                    for (int j = 0; j < items.size(); j++) {
                        RechargeBean item = items.get(j);
                        if (skuDetails.productId.equals(item.getProduct_id())) {
                            item.setExchangePrice(skuDetails.price);
                            break;
                        }
                    }
                }

                // A null result sends nothing, so the grid is redrawn only when prices were set;
                // handleMessage does the notify.
                messageHandler.sendEmptyMessage(1109);
            }
        }
    };

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_download;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Empty string when no token is stored.
        userToken = PrefsHelper.getString(this, "user_token", "");
        chapterPresenter = new ChapterPresenter(this);
        // The chapter result comes back through showChapters, and the recharge list through
        // showObject.
        chapterPresenter.loadChapter(userToken, bookId, keyword, pageSize);
        goodsPresenter = new RechargePresenter(this);
        payHelper = new PurchasePresenter();
        goodsPresenter.loadRecharge();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        toolbarTitle.setText(R.string.str_batch_download);
        bookId = getIntent().getStringExtra("bookId");
        toolbarRightText.setVisibility(View.INVISIBLE);
        // First render with an empty selection: count 0, price 0, grey button.
        refreshSelectionUi();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        chapterAdapter = new DownloadGroupAdapter(this, bookId);
        chapterAdapter.setListener(this);
        recyclerView.setAdapter(chapterAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        chargeRecyclerView.setLayoutManager(gridLayoutManager);
        rechargeAdapter = new RechargeGridAdapter(this);
        rechargeAdapter.setListener(this);
        chargeRecyclerView.setAdapter(rechargeAdapter);

        // Returning true consumes every touch on the mask.
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Paired with unregister in onDestroy.
        downloadListener.register(this);
        loadingDialog = new LoadingDialog(this);
        // The activity is the Handler.Callback, so messages 1108 and 1109 end up in handleMessage.
        messageHandler = new WeakHandler(this);
    }

    @OnClick(R.id.toolbarRightText)
    public void clickCheckAll() {
        if (downloading) {
            return;
        }
        chapterAdapter.toggleAllChecked();
    }

    /**
     * Joins the pending ids with commas, e.g. ["12","15","18"] becomes "12,15,18", and sends them
     * in one purchase request.
     */
    private void purchaseSelected() {
        loadingDialog.showLoading();
        StringBuilder pendingPurchaseIdsBuilder = new StringBuilder();
        for (int i = 0; i < pendingPurchaseIds.size(); i++) {
            String itemId = pendingPurchaseIds.get(i);
            int lastIndex = pendingPurchaseIds.size() - 1;
            pendingPurchaseIdsBuilder.append(itemId);
            if (i != lastIndex) {
                pendingPurchaseIdsBuilder.append(",");
            }
        }

        // The request runs on the io scheduler and its result is delivered on the main thread.
        RetrofitClient.getInstance()
                .createService(UserApi.class)
                .purchaseChapter(userToken, bookId, pendingPurchaseIdsBuilder.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        loadingDialog.hideLoading();
                        // A response that is not a success only hides the dialog; the selection
                        // and pending ids stay as they were.
                        if (baseResponse.isSuccess()) {
                            CommonToast.getInstance(getBaseContext()).show("购买成功");
                            // Marks the chapters paid, debits the balances and starts the
                            // download.
                            onPurchaseSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.hideLoading();
                        CommonToast.getInstance(getBaseContext()).show("error：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing with no selection; if any selected chapter is unpaid it buys first, otherwise
     * it downloads directly.
     */
    @OnClick(R.id.download)
    public void clickDownload() {
        if (selectedChapterIds.size() > 0) {
            if (pendingPurchaseIds.size() > 0) {
                purchaseSelected();
                EventTracker.trackBuyChapter(bookId);
            } else {
                startDownload();
            }
        }
    }

    /**
     * Locks the UI the same way onDownloadStart does, then queues the selected chapter ids for
     * this book.
     */
    private void startDownload() {
        downloading = true;
        maskView.setVisibility(View.VISIBLE);
        downloadTextView.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        downloadTextView.setText(R.string.str_downloading);
        downloadTextView.setBackgroundColor(getResources().getColor(R.color.color_grey_light));
        BookDownloadManager.getInstance().enqueueBook(Long.parseLong(bookId), selectedChapterIds);
    }

    @Override
    public void showChapters(ChapterData data) {
        // Null data or a finishing activity is ignored, leaving the balances and list untouched.
        if (data == null || isFinishing()) {
            return;
        }

        coinBalance = data.getCoin();
        couponBalance = data.getCoupon();
        chapters = data.getChapter();
        if (chapters != null && chapters.size() > 0) {
            // Example: 45 chapters gives group 2 and remain 5, so the titles cover 1–20, 21–40 and
            // 41–45 with the prefix and suffix strings; 12 chapters gives group 0 and one group
            // covering 1–12.
            int group = chapters.size() / chaptersPerGroup;
            int remain = chapters.size() % chaptersPerGroup;
            ArrayList<GroupBean> items = new ArrayList<>();
            String prefix = getString(R.string.str_prefix);
            String suffix = getString(R.string.str_chapter);
            GroupBean bean;
            if (group > 0) {
                for (int i = 0; i < group; i++) {
                    bean = new GroupBean();
                    String start = prefix + (i * chaptersPerGroup + 1) + suffix;
                    String end = prefix + (i + 1) * chaptersPerGroup + suffix;
                    bean.setTitle(start + " - " + end);
                    List<ChapterBean> sublist = new ArrayList<>();
                    // Full groups get fresh lists holding the same chapter objects.
                    for (int z = i * chaptersPerGroup; z < chaptersPerGroup * (i + 1); z++) {
                        sublist.add(chapters.get(z));
                    }
                    bean.setList(sublist);
                    items.add(bean);
                }

                if (remain > 0) {
                    bean = new GroupBean();
                    String start = prefix + (group * chaptersPerGroup + 1) + suffix;
                    String end = prefix + chapters.size() + suffix;
                    bean.setTitle(start + " - " + end);
                    // The remainder group is a subList view backed by chapters.
                    List<ChapterBean> sublist = chapters.subList(group * chaptersPerGroup, chapters.size());
                    bean.setList(sublist);
                    items.add(bean);
                }
            } else {
                bean = new GroupBean();
                String start = prefix + (1) + suffix;
                String end = prefix + chapters.size() + suffix;
                bean.setTitle(start + " - " + end);
                // With fewer than twenty chapters, the whole list is the single group.
                bean.setList(chapters);
                items.add(bean);
            }

            chapterAdapter.clear();
            chapterAdapter.addAll(items);
            // Posts message 1108 once the downloaded ids are loaded, which marks them in the new
            // groups.
            refreshDownloadedChapters();
        }

        // The balance line is written even when the chapter list is empty.
        String balanceText = getString(R.string.str_account_balance) + "：" + coinBalance + getString(R.string.str_currency) + "+";
        balanceText += couponBalance + getString(R.string.str_voucher);
        balance.setText(balanceText);
    }

    @Override
    public void showObject(Object data) {
        // The cast assumes the recharge presenter delivers RechargeData here.
        List<RechargeBean> rechargeBeans = ((RechargeData) data).getGoods();
        if (rechargeBeans != null && rechargeBeans.size() > 0) {
            rechargeAdapter.addAll(rechargeBeans);
            // Product ids are rebuilt from the new items before the store price lookup runs.
            productIds.clear();
            for (int i = 0; i < rechargeBeans.size(); i++) {
                RechargeBean bean = rechargeBeans.get(i);
                String productId = bean.getProduct_id();
                productIds.add(productId);
            }

            // The store price lookup runs on pool 1, away from the main thread.
            ExecutorPools.getPool(1).submit(skuPriceUpdater);
        }
    }

    @Override
    public void onRechargeSelected(int position) {
        RechargeBean rechargeBean = rechargeAdapter.getItems().get(position);
        String gid = String.valueOf(rechargeBean.getGid());
        String price = String.valueOf(rechargeBean.getGoods_fee());

        // Detail entries are read by position: index 0 gives the coin amount and index 1 the
        // coupon amount. A missing entry leaves the value from an earlier selection.
        List<UnitBean> detail = rechargeBean.getDetail();
        if (detail.size() > 0) {
            UnitBean coin = detail.get(0);
            if (coin != null) {
                coinAmount = coin.getNum();
            }
        }

        if (detail.size() > 1) {
            UnitBean coupon = detail.get(1);
            if (coupon != null) {
                couponAmount = coupon.getNum();
            }
        }

        // The billing result comes back through onActivityResult, which forwards it to payHelper.
        payHelper.startRecharge(this, userToken, gid, price);
        AnalyticsReporter.trackRecharge("DownloadPage", price);
        EventTracker.trackClickRecharge("DownloadPage", price);
    }

    @Override
    public void onAllChecked() {
        toolbarRightText.setText(R.string.str_cancel);
        initStateViews();
    }

    @Override
    public void onNoneChecked() {
        toolbarRightText.setText(R.string.str_all_check);
        initStateViews();
    }

    @Override
    public void onPartChecked() {
        initStateViews();
    }

    /**
     * Rebuilds selection, pending purchases and price from scratch. Example: checked chapters A
     * (downloaded), B (free "1"), C (price 5) and D (price 3) give selected B, C and D, pending C
     * and D, and a price of 8.
     */
    private void initStateViews() {
        selectedPrice = 0;
        pendingPurchaseIds.clear();
        selectedChapterIds.clear();

        for (int i = 0; i < chapters.size(); i++) {
            ChapterBean bean = chapters.get(i);
            boolean checked = bean.isCheck();
            Long itemId = Long.valueOf(bean.getChapter_id());
            boolean needPurchase = checked && !downloadedChapterIds.contains(itemId);
            if (needPurchase) {
                selectedChapterIds.add(itemId);
                // Free or already-paid chapters are downloaded without buying.
                boolean isChapterFree = bean.getFree().equals("1") || bean.getPaid().equals("1");
                if (!isChapterFree) {
                    selectedPrice += Integer.valueOf(bean.getPrice());
                    pendingPurchaseIds.add(bean.getChapter_id());
                }
            }
        }

        refreshSelectionUi();
    }

    /**
     * Returns false for unknown codes so the message falls through to the default handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // 1108: downloaded chapter ids are loaded, 1109: recharge prices are updated
        switch (msg.what) {
            case 1108: {
                // Pushes downloaded ids into the list and hides check-all when every chapter is
                // downloaded.
                chapterAdapter.setDownloadedIds(downloadedChapterIds);
                updateCheckAllVisibility();
                return true;
            }

            case 1109: {
                rechargeAdapter.notifyDataSetChanged();
                return true;
            }

            default: {
                return false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // payHelper is created in initData, so a result arriving earlier is not forwarded.
        if (payHelper != null) {
            payHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloadListener.unregister(this);
        // Paired with the guarded registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; on mineRefresh it adds the last recharge amounts to the local
     * balances instead of reloading them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event != null && event.equals(EventKeys.mineRefresh)) {
            coinBalance = String.valueOf(Integer.valueOf(coinBalance) + coinAmount);
            couponBalance = String.valueOf(Integer.valueOf(couponBalance) + couponAmount);
            refreshSelectionUi();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void updateCheckAllVisibility() {
        if (isFinishing()) {
            return;
        }

        // Compares counts only: check-all is hidden when the number of downloaded ids equals the
        // number of chapters.
        if (downloadedChapterIds != null
                && chapters != null
                && downloadedChapterIds.size() == chapters.size()) {
            toolbarRightText.setVisibility(View.INVISIBLE);
        } else {
            toolbarRightText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the bought chapters paid, then debits coupons first and coins for the rest. Example:
     * coupon 5, coin 20, price 8 gives coin 20 - (8 - 5) = 17 and coupon 0; a price of 4 gives
     * coupon 1.
     */
    private void onPurchaseSuccess() {
        for (int i = 0; i < chapters.size(); i++) {
            ChapterBean bean = chapters.get(i);
            if (pendingPurchaseIds.contains(bean.getChapter_id())) {
                bean.setPaid("1");
            }
        }

        pendingPurchaseIds.clear();

        if (selectedPrice <= Integer.valueOf(couponBalance)) {
            couponBalance = String.valueOf(Integer.valueOf(couponBalance) - selectedPrice);
        } else {
            coinBalance = String.valueOf(Integer.valueOf(coinBalance) - (selectedPrice - Integer.valueOf(couponBalance)));
            couponBalance = "0";
        }

        selectedPrice = 0;
        refreshSelectionUi();
        // selectedChapterIds is not cleared, so the download takes every selected chapter, paid
        // and free.
        startDownload();
    }

    /**
     * Renders count, price and balances, then picks the button state. Example: price 8 with coin 2
     * and coupon 5 gives 8 > 7, so the recharge grid is shown in place of the button.
     */
    private void refreshSelectionUi() {
        String select = getString(R.string.str_select);
        selectCount.setText(select + "：" + selectedChapterIds.size() + getString(R.string.str_section));
        selectCost.setText(getString(R.string.str_price) + "：" + selectedPrice + getString(R.string.str_currency));
        String balanceText = getString(R.string.str_account_balance) + "：" + coinBalance + getString(R.string.str_currency) + "+";
        balanceText += couponBalance + getString(R.string.str_voucher);
        balance.setText(balanceText);

        if (selectedChapterIds.size() > 0) {
            // The purchase pays with coupons first and coins for the rest, so both count here.
            if (selectedPrice > Integer.valueOf(coinBalance) + Integer.valueOf(couponBalance)) {
                downloadTextView.setVisibility(View.GONE);
                rechargeLayout.setVisibility(View.VISIBLE);
            } else {
                rechargeLayout.setVisibility(View.GONE);
                downloadTextView.setVisibility(View.VISIBLE);
                downloadTextView.setBackgroundResource(R.drawable.blue_bg_ripple);
                if (pendingPurchaseIds.size() > 0) {
                    downloadTextView.setText(getString(R.string.str_purchase));
                } else {
                    downloadTextView.setText(getString(R.string.str_free_download));
                }
            }
        } else {
            rechargeLayout.setVisibility(View.GONE);
            downloadTextView.setVisibility(View.VISIBLE);
            // With nothing selected the button is grey, and its text shows whether the manager is
            // still downloading this book.
            if (BookDownloadManager.getInstance().isDownloading(Long.parseLong(bookId))) {
                downloadTextView.setText(getString(R.string.str_downloading));
            } else {
                downloadTextView.setText(getString(R.string.str_download));
            }
            downloadTextView.setBackgroundColor(getResources().getColor(R.color.color_grey_light));
        }
    }

    private void refreshDownloadedChapters() {
        // The lookup runs on the IO pool; the list field is assigned on that worker thread and
        // then message 1108 hands it to the main thread.
        ExecutorPools.getPool(ExecutorPools.POOL_IO).submit(new Runnable() {
            @Override
            public void run() {
                downloadedChapterIds = BookDownloadManager.getDownloadedChapterIds(Long.parseLong(bookId));
                messageHandler.sendEmptyMessage(1108);
                Logger.debugWithTag("robin", "downloaded size == " + downloadedChapterIds.size());
            }
        });
    }
}
