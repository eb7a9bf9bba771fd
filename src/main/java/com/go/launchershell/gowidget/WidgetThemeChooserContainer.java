/*
 * Hosts the widget theme picker: a title, a paged chooser with a page indicator, and one action
 * button. setWidgetInfo triggers a single load that resolves the widget's theme XML file. If the
 * installed widget is older than its listed minimum version, the load shows one upgrade page.
 * Otherwise it gathers one loading placeholder per package holding that file and starts a
 * ThemeDownloadTask. loadThemeItems parses a placeholder's stream into one entry per style and
 * reports each change to WidgetThemeHandler as message 1 (redraw a cell) or message 2 (count
 * changed). The chooser calls onRemove to build a page's view, onSelect to drop one and onMove to
 * switch the button between apply and download.
 */
package com.go.launchershell.gowidget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.go.framework.LauncherApplication;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.utils.MarketUtils;
import com.go.utils.ThemeStreams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class WidgetThemeChooserContainer extends RelativeLayout 
implements View.OnClickListener, GoWidgetSelectListener {
	/**
	 * Minimum versionCode per widget package; isUpToDate treats an installed package below its
	 * entry as needing an upgrade, and packages not listed here always pass.
	 */
	private static final HashMap MIN_VERSION_CODES = new HashMap();
	/** The action of the activities of the theme packages that hold themes for GO widgets. */
	public static final String THEME_ACTION = "com.gau.go.launcherex.theme.gowidget";
	private TextView titleView;
	private ImageView moreThemeImage;
	WidgetThemeChooser themeChooser;
	InfoScreenIndicator indicator;
	Button applyButton;
	private GoWidgetBaseInfo widgetInfo;
	/**
	 * Cell size of the current style, set while the theme file name is resolved and used to
	 * highlight the preview grid on every page.
	 */
	private int columnCount;
	private int rowCount;
	LayoutInflater inflater;
	private Handler handler = null;
	/**
	 * One ThemeInfo per theme page, in page order; the page at index size() is the extra
	 * more-themes page and has no entry.
	 */
	LinkedList themeItems;
	Context context;
	/**
	 * Makes setWidgetInfo load themes only on its first call; later calls just replace widgetInfo.
	 */
	private boolean initialized;
	/**
	 * Pool of reusable page views, emptied by refreshThemes and fed by onSelect when a page other
	 * than the more-themes page is dropped.
	 */
	private ItemViewPool viewFactory;
	private ThemeChooserCallback callback;
	/**
	 * A still-running task is cancelled before a new one replaces it.
	 */
	private ThemeDownloadTask loadTask = null;
	/**
	 * Decides what a click on applyButton does; it is changed by the upgrade path, by onMove and
	 * by WidgetThemeHandler when the more-themes cell is redrawn as a theme.
	 */
	ThemeButtonState buttonState = ThemeButtonState.ApplyWidgetTheme;

	static {
		MIN_VERSION_CODES.put("com.gau.go.launcherex.gowidget.calendarwidget", 15);
		MIN_VERSION_CODES.put("com.gau.go.launcherex.gowidget.smswidget", 8);
		MIN_VERSION_CODES.put("com.gau.go.launcherex.gowidget.taskmanager", 4);
		MIN_VERSION_CODES.put("com.gau.go.launcherex.gowidget.contactwidget", 6);
		MIN_VERSION_CODES.put("com.gau.go.launcherex.gowidget.fbwidget", 3);
		MIN_VERSION_CODES.put("com.gau.go.launcherex.gowidget.searchwidget", 2);
	}
	
	public WidgetThemeChooserContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		themeItems = new LinkedList();
		viewFactory = new ItemViewPool(this);
		inflater = LayoutInflater.from(context);
		initialized = false;
		initHandler();
	}
	
	public WidgetThemeChooserContainer(Context context) {
		this(context, null);
	}
	
	public void setCallback(ThemeChooserCallback callback) {
		this.callback = callback;
	}

	/**
	 * Looks up the child views by id after inflation and wires the chooser's select listener and
	 * the button's click handler. loadWidgetThemes uses these views, so setWidgetInfo has to come
	 * after inflation.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		titleView = (TextView)findViewById(R.id.widget_title);
				
		indicator = (InfoScreenIndicator) findViewById(R.id.widget_theme_indicator);

		themeChooser = (WidgetThemeChooser) findViewById(R.id.widget_theme_chooser);
		themeChooser.setIndicator(indicator);
		
		themeChooser.setSelectListener(this);
		
		applyButton = (Button) findViewById(R.id.apply_theme_button);
		applyButton.setOnClickListener(this);
	}

	private void initHandler() {
		if (handler == null) {
			handler = new WidgetThemeHandler(this);
		}
	}
	
	public void setWidgetInfo(GoWidgetBaseInfo widgetInfo) {
		this.widgetInfo = widgetInfo;
			
		if(!initialized) {
			loadWidgetThemes();
			initialized = true;
		}
	}
	
	/**
	 * Posts a message to the UI handler. 
	 * 
	 * @param message the message type.
	 * @param position the index of the theme item concerned. 
	 * @param data unused. 
	 * @param arg unused. 
	 */
	public void sendMessage(int message, int position, Object data, List arg) {
		// Only what and arg1 are filled in; the handler was created with the view and handles
		// messages on that thread's looper, which is how updates reach the views.
		Message msg = new Message();
		msg.what = message;
		msg.arg1 = position;

		if (handler != null) {
			handler.sendMessage(msg);
		}
	}	
	

	/**
	 * Early returns (no widget package, no launcher view, style not found, no file name) skip
	 * updateIndicator. A NameNotFoundException from getThemeFileName is printed, and the indicator
	 * is still updated.
	 */
	private void loadWidgetThemes() {
		if(widgetInfo == null || widgetInfo.packageName == null) {
			return;
		}
		themeItems.clear();
		String packageName = null;
		GoWidgetSpec spec;
		try {
			int currentStyle = widgetInfo.styleType;
			int themeId = widgetInfo.themeId;
			String fileName = null;
			if (LauncherApplication.getInstance().getLauncherView() == null) {
				return;
			}
			// themeId 0 means the widget's own package holds the style lists. Otherwise the
			// provider spec decides: type 1 reads them from spec.packageName the same way, and
			// type 0 reads them from this app's own resource arrays named in the spec.
			if(themeId == 0) {
				packageName = widgetInfo.packageName;
				fileName = getThemeFileName(packageName, currentStyle);
			}else {
				spec = LauncherApplication.getModel().getGoWidgetLoader().getProviderById(themeId);
				if(spec != null) {
					if(spec.type == 1) {
						packageName = spec.packageName;
						fileName = getThemeFileName(packageName, currentStyle);
					}else if(spec.type == 0){
						packageName = spec.packageName;
						Resources resources = context.getResources();
						int previewByTheme[] = resources.getIntArray(spec.rowListId);
						int cellXByTheme[] = resources.getIntArray(spec.columnListId);
						int typeIdByTheme[] = resources.getIntArray(spec.styleTypeListId);
						int index = -1;
						// If the list repeats a style type, the last match wins. Example: with
						// style types {3,5} and currentStyle 5, index is 1, so columnCount and
						// rowCount come from slot 1 of the column and row arrays.
						for(int i = 0 ; i < typeIdByTheme.length ; i++) {
							if(currentStyle == typeIdByTheme[i]) {
								index = i;
							}
						}
						if(-1 == index) {
							return;
						}
						columnCount = cellXByTheme[index];
						rowCount = previewByTheme[index];
						themeId = widgetInfo.themeId;
						// Columns come first in the title. Example: 4 columns and 2 rows give
						// "Name(4x2)".
						String title = String.format(spec.title + "(%dx%d)", columnCount, rowCount);
						titleView.setText(title);
						fileName = spec.themeFileName;
					}
				}
			}
			
			// A null file name comes from a null spec, an unhandled spec type, or a style missing
			// from the package's lists.
			if(currentStyle == -1 || fileName == null) {
				return;
			}
			
			// Upgrade path: a single page built directly by addUpgradeView, with no more-themes
			// page and a hidden indicator. positions gets 0 by hand because onRemove is not used
			// to build this page.
			if(!isUpToDate(packageName)) {
				ThemeInfo ti = new ThemeInfo();
				ti.iconId = R.drawable.widget_upgrade;
				ti.resources = getResources();
				ti.label = context.getString(R.string.widget_choose_defaulstyle);
				themeItems.add(ti);
				applyButton.setText(context.getString(R.string.widget_theme_upgradenow));
				buttonState = ThemeButtonState.UpgradeWidget;
				indicator.setVisibility(View.INVISIBLE);
				themeChooser.removeAllViews();
				int n = themeItems.size();
				themeChooser.setItemCount(n);
				themeChooser.positions.add(Integer.valueOf(0));
				addUpgradeView();
			}else {
				String styleString = String.valueOf(currentStyle);
				if(null == styleString ) {
					Log.e("WidgetThemeChooseFrame", "styleString is null");
					return;
				}
				// Fills themeItems with loading placeholders before the task starts, so
				// refreshThemes below already counts them.
				loadThemePackages(packageName, styleString, fileName);
				// Only a running task is cancelled; in every case loadTask is then replaced by a
				// fresh one.
				if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
					loadTask.cancel(true);
				}
				
				loadTask = new ThemeDownloadTask(this);
				loadTask.execute();
				int n;
				synchronized(themeItems) {
					n = themeItems.size();
				}
				// With no theme package found only the more-themes page remains, so the indicator
				// is hidden.
				if(n == 0) {
					indicator.setVisibility(View.INVISIBLE);
				}
				refreshThemes();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		updateIndicator();
	}

	/**
	 * Resets the chooser to size()+1 pages, counting the more-themes page, empties the view pool
	 * and builds page 0 through onRemove. n is at least 1, so page 0 is always built, and with an
	 * empty list that page is the more-themes page.
	 */
	public void refreshThemes() {
		int n;
		synchronized(themeItems) {
			n = themeItems.size() + 1;
		}
		themeChooser.removeAllViews();
		themeChooser.setItemCount(n);
		viewFactory.clear();
		if(n > 0) {
			onRemove(0);
		}
	}
	
	/**
	 * Updates the indicator's page count, including the extra "more themes" page.
	 */
	final void updateIndicator() {		
		int n;
		synchronized(themeItems) {
			n = themeItems.size();
		}
		indicator.setPageCount(n + 1);			
	}
	
	/**
	 * Returns false only when the installed versionCode is below the package's MIN_VERSION_CODES
	 * entry; a missing package and unlisted packages count as up to date. Example: an smswidget at
	 * versionCode 7 is under its 8, so the upgrade page is shown.
	 */
	private boolean isUpToDate(final String packageName) {
		try {	
			final PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			if(null == packageInfo) {
				return true;
			}
			if(MIN_VERSION_CODES.containsKey(packageName)) {
				if(packageInfo.versionCode < (Integer)MIN_VERSION_CODES.get(packageName)) {
					return false;
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Reads the rowlist, columnlist and styletypelist int arrays from the target package, finds
	 * the slot for the given style and stores its column and row counts. It then sets the title
	 * from the package's widget_title string and names the file after the package suffix. Returns
	 * null when rowlist or styletypelist is absent or the style is not listed.
	 */
	private String getThemeFileName(final String packageName, int style) throws NameNotFoundException {
		String file = null;
		final PackageManager pm = context.getPackageManager();
		Resources resources = pm.getResourcesForApplication(packageName);
		int previewByTheme[] = (int[]) null;
		int cellXByTheme[] = (int[]) null;
		int id = resources.getIdentifier("rowlist", "array", packageName);
		if (id > 0) {
			previewByTheme = resources.getIntArray(id);
			id = resources.getIdentifier("columnlist", "array", packageName);
			if (id > 0) {
				cellXByTheme = resources.getIntArray(id);
			}
			id = resources.getIdentifier("styletypelist", "array", packageName);
			if(id > 0) {
				int[] typeIdByTheme = resources.getIntArray(id);
				int index = -1;
				for(int i = 0 ; i < typeIdByTheme.length ; i++) {
					if(style == typeIdByTheme[i]) {
						index = i;
					}
				}
				if(-1 == index) {
					return file;
				}
				columnCount = cellXByTheme[index];
				rowCount = previewByTheme[index];
				int titleId = resources.getIdentifier("widget_title", "string", packageName);
				String label = resources.getString(titleId);
				String title = String.format(label + "(%dx%d)", columnCount, rowCount);
		        titleView.setText(title);
		        final String PERFIX = "com.gau.go.launcherex.gowidget.".intern();
		        final int PERFIX_LEN = PERFIX.length();
		        // Example: com.gau.go.launcherex.gowidget.calendarwidget gives suffix
		        // calendarwidget and file widget_calendarwidget.xml. A package no longer than the
		        // prefix gives widget_.xml, and com.jb.gosms is mapped to widget_gosms.xml.
		        String suffix = (packageName.length() > PERFIX_LEN) ? packageName.substring(PERFIX_LEN) : "";
		        if(packageName.equals("com.jb.gosms")) {
		        	suffix = "gosms";
		        }
		        file =  "widget_" +  suffix + ".xml";
			}
		}
		return file;
	}

	/**
	 * Builds the extra last page, whose image is clickable for the download search. holder.type 1
	 * marks this page, so WidgetThemeHandler can clear its download texts and reset the button
	 * when a theme entry takes over its index.
	 */
	final void addMoreThemeView() {    
		FrameLayout view = (FrameLayout) inflater.inflate(
				R.layout.widget_theme_chooser_item, null);
		Resources res = themeChooser.getResources();
		moreThemeImage = (ImageView) view.findViewById(R.id.widgetsubviewimage);
		if(moreThemeImage != null) {
			final Drawable draw = res.getDrawable(R.drawable.widget_themes);
			moreThemeImage.setImageDrawable(draw);
			moreThemeImage.setFocusable(true);
			moreThemeImage.setOnClickListener(this);
		}        	

		TextView title = (TextView)view.findViewById(R.id.widgetstyletitle);
		String label = context.getString(R.string.widget_theme_moretheme);
		title.setText(label);

		ImageView download = (ImageView)view.findViewById(R.id.down_mark_view);
		final Drawable draw = res.getDrawable(R.drawable.download_mark);
		download.setImageDrawable(draw);
		
		TextView description = (TextView) view.findViewById(R.id.download);
        description.setText(R.string.widget_theme_download);

        TextView status = (TextView) view.findViewById(R.id.downlaodinfo);
        
		GridView grid = (GridView)view.findViewById(R.id.widgetgridview);
		final ItemViewHolder holder = new ItemViewHolder();
		holder.type = 1;
		holder.image = moreThemeImage;
		holder.title = title;
		holder.grid = grid;
		holder.description = description;
		holder.status = status;
		view.setTag(holder);

		ThemeStyleAdapter adapter = new ThemeStyleAdapter(context);
		adapter.highlightCells(rowCount, columnCount);
		grid.setAdapter(adapter);
		themeChooser.addView(view);        	
	}

	/**
	 * Builds the only page of the upgrade path from the first entry of themeItems. Clicking its
	 * image acts like the button and opens the widget's market page, because buttonState is
	 * UpgradeWidget; this view gets no holder tag.
	 */
	private void addUpgradeView() {
		ThemeInfo info = (ThemeInfo)themeItems.get(0);
		FrameLayout view = (FrameLayout) inflater.inflate(
				R.layout.widget_theme_chooser_item, null);
		moreThemeImage = (ImageView) view.findViewById(R.id.widgetsubviewimage);
		if(moreThemeImage != null) {
			final Drawable draw = info.resources.getDrawable(info.iconId);
			moreThemeImage.setImageDrawable(draw);
			moreThemeImage.setFocusable(true);
			moreThemeImage.setOnClickListener(this);
		}        	

		TextView title = (TextView)view.findViewById(R.id.widgetstyletitle);
		title.setText(info.label);
        
		TextView description = (TextView) view.findViewById(R.id.download);
        description.setText(R.string.widget_theme_upgradenow);

        TextView status = (TextView) view.findViewById(R.id.downlaodinfo);
        status.setText(R.string.widget_theme_update);
        
		GridView grid = (GridView)view.findViewById(R.id.widgetgridview);
		
		ThemeStyleAdapter adapter = new ThemeStyleAdapter(context);
		adapter.highlightCells(rowCount, columnCount);
		grid.setAdapter(adapter);
		themeChooser.addView(view);    
	}

	/**
	 * Loops N+1 times: once per activity answering THEME_ACTION in the default category, then once
	 * for the widget's own package, so that package's entry comes last. Each package whose theme
	 * file opens gets a ThemeInfo with the loading label and a GoWidgetDataStore holding the open
	 * stream and the style name. Packages without the file are logged and skipped.
	 */
	private void loadThemePackages(String packageName, String styleString, String fileName) {
		final PackageManager pm = context.getPackageManager();
		final Intent intent = new Intent(THEME_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        
        final List<ResolveInfo> applications = pm.queryIntentActivities(intent, 0);
        final String loading = context.getString(R.string.loading);
        
        int N = applications.size();
        String theme = null;
        int i;
        for (i=0; i<=N; i++) {
        	if(i != N) {
        		ResolveInfo app = applications.get(i);
            	theme = app.activityInfo.packageName.toString();
            }else {
				theme = packageName;
            }
        	// For com.jb.gosms, other packages supply widget_smswidget.xml while com.jb.gosms
        	// itself supplies widget_gosms.xml.
        	if(packageName.equals("com.jb.gosms")) {
	        	if(!theme.equals("com.jb.gosms")) {
	        		fileName = "widget_smswidget.xml";
	        	}else {
	        		fileName = "widget_gosms.xml";
	        	}
	        }
	        if(theme.equals("com.gau.go.launcherex.gowidget.taskmanagerex")) {
	        	fileName = "widget_taskmanagerex.xml";
	        }
        	InputStream is;
        	// Records the name last tried, for the log line when no stream opens.
        	String usedFileName = fileName;
			is = ThemeStreams.openThemeStream(context, theme, fileName);
			if(is == null && packageName.equals("com.gau.go.launcherex.gowidget.taskmanagerex")) {
				// load widget_taskmanager.xml for package com.gau.go.launcherex.gowidget.taskmanagerex
				final String TASKMANAGER_FILE_NAME = "widget_taskmanager.xml";
				is = ThemeStreams.openThemeStream(context, theme, TASKMANAGER_FILE_NAME);
				usedFileName = TASKMANAGER_FILE_NAME;
			}
			if(is == null) {
				Log.i("WidgetThemeChooseFrame", "no file:" + usedFileName + " in package:" + theme);
			}else {
				ThemeInfo info = new ThemeInfo();
				info.label = loading;

				GoWidgetSettings ds = new GoWidgetDataStore();

				if(ds != null) {
					ds.setPackageName(theme);
					((GoWidgetDataStore)ds).setName(styleString);
					((GoWidgetDataStore)ds).setStream(is);
					info.packageName = theme;
					info.style = (GoWidgetDataStore)ds;
					themeItems.add(info);
				}
			}
        }
	}
	
	/**
	 * Parses the placeholder's stream into its data store, closes the stream, then expands the
	 * placeholder at position into one entry per parsed item. The first item reuses the
	 * placeholder and later ones are inserted right after it. Returns the position after the last
	 * entry. Example: a placeholder at 2 with 3 items ends with entries at 2, 3 and 4 and returns
	 * 5.
	 */
	int loadThemeItems(ThemeInfo info, int position) {
		if(info == null || info.style == null || info.packageName == null) {
			return position;
		}
		GoWidgetDataStore ds = info.style;
		Resources resources = null;
		String theme = info.packageName;
	
		InputStream is = ds.getStream();
		XmlPullParser parser = ThemeStreams.createParser(is);
		GoWidgetXmlParser gp = new GoWidgetXmlParser();
        gp.parse(parser, ds);
        if (is != null) {
            try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        try {
			
			resources = context.getPackageManager().getResourcesForApplication(theme);
			
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}


			if(resources != null) {
				ArrayList iconNames = ds.getDataList(GoWidgetXmlParser.DRAWABLE_KEY);
				ArrayList labels = ds.getDataList(GoWidgetXmlParser.NAME_KEY);
				ArrayList themeIds = ds.getDataList(GoWidgetXmlParser.ID_KEY);
				ArrayList items = ds.getItems();
				// A package with no items loses its page, and message 2 tells the handler the
				// count shrank; position is returned unchanged.
				if(items == null || items.size() == 0) {
					synchronized (themeItems) {
						themeItems.remove(position);
					}
					sendMessage(2, position, null, null); 
					return position;
				}
				int n = items.size();
				for(int i=0 ; i < n ;i++) {
					ThemeInfo ti = info;
					if(i == 0) {
					}else{
						ti = new ThemeInfo();
						ti.packageName = info.packageName;
					}
					try {
						// A missing list or a missing or non-numeric id leaves index -1, which
						// onClick reports as a parse error instead of applying.
						ti.index = Integer.parseInt((String) themeIds.get(i));
					}catch (Exception e) {
						ti.index = -1;
					}
					if(labels != null && i < labels.size()) {
						// Labels and icons are resource names looked up in the theme package. An
						// unknown name leaves the label as it was (the loading text for the first
						// entry, null for inserted ones) and sets no icon.
						int id = resources.getIdentifier((String)labels.get(i), "string", theme);
						if(id != 0) {
							ti.label = resources.getString(id);
						}
					}
					if(iconNames != null && i < iconNames.size()) {
						int id = resources.getIdentifier((String)iconNames.get(i), "drawable", theme);
						if(id != 0) {
							ti.iconId = id;
							ti.resources = resources;
						}
					}
					// Inserting shifts later pages, so message 2 resizes the chooser before
					// message 1 redraws the cell at this position.
					if(i > 0) {
						synchronized(themeItems) {
							themeItems.add(position, ti);
						}
						sendMessage(2, position, null, null);
					}
					sendMessage(1, position, null, null);
					position++;				
				}
			}
		return position;
	}
	
	@Override
	public void onSelect(int screenIndex) {
		int n;
		synchronized(themeItems) {
			n = themeItems.size();
		}
		if(screenIndex >= 0 && themeChooser.positions.size() >= 0) {
			// positions holds each child's screen index in child order, so its index is the child
			// index.
			int cellAt = themeChooser.positions.indexOf(screenIndex);
			if(cellAt != -1) {
				final View child = themeChooser.getChildAt(cellAt);
				if(child != null) {
					themeChooser.removeViewInLayout(child);
					themeChooser.positions.remove(cellAt);	
					if(screenIndex != n) {
						viewFactory.recycle(child);
					}
				}
			}
		}
	}

	@Override
	public void onRemove(int screenIndex) {
		int n;
		ThemeInfo info = null;
		synchronized(themeItems) {
			n = themeItems.size();
			
			if(screenIndex < 0 || screenIndex > n) {
				return;
			}
			if(screenIndex != n) {
				info = (ThemeInfo) themeItems.get(screenIndex);
				if(null == info) {
					return;
				}
			}
		}
		
		// Added before the view so positions stays in step with the child order.
		themeChooser.positions.add(Integer.valueOf(screenIndex));
		if(screenIndex == n) {
			addMoreThemeView();
		}else {
			View cell = viewFactory.obtain();
			ItemViewHolder viewHolder = (ItemViewHolder) cell.getTag();
			if(info.label != null) {
				viewHolder.title.setText(info.label);
			}else {
				viewHolder.title.setText("");
			}
			if(info.resources != null && info.iconId != 0) {
				Drawable draw = info.resources.getDrawable(info.iconId);
				viewHolder.image.setImageDrawable(draw);	
			}

			ThemeStyleAdapter adapter = new ThemeStyleAdapter(context);
			adapter.highlightCells(rowCount, columnCount);
			viewHolder.grid.setAdapter(adapter);
			
			themeChooser.addView(cell);
		}
	}

	@Override
	public void onMove(int from, int to) {
		int n;
		synchronized(themeItems) {
			n = themeItems.size();
		}
		if(from >= 0 && from <= n) {
		   	if( from == n) {
	    		if(applyButton != null) {
	    			applyButton.setText(context.getString(R.string.widget_theme_apply_download));
	    			buttonState = ThemeButtonState.DownloadTheme;
	    		}
	    	}
	    	if( from == --n) {
	    		if(applyButton != null) {
	    			applyButton.setText(context.getString(R.string.apply_widget_theme));
	    			buttonState = ThemeButtonState.ApplyWidgetTheme;
	    		}
	    	}           	
		}
	}	

	@Override
	public void onClick(View view) {
		if(applyButton == view && buttonState == ThemeButtonState.ApplyWidgetTheme) {
			int id = widgetInfo.widgetId;
			int index = themeChooser.getSelectedIndex();
			ThemeInfo info = null;
			synchronized(themeItems) {
				int n = themeItems.size();
				if(n == 0) {
					return;
				}
				if(index > n-1) {
					index = n-1;
				}else if(index < 0) {
					index = 0;
				}
				info = (ThemeInfo) themeItems.get(index);
				if(null == info) {
					return;
				}
			}
			
			Bundle bundle = new Bundle();
			bundle.putInt("gowidget_Id", id);
			bundle.putString("gowidget_theme", info.packageName);
			bundle.putInt("gowidget_themeid", info.index);
			// A negative index means the theme XML gave no usable id, so a parse-error toast is
			// shown and the chooser closes without applying.
			if(info.index < 0) {
				Toast.makeText(context, R.string.widget_theme_data_parse_error, Toast.LENGTH_SHORT).show();
				if(callback != null) {
					callback.dismiss();
				}
			}else {
				LauncherHost launcherView = LauncherApplication.getInstance().getLauncherView();
				if(launcherView != null) {
					launcherView.getGoWidgets().applyTheme(
							id, bundle);
				}

				if(callback != null) {
					callback.dismiss();
				}
			}
		}else if(applyButton == view	|| moreThemeImage != null && view.equals(moreThemeImage)) {
			if(buttonState == ThemeButtonState.UpgradeWidget) {
				LauncherHost launcherView = LauncherApplication.getInstance().getLauncherView();
				if(launcherView != null) {
					String packageName = launcherView.getGoWidgets().getMarketPackage(widgetInfo);
					if(null != packageName) {
						String queryString = "market://details?id=" + packageName;
						MarketUtils.openDetails(this.getContext(), queryString);
					}
				}
			}else if(buttonState == ThemeButtonState.DownloadTheme) {
				final String str = "market://search?q=\"gowidget theme\"";      
				final String str2 = "http://themes.example/gdt/sourceDL.aspx?softid=3&nav=2&typeid=40";
				MarketUtils.openSearch(context, str, str2);
			}
			if(callback != null) {
				callback.dismiss();
			}
		}
	}
}
