/*
 * View contract that receives the search result data for display.
 */
package com.mivavel.ebook.contract;

import com.mivavel.ebook.base.BaseView;
import com.mivavel.ebook.mvp.model.entity.SearchData;

public interface SearchView extends BaseView {
    void showSearchResult(SearchData searchResponse);
}
