/*
 * Enumerates the categories that a reader page can be tagged with.
 */
package com.branenex.z.readerengine.entity;

public enum QDPageCategory {
    PAGE_CATEGORY_QD, PAGE_CATEGORY_TXT, PAGE_CATEGORY_EPUB, PAGE_CATEGORY_UMD
}
