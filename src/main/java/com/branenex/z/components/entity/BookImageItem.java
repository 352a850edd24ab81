/*
 * Holds the attributes of one image: its address, alt text, file name, displayed and source sizes,
 * scale, line, pager index, a clip flag and a rectangle. Identity is keyed on the image URL, so
 * equals and hashCode agree for use in sets and maps.
 */
package com.branenex.z.components.entity;

import android.graphics.Rect;

public class BookImageItem {
    private String imgAlt;
    private int imgHeight;
    private String imgUrl;
    private int imgWidth;
    private int pagerIndex;
    private Rect imgRect;
    private boolean isClip;
    private String imgFileName;
    private int imgScale;
    private int imgSourceWidth;
    private int imgSourceHeight;
    private int imgLine;
    /**
     * Two items are equal when their imgUrl strings match; otherwise the check falls back to
     * object identity.
     */
    @Override
    public boolean equals(Object o) {
        BookImageItem imageItem = (BookImageItem) o;
        if (imageItem.imgUrl.equals(imgUrl)) {
            return true;
        }
        return super.equals(o);
    }
    /**
     * Hashes only imgUrl, matching equals, so items with the same URL share a bucket; a null URL
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return imgUrl == null ? 0 : imgUrl.hashCode();
    }
    public String getImgAlt() {
        return imgAlt;
    }
    public String getImgFileName() {
        return imgFileName;
    }
    public int getImgHeight() {
        return imgHeight;
    }
    public int getImgLine() {
        return imgLine;
    }
    public Rect getImgRect() {
        return imgRect;
    }
    public int getImgScale() {
        return imgScale;
    }
    public int getImgSourceHeight() {
        return imgSourceHeight;
    }
    public int getImgSourceWidth() {
        return imgSourceWidth;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public int getImgWidth() {
        return imgWidth;
    }
    public int getPagerIndex() {
        return pagerIndex;
    }
    public boolean isClip() {
        return isClip;
    }
    public void setClip(boolean isClip) {
        this.isClip = isClip;
    }
    public void setImgAlt(String imgAlt) {
        this.imgAlt = imgAlt;
    }
    public void setImgFileName(String imgFileName) {
        this.imgFileName = imgFileName;
    }
    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
    public void setImgLine(int imgLine) {
        this.imgLine = imgLine;
    }
    /**
     * Stores a new Rect with every edge moved by 2, which shifts the box 2 right and 2 down
     * without changing its size. For example, edges 10, 20, 110, 70 become 12, 22, 112, 72. Each
     * call replaces the previous Rect, and getImgRect returns the held instance itself.
     */
    public void setImgRect(int left, int top, int right, int bottom) {
        imgRect = new Rect(left + 2, top + 2, right + 2, bottom + 2);
    }
    public void setImgScale(int imgScale) {
        this.imgScale = imgScale;
    }
    public void setImgSourceHeight(int imgSourceHeight) {
        this.imgSourceHeight = imgSourceHeight;
    }
    public void setImgSourceWidth(int imgSourceWidth) {
        this.imgSourceWidth = imgSourceWidth;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }
    public void setPagerIndex(int pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

}
