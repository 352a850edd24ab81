/*
 * View contract that receives the loaded book details for display.
 */
package com.mivavel.ebook.contract;

import com.mivavel.ebook.base.BaseView;
import com.mivavel.ebook.mvp.model.entity.BookInfo;

public interface BookInfoView extends BaseView {
    void showBookInfo(BookInfo data);
}
