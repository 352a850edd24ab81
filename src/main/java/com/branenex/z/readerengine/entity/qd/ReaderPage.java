package com.branenex.z.readerengine.entity.qd;

import android.graphics.Rect;

import com.branenex.z.readerengine.entity.QDPageCategory;

import java.util.ArrayList;

public class ReaderPage {

	/**
	 * Elements keep the order in which addElement added them. getElements returns this same list,
	 * so callers can change it.
	 */
	private ArrayList<PageElement> elements = new ArrayList<PageElement>();

	private ArrayList<Selection> selections = new ArrayList<Selection>();

	private Rect bounds;

	/**
	 * -1 means no selection. hitTest also rejects any index outside the selections list.
	 */
	private int selectedIndex = -1;

	private String summary;// 页面摘要

	private String footer;

	private String title;

	private int startOffset;

	private int endOffset;

	private int charCount;

	private int height;

	private int width;

	private int columnCount;

	private QDRichPageType pageType;

	private QDPageCategory category;

	private long id;

	public long getId() {
		return id;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	public void setCategory(QDPageCategory pageCategory) {
		this.category = pageCategory;
	}

	public void setPageType(QDRichPageType pageType) {
		this.pageType = pageType;
	}

	public void addElement(PageElement element) {
		elements.add(element);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Replaces the list outright without resetting selectedIndex, so the index may point past the
	 * new list. hitTest tolerates that.
	 */
	public void setSelections(ArrayList<Selection> selections) {
		this.selections = selections;
	}

	/**
	 * True only when appTextSize equals the page width and hitCode lies within the selected range
	 * with both ends included. For example, start 10 and end 20 match every code from 10 through
	 * 20.
	 */
	public boolean hitTest(int hitCode, int appTextSize) {
		if (appTextSize != width) {
			return false;
		}

		// hit only inside the currently selected range
		if (this.selectedIndex >= 0 && this.selectedIndex < this.selections.size()) {
			return hitCode >= this.selections.get(this.selectedIndex).getStart() && hitCode <= this.selections.get(this.selectedIndex).getEnd();
		}
		return false;
	}

	public String getTitle() {
		return title;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public void setCharCount(int charCount) {
		this.charCount = charCount;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getCharCount() {
		return charCount;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public String getFooter() {
		return footer;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public QDPageCategory getCategory() {
		return category;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public int getWidth() {
		return width;
	}

	public QDRichPageType getPageType() {
		return pageType;
	}

	public String getSummary() {
		return summary;
	}

	public Rect getBounds() {
		return bounds;
	}

	public ArrayList<PageElement> getElements() {
		return elements;
	}

	public ArrayList<Selection> getSelections() {
		return selections;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public int getColumnCount() {
		return columnCount;
	}

}
