/*
 * Holds a user's info and account, as UserPresenter hands them to showUser.
 */
package com.mivavel.ebook.mvp.model.entity;

public class UserData {
    private InfoBean info;
    private AccountBean account;

    public InfoBean getInfo() {
        return info;
    }

    public AccountBean getAccount() {
        return account;
    }
}
