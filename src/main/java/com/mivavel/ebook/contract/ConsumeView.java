/*
 * View contract that receives consume record data for display.
 */
package com.mivavel.ebook.contract;

import com.mivavel.ebook.base.BaseView;
import com.mivavel.ebook.mvp.model.entity.ConsumeData;

public interface ConsumeView extends BaseView {
    void showConsumes(ConsumeData data);
}
