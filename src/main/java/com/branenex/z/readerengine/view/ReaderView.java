package com.branenex.z.readerengine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.branenex.app.components.book.BookDownloadManager;
import com.branenex.app.components.book.BookItemManager;
import com.branenex.app.components.book.BookMarkManager;
import com.branenex.app.components.book.ChapterManager;
import com.branenex.z.components.database.BookMarkDao;
import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.entity.BookMarkItem;
import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.components.entity.LocalBookMarkItem;
import com.branenex.z.components.payload.LongPayload;
import com.branenex.z.components.payload.TypedPayload;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.components.settings.NightModeSettings;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.network.ResponseListener;
import com.branenex.z.core.util.ReaderEventBus;
import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.cache.PageCache;
import com.branenex.z.readerengine.entity.qd.QDRichPageType;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.listeners.PageStateListener;
import com.branenex.z.readerengine.listeners.BuyPageListener;
import com.branenex.z.readerengine.listeners.ReaderViewListener;
import com.branenex.z.readerengine.listeners.Reloadable;
import com.branenex.z.readerengine.menu.ReaderMenuListener;
import com.branenex.z.readerengine.menu.ReaderMenuManager;
import com.branenex.z.readerengine.pagerender.FontLoader.FontItem;
import com.branenex.z.readerengine.reader.ChapterReader;
import com.branenex.z.readerengine.style.ReaderStyle;
import com.branenex.readerengine.pageturn.BasePageView;
import com.branenex.readerengine.pageturn.HorizontalPageView;
import com.branenex.readerengine.pageturn.HorizontalSlidePageView;
import com.branenex.readerengine.pageturn.RealFlipView;
import com.branenex.readerengine.pageturn.ScrollPagerView;
import com.branenex.readerengine.pageturn.SimplePageView;
import com.branenex.readerengine.pageturn.VerticalPageView;
import com.branenex.readerengine.pageturn.VerticalSlidePageView;
import com.squareup.otto.Subscribe;

/**
 * The reading screen: owns the ChapterReader that pages the book, the page-turn view chosen by
 * ReaderSettings.getPageSwitch() and the menu. The page-turn view asks it for the adjacent page
 * while a turn starts and for the current page once the turn ends; the menu's commands arrive on
 * ReaderEventBus as TypedPayload 2xx and the activity's events leave there as LongPayload 1xx.
 */
public class ReaderView extends ReaderBaseView implements ReaderViewListener, PageStateListener,
        ReaderMenuListener, BuyPageListener, Reloadable {

    /**
     * Page and text colours of the menu's four backgrounds; the fourth is night.
     */
    private static final int[] BACK_COLORS = {0xFFF4ECD8, 0xFFE3D2AE, 0xFFCDE3CF, 0xFF3A3A3A};
    private static final int[] FONT_COLORS = {0xFF4A351A, 0xFF4A351A, 0xFF2F4A32, 0xFF9A9A9A};

    private ChapterReader reader;
    private BasePageView pageView;
    private boolean registered;
    /** A page turn begun and neither ended nor undone yet. */
    private boolean turnPending;

    public ReaderView(Context context, BookItem bookItem) {
        super(context, bookItem);
        readerSettings = ReaderSettings.getInstance();
    }

    public ChapterReader getReader() {
        return reader;
    }

    public BasePageView getPageView() {
        return pageView;
    }

    /**
     * Sizes the engine to the reader's root, pages the book from its saved place and shows the
     * first page, or a loading page until the chapter arrives; the activity shows the page-turn
     * guide the first time.
     */
    private void openBook() {
        int width = rootView != null && rootView.getWidth() > 0 ? rootView.getWidth()
                : getResources().getDisplayMetrics().widthPixels;
        int height = rootView != null && rootView.getHeight() > 0 ? rootView.getHeight()
                : getResources().getDisplayMetrics().heightPixels;
        readerSettings.setEngineViewWidth(width);
        readerSettings.setEngineViewHeight(height);
        ReaderStyle.markDirty();
        if (readerSettings.getSystemBrightness() == 0) {
            brightnessController.setBrightness(readerSettings.getBrightness());
        }
        reader = new ChapterReader(context, bookItem, width, height);
        reader.setPageStateListener(this);
        reader.loadBook();
        createPageView();
        if (!registered) {
            ReaderEventBus.getInstance().register(this);
            registered = true;
        }
        reader.loadCurrentChapter();
        refreshPage();
        post(121);
    }

    /**
     * Reopens at the current place, paging the book anew with the style the settings now give.
     */
    private void reopen() {
        savePosition();
        ReaderStyle.markDirty();
        PageCache.getInstance().removeChaptersOfType(bookItem.QDBookId, QDRichPageType.PAGE_TYPE_ALL);
        openBook();
    }

    private void createPageView() {
        if (pageView != null) {
            pageView.recycleViews();
            removeView(pageView);
        }
        int width = readerSettings.getEngineViewWidth();
        int height = readerSettings.getEngineViewHeight();
        switch (readerSettings.getPageSwitch()) {
            case 0:
                pageView = new SimplePageView(context, width, height);
                break;
            case 1:
                pageView = new RealFlipView(context, width, height);
                break;
            case 3:
                pageView = new HorizontalSlidePageView(context, width, height);
                break;
            case 4:
                pageView = new VerticalPageView(context, width, height);
                break;
            case 5:
                pageView = new VerticalSlidePageView(context, width, height);
                break;
            case 6:
                pageView = new ScrollPagerView(context, width, height);
                break;
            default:
                pageView = new HorizontalPageView(context, width, height);
                break;
        }
        // The containers take the book name from the controller when onReset creates them.
        pageView.setController(reader);
        pageView.setPagerFlipListener(this);
        pageView.setAlgInfo(algInfo);
        pageView.setQDBookId(bookItem.QDBookId);
        pageView.onReset();
        pageView.setBatteryPercent(batteryPercent);
        addView(pageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the reader's current page in the page-turn view.
     */
    private void refreshPage() {
        if (reader == null || pageView == null || reader.getCurrentPage() == null) {
            return;
        }
        pageView.setCurrentPercent(reader.getProgress());
        pageView.setCurrentPageContent(reader.getCurrentPage(), reader.getChapterContent(), this);
        pageView.setCurrentPageItems(reader.getPages());
        pageView.setPageCount(reader.getPageCount());
        pageView.setCurrentPageIndex(reader.getPageIndex());
        pageView.refreshPages();
        pageView.invalidate();
    }

    /**
     * Moves the reader one page and puts that page in the page-turn view's second container. The
     * turn counts for the activity (event 120, in every page-turn mode) when it ends; a turn cut
     * short by the next one counts here.
     */
    private void preparePage(boolean forward) {
        if (reader == null) {
            return;
        }
        if (turnPending) {
            post(new LongPayload(120));
        }
        turnPending = true;
        try {
            if (forward) {
                reader.moveToNextPage();
            } else {
                reader.moveToPreviousPage();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        showComingPage();
    }

    /**
     * Puts the reader's page in the page-turn view's second container, the page a turn brings in.
     */
    private void showComingPage() {
        if (reader.getCurrentPage() != null) {
            pageView.setCurrentPercent(reader.getProgress());
            pageView.setNextPageContent(reader.getCurrentPage(), reader.getChapterContent(), this);
        }
    }

    private void finishTurn() {
        if (turnPending) {
            turnPending = false;
            post(new LongPayload(120));
        }
        refreshPage();
    }

    /**
     * A turn by key: at once, without animation.
     */
    private void turnPage(boolean forward) {
        if (forward && reader.isLastPageOfBook()) {
            showLastPageHint();
            return;
        }
        if (!forward && reader.isFirstPageOfBook()) {
            showFirstPageHint(R.string.isfirstpage);
            return;
        }
        preparePage(forward);
        finishTurn();
    }

    private void openMenu() {
        if (menuManager == null) {
            menuManager = new ReaderMenuManager(activity);
            menuManager.setupMenu(readerSettings, bookItem, this, this);
            menuManager.setAnchorView(this);
        }
        menuManager.showPopup();
    }

    private void closeMenu() {
        if (menuManager != null && menuManager.getReaderMenuView() != null && menuManager.getReaderMenuView().isMenuShowing()) {
            menuManager.hideReaderMenu();
        }
    }

    private void post(LongPayload payload) {
        payload.setTimestamp(reader == null ? 0 : reader.getChapterId());
        ReaderEventBus.getInstance().post(payload);
    }

    private void post(int type, Object... args) {
        LongPayload payload = new LongPayload(type);
        payload.setArgs(args);
        post(payload);
    }

    /**
     * Keeps the place in the book: chapter, start of the page and 1-based chapter order, the form
     * ChapterReader.loadBook and the loader read back; a logged-in reader's place goes to the
     * server too. The copyright page (chapter -10000) is no such place, but the book was read.
     */
    private void savePosition() {
        if (reader == null) {
            return;
        }
        BookItemManager.getInstance().updateLastReadTime(bookItem.BookId, System.currentTimeMillis());
        long[] position = reader.getPosition();
        if (position == null || position[0] <= 0) {
            return;
        }
        bookItem.Position = position[0];
        bookItem.Position2 = position[1];
        bookItem.Position3 = position[2] + 1;
        BookItemManager.getInstance().updateReadPosition(bookItem.BookId, bookItem.Position, bookItem.Position2,
                bookItem.Position3, reader.getProgress(), 0, "", 0, false);
        BookMarkItem item = new BookMarkItem();
        item.Position = bookItem.Position;
        item.Position2 = bookItem.Position2;
        BookMarkManager.getInstance(bookItem.QDBookId, ReaderPreferences.getInstance().getUserId()).syncBookMark(item);
    }

    private void applyBackground(int style) {
        int index = Math.max(1, Math.min(style, BACK_COLORS.length)) - 1;
        readerSettings.setBackImage(style);
        readerSettings.setBackColor(BACK_COLORS[index]);
        readerSettings.setFontColor(FONT_COLORS[index]);
        NightModeSettings.setReadingNightMode(style == 4 ? 1 : 0);
        ReaderStyle readerStyle = ReaderStyle.getInstance();
        readerStyle.setAccentColor(BACK_COLORS[index]);
        readerStyle.setTextColor(FONT_COLORS[index]);
        refreshPage();
        post(130);
    }

    private void changeFontSize(boolean larger) {
        int step = dp2px(2);
        int size = readerSettings.getFontSize() + (larger ? step : -step);
        if (size < dp2px(12) || size > dp2px(36)) {
            return;
        }
        readerSettings.setFontSize(size);
        reopen();
    }

    private void applyTypeface(FontItem font) {
        if (font == null || font.fontPath == null || font.fontPath.length() == 0) {
            readerSettings.setFont("");
            readerSettings.setFontName("");
        } else {
            readerSettings.setFont("-2_" + font.fontPath);
            readerSettings.setFontName(font.name);
        }
        reopen();
    }

    private void jumpToChapterAt(int showOrder) {
        ChapterManager manager = ChapterManager.getInstance(bookItem.QDBookId);
        if (showOrder < 0) {
            showFirstPageHint(R.string.isfirstpage);
        } else if (showOrder >= manager.getChapterCount()) {
            showToastById(R.string.islastChapter);
        } else {
            onChapterChanged(manager.getChapterIdByShowOrder(showOrder));
        }
    }

    /**
     * The menu's commands.
     */
    @Subscribe
    public void onReaderCommand(TypedPayload payload) {
        if (reader == null) {
            return;
        }
        Object[] args = payload.getArgs();
        switch (payload.getType()) {
            case 201:
                BookDownloadManager.getInstance().enqueueBookWithOptions(bookItem.QDBookId, true, true);
                break;
            case 202:
                // A book not on the shelf asks to be added first.
                if (redirectListener == null || !redirectListener.isAvailable()) {
                    post(102);
                }
                break;
            case 203:
                post(115, false, false);
                break;
            case 204:
                post(105);
                break;
            case 206:
                reader.loadChapterAt((Float) args[0] / 100f);
                refreshPage();
                break;
            case 210:
                applyBackground((Integer) args[0]);
                break;
            case 211:
                readerSettings.setPageSwitch((Integer) args[0]);
                createPageView();
                refreshPage();
                break;
            case 213:
                changeFontSize((Boolean) args[0]);
                break;
            case 219:
                readerSettings.setBrightness((Integer) args[0]);
                brightnessController.setBrightness((Integer) args[0]);
                break;
            case 226:
                jumpToChapterAt(reader.getChapterIndex() - 1);
                break;
            case 227:
                jumpToChapterAt(reader.getChapterIndex() + 1);
                break;
            case 231:
                post(132);
                break;
            case 233:
                applyTypeface((FontItem) args[0]);
                break;
            case 236:
                reopen();
                break;
            case 237:
                post(134);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageView != null) {
            return pageView.handleTouch(event, true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Volume keys turn pages while the setting allows it; the menu key opens the menu; back is held
     * while the add-to-shelf question is shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (reader != null && pageView != null) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                openMenu();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK && redirectListener != null && redirectListener.isAvailable()) {
                return true;
            }
            if (readerSettings.getVolumeKeyPage() == 1) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    turnPage(true);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    turnPage(false);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setBatteryPercent(int batteryPercent) {
        super.setBatteryPercent(batteryPercent);
        if (pageView != null) {
            pageView.setBatteryPercent(batteryPercent);
        }
    }

    @Override
    protected boolean handleMsg(Message msg) {
        return false;
    }

    // ReaderBaseView: the activity's lifecycle.

    /**
     * Closes the current book.
     */
    @Override
    public void closeBook() {
        savePosition();
        closeMenu();
    }

    /**
     * The page-turn guide is about to cover the page.
     */
    @Override
    public void onGuideShown() {
        closeMenu();
    }

    /**
     * Opens the book, at the start of the chapter the intent names when that is not the saved one.
     */
    @Override
    public void openAtIntent() {
        if (reader == null) {
            long chapterId = intent == null ? 0 : intent.getLongExtra("chapter_id", 0);
            if (chapterId > 0 && chapterId != bookItem.Position) {
                bookItem.Position = chapterId;
                bookItem.Position2 = 0;
            }
            openBook();
        }
    }

    @Override
    public boolean isLoading() {
        return reader == null || reader.isLoading();
    }

    /**
     * The configuration changed.
     */
    @Override
    public void onConfigChanged() {
        refreshPage();
    }

    /**
     * The menu key.
     */
    @Override
    public boolean openMenuByKey() {
        openMenu();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The reader is started again with the view attached.
     */
    @Override
    public void onReattached() {
        refreshPage();
    }

    /**
     * The page-turn guide was closed.
     */
    @Override
    public void onGuideClosed() {
        refreshPage();
    }

    /**
     * The activity resumed.
     */
    @Override
    public void onActivityResume() {
        refreshPage();
    }

    /**
     * The activity started.
     */
    @Override
    public void onActivityStart() {
    }

    /**
     * New chapters came in: the page flags count them.
     */
    @Override
    public void onNewChapters() {
        if (reader != null) {
            reader.updatePageState();
            refreshPage();
        }
    }

    /**
     * The activity stopped.
     */
    @Override
    public void onActivityStop() {
        savePosition();
    }

    @Override
    public void onChapterChanged(long chapterId) {
        if (reader != null && chapterId > 0) {
            reader.loadChapter(chapterId);
            refreshPage();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        onChapterChanged(intent.getLongExtra("chapter_id", 0));
    }

    /**
     * The activity is destroyed.
     */
    @Override
    public void onActivityDestroy() {
        savePosition();
        closeMenu();
        if (registered) {
            ReaderEventBus.getInstance().unregister(this);
            registered = false;
        }
        if (pageView != null) {
            pageView.recycleViews();
        }
    }

    /**
     * The activity paused.
     */
    @Override
    public void onActivityPause() {
        savePosition();
    }

    // PageStateListener

    /**
     * A chapter loading or loaded: its page is shown, or comes in while a turn runs.
     */
    @Override
    public void onLoading() {
        if (turnPending) {
            showComingPage();
        } else {
            refreshPage();
        }
    }

    /**
     * A turn crossed into a chapter still loading; the turn shows its loading page.
     */
    @Override
    public void onReloading() {
    }

    @Override
    public void onPageReady() {
        onLoading();
        if (loadingFinishListener != null) {
            loadingFinishListener.onLoadFinished();
        }
    }

    // ReaderViewListener: the page-turn views' calls.

    /**
     * Centre tap.
     */
    @Override
    public void onCentreTap() {
        openMenu();
    }

    @Override
    public void setScrollOffset(float x, float y) {
    }

    /**
     * A hint at the first page.
     */
    @Override
    public void showFirstPageHint(int resId) {
        showToastById(resId);
    }

    /**
     * The turn has ended.
     */
    @Override
    public void onTurnFinished(boolean finished) {
        finishTurn();
    }

    /**
     * A turn forward starts: the next page goes in the second container.
     */
    @Override
    public void onForwardTurnStart() {
        preparePage(true);
    }

    @Override
    public void scrollBy(float dx, float dy) {
    }

    @Override
    public void setFontSize2(int modeSize) {
    }

    /**
     * A turn was taken back: true undoes a turn forward, false a turn backward.
     */
    @Override
    public void onTurnUndone(boolean forward) {
        restorePage(forward);
    }

    /**
     * A turn backward starts: the previous page goes in the second container.
     */
    @Override
    public void onBackwardTurnStart() {
        preparePage(false);
    }

    @Override
    public void onPageChanged() {
        refreshPage();
    }

    @Override
    public void onSelectionStart() {
    }

    /**
     * A hint at the last page.
     */
    @Override
    public void showLastPageHint() {
        showToastById(R.string.islastChapter);
    }

    @Override
    public void showMenu() {
        openMenu();
    }

    /**
     * A turn's animation starts.
     */
    @Override
    public void onTurnAnimationStart() {
        closeMenu();
    }

    @Override
    public void onRefresh() {
        refreshPage();
    }

    @Override
    public void onLongPress(int x, int y) {
    }

    @Override
    public void onMarkTap() {
    }

    @Override
    public void onFlipEnd(boolean finished) {
        finishTurn();
    }

    @Override
    public void onCurrentPageFront() {
        preparePage(true);
    }

    @Override
    public void onNextPageFront() {
        preparePage(false);
    }

    @Override
    public void restorePage(boolean forward) {
        if (reader == null) {
            return;
        }
        turnPending = false;
        try {
            if (forward) {
                reader.moveToPreviousPage();
            } else {
                reader.moveToNextPage();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onAnimStart() {
        closeMenu();
    }

    /**
     * Centre tap in scroll mode.
     */
    @Override
    public void onFlip() {
        openMenu();
    }

    @Override
    public void onScrollEnd(boolean finished) {
        refreshPage();
    }

    /**
     * Pulled past the end of the chapter: the next one, from its top.
     */
    @Override
    public void onPulledPastEnd() {
        int index = reader.getChapterIndex() + 1;
        reader.loadChapterFromStart(index, ChapterManager.getInstance(bookItem.QDBookId).getChapterIdByShowOrder(index));
        refreshPage();
    }

    /**
     * Pulled past the start of the chapter: the previous one, at its end.
     */
    @Override
    public void onPulledPastStart() {
        int index = reader.getChapterIndex() - 1;
        reader.loadChapterFromEnd(index, ChapterManager.getInstance(bookItem.QDBookId).getChapterIdByShowOrder(index));
        refreshPage();
    }

    @Override
    public void onScrollPosition(int position) {
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onLastPageHint() {
        showLastPageHint();
    }

    @Override
    public void onTurnStart() {
        closeMenu();
    }

    @Override
    public void onTurnEnd(boolean finished) {
        finishTurn();
    }

    @Override
    public void onMarkEnd() {
    }

    @Override
    public void onDragStart(float x, float y) {
    }

    @Override
    public void onDragForward() {
        preparePage(true);
    }

    @Override
    public void onDragBackward() {
        preparePage(false);
    }

    @Override
    public void onDirectionChosen(boolean forward) {
        restorePage(forward);
    }

    // ReaderMenuListener: the menu's questions and commands.

    @Override
    public long[] getPosition() {
        return reader == null ? null : reader.getPosition();
    }

    /**
     * Whether there is a previous chapter.
     */
    @Override
    public boolean hasPreviousChapter() {
        return reader != null && reader.getChapterIndex() > 0;
    }

    /**
     * Removes this bookmark.
     */
    @Override
    public boolean deleteBookmark(BookMarkItem item) {
        return BookMarkManager.getInstance(bookItem.QDBookId, ReaderPreferences.getInstance().getUserId()).deleteBookMark(item);
    }

    /**
     * Removes this local bookmark.
     */
    @Override
    public boolean deleteLocalBookmark(LocalBookMarkItem item) {
        return BookMarkDao.deleteBookMark(item);
    }

    /**
     * The name of the chapter at percent of the book.
     */
    @Override
    public String getChapterNameAt(float percent) {
        return reader == null ? "" : reader.getChapterNameAt(percent / 100f);
    }

    @Override
    public float getProgress() {
        return reader == null ? 0 : reader.getProgress();
    }

    /**
     * Adds a bookmark at the current page and sends it to the server for a logged-in reader.
     */
    @Override
    public boolean addBookmark() {
        ReaderPage page = reader == null ? null : reader.getCurrentPage();
        if (page == null) {
            return false;
        }
        BookMarkItem item = new BookMarkItem();
        item.Position = reader.getChapterId();
        item.Position2 = page.getStartPos();
        item.Type = BookMarkItem.TYPE_NORMAL;
        item.ChapterName = reader.getChapterTitle();
        item.Description = reader.getPageContent();
        item.CreateTime = System.currentTimeMillis();
        BookMarkManager manager = BookMarkManager.getInstance(bookItem.QDBookId, ReaderPreferences.getInstance().getUserId());
        manager.addBookMark(item);
        if (ReaderPreferences.getInstance().hasLoginToken()) {
            manager.pushBookMark(context, item, new ResponseListener());
        }
        return true;
    }

    /**
     * Chapters of an online book are stepped through inside the reader.
     */
    @Override
    public boolean stepsChaptersInReader() {
        return "qd".equalsIgnoreCase(bookItem.Type);
    }

    /**
     * Whether the book is an online one.
     */
    @Override
    public boolean isOnlineBook() {
        return "qd".equalsIgnoreCase(bookItem.Type);
    }

    @Override
    public String getBookName() {
        return bookItem.BookName;
    }

    @Override
    public ChapterItem getCurrentChapter() {
        return reader == null ? null : reader.getChapter();
    }

    /**
     * Whether the chapters are still being split; online chapters never are.
     */
    @Override
    public boolean isSplittingChapters() {
        return false;
    }

    @Override
    public ReaderPage getPageItem() {
        return reader == null ? null : reader.getCurrentPage();
    }

    // BuyPageListener: the buy page's calls.

    /**
     * The balance is too low: off to recharge.
     */
    @Override
    public void openRecharge(String source) {
        post(110, source);
    }

    /**
     * Watch an ad for a coupon.
     */
    @Override
    public void watchAd() {
        post(118);
    }

    @Override
    public void showMessage(String message, boolean success) {
        showToast(message);
    }

    @Override
    public void onAutoBuyTop(int top) {
    }

    @Override
    public void setPageIndexAnimated(int index, boolean b) {
    }

    /**
     * The chapter was bought, or an ad brought coupons: its buy page goes and the chapter loads again.
     */
    @Override
    public void reloadChapter(long chapterId) {
        PageCache.getInstance().removeChapter(chapterId, bookItem.QDBookId);
        onChapterChanged(chapterId);
    }

    /**
     * The buy page needs a login.
     */
    @Override
    public void requestLogin() {
        post(117);
    }

    // Reloadable: the error page's retry.

    @Override
    public void reload() {
        if (reader != null) {
            PageCache.getInstance().removeChapter(reader.getChapterId(), bookItem.QDBookId);
            reader.loadCurrentChapter();
            refreshPage();
        }
    }
}
