package com.mivavel.ebook.navigation;

/**
 * String events posted on EventBus. The UPPER_CASE and camelCase names of one event are the same
 * event.
 */
public class EventKeys {
    /** A recharge was credited: screens showing the balance reload it. */
    public static final String mineRefresh = "mineRefresh";
    /** The bookshelf's add slot was tapped: the main screen shows the Home tab. */
    public static final String bookshelfAddClick = "bookshelfAddClick";
    public static final String BOOKSHELF_ADD_CLICK = bookshelfAddClick;
}
