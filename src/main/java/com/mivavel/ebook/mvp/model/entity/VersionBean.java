package com.mivavel.ebook.mvp.model.entity;

/**
 * need_update 1 asks the user to update, with update_msg as the dialog text.
 */
public class VersionBean {
    private int need_update;
    private String update_msg;

    public int getNeed_update() {
        return need_update;
    }

    public String getUpdate_msg() {
        return update_msg;
    }
}
