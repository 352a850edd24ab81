/*
 * View contract that receives loaded user account data for display.
 */
package com.mivavel.ebook.contract;

import com.mivavel.ebook.base.BaseView;
import com.mivavel.ebook.mvp.model.entity.UserData;

public interface UserView extends BaseView {

    void showUser(UserData data);

}
