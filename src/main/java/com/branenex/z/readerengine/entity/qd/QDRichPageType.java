/*
 * Enumerates the kinds of page the reader can show, from content to error.
 */
package com.branenex.z.readerengine.entity.qd;

/**
 * 内容页面类型
 */
public enum QDRichPageType {
    PAGE_TYPE_CONTENT, PAGE_TYPE_LOADING, PAGE_TYPE_BUY, PAGE_TYPE_COPYRIGHT, PAGE_TYPE_ERROR, PAGE_TYPE_ALL
}
