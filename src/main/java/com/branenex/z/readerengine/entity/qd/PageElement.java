/*
 * Mutable description of one item placed on a reader page: its type, text, position, width,
 * visibility, index and line number, plus links to the hint, text line and layout it goes with.
 * The two image checks read type and hint together.
 */
package com.branenex.z.readerengine.entity.qd;

public class PageElement {

	private int type;

	private String text;

	private PageHint hint;

	private float x;

	private float y;

	private float width;

	private boolean visible;

	private TextLine line;

	private PageLayout layout;

	public PageHint getHint() {
		return hint;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setHint(PageHint hint) {
		this.hint = hint;
	}

	public void setLine(TextLine line) {
		this.line = line;
	}

	public void setLayout(PageLayout layout) {
		this.layout = layout;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public TextLine getLine() {
		return line;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setGap(int gap) {
	}

	public String getText() {
		return text;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Declared among the methods rather than with the other fields; set through setIndex and read
	 * through getIndex.
	 */
	private int index;

	public int getIndex() {
		return index;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	public PageLayout getLayout() {
		return layout;
	}

	public void setOffset(int offset) {
	}

	public int getType() {
		return type;
	}

	private int lineNo;

	public float getWidth() {
		return width;
	}

	public int getLineNo() {
		return lineNo;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * True for type 3 with no hint attached; isImageWithHint covers type 3 with a hint, so any
	 * type-3 element matches exactly one of the two.
	 */
	public boolean isImageWithoutHint() {
		return type == 3 && hint == null;
	}

	public boolean isImageWithHint() {
		return type == 3 && null != hint;
	}

	/**
	 * page element's visible
	 */
	public boolean isVisible() {
		return visible;
	}

}
