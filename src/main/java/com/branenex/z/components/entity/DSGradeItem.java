/*
 * One reward tier parsed by DaShangItem from GearList. isDefaultSelect is set on the first tier
 * flagged Selected.
 */
package com.branenex.z.components.entity;

public class DSGradeItem {
	public int gradePrice;

	public boolean isDefaultSelect = false;
	public String gradeUnit;
	public String gradeText;
}
