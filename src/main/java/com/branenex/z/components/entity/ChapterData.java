/*
 * Holds a book's chapter list as ZChapterBean entries behind one getter and setter pair.
 */
package com.branenex.z.components.entity;

import java.util.List;

/**
 * 书籍章节
 */

public class ChapterData {

	private List<ZChapterBean> chapter;

	public List<ZChapterBean> getChapter() {
		return chapter;
	}

	public void setChapter(List<ZChapterBean> chapter) {
		this.chapter = chapter;
	}

}
