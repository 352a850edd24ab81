package com.mivavel.ebook;

import com.branenex.app.components.book.BookDownloadManager;
import com.branenex.app.components.book.BookItemManager;
import com.branenex.app.components.book.BookMarkManager;
import com.branenex.app.components.book.ChapterManager;
import com.branenex.core.info.PreferenceStore;
import com.branenex.z.components.database.BookDatabase;
import com.branenex.z.components.database.LibraryDatabase;
import com.branenex.z.components.font.FontManager;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.util.ReaderEventBus;
import com.branenex.z.readerengine.cache.PageCache;
import com.branenex.z.readerengine.style.ReaderStyle;
import com.mivavel.ebook.common.db.SearchHistory;
import com.mivavel.ebook.mvp.ui.activity.BookReaderActivity;
import com.mivavel.ebook.util.AppUpdateChecker;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubRewardedVideos;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

/**
 * Robolectric's test application, made anew for each test while static fields live on, so each
 * test starts the app as a new process would:
 * - the app's singletons that hold the last application's preferences, databases and caches are
 *   dropped, the ad stand-in forgets its state, and ButterKnife's click guard, which a test may end
 *   while it is closed, is opened;
 * - Fresco's SoLoader reads nativeLibraryDir, which Robolectric leaves null, so it points at a
 *   temporary folder;
 * - Retrofit hands enqueue callbacks to the main thread only on Android, which it tells by the VM
 *   name when its Platform class loads, so that class is loaded under the Android name.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            restartProcessState();
            // The event buses drop the subscribers that earlier tests' activities left registered.
            set(ReaderEventBus.class, "instance", null);
            set(EventBus.class, "defaultInstance", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "ebook-native-libs");
        dir.mkdirs();
        getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
        super.onCreate();
    }

    /** Also called by a test that restarts the app in its midst. */
    public static void restartProcessState() throws Exception {
        Class<?>[] singletons = {ReaderSettings.class, PreferenceStore.class, ReaderPreferences.class,
                BookItemManager.class, BookMarkManager.class, BookDownloadManager.class, LibraryDatabase.class,
                FontManager.class, SearchHistory.class, AppUpdateChecker.class};
        for (Class<?> type : singletons) {
            set(type, "instance", null);
        }
        set(ChapterManager.class, "managerCache", null);
        set(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        set(MoPub.class, "initialized", false);
        set(MoPubRewardedVideos.class, "listener", null);
        Field videos = MoPubRewardedVideos.class.getDeclaredField("loaded");
        videos.setAccessible(true);
        ((Set<?>) videos.get(null)).clear();
        Field books = BookDatabase.class.getDeclaredField("instances");
        books.setAccessible(true);
        ((Map<?, ?>) books.get(null)).clear();
        PageCache.getInstance().reset();
        ReaderStyle.markDirty();
        BookReaderActivity.sFirstResume = true;
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
