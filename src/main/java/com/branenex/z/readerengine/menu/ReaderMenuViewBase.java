/*
 * Base layout for the reader menu. The constructor loads the animations first, then calls the
 * subclass's initViews and setupListeners, logging any Exception or OutOfMemoryError instead of
 * failing construction. Commands leave as payloads posted to ReaderEventBus, with arguments
 * attached by dispatchCommandWithArgs. showMenu makes the top and bottom bars visible with enter
 * animations. When the top or bottom exit animation ends, the subclass's shouldDismiss decides
 * whether the popup passed to setPopupWin is closed.
 */
package com.branenex.z.readerengine.menu;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.entity.BookMarkItem;
import com.branenex.z.components.entity.LocalBookMarkItem;
import com.branenex.z.components.payload.BasePayload;
import com.branenex.z.components.payload.TypedPayload;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.WeakHandler;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.util.ReaderEventBus;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.readerengine.R;
import com.branenex.ui.widget.CustomToast;

/**
 * View defining menu look and actions for book reader screen
 */
public abstract class ReaderMenuViewBase extends LinearLayout {
    protected Activity activity;
    protected ReaderSettings readerSettings;
    protected BookItem bookItem;
    protected WeakHandler settings;
    protected BookMarkItem bookMark;
    protected LocalBookMarkItem localBookMark;
    protected boolean isAutoScrollOn;
    protected int autoScrollSpeed;
    protected Animation topEnterAnim;
    protected Animation topExitAnim;
    protected Animation bottomEnterAnim;
    protected Animation bottomEnterAltAnim;
    protected Animation bottomExitAnim;
    protected Animation bottomExitAltAnim;
    protected RelativeLayout topBar;
    protected LinearLayout topMenu;
    protected RelativeLayout bottomBar;
    protected LinearLayout bottomMenu;
    protected ReaderPopupWindow popupWindow;
    protected ReaderMenuListener menuListener;

    public ReaderMenuViewBase(Activity activity, ReaderSettings readerSettings,
            BookItem bookItem, ReaderMenuListener menuListener) {
        super(activity);
        this.activity = activity;
        this.readerSettings = readerSettings;
        this.bookItem = bookItem;


        // Subclasses post results from background tasks back through this handler.
        settings = new WeakHandler(null);

        this.menuListener = menuListener;

        // Animations must exist before setupListeners, which attaches listeners to them. initViews
        // and setupListeners run from this constructor, before any subclass constructor body, so
        // subclasses build their views there rather than in their own constructors.
        loadAnimations();
        try {
            initViews();
            setupListeners();
        } catch (OutOfMemoryError e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    protected String loadString(int resourceId) {
        int stringId = resourceId;
        return getContext().getString(stringId);
    }

    public abstract void resetMenuStyle(int width, int height);

    public abstract void selectBackground(
            int style, boolean resetSwatches);

    /**
     * Sets paddings to 0
     */
    public void clearPadding(ViewGroup group) {
        // TextMeasure is initialised with the context on every call, before all four paddings are
        // set to 0.
        TextMeasure.init(getContext());
        group.getHeight();
        group.setPadding(0, 0, 0, 0);
    }

    /**
     * Dispatches a command payload to the dispatcher.
     */
    protected void dispatchCommand(BasePayload payload) {
        // An exception while posting is logged and not rethrown to the caller.
        try {
            ReaderEventBus.getInstance().post(payload);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Dispatches a command with arguments.
     */
    protected void dispatchCommandWithArgs(BasePayload payload, Object[] args) {
        // A null payload is dropped. Otherwise the arguments are stored on the payload object
        // before it is posted.
        if (payload != null) {
            payload.setArgs(args);
            dispatchCommand(payload);
        }
    }

    /**
     * Dispatches a command carrying the given page number.
     */
    protected void notifyPageChanged(int pageNumber) {
        // Sends payload type 210 with the number as its only argument;
        // ReaderMenuView.selectBackground passes a background style number here.
        BasePayload payload = new TypedPayload(210);
        dispatchCommandWithArgs(payload, new Object[]{pageNumber});
    }

    /**
     * Displays a toast message.
     */
    protected void showToast(int messageResId, boolean duration) {
        // The boolean is passed unchanged to CustomToast.show as its duration argument.
        CustomToast.show(getContext(), loadString(messageResId), duration);
    }

    /**
     * Displays a short toast message.
     */
    protected void showShortToast(int messageResId) {
        // Passes Toast.LENGTH_SHORT rather than a boolean, so this selects a different
        // CustomToast.show overload than showToast.
        CustomToast.show(getContext(), loadString(messageResId), Toast.LENGTH_SHORT);
    }

    /**
     * Returns the current chapter ID.
     */
    protected long getChapterId() {
        // Returns 0 when there is no listener or no current chapter. getCurrentChapter is called
        // twice, so both calls need to return the same chapter.
        if (menuListener != null && menuListener.getCurrentChapter() != null) {
            return menuListener.getCurrentChapter().ChapterId;
        }
        return 0;
    }

    protected void dismissPopup() {
        // popupWindow must have been set through setPopupWin first; the exit-animation listeners
        // call this only when shouldDismiss agrees.
        popupWindow.dismissNow();
    }

    public abstract void hideMenu();

    /**
     * Initializes all views for the reader menu.
     */
    protected abstract void initViews();

    /**
     * Loads animations for menu enter/exit transitions.
     */
    protected void loadAnimations() {
        // Without an activity, every animation field stays null.
        if (activity == null) return;
        topEnterAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_top_enter);
        topExitAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_top_exit);
        bottomEnterAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_bottom_enter);
        // The alternate animations load from the same resources as the regular ones but are
        // separate objects. The listeners attached in setupListeners therefore fire only for the
        // regular ones, so an alternate exit neither hides bottomBar nor dismisses the popup.
        bottomEnterAltAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_bottom_enter);
        bottomExitAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_bottom_exit);
        bottomExitAltAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_bottom_exit);
    }

    /**
     * Whether the popup should be dismissed once an exit animation ends.
     */
    protected abstract boolean shouldDismiss();

    public boolean isMenuShowing() {
        // Only topMenu's visibility is checked, so an open font or typeface panel with the top
        // menu hidden counts as not showing.
        return topMenu.getVisibility() == View.VISIBLE;
    }

    protected boolean isOnlineBook() {
        // Returns the listener's isOnlineBook value. Without a listener it returns true.
        if (menuListener != null) {
            return menuListener.isOnlineBook();
        }
        return true;
    }

    protected boolean isSplittingChapters() {
        if (menuListener != null) {
            return menuListener.isSplittingChapters();
        }
        return false;
    }

    public abstract void onMenuShow();

    public abstract void onMenuHide();

    public abstract void refreshBookmark();

    public abstract void refreshSettings();

    public abstract void onDismiss();

    public void setCurrentSettingBackImagePath(String backImagePath) {
    }

    public void setIsAutoScroll(boolean isAutoScroll) {
    }

    public void setParent(View parent) {
    }

    public void setPopupWin(ReaderPopupWindow popupWin) {
        this.popupWindow = popupWin;
    }

    public void setReaderMenuListener(ReaderMenuListener listener) {
        this.menuListener = listener;
    }

    /**
     * Sets up the key listener and the animation listeners.
     */
    protected void setupListeners() {
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-down events for BACK and MENU are consumed, and each one calls
                // hideMenu. Key-up events and other keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                        hideMenu();
                        return true;
                    }
                }
                return false;
            }
        });

        bottomEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        topExitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both exit listeners check shouldDismiss, so the end of either the top or the
                // bottom exit animation can close the popup.
                if (shouldDismiss()) {
                    dismissPopup();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bottomExitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // bottomBar is hidden here, after the animation, and showMenu makes it visible
                // again.
                bottomBar.setVisibility(View.INVISIBLE);
                if (shouldDismiss()) {
                    dismissPopup();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Shows the reader menu with animations.
     */
    public void showMenu() {
        readerSettings.getFullScreen();
        clearPadding(bottomBar);

        topMenu.setVisibility(View.VISIBLE);
        topMenu.startAnimation(topEnterAnim);

        // bottomBar must be made visible again because the bottom exit listener hides it.
        bottomBar.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.VISIBLE);
        bottomMenu.startAnimation(bottomEnterAnim);
    }
}
