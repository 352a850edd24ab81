package com.mivavel.ebook.mvp.model.entity;

/**
 * redirect "rank" opens the rank screen; otherwise id is the template list's rid.
 */
public class MoreBean {
    private String id;
    private String redirect;

    public String getId() {
        return id;
    }

    public String getRedirect() {
        return redirect;
    }
}
