/*
 * Holds the page layout numbers and the paints the reader draws with, all derived from
 * ReaderSettings at construction. getInstance hands out one shared instance and builds a new one
 * after markDirty, so a settings change takes effect by marking dirty and fetching again.
 * loadSettings turns settings indices into font size, padding and line spacing. It then computes
 * the content area and lines per page, creates the paints, applies the chosen typeface and decides
 * on traditional conversion. The public setters change the paints and metrics of the current
 * instance in place.
 */
package com.branenex.z.readerengine.style;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.branenex.z.components.font.FontManager;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.AppContext;
import com.branenex.z.core.text.TraditionalConverter;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.core.log.Logger;

public class ReaderStyle {
    private static ReaderStyle instance;
    /**
     * The flag is static so markDirty works without an instance. The constructor clears it, so
     * only the next getInstance call rebuilds.
     */
    private static boolean dirty = false;

    private ReaderSettings settings;

    private int hintColor = Color.BLACK;
    /**
     * Loaded from getBackColor and returned as both the accent color and the background color.
     */
    private int accentColor = 0xFFFF9E85;
    private int textColor;
    /**
     * Passed to the paint's text size directly without dp conversion, unlike most of the fixed
     * sizes here, which go through dpToPx.
     */
    private int textSize = 14;
    /**
     * Multiplies textSize for the title paint; for example, textSize 14 gives a title size of 21.
     */
    private float titleLineSpacing = 1.5f;
    private float lineSpacing = 1.5f;
    private float paragraphSpacing = 1.5f;

    private int screenWidth;
    private int screenHeight;
    /**
     * Per-side padding in pixels. loadSettings sets it to dpToPx(fontSize), so read padding index
     * 2 gives 18dp on each side.
     */
    private int horizontalPadding = 20;

    private TextPaint titlePaint;
    private TextPaint bodyPaint;
    private TextPaint subtitlePaint;
    private TextPaint bigTitlePaint;
    private TextPaint chapterTitlePaint;
    private TextPaint whiteTextPaint;
    private TextPaint headerPaint;
    /**
     * Returned by getPageNumPaint; footerTextPaint below is the one that getFooterPaint returns.
     */
    private TextPaint footerPaint;
    private TextPaint footerTextPaint;


    private Paint redPaint;
    private Paint selectedBgPaint;
    private Paint highlightBgPaint;
    private Paint lineStrokePaint;
    private Paint maskPaint;
    private Paint accentPaint;

    private int headerTextSize = 13;
    private int footerTextSize = 13;
    private int footerColor;
    /**
     * Chosen from the read padding setting by fontSizeFor and used for padding and header size,
     * not for body text.
     */
    private int fontSize;

    private Bitmap backgroundBitmap;
    private Typeface typeface;
    private TraditionalConverter traditionalConverter;

    private boolean traditionalEnabled;
    private int contentHeight;
    private int contentWidth;
    private int lineCount;
    /**
     * Content height divided by lineCount using integer division, then stored as a float.
     */
    private float lineGap;

    public static ReaderStyle getInstance() {
        // A new instance replaces the old one when dirty, so callers still holding the previous
        // object keep its old paints.
        if (instance == null || dirty) {
            instance = new ReaderStyle();
        }
        return instance;
    }

    private ReaderStyle() {
        settings = ReaderSettings.getInstance();
        this.screenWidth = (settings.getEngineViewWidth());
        this.screenHeight = (settings.getEngineViewHeight());
        loadSettings();

        dirty = false;
    }

    private void loadSettings() {
        this.textSize = settings.getFontSize();
        this.accentColor = settings.getBackColor();
        this.textColor = settings.getFontColor();
        this.footerColor = settings.getStoredFontColor();
        this.fontSize = fontSizeFor(settings.getReadPadding());
        this.horizontalPadding = (int) dpToPx(fontSize);
        this.headerTextSize = (int) dpToPx(fontSize - 4);
        // Padding is subtracted for both sides; for example, a width of 1080 with 54px padding
        // leaves 972.
        this.contentWidth = screenWidth - horizontalPadding * 2;
        // The 40dp top inset and the 43dp bottom inset are removed from the engine view height.
        this.contentHeight = screenHeight - (int) getBottomInset() - (int) getTopInset();
        this.lineSpacing = lineSpacingFor(settings.getLineHeight());

        // Order matters here. Line metrics need the contentHeight and lineSpacing set above, and
        // applyTypeface sets the typeface on paints that initPaints must create first.
        updateLineMetrics();
        initPaints();
        applyTypeface();
        initTraditionalConverter();
    }

    private void updateLineMetrics() {
        // Rounds lines per page to the nearest whole line. For example, textSize 14 with spacing
        // 1.8 gives 25.2, and a contentHeight of 600 fits 23 whole lines with 20.4 left over. That
        // remainder is more than half of 25.2, so lineCount becomes 24 and lineGap becomes 600/24
        // = 25.
        float lineHeight = textSize * lineSpacing;
        this.lineCount = (int) (contentHeight / lineHeight);
        if (contentHeight % lineHeight > lineHeight / 2) {
            lineCount += 1;
        }

        // A count of zero, as with a content height under half a line, would make the integer
        // division below throw, so the gap falls back to a twentieth of the height.
        if (lineCount == 0) {
            Logger.error("--------------------------------- mLineCount is 0 -------------------------------------");
            lineGap = contentHeight / 20;
        } else {
            lineGap = contentHeight / lineCount;
        }
    }

    private void initTraditionalConverter() {
        // Net effect: conversion is on only when getBig5() is "1" and isFontInvalid() is true. The
        // converter is created only in that case.
        boolean big5 = "1".equalsIgnoreCase(settings.getBig5());
        if (!big5 || settings.isFontInvalid()) {
            traditionalEnabled = big5;
            // This runs once per instance from loadSettings, so at most one converter is created
            // per instance.
            if (traditionalEnabled && traditionalConverter == null) {
                traditionalConverter = new TraditionalConverter(AppContext.getApplication());
            }
        } else {
            traditionalEnabled = false;
        }
    }

    private void initPaints() {
        // Every TextPaint gets the display density. Body and title sizes come from textSize, and
        // the rest come from fixed dp values converted to pixels.
        float density = AppContext.getApplication().getResources().getDisplayMetrics().density;

        bodyPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.density = density;
        bodyPaint.setTextSize(textSize);
        bodyPaint.setColor(textColor);

        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.density = density;
        titlePaint.setTextSize(textSize * titleLineSpacing);
        titlePaint.setColor(textColor);
        titlePaint.setFakeBoldText(true);

        headerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        headerPaint.density = density;
        headerPaint.setColor(hintColor);
        headerPaint.setTextSize(dpToPx(10));

        footerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        footerPaint.density = density;
        footerPaint.setColor(hintColor);
        footerPaint.setTextSize(dpToPx(10));

        chapterTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        chapterTitlePaint.density = density;
        chapterTitlePaint.setColor(textColor);
        chapterTitlePaint.setTextSize(dpToPx(16));

        subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        subtitlePaint.density = density;
        subtitlePaint.setColor(textColor);
        subtitlePaint.setTextSize(dpToPx(14));

        bigTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        bigTitlePaint.density = density;
        bigTitlePaint.setColor(textColor);
        bigTitlePaint.setTextSize(dpToPx(30));

        selectedBgPaint = new Paint();
        selectedBgPaint.setColor(Color.parseColor("#4Ccc3642"));

        redPaint = new Paint();
        redPaint.setColor(Color.parseColor("#cc3642"));

        highlightBgPaint = new Paint();
        highlightBgPaint.setColor(Color.parseColor("#AAfb8707"));

        lineStrokePaint = new Paint();
        lineStrokePaint.setColor(Color.parseColor("#2B85C9"));
        lineStrokePaint.setStrokeWidth(dpToPx(2));

        maskPaint = new Paint();
        maskPaint.setColor(0X99000000);

        accentPaint = new Paint();
        accentPaint.setColor(Color.parseColor("#cc3642"));


        whiteTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        whiteTextPaint.density = density;
        whiteTextPaint.setColor(Color.WHITE);
        whiteTextPaint.setTextSize(dpToPx(14));

        footerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        footerTextPaint.density = density;
        footerTextPaint.setTextSize(dpToPx(14));
        // A stored footer color of 0 falls back to a fixed default color.
        footerTextPaint.setColor(footerColor == 0 ? Color.parseColor("#7a7a7a") : footerColor);
    }

    /**
     * Takes effect on the next getInstance call, which builds a fresh instance from the current
     * settings.
     */
    public static void markDirty() {
        dirty = true;
    }

    private float dpToPx(float dp) {
        return TextMeasure.dpToPx(AppContext.getApplication(), dp);
    }

    /**
     * Maps read padding indices 0 to 9 onto 14, 16, 18, 20, 22, 24, 28, 32, 36 and 40. Any other
     * index, including a negative one, gives 18.
     */
    private int fontSizeFor(int index) {
        if (index == 0) {
            return 14;
        }

        if (index == 1) {
            return 16;
        }

        if (index == 2) {
            return 18;
        }

        if (index == 3) {
            return 20;
        }

        if (index == 4) {
            return 22;
        }

        if (index == 5) {
            return 24;
        }

        if (index == 6) {
            return 28;
        }

        if (index == 7) {
            return 32;
        }

        if (index == 8) {
            return 36;
        }

        if (index == 9) {
            return 40;
        }

        return 18;
    }

    /**
     * Maps line height index 0 to 1.0 and 1 to 1.4, then adds 0.2 per step up to 3.2 at index 10.
     * Any other index gives 1.8, the same as index 3.
     */
    private float lineSpacingFor(int index) {
        if (index == 0) {
            return 1.0f;
        }

        if (index == 1) {
            return 1.4f;
        }

        if (index == 2) {
            return 1.6f;
        }

        if (index == 3) {
            return 1.8f;
        }

        if (index == 4) {
            return 2.0f;
        }

        if (index == 5) {
            return 2.2f;
        }

        if (index == 6) {
            return 2.4f;
        }

        if (index == 7) {
            return 2.6f;
        }

        if (index == 8) {
            return 2.8f;
        }

        if (index == 9) {
            return 3.0f;
        }

        if (index == 10) {
            return 3.2f;
        }
        return 1.8f;
    }

    public TextPaint getTitlePaint() {
        return titlePaint;
    }

    public TextPaint getBodyPaint() {
        return bodyPaint;
    }

    public TextPaint getSubtitlePaint() {
        return subtitlePaint;
    }

    public TextPaint getChapterTitlePaint() {
        return chapterTitlePaint;
    }

    public Paint getHighlightPaint() {
        return highlightBgPaint;
    }

    public TextPaint getHeaderPaint() {
        return headerPaint;
    }

    public TextPaint getWhitePaint() {
        return whiteTextPaint;
    }

    public float getParagraphSpacing() {
        return paragraphSpacing;
    }

    public Paint getMaskPaint() {
        return maskPaint;
    }

    public Paint getAccentPaint() {
        return accentPaint;
    }

    public Paint getRedPaint() {
        return redPaint;
    }

    public Paint getSelectedPaint() {
        return selectedBgPaint;
    }

    public int getTextColor() {
        return textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void applyTypeface() {
        try {
            String font = settings.getFont();
            // Only a font setting that starts with the characters -2 loads a custom typeface.
            // substring(3) drops the first three characters, so a shorter value makes substring
            // throw, and the catch logs it.
            if (font != null && font.startsWith(String.valueOf(-2))) {
                String fontName = font.substring(3);
                this.typeface = FontManager.getInstance().loadTypeface(fontName);
            } else {
                // Any other value, including null, is cleared in settings. The null typeface then
                // returns every paint below to the default.
                settings.setFont("");
                settings.setFontName("");
                this.typeface = null;
            }
            bodyPaint.setTypeface(typeface);
            titlePaint.setTypeface(typeface);
            headerPaint.setTypeface(typeface);
            chapterTitlePaint.setTypeface(typeface);
            footerPaint.setTypeface(typeface);
            subtitlePaint.setTypeface(typeface);
            bigTitlePaint.setTypeface(typeface);
            footerTextPaint.setTypeface(typeface);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public boolean isTraditionalEnabled() {
        return traditionalEnabled;
    }

    /**
     * Nulling the field means a second call does nothing and getBackgroundBitmap returns null
     * afterwards.
     */
    public void recycleBitmap() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * Returns 36dp when a header is drawn and 28dp otherwise, converted to pixels.
     */
    public float getTopMargin(boolean hasHeader) {
        return hasHeader ? dpToPx(36) : dpToPx(28);
    }

    public int getFooterColor() {
        return footerColor;
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
    }

    public TextPaint getFooterPaint() {
        return footerTextPaint;
    }

    /**
     * Only the header and page-number paints follow this color.
     */
    public void setHintColor(int color) {
        this.hintColor = color;
        headerPaint.setColor(color);
        footerPaint.setColor(color);
    }

    public float getTextPadding() {
        return dpToPx(14);
    }

    /**
     * Reloads fontSize and spacing from settings and recomputes lines per page. horizontalPadding,
     * contentWidth and headerTextSize keep the values set by loadSettings.
     */
    public void setTextSize(int fontSize) {
        this.textSize = fontSize;
        bodyPaint.setTextSize(fontSize);
        titlePaint.setTextSize(fontSize * titleLineSpacing);
        this.fontSize = fontSizeFor(settings.getReadPadding());
        this.lineSpacing = lineSpacingFor(settings.getLineHeight());
        updateLineMetrics();
    }

    public float getHeaderOffset() {
        return horizontalPadding + dpToPx(15);
    }

    /**
     * Takes a lineSpacingFor index, not a multiplier; for example, 4 gives spacing 2.0 before
     * lines per page are recomputed.
     */
    public void setLineSpacing(int lineHeight) {
        this.fontSize = fontSizeFor(settings.getReadPadding());
        this.lineSpacing = lineSpacingFor(lineHeight);
        updateLineMetrics();
    }

    public int getBottomPadding() {
        return (int) dpToPx(60);
    }

    /**
     * footerColor is set to the same value, so body, title and footer text share one color, while
     * the header and page-number paints keep hintColor.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.footerColor = textColor;
        bodyPaint.setColor(footerColor);
        titlePaint.setColor(this.textColor);
        subtitlePaint.setColor(this.textColor);
        bigTitlePaint.setColor(this.textColor);
        chapterTitlePaint.setColor(this.textColor);
        footerTextPaint.setColor(footerColor);
    }

    public float getFooterHeight() {
        return dpToPx(48);
    }

    public float getItemSpacing() {
        return dpToPx(15);
    }

    public int getDrawWidth() {
        // Returns the content width minus 30dp converted to pixels.
        return (int) (contentWidth - dpToPx(30));
    }

    public int getAccentColor() {
        return accentColor;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public TraditionalConverter getTraditionalConverter() {
        return traditionalConverter;
    }

    public int getBackgroundColor() {
        return accentColor;
    }

    public float getTitleInset() {
        return dpToPx(50);
    }

    public float getHeaderInset() {
        return dpToPx(43);
    }

    public float getTopInset() {
        return dpToPx(40);
    }

    public float getBottomInset() {
        return dpToPx(43);
    }

    public int getTextSize() {
        return textSize;
    }

    public float getTitleLineSpacing() {
        return titleLineSpacing;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getPageHeight() {
        // Returns the same value as getScreenHeight, which is the full engine view height, not the
        // content height.
        return screenHeight;
    }

    public int getLineCount() {
        return lineCount;
    }

    public float getLineGap() {
        return lineGap;
    }

    public float getFooterTextSize() {
        // Gives the same result as getFooterFontPx: footerTextSize, which is 13, converted from
        // dp.
        return dpToPx(footerTextSize);
    }

    public int getHeaderTextSize() {
        // This value is already in pixels, computed in loadSettings from fontSize minus 4; for
        // example, read padding index 2 gives dpToPx(14).
        return headerTextSize;
    }

    public float getPaddingX() {
        return horizontalPadding;
    }

    public float getFooterFontPx() {
        return dpToPx(footerTextSize);
    }

    public TextPaint getPageNumPaint() {
        // Returns footerPaint, which follows hintColor, not footerTextPaint.
        return footerPaint;
    }
}
