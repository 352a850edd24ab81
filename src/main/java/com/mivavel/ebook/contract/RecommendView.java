/*
 * View contract that receives recommendation data for display.
 */
package com.mivavel.ebook.contract;

import com.mivavel.ebook.base.BaseView;
import com.mivavel.ebook.mvp.model.entity.RecommendData;

public interface RecommendView extends BaseView {
    void showRecommends(RecommendData data);
}
