/*
 * Concrete reader menu. It has a top bar and a bottom toolbar inflated from one layout, plus two
 * panels inflated on first use from view stubs: font settings (brightness, font size, Big5 toggle,
 * four background swatches, page-flip modes) and a typeface list. Most clicks go to onClick, which
 * either changes view state here or posts a numbered payload through the base class's dispatch
 * methods. dialogShowing, fontSettingShowing and typefaceShowing track the open layers; hideMenu
 * closes the innermost one per call, and onDismiss resets them all. Bookmark state for the shown
 * page is looked up on a pool thread when an online book's menu shows and after each bookmark
 * click, and fonts load on a pool thread the first time the typeface panel opens.
 */
package com.branenex.z.readerengine.menu;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.app.components.book.BookDownloadManager;
import com.branenex.app.components.book.BookItemManager;
import com.branenex.app.components.book.BookMarkManager;
import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.entity.BookMarkItem;
import com.branenex.z.components.entity.LocalBookMarkItem;
import com.branenex.z.components.payload.BasePayload;
import com.branenex.z.components.payload.LongPayload;
import com.branenex.z.components.payload.TypedPayload;
import com.branenex.z.components.font.FontManager;
import com.branenex.z.components.settings.NightModeSettings;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.core.info.AppInfo;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.network.ExecutorPools;
import com.branenex.z.core.util.ClickGuard;
import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.style.ReaderStyle;
import com.branenex.z.readerengine.pagerender.FontLoader;
import com.branenex.z.readerengine.pagerender.FontLoader.FontItem;
import com.branenex.ui.widget.CustomToast;
import com.branenex.ui.widget.BasePopupWindow;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReaderMenuView extends ReaderMenuViewBase implements View.OnClickListener, Handler.Callback {
    private ImageView imgFeedback;
    private ImageView imgMenuMore;
    private TextView chapterNameView;
    private TextView progressTextView;
    private TextView btnProgressPrev;
    private TextView btnProgressNext;
    private SeekBar progressSeekBar;
    private LinearLayout chapterItem;
    private LinearLayout settingLayout;
    private ViewStub fontSettingStub;
    private ViewStub typefaceStub;
    private SeekBar lightSeekBar;
    private ImageView styleBg1;
    private ImageView styleBg2;
    private ImageView styleBg3;
    private ImageView styleBg4;
    private LinearLayout fontSettingLayout;
    private TextView jianFanTiButton;
    private TextView fontSizeDecrease;
    private TextView fontSizeIncrease;
    private TextView typefaceButton;
    private String[] pageFlipLabels;
    /**
     * Parallel to pageFlipLabels: entry i is the page-switch mode sent when label i is tapped, and
     * getPageSwitchPosition searches it to find the highlighted row.
     */
    private ArrayList<Integer> pageFlipValues;
    private RecyclerView pageFlipList;
    private PageFlipAdapter pageFlipAdapter;
    private BasePopupWindow bottomDialog;
    /**
     * True when the last lookup found a bookmark on the shown page, in which case
     * onAddBookmarkClick deletes instead of adding.
     */
    private boolean pageMarked;
    /**
     * Style last applied by applyStyle; showTypefaceSettings colours the typeface panel with it.
     */
    private int menuStyle;
    private View backgroundView;
    private LinearLayout bookmarkContainer;
    private ImageView bookmarkImage;
    private TextView bookmarkText;
    private FrameLayout typefaceLayout;
    private RelativeLayout typefaceHead;
    private ProgressBar typefaceProgress;
    private ListView typefaceList;
    private TypefaceAdapter typefaceAdapter;
    private ArrayList<FontItem> fontItems;
    /**
     * showMenu treats a true value like an open panel and calls onDismiss, which sets it back to
     * false.
     */
    private boolean needsRefresh;
    /**
     * Together with the two flags below, records which layer is open; hideMenu checks them in the
     * order dialog, font settings, typeface list.
     */
    private boolean dialogShowing;
    private boolean typefaceShowing;
    private boolean fontSettingShowing;
    private TextView progressText;
    private TextView chapterNameTop;
    private View nightModeItem;
    private RelativeLayout topMenuBox;
    private TextView nightModeLabel;
    private ImageView backButton;
    private ImageView downloadButton;
    private ImageView addShelfButton;
    private ImageView addBookmarkButton;
    private ImageView shareButton;

    public ReaderMenuView(Activity activity, ReaderSettings settings, BookItem bookItem, ReaderMenuListener listener) {
        super(activity, settings, bookItem, listener);
    }

    /**
     * Returns early if the page, book or position is missing. Otherwise it shows the unmarked
     * label, clears bookMark and pageMarked at once, then scans the current user's online
     * bookmarks for this book on a pool thread. The first match stores the bookmark, sets
     * pageMarked and posts the marked label; a scan with no match leaves both cleared.
     */
    private void refreshOnlineBookmark() {
        final ReaderPage pageItem = this.menuListener.getPageItem();
        final long[] chapterIds = this.menuListener.getPosition();
        if (pageItem == null || this.bookItem == null || chapterIds == null) {
            return;
        }
        // Clearing before the scan keeps a stale marked label and bookmark from lasting while the
        // lookup runs, or when it finds nothing.
        setAddBookMarkViews(false);
        this.bookMark = null;
        this.pageMarked = false;
        // bookMark and pageMarked are written from the pool thread. Only the label update is
        // posted to the UI thread.
        ExecutorPools.getPool(ExecutorPools.POOL_CACHED).submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<BookMarkItem> bookMarks = BookMarkManager.getInstance(ReaderMenuView.this.bookItem.QDBookId, ReaderPreferences.getInstance().getUserId()).getBookMarks();
                if (bookMarks.size() > 0) {
                    // Example: a page spanning positions 100 to 250 in chapter chapterIds[0]
                    // matches bookmarks at 100 or 249, but a bookmark at 250 belongs to the next
                    // page.
                    int startPos = pageItem.getStartPos();
                    int endPos = pageItem.getEndPos();
                    int size = bookMarks.size();
                    for (int i = 0; i < size; i++) {
                        BookMarkItem bookMarkItem = bookMarks.get(i);
                        // A bookmark matches when Position equals the first chapter id and
                        // Position2 lies within [startPos, endPos).
                        if (bookMarkItem.Position == chapterIds[0] && bookMarkItem.Position2 >= startPos && bookMarkItem.Position2 < endPos) {
                            ReaderMenuView.this.bookMark = bookMarkItem;
                            ReaderMenuView.this.pageMarked = true;
                            ReaderMenuView.this.settings.post(new Runnable() {
                                @Override
                                public void run() {
                                    ReaderMenuView.this.setAddBookMarkViews(true);
                                }
                            });
                            return;
                        }
                        ReaderMenuView.this.bookMark = null;
                        ReaderMenuView.this.pageMarked = false;
                    }
                    return;
                }
                ReaderMenuView.this.bookMark = null;
                ReaderMenuView.this.pageMarked = false;
            }
        });
    }

    /**
     * Does nothing until the font panel is inflated; after that the bar takes the stored
     * brightness.
     */
    private void syncLightProgress() {
        if (this.fontSettingLayout == null) {
            return;
        }
        this.lightSeekBar.setProgress(this.readerSettings.getBrightness());
    }

    /**
     * A Big5 value of "1" highlights the toggle; any other value, including null, shows it
     * unselected.
     */
    private void syncJianFanTi() {
        if (this.fontSettingLayout == null) {
            return;
        }
        setJianFanTiTextColorAndBg("1".equals(this.readerSettings.getBig5()));
    }

    /**
     * Same flow as refreshOnlineBookmark, but it reads the local bookmarks keyed by BookId and
     * fills localBookMark instead of bookMark.
     */
    private void refreshLocalBookmark() {
        final ReaderPage pageItem = this.menuListener.getPageItem();
        final long[] chapterIds = this.menuListener.getPosition();
        if (pageItem == null || this.bookItem == null || chapterIds == null) {
            return;
        }
        setAddBookMarkViews(false);
        this.localBookMark = null;
        this.pageMarked = false;
        ExecutorPools.getPool(ExecutorPools.POOL_CACHED).submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<LocalBookMarkItem> loadLocalBookMarks = BookMarkManager.loadLocalBookMarks(ReaderMenuView.this.bookItem.BookId);
                if (loadLocalBookMarks.size() > 0) {
                    int startPos = pageItem.getStartPos();
                    int endPos = pageItem.getEndPos();
                    int size = loadLocalBookMarks.size();
                    for (int i = 0; i < size; i++) {
                        LocalBookMarkItem localBookMarkItem = loadLocalBookMarks.get(i);
                        // Position2 must be at least startPos and strictly below endPos.
                        if (localBookMarkItem.Position == chapterIds[0] && localBookMarkItem.Position2 >= startPos && localBookMarkItem.Position2 < endPos) {
                            ReaderMenuView.this.localBookMark = localBookMarkItem;
                            ReaderMenuView.this.pageMarked = true;
                            ReaderMenuView.this.settings.post(new Runnable() {
                                @Override
                                public void run() {
                                    ReaderMenuView.this.setAddBookMarkViews(true);
                                }
                            });
                            return;
                        }
                        ReaderMenuView.this.localBookMark = null;
                        ReaderMenuView.this.pageMarked = false;
                    }
                    return;
                }
                ReaderMenuView.this.localBookMark = null;
                ReaderMenuView.this.pageMarked = false;
            }
        });
    }

    private void onEmptyHook() {
    }

    /**
     * Horizontal list of page-flip labels. The row whose index equals getPageSwitchPosition is
     * drawn selected. Tapping a row sends that row's mode through setPageFlip, which then redraws
     * the list.
     */
    private class PageFlipAdapter extends RecyclerView.Adapter<PageFlipAdapter.PageFlipViewHolder> {
        @Override
        public PageFlipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PageFlipViewHolder(LayoutInflater.from(ReaderMenuView.this.getContext()).inflate(R.layout.readmenu_pageflip_listitem_layout, parent, false));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(PageFlipViewHolder holder, final int position) {
            int i;
            TextView textView;
            if (position == ReaderMenuView.this.getPageSwitchPosition()) {
                holder.titleView.setTextColor(ReaderMenuView.this.activity.getResources().getColor(R.color.color_yellow));
                textView = holder.titleView;
                i = R.drawable.readmenu_text_shape_select;
            } else {
                holder.titleView.setTextColor(ReaderMenuView.this.activity.getResources().getColor(R.color.white));
                textView = holder.titleView;
                i = R.drawable.readmenu_text_shape_normal;
            }
            textView.setBackgroundResource(i);
            holder.titleView.setText(ReaderMenuView.this.pageFlipLabels[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Errors from the lookup or the dispatch are logged, not thrown.
                        ReaderMenuView.this.setPageFlip(ReaderMenuView.this.pageFlipValues.get(position));
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }

        /**
         * When isOnlineBook() is false, the last label is left out. For example, 6 labels give 5 rows.
         */
        @Override
        public int getItemCount() {
            return ReaderMenuView.this.isOnlineBook() ? ReaderMenuView.this.pageFlipLabels.length : ReaderMenuView.this.pageFlipLabels.length - 1;
        }

        class PageFlipViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public PageFlipViewHolder(View itemView) {
                super(itemView);
                this.titleView = (TextView) itemView.findViewById(R.id.txvPageFlip);
            }
        }
    }

    // Maps each page-flip label to its page-switch mode
    private void buildPageFlipOptions() {
        // Values follow the label text, not array order. An unknown label maps to 0, like
        // wufanyexiaoguo, and no label maps to mode 1. For example, labels wufanyexiaoguo,
        // zuoyoutuodong and gunpingfanye give 0, 2 and 6. With null labels, pageFlipValues is left
        // as it was.
        if (this.pageFlipLabels != null) {
            this.pageFlipValues = new ArrayList<>();
            for (int i = 0; i < this.pageFlipLabels.length; i++) {
                String str = this.pageFlipLabels[i];
                Integer valueOf;
                if (str.equals(loadString(R.string.wufanyexiaoguo))) {
                    valueOf = Integer.valueOf(0);
                } else if (str.equals(loadString(R.string.zuoyoutuodong))) {
                    valueOf = Integer.valueOf(2);
                } else if (str.equals(loadString(R.string.zuoyouhuadong))) {
                    valueOf = Integer.valueOf(3);
                } else if (str.equals(loadString(R.string.shangxiatuodong))) {
                    valueOf = Integer.valueOf(4);
                } else if (str.equals(loadString(R.string.shangxiahuadong))) {
                    valueOf = Integer.valueOf(5);
                } else if (str.equals(loadString(R.string.gunpingfanye))) {
                    valueOf = Integer.valueOf(6);
                } else {
                    valueOf = Integer.valueOf(0);
                }
                this.pageFlipValues.add(i, valueOf);
            }
        }
    }

    /**
     * Inflates the font-settings stub only once: ViewStub.inflate throws on a second call because
     * the stub has already replaced itself, and the null check on fontSettingLayout prevents that.
     * Views are found through topBar because the stub inflates into that tree.
     */
    private void initFontSettingView() {
        if (fontSettingLayout == null && fontSettingStub != null) {
            fontSettingStub.inflate();
            fontSettingLayout = (LinearLayout) topBar.findViewById(R.id.layoutFontSetting);
            lightSeekBar = (SeekBar) fontSettingLayout.findViewById(R.id.seekBarLight);
            fontSizeDecrease = (TextView) fontSettingLayout.findViewById(R.id.imgFontSizeDecrease);
            fontSizeIncrease = (TextView) fontSettingLayout.findViewById(R.id.imgFontSizeIncrease);
            fontSizeDecrease.setOnClickListener(this);
            fontSizeIncrease.setOnClickListener(this);
            jianFanTiButton = (TextView) fontSettingLayout.findViewById(R.id.mJFti);
            setJianFanTiTextColorAndBg("1".equals(readerSettings.getBig5()));
            jianFanTiButton.setOnClickListener(this);
            styleBg1 = (ImageView) fontSettingLayout.findViewById(R.id.imgStylebg1);
            styleBg2 = (ImageView) fontSettingLayout.findViewById(R.id.imgStylebg2);
            styleBg3 = (ImageView) fontSettingLayout.findViewById(R.id.imgStylebg3);
            styleBg4 = (ImageView) fontSettingLayout.findViewById(R.id.imgStylebg4);
            styleBg2.setOnClickListener(this);
            styleBg1.setOnClickListener(this);
            styleBg3.setOnClickListener(this);
            styleBg4.setOnClickListener(this);
            typefaceButton = (TextView) fontSettingLayout.findViewById(R.id.txvTypeFace);
            typefaceButton.setOnClickListener(this);
            // Labels must be loaded before buildPageFlipOptions reads them and before the adapter
            // indexes them.
            pageFlipLabels = getResources().getStringArray(R.array.read_pageflip_array);
            buildPageFlipOptions();
            pageFlipList = (RecyclerView) fontSettingLayout.findViewById(R.id.lstPageFlip);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            pageFlipList.setLayoutManager(linearLayoutManager);
            pageFlipAdapter = new PageFlipAdapter();
            pageFlipList.setAdapter(pageFlipAdapter);
            lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Starting a drag writes 0 through setSystemBrightness; only the released
                    // position is dispatched.
                    ReaderMenuView.this.readerSettings.setSystemBrightness(0);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = ReaderMenuView.this.lightSeekBar.getProgress();
                    // A release at 0 is sent as 1, so the lowest position sends payload 219 with 1
                    // rather than 0. A release at 45 sends 45.
                    if (progress == 0) {
                        progress = 1;
                    }
                    ReaderMenuView.this.dispatchCommandWithArgs(new TypedPayload(219), new Object[]{progress});
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
            // The panel's controls are synced once after inflation; updateTypefaceName changes
            // nothing until the typeface panel also exists.
            syncLightProgress();
            syncJianFanTi();
            updateTypefaceName();
        }
    }

    /**
     * An empty stored font name is shown as the xitong_ziti string. The update runs only once the
     * typeface panel has been inflated.
     */
    private void updateTypefaceName() {
        if (this.typefaceLayout != null) {
            String fontName = this.readerSettings.getFontName();
            if ("".equals(fontName)) {
                fontName = loadString(R.string.xitong_ziti);
            }
            this.typefaceButton.setText(fontName);
        }
    }

    /**
     * Inflates the typeface stub once. Fonts load on a pool thread. When loading finishes, the
     * list is refreshed and the progress bar is hidden.
     */
    private void initTypefaceView() {
        if (this.typefaceLayout == null) {
            this.typefaceStub.inflate();
            this.typefaceLayout = (FrameLayout) this.topBar.findViewById(R.id.layoutTypeface);
            this.typefaceHead = (RelativeLayout) this.topBar.findViewById(R.id.layoutTypefaceHead);
            this.typefaceProgress = (ProgressBar) this.topBar.findViewById(R.id.progressBarTypeFace);
            this.typefaceList = (ListView) this.topBar.findViewById(R.id.listViewTypeFaceSet);
            this.typefaceAdapter = new TypefaceAdapter();
            this.typefaceList.setAdapter(this.typefaceAdapter);
            this.typefaceHead.setOnClickListener(this);
            this.typefaceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Clicks are ignored when ClickGuard.shouldBlock returns true, or before the
                    // fonts have loaded.
                    if (!ClickGuard.shouldBlock() && ReaderMenuView.this.fontItems != null) {
                        FontItem fontItem = null;
                        // Only the clicked row stays selected. For example, a click on row 2 of
                        // four sets selected to false, false, true, false.
                        for (int i = 0; i < ReaderMenuView.this.fontItems.size(); i++) {
                            FontItem item = ReaderMenuView.this.fontItems.get(i);
                            if (position == i) {
                                item.selected = true;
                                fontItem = item;
                            } else {
                                item.selected = false;
                            }
                        }
                        ReaderMenuView.this.typefaceAdapter.notifyDataSetChanged();
                        // The xitong_ziti label is the fallback when no item matched the clicked
                        // position. Payload 233 carries the chosen item.
                        String fontName = ReaderMenuView.this.loadString(R.string.xitong_ziti);
                        if (fontItem != null) {
                            fontName = fontItem.name;
                        }
                        ReaderMenuView.this.typefaceButton.setText(fontName);
                        ReaderMenuView.this.dispatchCommandWithArgs(new TypedPayload(233), new Object[]{fontItem});
                    }
                }
            });
            ExecutorPools.getPool(ExecutorPools.POOL_CACHED).submit(new Runnable() {
                @Override
                public void run() {
                    // fontItems is assigned on the pool thread, and until then the adapter reports
                    // four rows. The list refresh and the hiding of the progress bar are posted
                    // through the handler once loading ends.
                    ReaderMenuView.this.fontItems = new FontLoader().loadFonts();
                    ReaderMenuView.this.settings.post(new Runnable() {
                        @Override
                        public void run() {
                            ReaderMenuView.this.typefaceAdapter.notifyDataSetChanged();
                            ReaderMenuView.this.typefaceProgress.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the zhineng_duanzhang_first toast only when isSplittingChapters() holds and
     * IsGeneratedChapter is 0. Otherwise stepsChaptersInReader() decides between payload 227 and,
     * if isOnlineBook() allows it, payload 107. The last chapter falls back to a toast.
     */
    private void goNextChapter() {
        if (!isSplittingChapters() || this.bookItem.IsGeneratedChapter != 0) {
            if (this.menuListener.stepsChaptersInReader()) {
                dispatchCommand(new TypedPayload(227));
                updateProgressDisplay();
            } else if (isOnlineBook()) {
                dispatchCommand(new LongPayload(107));
            } else {
                showShortToast(R.string.islastChapter);
            }
        } else {
            showToast(R.string.zhineng_duanzhang_first, false);
        }
    }

    /**
     * Does nothing unless hasPreviousChapter() is true. After dispatching, it refreshes the progress text
     * and chapter name.
     */
    private void goPrevChapter() {
        if (this.menuListener.hasPreviousChapter()) {
            dispatchCommand(new TypedPayload(226));
            updateProgressDisplay();
        }
    }

    /**
     * Re-syncs the menu with readerSettings. It highlights swatch 1 without clearing the other
     * swatches, then syncs the Big5 toggle, the typeface name and the brightness bar; the syncs
     * skip any panel not yet inflated. Any Exception or OutOfMemoryError from these steps is
     * logged.
     */
    @Override
    public void resetMenuStyle(int width, int height) {
        readerSettings.getBackColor();
        menuStyle = readerSettings.getBackImage();
        readerSettings.getBackImagePath();
        readerSettings.getFontColor();
        readerSettings.getColorChangePos();
        readerSettings.getBackColorChangePos();
        try {
            selectBackground(1, false);
            syncJianFanTi();
            updateTypefaceName();
            onEmptyHook();
            syncLightProgress();
        } catch (OutOfMemoryError | Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Marks background swatch style (1 to 4) as selected, then recolors the menu. When
     * resetSwatches is true, all four swatches are reset to normal first, so only one stays
     * highlighted.
     */
    @Override
    public void selectBackground(int style, boolean resetSwatches) {
        // Payload 210, carrying the style number, goes out before any view changes.
        notifyPageChanged(style);
        if (resetSwatches) {
            resetNightStyleImages();
        }
        // Highlighting is skipped until the font panel exists, and a style outside 1 to 4
        // highlights nothing. applyStyle still runs in both cases.
        ImageView view = styleBg1;
        if (view != null) {
            switch (style) {
                case 1:
                    view.setImageResource(R.drawable.v5_colorimg1_select);
                    break;
                case 2:
                    view = styleBg2;
                    view.setImageResource(R.drawable.v5_colorimg2_select);
                    break;
                case 3:
                    view = styleBg3;
                    view.setImageResource(R.drawable.v5_colorimg3_select);
                    break;
                case 4:
                    view = styleBg4;
                    view.setImageResource(R.drawable.v5_colorimg4_select);
                    break;
                default:
                    break;
            }
        }
        applyStyle(style);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * Closes only the innermost open layer per call: the dialog first, then font settings, then
     * the typeface list, and otherwise the top and bottom bars.
     */
    @Override
    public void hideMenu() {
        // The status bar is hidden on every call, even when only an inner panel closes.
        ImmersionBar.with(activity).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        if (this.dialogShowing) {
            this.bottomDialog.dismiss();
            this.dialogShowing = false;
        } else if (this.fontSettingShowing) {
            // hideFontSettings(true) uses bottomExitAnim. Its end listener hides bottomBar and,
            // with no panel marked open, closes the popup.
            hideFontSettings(true);
        } else if (this.typefaceShowing) {
            // typefaceShowing is cleared before the exit animation starts. So when bottomExitAnim
            // ends, shouldDismiss returns true (given an attached popup) and the whole popup
            // closes, not just this panel.
            this.typefaceShowing = false;
            this.typefaceLayout.setVisibility(View.INVISIBLE);
            this.typefaceLayout.startAnimation(this.bottomExitAnim);
        } else {
            // Closes both bars; either exit listener can reach dismissPopup when no panel is
            // marked open.
            this.topMenu.setVisibility(View.INVISIBLE);
            this.topMenu.startAnimation(this.topExitAnim);
            this.bottomMenu.startAnimation(this.bottomExitAnim);
            this.bottomMenu.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initViews() {
        setFocusableInTouchMode(true);
        // The whole menu is one inflated tree held in topBar; every view below is looked up inside
        // it.
        this.topBar = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.reader_super_menu_layout, null);
        this.topMenu = (LinearLayout) this.topBar.findViewById(R.id.layoutMenuTop);
        this.bottomBar = (RelativeLayout) this.topBar.findViewById(R.id.layoutMenuBottom);
        // A tap on the empty bottom area closes the innermost open layer.
        this.bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReaderMenuView.this.hideMenu();
            }
        });
        this.topMenuBox = (RelativeLayout) this.topBar.findViewById(R.id.layoutMenuTopBox);
        this.bottomMenu = (LinearLayout) this.topBar.findViewById(R.id.layoutToolBar);
        this.backButton = (ImageView) this.topMenuBox.findViewById(R.id.imgBack);
        this.downloadButton = (ImageView) this.topMenuBox.findViewById(R.id.reading_download);
        this.addShelfButton = (ImageView) this.topMenuBox.findViewById(R.id.add_booshelf);
        this.addBookmarkButton = (ImageView) this.topMenuBox.findViewById(R.id.imgAddBookMark);
        this.shareButton = (ImageView) this.topMenuBox.findViewById(R.id.imgShare);
        this.imgFeedback = (ImageView) this.topMenuBox.findViewById(R.id.imgFeedback);
        this.imgMenuMore = (ImageView) this.topMenuBox.findViewById(R.id.imgMenuMore);
        this.btnProgressPrev = (TextView) this.bottomMenu.findViewById(R.id.btnProgressPrev);
        this.btnProgressNext = (TextView) this.bottomMenu.findViewById(R.id.btnProgressNext);
        this.nightModeItem = this.bottomMenu.findViewById(R.id.color_item);
        this.chapterNameTop = (TextView) this.bottomMenu.findViewById(R.id.chapter_name);
        this.progressText = (TextView) this.bottomMenu.findViewById(R.id.progress_text);
        this.progressSeekBar = (SeekBar) this.bottomMenu.findViewById(R.id.seekBarProgress);
        this.chapterItem = (LinearLayout) this.bottomMenu.findViewById(R.id.chapter_item);
        this.nightModeLabel = (TextView) this.bottomMenu.findViewById(R.id.tvMenuNight);
        // A stored night mode of 1 shows the yejian label; any other value shows rijian.
        this.nightModeLabel.setText(NightModeSettings.getReadingNightMode() == 1 ? R.string.yejian : R.string.rijian);
        this.settingLayout = (LinearLayout) this.bottomMenu.findViewById(R.id.txvSetting);
        this.fontSettingStub = (ViewStub) this.topBar.findViewById(R.id.viewstubFontSetting);
        this.typefaceStub = (ViewStub) this.topBar.findViewById(R.id.viewstubTypeFaceSet);
        this.chapterNameView = (TextView) this.topBar.findViewById(R.id.chapter_name);
        this.progressTextView = (TextView) this.topBar.findViewById(R.id.progress_text);
        addView(this.topBar);
        // The add-to-shelf button is hidden when the book is already available in
        // BookItemManager.
        if (BookItemManager.getInstance().isAvailable(this.bookItem.QDBookId)) {
            this.addShelfButton.setVisibility(View.GONE);
        }
        // The check matters because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void loadAnimations() {
        super.loadAnimations();
    }

    /**
     * Keeps the popup open while the font panel or the typeface panel is marked shown, and when no
     * popup is attached. For example, showFontSettings sets fontSettingShowing after hideMenu, so
     * when the bars' exit animations end, the popup stays up to hold the panel.
     */
    @Override
    protected boolean shouldDismiss() {
        if (this.popupWindow == null || this.fontSettingShowing) {
            return false;
        }
        return !this.typefaceShowing;
    }

    /**
     * Routes every click registered with this listener. Branches that set typedPayload fall
     * through to dispatchCommand at the end; the others act locally and return.
     */
    @Override
    public void onClick(View view) {
        BasePayload typedPayload;
        int id = view.getId();
        if (id == R.id.imgBack) {
            if (this.dialogShowing) {
                dismissBottomDialog();
            }
            typedPayload = new TypedPayload(202);
        } else if (id == R.id.reading_download) {
            // A toast warns if the book is already downloading, but the menu still hides and
            // payload 201 is still sent.
            if (BookDownloadManager.getInstance().isDownloading(this.bookItem.QDBookId)) {
                CustomToast.show(getContext(), R.string.downloading, Toast.LENGTH_LONG);
            }
            hideMenu();
            typedPayload = new TypedPayload(201);
        } else if (id == R.id.add_booshelf) {
            // A book already on the shelf gets a toast and no payload.
            if (BookItemManager.getInstance().isAvailable(this.bookItem.QDBookId)) {
                showShortToast(R.string.yizaishujia);
                return;
            }
            typedPayload = new TypedPayload(237);
        } else if (id == R.id.imgTing) {
            hideMenu();
            typedPayload = new TypedPayload(207);
        } else if (id == R.id.imgInteraction) {
            hideMenu();
            dispatchCommandWithArgs(new LongPayload(113), new Object[]{"pj"});
            return;
        } else if (id == R.id.imgMenuMore) {
            return;
        } else if (id == R.id.layoutBookDes) {
            dismissBottomDialog();
            typedPayload = new LongPayload(103);
        } else if (id == R.id.btnProgressPrev) {
            goPrevChapter();
            return;
        } else if (id == R.id.btnProgressNext) {
            goNextChapter();
            return;
        } else if (id == R.id.chapter_item) {
            typedPayload = new TypedPayload(203);
        } else if (id == R.id.txvSetting) {
            showFontSettings();
            return;
        } else if (id == R.id.imgStylebg1) {
            NightModeSettings.setReadingNightMode(0);
            this.nightModeLabel.setText(R.string.rijian);
            this.readerSettings.setBackImage(1);
            selectBackground(1, true);
            return;
        } else if (id == R.id.imgStylebg2) {
            NightModeSettings.setReadingNightMode(0);
            this.nightModeLabel.setText(R.string.rijian);
            this.readerSettings.setBackImage(2);
            selectBackground(2, true);
            return;
        } else if (id == R.id.imgStylebg3) {
            NightModeSettings.setReadingNightMode(0);
            this.nightModeLabel.setText(R.string.rijian);
            this.readerSettings.setBackImage(3);
            selectBackground(3, true);
            return;
        } else if (id == R.id.imgStylebg4) {
            NightModeSettings.setReadingNightMode(1);
            this.nightModeLabel.setText(R.string.yejian);
            this.readerSettings.setBackImage(4);
            selectBackground(4, true);
            return;
        } else if (id == R.id.imgFontSizeDecrease) {
            setFontSize(false);
            return;
        } else if (id == R.id.imgFontSizeIncrease) {
            setFontSize(true);
            return;
        } else if (id == R.id.txvTypeFace) {
            showTypefaceSettings();
            if ("".equals(this.readerSettings.getFontName())) {
                loadString(R.string.xitong_ziti);
            }
            return;
        } else if (id == R.id.mJFti) {
            // The stored value flips: "1" becomes "0", and anything else, including null, becomes
            // "1". The highlight follows the new value, which is saved and sent with payload 236.
            // For example, "0" turns the toggle on and sends "1".
            String big5 = this.readerSettings.getBig5();
            String str = !"1".equals(big5) ? "1" : "0";
            setJianFanTiTextColorAndBg(!"1".equals(big5));
            this.readerSettings.setBig5(str);
            dispatchCommandWithArgs(new TypedPayload(236), new Object[]{str});
            return;
        } else if (id == R.id.layoutUpdateNotice) {
            return;
        } else if (id == R.id.layoutAutoBuy) {
            onAutoBuyClick();
            return;
        } else if (id == R.id.layoutAddBookMark || id == R.id.imgAddBookMark) {
            onAddBookmarkClick();
            return;
        } else if (id == R.id.layoutShare || id == R.id.imgShare) {
            hideMenu();
            typedPayload = new TypedPayload(204);
        } else if (id == R.id.layoutReport || id == R.id.imgFeedback) {
            typedPayload = new TypedPayload(231);
        } else if (id == R.id.color_item) {
            // i is 1 in night mode. Outside night mode, the label becomes yejian, night mode turns
            // on and swatch 4 is applied. In night mode, the label becomes rijian, night mode
            // turns off and swatch 1 is applied.
            int i;
            if (NightModeSettings.getReadingNightMode() == 1) {
                i = 1;
            } else {
                i = 0;
            }
            this.nightModeLabel.setText(i == 0 ? R.string.yejian : R.string.rijian);
            if (i == 0) {
                NightModeSettings.setReadingNightMode(1);
                selectBackground(4, true);
                return;
            } else {
                NightModeSettings.setReadingNightMode(0);
                selectBackground(1, true);
                return;
            }
        } else {
            hideMenu();
            return;
        }
        // Reached only by branches that set typedPayload.
        dispatchCommand(typedPayload);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasePayload baseEvent) {
        // Runs on the main thread; a payload of type 134 hides the add-to-shelf button once that
        // button exists.
        if (baseEvent != null && baseEvent.getType() == 134 && this.addShelfButton != null) {
            this.addShelfButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuShow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onMenuHide() {
    }

    @Override
    public void refreshBookmark() {
    }

    @Override
    public void refreshSettings() {
        // Re-enables the font-size buttons once the font panel has been inflated.
        if (this.fontSizeDecrease != null) {
            this.fontSizeDecrease.setEnabled(true);
        }
        if (this.fontSizeIncrease != null) {
            this.fontSizeIncrease.setEnabled(true);
        }
    }

    @Override
    public void onDismiss() {
        // Hides the menu and every inflated panel at once without animations, resets all layer
        // flags and hides the status bar.
        dismissBottomDialog();
        ImmersionBar.with(this.activity).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        this.topMenu.setVisibility(View.INVISIBLE);
        this.bottomBar.setVisibility(View.INVISIBLE);
        if (this.fontSettingLayout != null) {
            this.fontSettingLayout.setVisibility(View.INVISIBLE);
        }
        if (this.typefaceLayout != null) {
            this.typefaceLayout.setVisibility(View.INVISIBLE);
        }
        this.needsRefresh = false;
        this.fontSettingShowing = false;
        this.dialogShowing = false;
        this.typefaceShowing = false;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.downloadButton.setOnClickListener(this);
        this.addShelfButton.setOnClickListener(this);
        this.addBookmarkButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.imgFeedback.setOnClickListener(this);
        this.nightModeItem.setOnClickListener(this);
        this.imgMenuMore.setOnClickListener(this);
        this.btnProgressPrev.setOnClickListener(this);
        this.btnProgressNext.setOnClickListener(this);
        this.chapterItem.setOnClickListener(this);
        this.settingLayout.setOnClickListener(this);
        this.progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek values are tenths of a percent: 537 shows "53.7%" and asks getChapterNameAt
                // for 53.7. Values above 1000 are shown as 100.0.
                float f = progress * 0.1f;
                if (f > 100.0f) {
                    f = 100.0f;
                }
                DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                ReaderMenuView.this.progressTextView.setText(decimalFormat.format(f) + "%");
                ReaderMenuView.this.progressText.setText(decimalFormat.format(f) + "%");
                // The chapter name shown while dragging comes from getChapterNameAt for the
                // displayed percentage.
                ReaderMenuView.this.setChapterName(ReaderMenuView.this.menuListener.getChapterNameAt(f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release is dispatched, with payload 206 carrying the percent as a
                // float; 537 sends about 53.7.
                ReaderMenuView.this.dispatchCommandWithArgs(new TypedPayload(206), new Object[]{seekBar.getProgress() * 0.1f});
            }
        });
    }

    @Override
    public void showMenu() {
        // Any panel, dialog or refresh flag left set is reset by onDismiss before the bars are
        // shown again.
        if (this.typefaceShowing || this.fontSettingShowing || this.needsRefresh || this.dialogShowing) {
            onDismiss();
        }
        ImmersionBar.with(this.activity).transparentStatusBar().init();
        super.showMenu();
        // Progress and name are refreshed after the bars start their enter animations.
        updateProgressDisplay();
        // Only the online bookmark lookup runs here, and only when isOnlineBook() is true.
        if (isOnlineBook()) {
            refreshOnlineBookmark();
        }
    }

    public void dismissBottomDialog() {
        // Without a dialog nothing changes, dialogShowing included.
        if (this.bottomDialog != null) {
            this.bottomDialog.dismiss();
            this.dialogShowing = false;
        }
    }

    public void updateProgressDisplay() {
        // getProgress is a fraction of the book: 0.537 becomes 53.7, and anything above 1.0 is
        // capped at 100.0.
        float progress = this.menuListener.getProgress() * 100.0f;
        if (progress > 100.0f) {
            progress = 100.0f;
        }
        setChapterProcess(progress);
        String bookName = this.menuListener.getBookName();
        if (TextUtils.isEmpty(bookName)) {
            bookName = "";
        }
        // The book name, or an empty string, fills the chapter name views.
        setChapterName(bookName);
    }

    private void setChapterName(final String name) {
        // View.post moves the update onto the UI thread, so callers on other threads can use this;
        // the text changes on a later pass.
        post(new Runnable() {
            @Override
            public void run() {
                ReaderMenuView.this.chapterNameView.setText(name);
                ReaderMenuView.this.chapterNameTop.setText(name);
            }
        });
    }

    /**
     * A dimmed bar gets 0.6 alpha. A null bar is ignored.
     */
    private void setSeekBarAlpha(SeekBar seekBar, boolean dimmed) {
        if (seekBar != null) {
            seekBar.setAlpha(dimmed ? 0.6f : 1.0f);
        }
    }

    private void showFontSettings() {
        initFontSettingView();
        // hideMenu runs before fontSettingShowing is set, so it closes the bars rather than this
        // panel. When the bars' exit animations end, shouldDismiss sees the flag and keeps the
        // popup open.
        hideMenu();
        this.fontSettingShowing = true;
        clearPadding(this.fontSettingLayout);
        this.fontSettingLayout.setVisibility(View.VISIBLE);
        this.fontSettingLayout.startAnimation(this.bottomEnterAltAnim);
    }

    /**
     * true picks the regular exit animation. false uses the alternate one, for when another panel
     * replaces this one. fontSettingLayout must already be inflated.
     */
    private void hideFontSettings(boolean regularExit) {
        this.fontSettingShowing = false;
        this.fontSettingLayout.setVisibility(View.INVISIBLE);
        this.fontSettingLayout.startAnimation(regularExit ? this.bottomExitAnim : this.bottomExitAltAnim);
    }

    @ColorInt
    private int getMenuBackgroundColor(int style) {
        // Styles 8, 7 and 4 have their own toolbar colours, and any other style uses
        // readmenu_toolbar_color; for example, style 1 gives the default.
        int i2 = R.color.readmenu_toolbar_color;
        switch (style) {
            case 8:
                i2 = R.color.readmenu_toolbar_color_night;
                break;
            case 7:
                i2 = R.color.readmenu_toolbar_color_7;
                break;
            case 4:
                i2 = R.color.readmenu_toolbar_color_4;
                break;
        }
        return getResources().getColor(i2);
    }

    /**
     * Stores the style in menuStyle. showTypefaceSettings later uses it to color the typeface
     * panel.
     */
    private void applyStyle(int style) {
        int menuBackgroundColor = getMenuBackgroundColor(style);
        this.topMenu.setBackgroundColor(-13421773);
        if (this.backgroundView != null) {
            this.backgroundView.setBackgroundColor(menuBackgroundColor);
        }
        this.menuStyle = style;
        // Seek bar dimming is re-read from readerSettings after each style change.
        refreshSeekBarStates();
    }

    private void resetNightStyleImages() {
        // The four swatches are inflated together, so checking styleBg1 covers all of them.
        if (this.styleBg1 != null) {
            this.styleBg1.setImageResource(R.drawable.v5_colorimg1_normal);
            this.styleBg2.setImageResource(R.drawable.v5_colorimg2_normal);
            this.styleBg3.setImageResource(R.drawable.v5_colorimg3_normal);
            this.styleBg4.setImageResource(R.drawable.v5_colorimg4_normal);
        }
    }

    private void showTypefaceSettings() {
        // Reached only from the typeface button inside the font panel, so fontSettingLayout
        // exists. The alternate exit animation has no end listener, so closing the font panel here
        // does not close the popup.
        hideFontSettings(false);
        initTypefaceView();
        this.typefaceShowing = true;
        ((TextView) this.typefaceLayout.findViewById(R.id.typeface_title)).setTextColor(ReaderStyle.getInstance().getTextColor());
        // Uses menuStyle from the last applyStyle; for example, style 8 gives the night toolbar
        // colour.
        this.typefaceLayout.setBackgroundColor(getMenuBackgroundColor(this.menuStyle));
        clearPadding(this.typefaceLayout);
        this.typefaceLayout.setVisibility(View.VISIBLE);
        this.typefaceLayout.startAnimation(this.bottomEnterAltAnim);
    }

    private void onAutoBuyClick() {
    }

    /**
     * Both seek bars are dimmed when getReadingNightMode() is 1.
     */
    private void refreshSeekBarStates() {
        setSeekBarAlpha(this.progressSeekBar, this.readerSettings.getReadingNightMode() == 1);
        setSeekBarAlpha(this.lightSeekBar, this.readerSettings.getReadingNightMode() == 1);
    }

    /**
     * Returns the list index of the current page-switch mode, or -1 if it is not listed. When
     * isOnlineBook() is false, mode 6 is treated as 4, because the shortened list may not include it.
     */
    private int getPageSwitchPosition() {
        int pageSwitch = this.readerSettings.getPageSwitch();
        // Example: if pageFlipValues is 0, 2, 3, 4, 5, 6 and an offline book is set to mode 6,
        // mode 4 is looked up and row 3 is highlighted.
        if (!isOnlineBook() && pageSwitch == 6) {
            pageSwitch = 4;
        }
        return this.pageFlipValues.indexOf(Integer.valueOf(pageSwitch));
    }

    private void setPageFlip(int mode) {
        // Mode 1 is sent only when AppInfo.isNotX86 returns true. Every other mode is sent,
        // followed by a redraw of the list.
        if (AppInfo.isNotX86() || mode != 1) {
            dispatchCommandWithArgs(new TypedPayload(211), new Object[]{Integer.valueOf(mode)});
            this.pageFlipAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finishes by looking the bookmark up again: the online lookup when isOnlineBook() is true, the
     * local one otherwise.
     */
    private void onAddBookmarkClick() {
        // Deleting needs the item found by the last lookup; if that item is null, nothing is
        // deleted. Whatever the listener reports, the label and pageMarked come from the lookup
        // that follows.
        if (this.pageMarked) {
            if (isOnlineBook()) {
                if (this.bookMark != null) {
                    this.menuListener.deleteBookmark(this.bookMark);
                }
            } else if (this.localBookMark != null) {
                this.menuListener.deleteLocalBookmark(this.localBookMark);
            }
        } else {
            this.menuListener.addBookmark();
        }
        if (isOnlineBook()) {
            refreshOnlineBookmark();
        } else {
            refreshLocalBookmark();
        }
    }

    /**
     * Does nothing while bookmarkContainer is null. marked selects the yi_tianjia_shuqian text
     * instead of tianjia_shuqian; the icon is the same in both cases.
     */
    private void setAddBookMarkViews(boolean marked) {
        if (this.bookmarkContainer != null) {
            if (marked) {
                bookmarkImage.setImageResource(R.drawable.reader_add_bookmark);
                bookmarkText.setText(loadString(R.string.yi_tianjia_shuqian));
                return;
            }
            bookmarkImage.setImageResource(R.drawable.reader_add_bookmark);
            bookmarkText.setText(loadString(R.string.tianjia_shuqian));
        }
    }

    /**
     * percent is out of 100. For example, 53.7 sets the seek bar to 537 and both labels to "53.7%".
     */
    private void setChapterProcess(float percent) {
        this.progressSeekBar.setProgress((int) (10.0f * percent));
        String str = new DecimalFormat("#0.0").format(percent) + "%";
        this.progressText.setText(str);
        this.progressTextView.setText(str);
    }

    private void setFontSize(boolean larger) {
        // Blocked clicks are dropped. Otherwise payload 213 carries true for a larger font and
        // false for a smaller one.
        if (!ClickGuard.shouldBlock()) {
            dispatchCommandWithArgs(new TypedPayload(213), new Object[]{Boolean.valueOf(larger)});
        }
    }

    private void setJianFanTiTextColorAndBg(boolean selected) {
        // Does nothing before the font panel exists. When selected, the text is yellow on the
        // select shape; otherwise it is white on the normal shape.
        if (this.jianFanTiButton != null) {
            int i;
            if (selected) {
                this.jianFanTiButton.setTextColor(getResources().getColor(R.color.color_yellow));
                i = R.drawable.readmenu_text_shape_select;
            } else {
                i = R.drawable.readmenu_text_shape_normal;
                this.jianFanTiButton.setTextColor(getResources().getColor(R.color.white));
            }
            this.jianFanTiButton.setBackgroundResource(i);
        }
    }

    private class TypefaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Four rows are reported until fontItems has loaded.
            return ReaderMenuView.this.fontItems != null ? ReaderMenuView.this.fontItems.size() : 4;
        }

        @Override
        public Object getItem(int position) {
            // A null list or an out-of-range position gives null.
            return (ReaderMenuView.this.fontItems == null || position >= ReaderMenuView.this.fontItems.size()) ? null : ReaderMenuView.this.fontItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows 0 and 3 use the default typeface (null). Rows 1 and 2 load their own fontPath
         * through FontManager. A recycled row keeps its holder in the view tag.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Typeface typeface = null;
            TypefaceViewHolder typefaceViewHolder;
            if (view == null) {
                view = LayoutInflater.from(ReaderMenuView.this.getContext()).inflate(R.layout.readmenu_typeface_item, null);
                typefaceViewHolder = new TypefaceViewHolder(view);
                // The holder is stored in the tag, so a recycled row skips the view lookups.
                view.setTag(typefaceViewHolder);
            } else {
                typefaceViewHolder = (TypefaceViewHolder) view.getTag();
            }
            try {
                FontItem fontItem = ReaderMenuView.this.fontItems.get(position);
                typefaceViewHolder.fontNameView.setText(fontItem.name);
                TextView fontNameView;
                switch (position) {
                    case 0:
                        fontNameView = typefaceViewHolder.fontNameView;
                        fontNameView.setTypeface(typeface);
                        break;
                    case 1:
                    case 2:
                        fontNameView = typefaceViewHolder.fontNameView;
                        typeface = FontManager.getInstance().loadTypeface(fontItem.fontPath);
                        fontNameView.setTypeface(typeface);
                        break;
                    case 3:
                        fontNameView = typefaceViewHolder.fontNameView;
                        fontNameView.setTypeface(typeface);
                        break;
                    default:
                        break;
                }
                // The name view's selected state follows fontItem.selected, as set by the item
                // click handler.
                typefaceViewHolder.fontNameView.setSelected(fontItem.selected);
                // The check mark is shown only for the selected item.
                typefaceViewHolder.selectedMarkView.setVisibility(fontItem.selected ? View.VISIBLE : View.INVISIBLE);
            } catch (Exception e) {
                Logger.logException(e);
            }
            return view;
        }

        class TypefaceViewHolder {
            private TextView fontNameView;
            private ImageView selectedMarkView;

            public TypefaceViewHolder(View view) {
                this.fontNameView = (TextView) view.findViewById(R.id.txvTypeFace);
                this.selectedMarkView = (ImageView) view.findViewById(R.id.imgTypeFaceSelected);
            }
        }
    }
}
