/*
 * Keeps the reader's display and reading settings in one lazily created instance backed by
 * PreferenceStore. The constructor loads the values once through loadSettings; after that most
 * getters return the cached field and most setters update the field and write it back as a string
 * under its key. Field initial values double as fallbacks when a key has never been stored. Night
 * mode is not held here but forwarded to NightModeSettings.
 */
package com.branenex.z.components.settings2;

import android.graphics.Color;
import android.text.TextUtils;

import com.branenex.z.components.settings.NightModeSettings;
import com.branenex.z.core.AppContext;
import com.branenex.core.info.AppInfo;
import com.branenex.core.info.PreferenceStore;
import com.branenex.z.core.util.TextMeasure;

public class ReaderSettings {

    private static ReaderSettings instance;
    /**
     * Fallback size before loading: raised to 22 on large screens and then passed through
     * TextMeasure.dpToPx, but only when SettingFontSize was never stored.
     */
    private int fontSize = 18;

    /**
     * Empty or null means no explicit choice, and getBig5 then falls back to the display language.
     */
    private String big5;
    private int brightness = 5;
    private int systemBrightness = 1;
    private int backColor = -24955;
    private int backImage = 1;

    private int pageSwitch = 2;
    private int autoScroll = 50;
    private int fontColor;
    private int fullScreen = 1;
    private int screenOrientation;
    private int volumeKeyPage = 1;

    private int readPadding = 2;
    private int lineHeight = 3;
    private String backImagePath;
    private String font;
    private String fontName;
    private String ttsVoicer = "xiaoyan";
    private String colorChangePos;
    private String backColorChangePos;

    private int engineViewWidth;
    private int engineViewHeight;

    private int showHelpReader;

    /**
     * Fetches the PreferenceStore if the field is null, then writes the value; every setting is
     * stored as a string and parsed back in loadSettings.
     */
    public void saveSetting(String key, String value) {
        if (store == null) {
            store = PreferenceStore.getInstance();
        }
        store.setValue(key, value);
    }


    /**
     * Field initializers run before the constructor body, so store is already set when the
     * constructor calls loadSettings.
     */
    private PreferenceStore store = PreferenceStore.getInstance();

    /**
     * Private so instances come only from getInstance; a non-numeric stored value makes
     * Integer.valueOf in loadSettings throw out of this constructor.
     */
    private ReaderSettings() {
        loadSettings();
    }

    /**
     * 设置自动滚动速度
     *
     * @param scroll 滚动速度
     */
    public void setAutoScroll(int scroll) {
        this.autoScroll = scroll;
        saveSetting("SettingAutoScroll", String.valueOf(scroll));
    }

    public void setBackImagePath(String path) {
        this.backImagePath = path;
        // String.valueOf turns a null path into the text "null", which loadSettings later reads
        // back as a non-empty path.
        saveSetting("SettingBackImagePath", String.valueOf(path));

    }

    public void setAutoDownloadNextChapter(boolean turnOn) {
        // Stored as "1" or "0" with no cached field in this class.
        saveSetting("SettingAutoDownloadNextChapter", turnOn ? "1" : "0");
    }

    public boolean isFontInvalid() {
        // Invalid means no font set, exactly "-2", or a value starting with "-3";
        // TextUtils.isEmpty also covers null, so startsWith is never reached with null.
        String font = getFont();
        return TextUtils.isEmpty(font) || "-2".equals(font) || font.startsWith("-3");
    }

    /**
     * 获取已存储的字体颜色
     *
     * @return 字体颜色
     */
    public int getStoredFontColor() {
        // Reads the store directly instead of the cached fontColor, and falls back to "0" rather
        // than the default color used by loadSettings.
        return Integer.valueOf(store.getValue("SettingFontColor", "0"));
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        saveSetting("SettingBackColor", String.valueOf(backColor));
    }

    /**
     * 设置繁体
     *
     * @param big5
     * @see #getBig5()
     */
    public void setBig5(String big5) {
        this.big5 = big5;
        // String.valueOf turns null into "null", a non-empty value that getBig5 then returns as is
        // instead of falling back to the language.
        saveSetting("SettingBig5", String.valueOf(big5));
    }

    public int getAutoScroll() {
        return autoScroll;
    }

    /**
     * 设置背景图片
     *
     * @param backImage 背景图片
     */
    public void setBackImage(int backImage) {
        this.backImage = backImage;
        saveSetting("SettingBackImage", String.valueOf(backImage));
    }

    public void setFont(String font) {
        this.font = font;
        saveSetting("SettingFont", font);
    }

    public int getBackColor() {
        return backColor;
    }

    /**
     * 设置应用内屏幕亮度
     *
     * @param brightness
     * @see #getBrightness()
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
        saveSetting("SettingBrightness", String.valueOf(brightness));
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
        saveSetting("SettingFontName", fontName);
    }

    public String getBackColorChangePos() {
        return backColorChangePos;
    }

    /**
     * 设置字体颜色
     *
     * @param fontColor
     */
    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
        saveSetting("SettingFontColor", String.valueOf(fontColor));
    }

    public int getBackImage() {
        return backImage;
    }

    /**
     * 设置字体大小
     *
     * @param fontSize
     * @see #getFontSize()
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        saveSetting("SettingFontSize", String.valueOf(fontSize));
    }

    public String getBackImagePath() {
        return backImagePath;
    }

    /**
     * 设置阅读界面夜间模式
     *
     * @param nightMode 夜间模式
     */
    public void setReadingNightMode(int nightMode) {
        // Night mode lives in NightModeSettings, so this class keeps no field or key for it.
        NightModeSettings.setReadingNightMode(nightMode);
    }

    /**
     * 获取是否显示繁体
     *
     * @return 1:繁体;0:简体
     */
    public String getBig5() {
        if (TextUtils.isEmpty(big5)) {
            // With no stored choice, language "tw" yields "1" and any other language "0"; a stored
            // value always takes precedence.
            return TextMeasure.getLanguage().equals("tw") ? "1" : "0";
        } else {
            return big5;
        }
    }

    public void setLineHeight(int height) {
        this.lineHeight = height;
        saveSetting("SettingLineHeight", String.valueOf(height));
    }

    /**
     * 获取屏幕亮度
     */
    public int getBrightness() {
        return brightness;
    }

    /**
     * 设置翻页方式
     *
     * @param pageSwitch 翻页方式
     */
    public void setPageSwitch(int pageSwitch) {
        this.pageSwitch = pageSwitch;
        saveSetting("SettingPageSwitch", String.valueOf(pageSwitch));
    }

    public String getFont() {
        return font;
    }

    public void setEngineViewHeight(int height) {
        this.engineViewHeight = height;
        saveSetting("SettingReaderEngineViewHeight", String.valueOf(height));
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setEngineViewWidth(int width) {
        this.engineViewWidth = width;
        saveSetting("SettingReaderEngineViewWidth", String.valueOf(width));
    }

    public String getColorChangePos() {
        return colorChangePos;
    }

    public void setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
        saveSetting("SettingScreenOrientation", String.valueOf(orientation));
    }

    public String getFontName() {
        return fontName;
    }

    public void setShowHelpReader(int showHelpReader) {
        this.showHelpReader = showHelpReader;
        // This key has no Setting prefix, so it must stay the same as the ShowHelpReader key read
        // in loadSettings.
        saveSetting("ShowHelpReader", String.valueOf(showHelpReader));
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setSystemBrightness(int brightness) {
        this.systemBrightness = brightness;
        saveSetting("SettingSystemBrightness", String.valueOf(brightness));
    }

    /**
     * Synchronized so concurrent first calls create only one instance; later calls return the same
     * one.
     */
    public static synchronized ReaderSettings getInstance() {
        if (instance == null) {
            instance = new ReaderSettings();
        }
        return instance;
    }

    /**
     * 获取全屏显示状态
     */
    public int getFullScreen() {
        // There is no setter for fullScreen in this class; it changes only through
        // SettingFullScreen in loadSettings.
        return fullScreen;
    }

    public int getReadingNightMode() {
        return NightModeSettings.getReadingNightMode();
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getPageSwitch() {
        return pageSwitch;
    }

    /**
     * readPadding and volumeKeyPage also have no setter here and come only from their keys in
     * loadSettings.
     */
    public int getReadPadding() {
        return readPadding;
    }

    public int getEngineViewHeight() {
        return engineViewHeight;
    }

    public int getEngineViewWidth() {
        return engineViewWidth;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public int getShowHelpReader() {
        return showHelpReader;
    }

    public int getSystemBrightness() {
        return systemBrightness;
    }

    public int getVolumeKeyPage() {
        return volumeKeyPage;
    }

    /**
     * Overwrites every cached field from the store; any stored value that is not a whole number
     * makes Integer.valueOf throw NumberFormatException, and nothing here catches it.
     */
    public void loadSettings() {
        // The default font color is parsed from a hex string only when no color was stored.
        fontColor = Integer.valueOf(store.getValue("SettingFontColor", String.valueOf(Color.parseColor("#4a351a"))));
        // The current field values serve as fallbacks, so on first load these are the initializer
        // defaults and on a later call the previously loaded values.
        backColor = Integer.valueOf(store.getValue("SettingBackColor", String.valueOf(backColor)));
        brightness = Integer.valueOf(store.getValue("SettingBrightness", String.valueOf(brightness)));
        systemBrightness = Integer.valueOf(store.getValue("SettingSystemBrightness", String.valueOf(systemBrightness)));
        backImage = Integer.valueOf(store.getValue("SettingBackImage", "1"));

        // This must come before the next line, because fontSize is the fallback handed to dpToPx
        // there.
        if (AppInfo.isLargeScreen(AppContext.getApplication())) {
            fontSize = 22;
        }
        // A stored size is used as is, while only the fallback goes through dpToPx; for example,
        // with nothing stored on a large screen, 22 is passed to dpToPx.
        fontSize = Integer.valueOf(store.getValue("SettingFontSize", String.valueOf(TextMeasure.dpToPx(AppContext.getApplication(), fontSize))));

        lineHeight = Integer.valueOf(store.getValue("SettingLineHeight", String.valueOf(lineHeight)));
        pageSwitch = Integer.valueOf(store.getValue("SettingPageSwitch", String.valueOf(pageSwitch)));
        autoScroll = Integer.valueOf(store.getValue("SettingAutoScroll", String.valueOf(autoScroll)));
        // An empty default leaves the choice to getBig5, which then follows the display language.
        big5 = store.getValue("SettingBig5", "");

        // Orientation, full screen and volume-key paging each fall back to "1" when never stored.
        screenOrientation = Integer.valueOf(store.getValue("SettingScreenOrientation", "1"));

        fullScreen = Integer.valueOf(store.getValue("SettingFullScreen", "1"));
        backImagePath = store.getValue("SettingBackImagePath", "");

        volumeKeyPage = Integer.valueOf(store.getValue("SettingVolumeKeyPage", "1"));
        store.getValue("SettingAutoDownloadNextChapter", "0").equalsIgnoreCase("1");

        colorChangePos = store.getValue("SettingColorChangePos", "");
        backColorChangePos = store.getValue("SettingBackColorChangePos", "");

        int readAdCounts = Integer.valueOf(store.getValue("SettingReadAdShowCounts", "0"));
        int wakeLockMode = Integer.valueOf(store.getValue("SettingWakeLock", "2"));

        int ttsSpeed = Integer.valueOf(store.getValue("SettingTTSSpeed", "50"));
        ttsVoicer = store.getValue("SettingTTSVoicer", ttsVoicer);
        String ttsLowerVersion = store.getValue("SettingTTSLowerVersion", "0");

        int ttsType = Integer.valueOf(store.getValue("SettingTTSType", "0"));

        int ttsUpdateTipShow = Integer.valueOf(store.getValue("SettingTTSUpdateTipShow", "0"));

        String popMenu = ("" + store.getValue("SettingPopMenu", ""));

        // Padding falls back to 2, matching the field's initial value.
        readPadding = Integer.valueOf(store.getValue("SettingReadPadding", "2"));

        // An empty font makes isFontInvalid report true until setFont stores one.
        font = store.getValue("SettingFont", "");
        fontName = store.getValue("SettingFontName", "");
        int showInteractionHelp = Integer.valueOf(store.getValue("SettingShowInteractionHelp", "0"));

        showHelpReader = Integer.valueOf(store.getValue("ShowHelpReader", "0"));

        int firstSwitchPagePosition = Integer.valueOf(store.getValue("SettingFirstSwitchPage", "-1"));

        int isPraise = Integer.valueOf(store.getValue("SettingIsPraise", "0"));

        int readTextNoImage = Integer.valueOf(store.getValue("SettingReadTextNoImage", "1"));

        int isDirectoryDesc = Integer.valueOf(store.getValue("IsDirectoryDesc", "0"));

        // Engine view width and height stay 0 until setEngineViewWidth and setEngineViewHeight
        // have stored a size.
        engineViewHeight = Integer.valueOf(store.getValue("SettingReaderEngineViewHeight", "0"));
        engineViewWidth = Integer.valueOf(store.getValue("SettingReaderEngineViewWidth", "0"));
    }

}
