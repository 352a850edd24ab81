/*
 * Shows styled toasts with an optional success or failure icon, reusing one Toast object per
 * Context from a static map. When a named activity is given, the public show overloads first check
 * through shouldShow that it is on top. They then build a short-lived CustomToast holding the
 * message, duration and icon type, and postShow hands it to the main thread. There showAt fetches
 * or creates the Context's Toast, inflates the layout picked by the gravity code, sets position
 * and duration, and shows it. The static lastMessage and lastShownTime record the most recent
 * toast.
 */
package com.branenex.ui.widget;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.z.components.settings.NightModeSettings;
import com.branenex.z.core.log.Logger;

import java.util.HashMap;
import java.util.List;

public class CustomToast {
    private static long lastShownTime;
    private static String lastMessage;

    /**
     * One Toast per Context instance: entries are added in showAt and not removed in this class,
     * so repeated toasts in the same Context replace the previous view instead of creating new
     * Toast objects.
     */
    public static HashMap<Context, Toast> toastsByContext = new HashMap<>();

    private static int bottomOffset = 0;
    /**
     * Y offset read from the most recently created Toast and used for gravity code 0; it stays -1
     * until the first Toast is created.
     */
    private static int defaultYOffset = -1;


    // 显示toast的时长
    private int duration;

    // 自定义显示的view
    private View view;
    private Context context;

    // 显示toast的消息文本
    private String message;
    // toast上显示的图标类型： -1：没有图标 0：错误 1：正确
    private int iconType = -1;


    private CustomToast(Context context) {
        this.context = context;
    }

    private static CustomToast create(Context context, String message, int duration, int iconType) {
        CustomToast toast = new CustomToast(context);
        toast.message = message;
        toast.duration = duration;
        toast.iconType = iconType;

        return toast;
    }

    /**
     * stype is the gravity code from showAt. Codes 0 and 3 use the bottom layout and, when night
     * mode is 1, turn on its night overlay. Any other code inflates the centred layout and picks
     * the light background when night mode is non-zero. An empty message returns before the icon
     * and text are filled, leaving the layout's defaults.
     */
    private void inflateView(int stype) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int nightMode = NightModeSettings.isNightMode();
        int background = R.drawable.v5_qdtoast_bg;
        if (stype == 0 || stype == 3) {
            // Every CustomToast that reaches showAt comes fresh from create, so view is null here
            // and the bottom layout is inflated each time.
            if (view == null) {
                view = inflater.inflate(R.layout.qd_toast_bottom_layout, null);
            }
            if (nightMode == 1) {
                View nightView = view.findViewById(R.id.night);
                if (nightView != null) {
                    nightView.setVisibility(View.VISIBLE);
                    nightView.setBackgroundResource(R.drawable.qdtoast_background_night_42);
                }
            }

            if (TextUtils.isEmpty(this.message)) {
                return;
            }
        } else {
            view = inflater.inflate(R.layout.qd_toast_layout, null);

            if (TextUtils.isEmpty(this.message)) {
                return;
            }

            if (nightMode != 0) {
                background = R.drawable.v5_qdtoast_bg_light;
            }

            view.setBackgroundResource(background);
        }

        // 根据toast的类型，来决定toast图标的显示还是隐藏和设置显示对应类型的toast图标
        ImageView imgView = (ImageView) view.findViewById(R.id.qdtoast_img);
        // Icon codes: -1 hides the image, 0 shows the failure image and 1 the success image; any
        // other value leaves the image as the layout defines it.
        int noSignal = -1;
        int errorSignal = 0;
        int success = 1;
        if (iconType == noSignal) {
            imgView.setVisibility(View.GONE);
        } else if (iconType == errorSignal) {
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(R.drawable.qdtoast_failure);
        } else if (iconType == success) {
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(R.drawable.qdtoast_sucess);
        }

        // 展示文本toast信息
        TextView textView = (TextView) view.findViewById(R.id.qdtoast_text);
        textView.setText(this.message);
    }

    /**
     * An empty name always allows the toast. Otherwise the name is compared with equals against
     * the full class name of the top activity of the first task from getRunningTasks(1). Callers
     * must therefore pass the fully qualified name; a short class name never matches and the toast
     * is dropped.
     */
    private static boolean shouldShow(Context mContext, String visibleSimpleName) {
        boolean shouldShow = false;

        if (TextUtils.isEmpty(visibleSimpleName)) {
            shouldShow = true;
            Logger.error("QDToast需要显示");
        } else {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && taskInfo.size() > 0) {
                ComponentName cpn = taskInfo.get(0).topActivity;
                Logger.errorWithTag("cpn.getClassName()", cpn.getClassName());
                if (visibleSimpleName.equals(cpn.getClassName())) {
                    shouldShow = true;
                    Logger.error("QDToast需要显示");
                }
            }
            if (!shouldShow) {
                Logger.error("QDToast无需显示");
            }
        }

        return shouldShow;
    }

    static String getLastMessage() {
        return lastMessage;
    }

    /**
     * 显示toast
     *
     * @param gravity 位置
     */
    private void showAt(int gravity) {
        if (context == null) {
            return;
        }

        // Lookup is keyed by the Context instance. A new Toast is created and stored the first
        // time a Context shows a toast, and its default Y offset is captured for gravity code 0.
        Toast toast = toastsByContext.get(context);
        if (toast == null) {
            toast = new Toast(this.context);
            toastsByContext.put(this.context, toast);
            defaultYOffset = toast.getYOffset();
        }

        // 设置toast显示的自定义样式布局view
        inflateView(gravity);
        toast.setView(view);

        // Gravity codes: 3 places the toast at the bottom with bottomOffset, 0 at the bottom with
        // the captured default offset, and 1 centred. Any other code leaves the Toast's earlier or
        // default gravity.
        if (gravity == 3) {
            toast.setGravity(Gravity.BOTTOM, 0, bottomOffset);
        }

        if (gravity == 0) {
            toast.setGravity(Gravity.BOTTOM, 0, defaultYOffset);
        }

        if (gravity == 1) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        // 设置toast显示时长
        toast.setDuration(duration);

        // Static, so it records the latest show across all instances.
        lastShownTime = System.currentTimeMillis();

        // 显示toast
        toast.show();
    }


    /**
     * The resource-id and plain-string overloads with an int duration show no icon, run no
     * activity check and use gravity code 0.
     */
    public static void show(Context context, int stringId, int duration) {
        String str = context.getString(stringId);
        show(context, str, duration, null, 0);
    }

    public static void show(Context context, int stringId, boolean succ) {
        String str = context.getString(stringId);
        show(context, str, succ, null, 0);
    }

    public static void show(Context context, String str, int duration) {
        show(context, str, duration, null, 0);
    }

    public static void show(Context context, String str, int duration, String visibleActivityName, int gravity) {
        if (!shouldShow(context, visibleActivityName)) {
            return;
        }

        CustomToast toast = createToast(context, str, duration);
        toast.postShow(gravity);
    }

    /**
     * The boolean overloads choose the success or failure icon and use gravity code 0 unless one
     * is given.
     */
    public static void show(Context context, String str, boolean succ) {
        show(context, str, succ, null, 0);
    }

    public static void show(Context context, String str, boolean succ, String visibleActivityName) {
        show(context, str, succ, visibleActivityName, 0);
    }


    public static void show(Context context, String str, boolean succ, String visibleActivityName, int gravity) {
        if (!shouldShow(context, visibleActivityName)) {
            return;
        }
        // succ maps to icon code 1 and false to 0; these toasts always pass 3000 as the duration
        // instead of a caller value.
        int iconType = 0;
        if (succ) {
            iconType = 1;
        }
        CustomToast toast = create(context, str, 3000, iconType);
        toast.postShow(gravity);
    }

    /**
     * Icon code -1 gives a text-only toast.
     */
    private static CustomToast createToast(Context context, String str, int duration) {
        return create(context, str, duration, -1);
    }


    /**
     * Logs the message, then posts the display to the main looper so show can be called from any
     * thread; the Toast and its views are created and touched only on the main thread.
     */
    private void postShow(final int gravity) {
        Log.e("toast", message);

        // 在ui线程中展示toast
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stores the message whenever lastMessage is empty or differs, so afterwards
                // lastMessage always equals the message being shown.
                if (TextUtils.isEmpty(getLastMessage())
                        || !message.equals(getLastMessage())) {
                    lastMessage = message;
                }

                showAt(gravity);
            }
        });
    }
}
