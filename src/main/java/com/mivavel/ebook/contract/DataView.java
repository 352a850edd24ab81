/*
 * View contract handing an untyped result object to the screen.
 */
package com.mivavel.ebook.contract;

import com.mivavel.ebook.base.BaseView;

public interface DataView extends BaseView {
    void showData(Object data);
}
