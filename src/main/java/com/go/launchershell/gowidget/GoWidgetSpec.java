/*
 * Plain data holder for one widget the launcher offers. Its public fields are filled by the config
 * loader and read by the model's provider lookups, which match on id and packageName. The fields
 * ending in Id hold resource array ids, not the values those arrays contain.
 */
package com.go.launchershell.gowidget;

/**
 * A go widget that the launcher offers, as R.xml.inner_widget describes it (GoWidgetConfigLoader),
 * with the ids of the resource arrays that list its previews, themes and sizes.
 */
public class GoWidgetSpec {
	public int id;
	public int widgetType;
	/** 0: the theme lists are arrays of this app; 1: they are in packageName. */
	public int type;
	public String className;
	public String packageName;
	public String label;
	public String title;
	public int iconId;
	public String group;
	public String previewName;
	public String notes;
	public String themeFileName;
	public int previewDrawablesId;
	public int themeNamesId;
	public int styleIdsId;
	public int classNamesId;
	public int widthsId;
	public int heightsId;
	public int minWidthsId;
	public int minHeightsId;
	public int titlesId;
	public int descriptionsId;
	public int rowListId;
	public int columnListId;
	public int styleTypeListId;
}
