/*
 * Carries a search response: the keyword, a list of hot strings, the result Books and the
 * recommended Books, each kept exactly as its setter receives it.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class SearchData {
    private String keyword;
    private List<String> hot;
    /**
     * result and recommend are independent lists; a null or empty result does not fill recommend,
     * which changes only through its own setter.
     */
    private List<Book> result;
    private List<Book> recommend;

    public String getKeyword () {
        return keyword;
    }

    public List<String> getHot () {
        return hot;
    }

    public List<Book> getResult () {
        return result;
    }

    public List<Book> getRecommend () {
        return recommend;
    }

    public void setKeyword (String keyword) {
        this.keyword = keyword;
    }

    public void setHot (List<String> hot) {
        this.hot = hot;
    }

    public void setResult (List<Book> result) {
        this.result = result;
    }

    public void setRecommend (List<Book> recommend) {
        this.recommend = recommend;
    }
}
