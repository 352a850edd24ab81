package com.branenex.z.readerengine.entity.qd;

import android.graphics.Rect;

/**
 * An image line, as TextPageLayout.layoutImage makes it: its text is the image URL, with the
 * image's size as given in its card and as shown on the page.
 */
public class TextLine {

	private String text;
	private int imageWidth;
	private int lineIndex;
	private int imageHeight;
	private int bottom;
	private int cardWidth;
	private int cardHeight;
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
	 * An image line's height as shown: the card's height scaled to the shown width and capped to
	 * the space left on the page.
	 */

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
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
	public int getCardWidth() {
		return cardWidth;
	}

	public void setCardWidth(int cardWidth) {
		this.cardWidth = cardWidth;
	}

	/**
	 * An image line's height as given in its card.
	 */
	public int getCardHeight() {
		return cardHeight;
	}

	public void setCardHeight(int cardHeight) {
		this.cardHeight = cardHeight;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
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
