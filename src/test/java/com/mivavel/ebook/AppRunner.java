package com.mivavel.ebook;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivavel.ebook.mvp.ui.activity.MainActivity;
import com.mivavel.ebook.mvp.ui.activity.SplashActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way it starts: SplashActivity, its 1300 ms wait, then the MainActivity it
 * opens. Server replies come on Rx io threads and are delivered through the main looper, which
 * idleUntil turns while it waits.
 */
public class AppRunner {

    public static MainActivity startToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Intent started = shadowOf(splash).getNextStartedActivity();
        if (started == null || !MainActivity.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("SplashActivity did not open MainActivity: " + started);
        }
        return Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }

    /** Turns the main looper until the condition holds or timeoutMs passes; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Texts of the TextViews under root that are shown and not empty, in layout order. */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
