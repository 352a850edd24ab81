/*
 * Models one rendered reader page: its elements, the text selections on it with at most one
 * chosen, bounds, title, footer and summary, offsets and positions, error code, type, category and
 * id. Elements are appended through addElement and read back as the live list. For hitTest to
 * return true, a caller must set the selections and a valid selectedIndex, and pageIndex must
 * equal the index passed in.
 */
package com.branenex.z.readerengine.entity.qd;

import android.graphics.Rect;

import com.branenex.z.readerengine.entity.QDPageCategory;

import java.util.ArrayList;

public class ReaderPage {

	private ArrayList<PageElement> elements = new ArrayList<PageElement>();

	/**
	 * Starts empty; setSelections replaces it with the caller's list, not a copy, so later edits
	 * to that list change what hitTest sees.
	 */
	private ArrayList<Selection> selections = new ArrayList<Selection>();

	private Rect bounds;

	/**
	 * -1 means no selection is chosen; hitTest then returns false for every code.
	 */
	private int selectedIndex = -1;

	private String summary;// 页面摘要

	private String footer;

	private String title;

	private int startOffset;

	private int endOffset;

	private int errorCode;

	private int endPos;

	private int pageIndex;

	private int startPos;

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

	public void setSelections(ArrayList<Selection> selections) {
		this.selections = selections;
	}

	/**
	 * True only when index equals this page's index and hitCode lies within the selected range
	 * with both ends included. For example, start 10 and end 20 match every code from 10 through
	 * 20.
	 */
	public boolean hitTest(int hitCode, int index) {
		// A page with another index never hits, even if the code falls inside its selection range.
		if (index != pageIndex) {
			return false;
		}

		// hit only inside the currently selected range
		if (this.selectedIndex >= 0 && this.selectedIndex < this.selections.size()) {
			return hitCode >= this.selections.get(this.selectedIndex).getStart() && hitCode <= this.selections.get(this.selectedIndex).getEnd();
		}
		// Indexes outside the list, including -1, fall through to false rather than throwing.
		return false;
	}

	public String getTitle() {
		return title;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getErrorCode() {
		return errorCode;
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

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getPageIndex() {
		return pageIndex;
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

	/**
	 * Returns the list itself, so changes made by callers alter this page's elements.
	 */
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

	public int getStartPos() {
		return startPos;
	}

}
