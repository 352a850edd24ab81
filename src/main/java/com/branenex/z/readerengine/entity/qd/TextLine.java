package com.branenex.z.readerengine.entity.qd;

import android.graphics.Rect;

/**
 * One laid-out text line, holding its text, its start index in the source text, its line number
 * and its top and bottom on the page.
 */
public class TextLine {

	private String text;
	private int startIndex;// 文本行开始索引
	private int lineIndex;
	private int top;
	private int bottom;
	private int margin;
	private int lineNo;
	private int offset;

	public void buildRect(int left, int upY, int width, int height) {
		Rect lineRect = new Rect(left + 2, upY + 2, width + 2, height + 2);
	}

	public void setVisible(boolean visible) {

	}

	public void setWidth(int width) {

	}

	public void setHeight(int height) {

	}

	/**
	 * 文本行中标题
	 *
	 * @param caption
	 */
	public void setCaption(String caption) {

	}

	public int getLineIndex() {
		return lineIndex;
	}

	/**
	 * 文本
	 *
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}



	/**
	 * @param lineIndex
	 */
	public void setLineIndex(int lineIndex) {
		this.lineIndex = lineIndex;
	}

	/**
	 * line's top of the page.
	 *
	 * @return
	 */

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * line's bottom of the page.
	 *
	 * @return
	 */

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	/**
	 * An image line's width as given in its card.
	 */
	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	/**
	 * An image line's height as given in its card.
	 */
	public int getLineNo() {
		return lineNo;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * Two lines with equal text count as equal wherever they sit. Any other outcome falls back to
	 * identity.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof TextLine))
			return super.equals(obj);

		TextLine line = (TextLine) obj;
		if (null != line && null != line.getText() && line.getText().equals(text))
			return true;
		else
			return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return text != null ? text.hashCode() : super.hashCode();
	}
}
