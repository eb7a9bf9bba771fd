/*
 * Builds the dock's menu of widget styles and starts adding or dragging a chosen style.
 * loadWidgets expands each widget from the widget manager into one WidgetConfig per style, then
 * adds one icon view per style, tagged with that config. A click locks dock touches and waits for
 * the icon's 3D model to finish; onFinished then selects the widget and dispatches an event
 * carrying the config. accept starts a hover scale, and the end of that scale starts a drag at the
 * dock's drop location. widgetInfoMap is filled while parsing and keyed by package name, which is
 * the config's label, and links a style back to its widget.
 */
package com.go.launchershell.dock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.go.theme.IconThemeLoader;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewFilter;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.FinishListener;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.gowidget.GoWidgetConfigLoader;
import com.go.launchershell.gowidget.GoWidgetItem;
import com.go.launchershell.gowidget.WidgetConfig;
import com.go.utils.BitmapUtils;
import com.go.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * GOWIDGET菜单布局
 * 
 * 
 */
public class WidgetLayout extends DockLinearLayout implements AnimationCallback, GLViewFilter, GLOnClickListener,
		FinishListener {
	private Animation hoverAnimation;
	/**
	 * The view last clicked or accepted; the animation-end and finish callbacks read its tag.
	 */
	GLView selectedView;
	/**
	 * Maps a package name to its widget, filled in parseWidgetStyles for each preview found.
	 */
	HashMap widgetInfoMap = new HashMap();
	private boolean hasConfigList;
	private String configName = "";

	public WidgetLayout(Context context) {
		super(context);
	}

	@Override
	public void onClick(GLView v) {
		selectedView = v;
		// Stays locked until onFinished clears it.
		DockSettings.touchLocked = true;
		GLModel3DView model3DView = (GLModel3DView) v.findViewById(R.id.model);
		// onFinished runs when this model view reports that it has finished.
		model3DView.setEndListener(this);
	}

	public void loadWidgets() {
		ArrayList list = LauncherApplication.getWidgetManager().getWidgets();
		// Works on a copy, so the clear below leaves the manager's list unchanged.
		ArrayList widgetlist = new ArrayList(list);

		final ArrayList layoutList = widgetlist; // get the gowidget content
		int count = (layoutList == null) ? 0 : layoutList.size();
		if (count == 0) {
			return;
		}

		// Styles from all widgets are gathered first, and each widget's styles form one contiguous
		// run in the list.
		final ArrayList<WidgetConfig> widgetList = new ArrayList();
		for (Object widget : layoutList) {
			parseWidgetStyles((GoWidgetItem) widget, widgetList);
		}
		layoutList.clear();
		for (WidgetConfig widgetConfig : widgetList) // get Style
		{
			GLModelIconView view = createWidgetView(widgetConfig);
			if (view != null)
				addView(view);
		}
		widgetList.clear();
		
	}

	/**
	 * Returns null when no preview drawable can be loaded, and loadWidgets then skips the style.
	 * The bitmap is cached under label plus packageName, so a cache hit skips loading and
	 * converting the drawable.
	 */
	GLModelIconView createWidgetView(WidgetConfig widgetConfig) {
		GLModelIconView item = (GLModelIconView) inflater.inflate(R.layout.model_icon, null);
		GLModel3DView model3DView = (GLModel3DView) item.getChildAt(0);
		model3DView.setIconAlpha(1);
		String key = widgetConfig.label + widgetConfig.packageName;
		SoftBitmapCache dockState = LauncherApplication.getDockState();
		Bitmap bitmap = dockState.getBitmap(key);
		if (bitmap == null) {
			Drawable drawable = loadWidgetDrawable(widgetConfig);
			if (drawable == null)
				return null;
			bitmap = BitmapUtils.toBitmap(drawable, context);
			dockState.putBitmap(key, bitmap);
		}

		model3DView.setIconBitmap(key, bitmap);

		GLTextViewWrapper tv = (GLTextViewWrapper) item.getChildAt(1);
		tv.applyDefaultStyle();
		tv.setTextSize(11f);
		tv.setMaxWidth(DisplayUtils.dpToPx(78f));
		tv.setText(widgetConfig.themeName);
		item.setTag(widgetConfig); // Save this in the tag
		item.setOnClickListener(this);
		item.setOnLongClickListener(this);
		return item;
	}

	private Drawable loadWidgetDrawable(WidgetConfig widgetConfig) {
		IconThemeLoader loader = IconThemeLoader.getInstance(context.getApplicationContext());
		return loader.loadDrawable(widgetConfig.resources, widgetConfig.previewId);
	}

	/**
	 * Appends the styles of one widget to widgets. A widget with an empty package name gets one
	 * built-in entry. A widget with a spec gets the items its config loader returns. Any other
	 * package is read through its own resources.
	 */
	void parseWidgetStyles(GoWidgetItem widget, ArrayList widgets) {
		if (widget == null || widgets == null)
			return;
		// length marks where this widget's entries start, and every array read below fills entries
		// from that index onward.
		int length = widgets.size();
		String packageName = widget.providerInfo.provider.getPackageName();
		if (packageName.equals("")) // for GoWidget default
		{
			WidgetConfig config = new WidgetConfig();
			config.previewId = R.drawable.widget_downoad;
			config.resources = getContext().getResources();
			config.themeName = getContext().getString(R.string.widget_choose_defaulstyle);
			widgets.add(config);
		} else if (widget.spec != null) {
			// parse [theme] info of GO Widget
			ArrayList list = GoWidgetConfigLoader.loadPreviewItems(getContext(), widget.spec);
			if (list != null && list.size() > 0) {
				widgets.addAll(list);
				list.clear();
			}
		} else {
			Resources resources;
			try {
				PackageManager pm = getContext().getPackageManager();
				resources = pm.getResourcesForApplication(packageName);
				// Each named drawable that exists adds one entry. For example, with 2 entries
				// already in the list and three previews found, this widget owns entries 2, 3 and
				// 4.
				int id = resources.getIdentifier("stylepreviewlist", "array", packageName);
				if (id > 0) {
					String[] previewNames = resources.getStringArray(id);
					for (String previewName : previewNames) {
						int previewId = resources.getIdentifier(previewName, "drawable", packageName);
						if (previewId != 0) {
							WidgetConfig config = new WidgetConfig();
							config.previewId = previewId;
							config.resources = resources;
							config.label = packageName;
							widgets.add(config);
							widgetInfoMap.put(packageName, widget);
						}
					}
				}
				id = resources.getIdentifier("stylenamelist", "array", packageName);
				if (id > 0) {
					String[] names = resources.getStringArray(id);
					// A name whose string resource is missing does not advance i, so the next name
					// that is found takes that entry.
					int i = length;
					for (String name : names) {
						int nameId = resources.getIdentifier(name, "string", packageName);
						if (nameId != 0) {
							WidgetConfig config = (WidgetConfig) widgets.get(i);
							config.themeName = resources.getString(nameId);
							++i;
						}
					}
				}
				id = resources.getIdentifier("styletypelist", "array", packageName);
				if (id > 0) {
					int[] ids = resources.getIntArray(id);
					int i = length;
					// Item k of this array, and of each array read after it, goes to entry length
					// + k. An array with more items than the entries added makes get throw; the
					// catch at the end logs it, and the arrays after it are then not read.
					for (int id1 : ids) {
						WidgetConfig config = (WidgetConfig) widgets.get(i);
						config.styleId = id1;
						// packageName holds the style id as text, and createWidgetView appends it
						// to the label to form its cache key.
						config.packageName = String.valueOf(id1);
						++i;
					}
				}
				id = resources.getIdentifier("rowlist", "array", packageName);
				if (id > 0) {
					int[] ids = resources.getIntArray(id);
					int i = length;
					for (int id1 : ids) {
						WidgetConfig config = (WidgetConfig) widgets.get(i);
						// Values from rowlist fill widthCells, and columnlist below fills
						// heightCells.
						config.widthCells = id1;
						++i;
					}
				}
				id = resources.getIdentifier("columnlist", "array", packageName);
				if (id > 0) {
					int[] ids = resources.getIntArray(id);
					int i = length;
					for (int id1 : ids) {
						WidgetConfig config = (WidgetConfig) widgets.get(i);
						config.heightCells = id1;
						++i;
					}
				}
				id = resources.getIdentifier("layoutidlist", "array", packageName);
				if (id > 0) {
					String[] cs = resources.getStringArray(id);
					int i = length;
					for (String c : cs) {
						WidgetConfig config = (WidgetConfig) widgets.get(i);
						config.className = c;
						++i;
					}
				}
				id = resources.getIdentifier("minWidth", "array", packageName);
				if (id > 0) {
					int[] ids = resources.getIntArray(id);
					int i = length;
					for (int id1 : ids) {
						WidgetConfig config = (WidgetConfig) widgets.get(i);
						config.minWidth = id1;
						++i;
					}
				}
				id = resources.getIdentifier("minHeight", "array", packageName);
				if (id > 0) {
					int[] ids = resources.getIntArray(id);
					int i = length;
					for (int id1 : ids) {
						WidgetConfig config = (WidgetConfig) widgets.get(i);
						config.minHeight = id1;
						++i;
					}
				}
				// title for config
				id = resources.getIdentifier("configlist", "array", packageName);
				if (id > 0) {
					hasConfigList = true;
					String[] ids = resources.getStringArray(id);
					int i = length;
					for (String s : ids) {
						WidgetConfig config = (WidgetConfig) widgets.get(i);
						config.title = s;
						++i;
					}
				} else {
					// Without a per-style list, one configname string titles every entry this
					// widget added, while an empty string sets hasConfigList to false instead.
					id = resources.getIdentifier("configname", "string", packageName);
					if (id > 0) // singe Title
					{
						configName = resources.getString(id);
						if (configName.equals(""))
							hasConfigList = false;
						else {
							hasConfigList = true;
							int configLen = widgets.size();
							int i = length;
							while (i < configLen) {
								WidgetConfig config = (WidgetConfig) widgets.get(i);
								config.title = configName;
								++i;
							}
						}
					}
				}
				id = resources.getIdentifier("settinglist", "array", packageName);
				if (id > 0) {
					String[] ids = resources.getStringArray(id);
					int i = length;
					for (String setting : ids) {
						WidgetConfig config = (WidgetConfig) widgets.get(i);
						config.description = setting;
						++i;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("parseWidget", "Parse default style data error.");
			}
		}

	}

	private float[] animParams = new float[5];
	private int[] location = new int[2];

	@Override
	public boolean accept(GLView v) {
		// Created once and reused. Its listener is this layout, so the end of each hover starts
		// the drag.
		if (hoverAnimation == null) {
			hoverAnimation = new ScaleAnimation(1.0f, 1.21f, 1.0f, 1.21f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			hoverAnimation.setAnimationListener(this);
			hoverAnimation.setDuration(200);
		}
		v.startAnimation(hoverAnimation);

		this.selectedView = v;
		return true;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LauncherHost host = LauncherApplication.getInstance().getLauncherView();
		if (host != null) {
			// support drag from Dock
			DragController dc = host.getDragController();
			Dock dock = (Dock) host.getViewAt(5);
			// the scale from 1.0f to 1.21f
			// Where the style stands in its page, which the dock places over its edit panel.
			location[0] = selectedView.getLeft();
			location[1] = selectedView.getTop();
			// The drag scale is the hover's final scale of 1.21, converted by the dock.
			animParams[2] = dock.convertToGLScale(1.21f);
			animParams[4] = 128;
			int[] result = new int[2];
			// The dock turns the view's left and top into a drop location, which becomes the
			// drag's starting point.
			dock.getDropLocation(location[0], location[1], result);
			WidgetConfig config = (WidgetConfig) selectedView.getTag();
			// The label is the package-name key stored in parseWidgetStyles.
			GoWidgetItem widgetItem = (GoWidgetItem) widgetInfoMap.get(config.label);
			dc.startDragAt(selectedView, result[0], result[1], dock, config,
					1,
					animParams, 0.0f);
			((LauncherActivity) host.getActivity()).selectGoWidget(widgetItem);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onFinished() {
		// Only style views carry a WidgetConfig tag; for any other view, only the touch lock is
		// cleared.
		Object tag = selectedView.getTag();
		if (tag instanceof WidgetConfig) {
			WidgetConfig config = (WidgetConfig) tag;
			GoWidgetItem widgetItem = (GoWidgetItem) widgetInfoMap.get(config.label);
			LauncherHost host = LauncherApplication.getInstance().getLauncherView();
			LauncherActivity activity = (LauncherActivity) host.getActivity();
			activity.selectGoWidget(widgetItem);
			LauncherApplication.dispatchEvent(0, this, 2007, 0,
					new Object[] { tag });

		}
		// Clears the lock set in onClick whatever the tag is.
		DockSettings.touchLocked = false;
	}
}
