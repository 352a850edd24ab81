/*
 * Describes the heading of one store section; title, style and the first-section flag are fixed at
 * construction, while the more target and category id are set afterwards.
 */
package com.mivavel.ebook.mvp.model.entity;

/**
 * The title row above a store section. isZero marks the first section, which shows no divider.
 */
public class StoreTitle {
    private String title;
    private int style;
    private boolean zero;
    private MoreBean moreBean;
    private String cateId;

    public StoreTitle(String title, int style, boolean zero) {
        this.title = title;
        this.style = style;
        this.zero = zero;
    }

    /**
     * Builds a title for a section that is not the first.
     */
    public StoreTitle(String title, int style) {
        this(title, style, false);
    }

    /**
     * Style 0 and not the first section; only the text is given.
     */
    public StoreTitle(String title) {
        this(title, 0, false);
    }

    public String getTitle() {
        return title;
    }

    public int getStyle() {
        return style;
    }

    public boolean isZero() {
        return zero;
    }

    public MoreBean getMoreBean() {
        return moreBean;
    }

    public void setMoreBean(MoreBean moreBean) {
        this.moreBean = moreBean;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }
}
