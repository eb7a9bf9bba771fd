package com.go.launchershell;

/**
 * The custom attributes that parsers read by index with obtainStyledAttributes (res/values/
 * attrs_data.xml). Each array is in ascending id order, as obtainStyledAttributes requires.
 */
public class AttrIds {
	/** default_workspace: 0 title, 1 widgetId, 2 packageName, 3 packageFilter, 4 classFilter, 5 locale,
	 * 6 excludeLocale, 7 className, 8 description, 9 type, 10 screen, 11 x, 12 y, 13 spanX, 14 spanY,
	 * 15 resource, 16 extraString, 17 extraInt, 20 resizeMode. */
	public static final int[] wheelAttrs = {
		R.attr.title, R.attr.widgetId, R.attr.packageName, R.attr.packageFilter, R.attr.classFilter,
		R.attr.locale, R.attr.excludeLocale, R.attr.className, R.attr.description, R.attr.type,
		R.attr.screen, R.attr.x, R.attr.y, R.attr.spanX, R.attr.spanY, R.attr.resource,
		R.attr.extraString, R.attr.extraInt, R.attr.wheelUnused18, R.attr.wheelUnused19,
		R.attr.resizeMode };

	/** inner_widget, as GoWidgetConfigLoader.parseSpec reads it. */
	public static final int[] cellAttrs = {
		R.attr.specLabel, R.attr.specIcon, R.attr.specId, R.attr.specType, R.attr.specClass,
		R.attr.specPackage, R.attr.specGroup, R.attr.specPreviewName, R.attr.specPreviews,
		R.attr.specClassNames, R.attr.specThemeNames, R.attr.specStyleIds, R.attr.specWidths,
		R.attr.specHeights, R.attr.specMinWidths, R.attr.specMinHeights, R.attr.specTitles,
		R.attr.specUnused17, R.attr.specNotes };

	/** CellLayout: cell size, paddings, cell counts. */
	public static final int[] gridAttrs = {
		R.attr.cellWidth, R.attr.cellHeight, R.attr.cellPaddingLeft, R.attr.cellPaddingRight,
		R.attr.cellPaddingTop, R.attr.cellPaddingBottom, R.attr.cellCountX, R.attr.cellCountY };

	/** HorizontalListView: the divider width. */
	public static final int[] horizontalListView = { R.attr.dividerWidth };
}
