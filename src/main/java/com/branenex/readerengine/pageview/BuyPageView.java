/*
 * Shows the paywall page for a locked chapter inside the reader and handles buying it. initViews
 * inflates the layout and registers for EventBus and the status and name bars. Each draw then
 * reapplies background, font, colors and the auto-buy checkbox, and fills title, preview, balance
 * and price from the JSON given to setChapterContent. Clicks lead to a purchase through
 * ChapterPurchase, a recharge, a login request or a rewarded ad, all reported through the
 * BuyPageListener callback. The coin and coupon balances set in refreshContent are shared with
 * onClick, which compares them with the price, and with the ad-reward event, which adds to coupon.
 */
package com.branenex.readerengine.pageview;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.reader.components.RsaDecryptor;
import com.branenex.reader.components.chapter.ChapterPurchase;
import com.branenex.z.components.entity.ZVipPriceItem;
import com.branenex.z.components.payload.BasePayload;
import com.branenex.z.components.payload.LongPayload;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.AppContext;
import com.branenex.z.core.WeakHandler;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.util.ReaderEventBus;
import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.listeners.BuyPageListener;
import com.branenex.z.readerengine.decor.BookNameView;
import com.branenex.z.readerengine.decor.StatusBarView;
import com.branenex.z.readerengine.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback for the delayed checkbox-position message and as the click
 * listener for every button on the buy layout.
 */
public class BuyPageView extends BasePageView implements Handler.Callback, View.OnClickListener {
    private final Context context;
    /**
     * Delivers the delayed 0x01 message back to handleMessage; release clears anything still
     * pending.
     */
    private WeakHandler uiHandler;
    private View buyPageView;
    private ReaderSettings readerSettings;
    /**
     * Chapter price read from the parsed price item; stays 0 until refreshContent finds one.
     */
    private int price;
    private TextView chapterNameView, chapterContentView, balanceView, balanceYueView, priceView, adCountView, batchBuyButton, balanceDianView;
    private TextView buyChapterButton;
    private String algInfo, balanceText;
    /**
     * Parsed form of the last RichText passed to setChapterContent; refreshContent reads its
     * "data" object on each draw.
     */
    private JSONObject chapterJson;
    private ZVipPriceItem vipPriceItem;
    private View autoBuyLayout;
    private FrameLayout watchAdLayout;
    private CheckBox autoBuyCheckBox;
    private StatusBarView pageStatusView;
    private BookNameView bookNameView;
    private LoadingDialog loadingDialog;
    /**
     * Account balances taken from the price item's account, or 0 when it has none; coupon also
     * grows when a reward event arrives.
     */
    private int coin, coupon;

    public BuyPageView(Context context, int width, int height) {
        super(context, width, height);
        this.context = context;
        this.uiHandler = new WeakHandler(this);
        this.readerSettings = ReaderSettings.getInstance();
    }

    /**
     * Skipped once released. The steps rebuild every visual from current settings, so a theme,
     * font or orientation change appears on the next draw without inflating the layout again.
     */
    @Override
    public void draw(Rect saveRect) {
        if (this.released) {
            return;
        }
        refreshBackground();
        applyTypeface();
        initAutoBuyCheckBox();
        applyTextColor();
        refreshContent();
        super.draw(saveRect);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0x01 is posted once, 500 ms after the layout is added in inflateBuyLayout.
        // Returning false lets the Handler's own handling run as well.
        if (msg.what == 0x01) {
            if (callback != null && callback instanceof BuyPageListener) {
                ((BuyPageListener) callback).onAutoBuyTop(autoBuyCheckBox.getTop());
            }
        }
        return false;
    }

    /**
     * pageStatusView is null when scrollFlip is set, because addBatteryView then creates nothing;
     * this and the other status setters check for that.
     */
    @Override
    public void setBatterPercent(float percent) {
        if (pageStatusView != null) pageStatusView.setBatteryPercent(percent);
    }

    /**
     * The shown index is one-based: a page with index 0 in a 12-page chapter displays "1/12".
     */
    @Override
    public void setPageCount(int pageCount) {
        if (pageStatusView != null && pageItem != null) {
            int page = pageItem.getPageIndex() + 1;
            String percent = page + "/" + pageCount;
            pageStatusView.setPagerCountStr(percent);
        }
    }

    @Override
    public void setPagePercent(float percent) {
        if (pageStatusView != null) pageStatusView.setPercent(percent);
    }

    @Override
    public void setCurrentPageIndex(int currentPageIndex) {

    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {

    }

    /**
     * When this view is tagged "Next", currentPage must be non-null, since its id is read for the
     * recall analytics event.
     */
    @Override
    public void setPageItem(ReaderPage currentPage) {
        this.pageItem = currentPage;
        if ("Next".equals(getTag()))
            reportRecallEvent(String.valueOf(bookId), String.valueOf(pageItem.getId()));
    }

    /**
     * inflateBuyLayout must run before applyTypeface, bindClickListeners and applyTextColor,
     * because they use the views it looks up. The isRegistered check keeps a second call from
     * registering the same subscriber twice.
     */
    @Override
    public void initViews() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        refreshBackground();
        inflateBuyLayout();
        applyTypeface();
        bindClickListeners();
        addBatteryView();
        addBookNameView();
        applyTextColor();
    }

    @Override
    public void showContent() {
    }

    /**
     * Removing pending messages stops handleMessage from firing after release, and unregistering
     * ends ad-reward events for this view.
     */
    @Override
    public void release() {
        super.release();
        this.uiHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * A null text or a parse failure leaves chapterJson as it was, so the page keeps its earlier
     * price data.
     */
    @Override
    public void setChapterContent(RichText text) {
        if (text != null) {
            try {
                chapterJson = new JSONObject(text.toString());
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Any click without a stored login token asks for login and stops there; the callback is only
     * used when a page item is set.
     */
    @Override
    public void onClick(View v) {
        if (!ReaderPreferences.getInstance().hasLoginToken()) {
            requestLogin();
            return;
        }
        int id = v.getId();
        // Recharge is opened only when the price exceeds both balances. With price 30, coin 20 and
        // coupon 40 the coupon covers it, so buyChapter(1) runs.
        if (id == R.id.text_read_buy_chapter) {
            if (price > coin && price > coupon) {
                requestBuyChapter();
                return;
            } else {
                buyChapter(1);
            }
        } else if (id == R.id.batch_buy_chapter) {
            ReaderEventBus.getInstance().post(new LongPayload(133));
        } else if (id == R.id.watchAdLayout) {
            // A reward-ad count of 0 shows a short toast and does nothing more.
            if (ReaderPreferences.getInstance().getRewardAdCount() == 0) {
                Toast.makeText(getContext(), "今日没有次数了，明天再来哦~", Toast.LENGTH_SHORT).show();
                return;
            } else {
                requestWatchAd();
            }
        }
    }

    /**
     * Runs on the main thread. For type 119, args[0] must be an Integer, since it is cast and
     * unboxed; it is added to coupon, the balance and ad views are redrawn, and the current
     * chapter is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasePayload payload) {
        if (payload == null) return;
        if (payload.getType() == 119) {
            Object[] args = payload.getArgs();
            if (args != null && args.length > 0) {
                Log.d("teddy", "on event");
                int addCoupon = (int) args[0];
                coupon += addCoupon;
                updateBalance();
                updateAdView();
                ((BuyPageListener) callback).reloadChapter(pageItem.getId());
            }
        }
    }

    /**
     * Shows the loading dialog built in inflateBuyLayout, so initViews must have run first. pageId
     * is captured before the async call, so the result always reloads and reports the chapter that
     * was bought, even if pageItem changes meanwhile.
     */
    private void buyChapter(int type) {
        if (pageItem == null) {
            return;
        }
        loadingDialog.showMessage("");
        final long pageId = pageItem.getId();
        ChapterPurchase.buyChaptersAsync(getContext(),
                bookId,
                false,
                String.valueOf(pageId),
                type,
                algInfo,
                new ChapterPurchase.PurchaseCallback() {
                    // Dismisses the dialog only if it is still showing, then passes the server
                    // message to the listener as a failure.
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        if (callback != null && callback instanceof BuyPageListener) {
                            Logger.error("error:" + errCode + " :" + errMsg);
                            ((BuyPageListener) callback).showMessage(errMsg, false);
                        }
                    }

                    // On success the listener reloads the chapter and shows the success string;
                    // the buy event is reported only when the callback is a BuyPageListener.
                    @Override
                    public void onSuccess(String ok) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        if (callback != null && callback instanceof BuyPageListener) {
                            ((BuyPageListener) callback).reloadChapter(pageId);
                            ((BuyPageListener) callback).showMessage(getContext().getString(R.string.dingyue_chenggong), true);
                            reportBuyEvent(String.valueOf(bookId), String.valueOf(pageId));
                        }
                    }
                });
    }

    /**
     * Both analytics events send the book id plus a combined key: book 12 and chapter 345 give
     * "12_345".
     */
    private void reportBuyEvent(String bookId, String chapterId) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        map.put("bookId_chapterId", bookId + "_" + chapterId);
        MobclickAgent.onEvent(context, "buyBookChapterOfReadPage", map);
    }

    private void reportRecallEvent(String bookId, String chapterId) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        map.put("bookId_chapterId", bookId + "_" + chapterId);
        MobclickAgent.onEvent(context, "recallBuyBookChapter", map);
    }

    /**
     * Does nothing until a page item is set. Gson parses the "data" object into a ZVipPriceItem.
     * Gson gives null for the empty string used when "data" is missing, and then only the title is
     * updated.
     */
    private void refreshContent() {
        if (pageItem == null) {
            return;
        }
        String title = pageItem.getTitle();
        // Traditional conversion of the title needs the Big5 setting "1", isFontInvalid true and a
        // non-null readerConfig.
        if ("1".equals(readerSettings.getBig5()) && readerSettings.isFontInvalid()) {
            if (readerConfig != null)
                title = readerConfig.getTraditionalConverter().convert(title);
        }
        chapterNameView.setText(title);
        if (chapterJson != null) {
            JSONObject data = chapterJson.optJSONObject("data");
            String content = data != null ? data.toString() : "";
            Gson gson = new Gson();
            vipPriceItem = gson.fromJson(content, new TypeToken<ZVipPriceItem>() {
            }.getType());
            if (vipPriceItem != null) {
                String contentStr = null;
                ZVipPriceItem.AccountBean accountBean = vipPriceItem.getAccount();
                // A missing account sets both balances to 0, so any positive price sends the buy
                // button to recharge.
                coin = accountBean != null ? accountBean.getCoin() : 0;
                coupon = accountBean != null ? accountBean.getCoupon() : 0;
                updateBalance();
                // If decryptText throws, the preview becomes "". The finally block appends "..."
                // either way, so a failure shows just "...".
                try {
                    contentStr = RsaDecryptor.decryptText(AppContext.getApplication(), vipPriceItem.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                    contentStr = "";
                } finally {
                    contentStr += "...";
                }
                if ("1".equals(readerSettings.getBig5()) && readerSettings.isFontInvalid())
                    contentStr = readerConfig.getTraditionalConverter().convert(contentStr);
                // In landscape the preview is hidden, though its line count is still set.
                if (readerSettings.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    chapterContentView.setLines(3);
                    chapterContentView.setVisibility(View.GONE);
                } else {
                    chapterContentView.setLines(6);
                    chapterContentView.setVisibility(View.VISIBLE);
                }
                chapterContentView.setText(contentStr);
                autoBuyLayout.setVisibility(View.VISIBLE);

                // Price is refreshed on every draw, so onClick always compares against the latest
                // parsed value.
                price = vipPriceItem.getPrice();
                priceView.setText(getContext().getString(R.string.price, String.valueOf(price)));
                buyChapterButton.setText(R.string.benzhang_maohao);
                updateAdView();
            }
        }
    }

    /**
     * Opens the recharge screen with source "BuyChapter"; like the other request helpers, it does
     * nothing without a page item or a BuyPageListener.
     */
    private void requestBuyChapter() {
        if (callback != null && callback instanceof BuyPageListener && pageItem != null) {
            ((BuyPageListener) callback).openRecharge("BuyChapter");
        }
    }

    private void requestWatchAd() {
        if (callback != null && callback instanceof BuyPageListener && pageItem != null) {
            ((BuyPageListener) callback).watchAd();
        }
    }

    private void requestLogin() {
        if (callback != null && callback instanceof BuyPageListener && pageItem != null) {
            ((BuyPageListener) callback).requestLogin();
        }
    }

    /**
     * Runs on every draw. setChecked comes before the new listener is attached; a listener from an
     * earlier draw may still be there and only writes back the same stored value.
     */
    private void initAutoBuyCheckBox() {
        boolean isCheck = ReaderPreferences.getInstance().isAutoBuyNextChapter();
        autoBuyCheckBox.setChecked(isCheck);
        autoBuyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ReaderPreferences.getInstance().setAutoBuyNextChapter(isChecked);
            }
        });
    }

    /**
     * A back image of -999 or a null bitmap uses the accent color. A recycled bitmap leaves the
     * background unchanged.
     */
    private void refreshBackground() {
        Bitmap bitmap = readerConfig.getBackgroundBitmap();
        if (ReaderSettings.getInstance().getBackImage() == -999) {
            setBackgroundColor(readerConfig.getAccentColor());
        } else if (bitmap != null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                final BitmapDrawable drawable = new BitmapDrawable(bitmap);
                setBackgroundDrawable(drawable);
            }
        } else {
            setBackgroundColor(readerConfig.getAccentColor());
        }
    }

    /**
     * Inflates without a parent and adds the view at the page's width and height. The message is
     * delayed 500 ms because getTop returns 0 until the checkbox has been laid out.
     */
    private void inflateBuyLayout() {
        buyPageView = LayoutInflater.from(getContext()).inflate(R.layout.reader_buy_page, null);
        chapterNameView = buyPageView.findViewById(R.id.text_read_buy_chaptername);
        chapterContentView = buyPageView.findViewById(R.id.text_read_buy_chapter_content);
        balanceView = buyPageView.findViewById(R.id.text_read_buy_banlance);
        balanceYueView = buyPageView.findViewById(R.id.text_read_buy_banlance_yue);

        autoBuyLayout = buyPageView.findViewById(R.id.text_read_buy_autobuy_layout);
        buyChapterButton = buyPageView.findViewById(R.id.text_read_buy_chapter);
        watchAdLayout = buyPageView.findViewById(R.id.watchAdLayout);
        TextView contentView = buyPageView.findViewById(R.id.text_ad_content);
        adCountView = buyPageView.findViewById(R.id.text_ad_count);
        priceView = buyPageView.findViewById(R.id.text_read_buy_capter_this_price);
        batchBuyButton = buyPageView.findViewById(R.id.batch_buy_chapter);
        autoBuyCheckBox = buyPageView.findViewById(R.id.text_read_autobuy_checkbox);
        balanceDianView = buyPageView.findViewById(R.id.text_read_buy_banlance_dian);

        loadingDialog = new LoadingDialog(getContext(), R.style.loadingDialog);
        addView(buyPageView, width, height);
        uiHandler.sendEmptyMessageDelayed(0x01, 500);
    }

    /**
     * Adds nothing in scroll-flip mode. Otherwise it pins a 30 dp status bar to the bottom, inset
     * by the configured horizontal padding and footer text size.
     */
    private void addBatteryView() {
        if (scrollFlip) return;
        int h = dpToPx(30);
        float leftMargin = readerConfig.getPaddingX();
        float bottomMargin = readerConfig.getFooterTextSize();
        pageStatusView = new StatusBarView(getContext(), width, h);
        pageStatusView.setPaint(readerConfig.getPageNumPaint());
        pageStatusView.setMarginLeft(leftMargin);
        pageStatusView.setMarginBottom(bottomMargin);
        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        statusParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(pageStatusView, statusParams);
    }

    /**
     * Same scroll-flip rule; the 30 dp book name bar is pinned to the top, using the header paint
     * and the footer font size as its top margin.
     */
    private void addBookNameView() {
        if (scrollFlip) return;
        int h = dpToPx(30);
        float leftMargin = readerConfig.getPaddingX();
        float topMargin = readerConfig.getFooterFontPx();
        bookNameView = new BookNameView(getContext());
        bookNameView.setPaint(readerConfig.getHeaderPaint());
        bookNameView.setMarginLeft(leftMargin);
        bookNameView.setMarginTop(topMargin);
        bookNameView.setBookName(bookName);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(bookNameView, nameParams);
    }

    private void applyTypeface() {
        chapterNameView.setTypeface(readerConfig.getTypeface());
        chapterContentView.setTypeface(readerConfig.getTypeface());
    }

    /**
     * The two lock divider lines take the text color as their background, so they match the text
     * in every theme.
     */
    private void applyTextColor() {
        int color = readerConfig.getTextColor();
        chapterNameView.setTextColor(color);
        chapterContentView.setTextColor(color);
        balanceYueView.setTextColor(color);
        priceView.setTextColor(color);
        balanceDianView.setTextColor(color);
        balanceView.setTextColor(color);

        buyPageView.findViewById(R.id.text_read_buy_lock_line1).setBackgroundColor(color);
        buyPageView.findViewById(R.id.text_read_buy_lock_line2).setBackgroundColor(color);
    }

    private void bindClickListeners() {
        autoBuyLayout.setOnClickListener(this);
        buyChapterButton.setOnClickListener(this);
        watchAdLayout.setOnClickListener(this);
        batchBuyButton.setOnClickListener(this);
    }

    public void setAlgInfo(String algInfo) {
        this.algInfo = algInfo;
    }

    /**
     * The ad entry appears only when video ads are on; its remaining count shows only for a
     * logged-in user.
     */
    private void updateAdView() {
        if (ReaderPreferences.getInstance().isVideoAdOpen()) {
            watchAdLayout.setVisibility(View.VISIBLE);
            if (ReaderPreferences.getInstance().hasLoginToken()) {
                int adCount = ReaderPreferences.getInstance().getRewardAdCount();
                adCountView.setText(String.valueOf(adCount));
                Log.d("teddy", adCount + "次广告");
                adCountView.setVisibility(View.VISIBLE);
            } else adCountView.setVisibility(View.GONE);
        } else
            watchAdLayout.setVisibility(View.GONE);
    }

    /**
     * Logged-in users see coin and coupon formatted into the balance string, e.g. "100" and "5";
     * otherwise " -- " fills both slots.
     */
    private void updateBalance() {
        if (ReaderPreferences.getInstance().hasLoginToken())
            balanceText = getContext().getString(R.string.banlance, String.valueOf(coin), String.valueOf(coupon));
        else
            balanceText = getContext().getString(R.string.banlance, " -- ", " -- ");
        balanceView.setText(balanceText);
    }
}
