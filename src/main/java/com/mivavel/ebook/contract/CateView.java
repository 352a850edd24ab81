/*
 * View contract that receives category data once it has loaded.
 */
package com.mivavel.ebook.contract;

import com.mivavel.ebook.base.BaseView;
import com.mivavel.ebook.mvp.model.entity.CateData;

public interface CateView extends BaseView {
    void showCates(CateData data);
}
