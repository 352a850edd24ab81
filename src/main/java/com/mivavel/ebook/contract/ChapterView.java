/*
 * View contract that receives a loaded page of chapter data.
 */
package com.mivavel.ebook.contract;

import com.mivavel.ebook.base.BaseView;
import com.mivavel.ebook.mvp.model.entity.ChapterData;

public interface ChapterView extends BaseView {
    void showChapters(ChapterData data);
}
