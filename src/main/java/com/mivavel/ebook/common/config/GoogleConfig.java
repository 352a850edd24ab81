package com.mivavel.ebook.common.config;

/**
 * Google Play settings of the app.
 */
public class GoogleConfig {

    private static GoogleConfig instance;

    public static GoogleConfig getInstance() {
        if (instance == null) {
            instance = new GoogleConfig();
        }
        return instance;
    }

    /**
     * The app's Google Play licence key (base64 RSA public key). A placeholder until the real key
     * is filled in.
     */
    public String getPublicKey() {
        return "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    }
}
