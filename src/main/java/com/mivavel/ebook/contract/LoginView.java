/*
 * View contract that receives the login result data after sign-in.
 */
package com.mivavel.ebook.contract;

import com.mivavel.ebook.base.BaseView;
import com.mivavel.ebook.mvp.model.entity.LoginData;

public interface LoginView extends BaseView {
    void showLogin(LoginData data);
}
