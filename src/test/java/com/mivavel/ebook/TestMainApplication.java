package com.mivavel.ebook;

import java.io.File;

/**
 * Robolectric's test application: Fresco's SoLoader reads nativeLibraryDir, which Robolectric
 * leaves null, so it points at a temporary folder before the app starts.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "ebook-native-libs");
        dir.mkdirs();
        getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
        super.onCreate();
    }
}
