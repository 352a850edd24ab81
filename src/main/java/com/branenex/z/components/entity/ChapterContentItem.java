/*
 * Holds one parsed chapter response whose text arrives encrypted in chapter_info.content.
 * getChapterContent decrypts it lazily on first use through setChapterContent, then caches the
 * plain text in realContent. Newlines in the cached text are already turned into <br/> for HTML
 * display. A decrypted "a\nb" is stored and returned as "a<br/>b". Later calls return the cache
 * without decrypting again.
 */
package com.branenex.z.components.entity;

import android.text.TextUtils;

import com.branenex.reader.components.RsaDecryptor;
import com.branenex.z.core.AppContext;

/**
 * 解析章节实体类
 */

public class ChapterContentItem {

	private ChapterInfoBean chapter_info;

	private String realContent;


	/**
	 * Serves the cache when it is non-empty. Otherwise it decrypts chapter_info.content, and it
	 * returns "" when there is no chapter_info or its content is empty.
	 */
	public String getChapterContent() {
		if(realContent != null && !TextUtils.isEmpty(realContent)) {
			return realContent.replace("\n","<br/>");
		}

		if(chapter_info != null && !TextUtils.isEmpty(chapter_info.content)) {
			setChapterContent(chapter_info.content);
			return realContent;
		} else {
			return "";
		}

	}


	/**
	 * Runs RsaDecryptor.decryptText only while realContent is still empty; later calls reuse the
	 * stored result. On failure realContent becomes "", so it is retried on the next call.
	 */
	public void setChapterContent(String content) {
		if(TextUtils.isEmpty(realContent)) {
			try {
				realContent = RsaDecryptor.decryptText(AppContext.getApplication(), content);
			} catch (Exception e) {
				e.printStackTrace();
				realContent = "";
			}
		}

		// Converting right after decryption means the cached value is already display-ready. An
		// empty result stays "".
		if(realContent != null) {
			realContent = realContent.replace("\n","<br/>");
		}
	}

	public ChapterInfoBean getChapter_info() {
		return chapter_info;
	}

	public void setChapter_info(ChapterInfoBean chapter_info) {
		this.chapter_info = chapter_info;
	}

	/**
	 * Plain holder for the chapter fields. getChapterContent reads its content field directly
	 * rather than through the getter.
	 */
	public static class ChapterInfoBean {

		private String title;
		private int chapter_id;
		private int chapter_order;
		private String content;
		private String update_time;
		private String create_time;
		private int book_id;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getChapter_id() {
			return chapter_id;
		}

		public void setChapter_id(int chapter_id) {
			this.chapter_id = chapter_id;
		}

		public int getChapter_order() {
			return chapter_order;
		}

		public void setChapter_order(int chapter_order) {
			this.chapter_order = chapter_order;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUpdate_time() {
			return update_time;
		}

		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public int getBook_id() {
			return book_id;
		}

		public void setBook_id(int book_id) {
			this.book_id = book_id;
		}
	}
}
