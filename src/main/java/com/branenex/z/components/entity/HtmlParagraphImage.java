/*
 * Holds one image found in an HTML paragraph: its alt text, URL, a line number and a drawing
 * rectangle. Equality and hashing go by alt text, so two images with the same non-null alt collide
 * in sets and maps.
 */
package com.branenex.z.components.entity;

import android.graphics.Rect;

public class HtmlParagraphImage {
    private String imgAlt;
    private String imgUrl;
    private int imgLine;
    private Rect imgRect;

    /**
     * Two images are equal when this one has a non-null alt that equals the other's alt. Otherwise
     * the check falls back to Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof HtmlParagraphImage && this.imgAlt != null
                && this.imgAlt.equals(((HtmlParagraphImage) obj).imgAlt)){
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return imgAlt != null ? imgAlt.hashCode() : super.hashCode();
    }

    public String getImgAlt() {
        return imgAlt;
    }

    public int getImgLine() {
        return imgLine;
    }

    public Rect getImgRect() {
        return imgRect;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgAlt(String imgAlt) {
        this.imgAlt = imgAlt;
    }


    public void setImgLine(int imgLine) {
        this.imgLine = imgLine;
    }

    /**
     * Each coordinate is shifted by 2, so (10, 20, 110, 220) is stored as Rect(12, 22, 112, 222).
     * A new Rect is made on each call.
     */
    public void setImgRect(int l, int t, int r, int b) {
        this.imgRect = new Rect(l + 2, t + 2, r + 2, b + 2);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


}
