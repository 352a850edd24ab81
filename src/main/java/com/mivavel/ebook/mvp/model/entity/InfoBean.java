package com.mivavel.ebook.mvp.model.entity;

/**
 * sex is "1" for male and "2" for female; is_first_pay is "1" once the user has recharged.
 */
public class InfoBean {
    private String avatar;
    private String nickname;
    private String sex;
    private String sologan;
    private String is_first_pay;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getSologan() {
        return sologan;
    }

    public String getIs_first_pay() {
        return is_first_pay;
    }
}
