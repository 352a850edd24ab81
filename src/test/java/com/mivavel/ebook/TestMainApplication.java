package com.mivavel.ebook;

import java.io.File;

/**
 * Robolectric's test application. Fresco's SoLoader reads nativeLibraryDir, which Robolectric
 * leaves null, so it points at a temporary folder before the app starts. Retrofit hands enqueue
 * callbacks to the main thread only on Android, which it tells by the VM name when its Platform
 * class loads, so that class is loaded under the Android name.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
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
}
