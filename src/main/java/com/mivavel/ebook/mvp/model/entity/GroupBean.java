/*
 * Groups a list of ChapterBean entries under a title together with the two boolean flags isExpend
 * and isCheck, both false until set.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class GroupBean {
    /**
     * 组名
     */
    private String title;
    private List<ChapterBean> list;
    private boolean isExpend;
    /**
     * This isCheck is not derived from the isCheck values of the chapters in the list; setting one
     * leaves the others untouched.
     */
    private boolean isCheck;


    public boolean isCheck () {
        return isCheck;
    }

    public void setCheck (boolean check) {
        isCheck = check;
    }

    public boolean isExpend () {
        return isExpend;
    }

    public void setExpend (boolean expend) {
        isExpend = expend;
    }

    public List<ChapterBean> getList () {
        return list;
    }

    public void setList (List<ChapterBean> list) {
        this.list = list;
    }

    public String getTitle () {
        return title;
    }

    public void setTitle (String title) {
        this.title = title;
    }
}
