package com.go.launchershell;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.framework.EventHandler;
import com.go.framework.MessageHandler;
import com.go.framework.LauncherApplication;
import com.go.framework.LauncherCallbacks;
import com.go.framework.LauncherModel;
import com.go.gl.GLActivity;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.launchershell.appdrawer.NewAppdrawer3D;
import com.go.launchershell.appdrawer.animation.AnimatorFactory;
import com.go.launchershell.deletezone.DeleteZone;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.folder.FolderDataManager;
import com.go.launchershell.folder.FolderListener;
import com.go.launchershell.folder.FolderSelectAppView;
import com.go.launchershell.folder.UserFolderDialog;
import com.go.launchershell.gowidget.GoWidgetItem;
import com.go.launchershell.gowidget.GoWidgetBaseInfo;
import com.go.launchershell.gowidget.GoWidgetManager;
import com.go.launchershell.gowidget.ScreenEditLayout;
import com.go.launchershell.gowidget.WidgetConfig;
import com.go.launchershell.indicator.IndicatorContainer;
import com.go.launchershell.indicator.SliderIndicator;
import com.go.launchershell.operationguide.GuidePreferences;
import com.go.launchershell.popupmenu.PopupMenuContainer;
import com.go.launchershell.pref.glmenu.MenuContainer;
import com.go.launchershell.pref.menu.FontSettings;
import com.go.launchershell.pref.menu.LauncherSettings;
import com.go.launchershell.pref.menu.SettingsMenuPopup;
import com.go.launchershell.preview.Preview;
import com.go.launchershell.progressbar.ComingSoonDialog;
import com.go.launchershell.templateLayer.TemplateLayer;
import com.go.launchershell.update.UpdateTask;
import com.go.launchershell.workspace.WallpaperController;
import com.go.launchershell.workspace.Workspace;
import com.go.utils.DisplayUtils;
import com.go.utils.FloatWindowsService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher's home activity: a GL content view whose top container holds the layers, each
 * under its view id (1 workspace, 2 app drawer, 3 preview, 5 dock, 6 folder dialog, 8 delete
 * zone, 10 template layer, 14 settings menu). It is the host that every part reaches and the callbacks through which the model binds
 * the launcher's data.
 */
public class LauncherActivity extends GLActivity implements LauncherHost, LauncherCallbacks,
		EventHandler, MessageHandler {

	/**
	 * The size in pixels of an icon's cell, as the folder icons lay out their contents.
	 */
	public static int sCellSize;

	/** The requests of the system's app widget picker and of a widget's configure activity. */
	private static final int REQUEST_PICK_APPWIDGET = 9;
	/** The request of the system's shortcut picker (the dock's "add shortcut"). */
	private static final int REQUEST_CREATE_SHORTCUT = 1;
	private static final int REQUEST_CREATE_APPWIDGET = 5;
	/** The app widgets' host, which the default layout's widgets are bound to as well. */
	public static final int APPWIDGET_HOST_ID = 1024;

	private TopGlContainer topContainer;
	private Workspace workspace;
	private NewAppdrawer3D drawer;
	private Dock dock;
	private DragController dragController;
	private LauncherModel model;
	private boolean loading;
	private GoWidgetItem selectedGoWidget;
	private GoWidgetManager goWidgets;
	private AppWidgetHost appWidgetHost;
	private ScreenEditLayout screenEdit;
	private PopupMenuContainer popupMenu;
	private FolderSelectAppView folderSelect;
	/** Laid over the window while the model loads. */
	private View loadingView;
	/** Handler 20: the drawer menu's sliding item shows it. */
	private ComingSoonDialog comingSoon;

	/**
	 * Back from a screen that a settings menu tile started (it locked the menu): the dock is back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		releaseMenu();
	}

	private void releaseMenu() {
		MenuContainer menu = (MenuContainer) getViewAt(14);
		if (menu.isLocked()) {
			menu.setLocked(false);
			dock.getDockLayout().returnToDock(false);
		}
	}

	@Override
	protected void onDestroy() {
		WallpaperController.getInstance(this).unregisterWallpaperListener(this);
		WallpaperController.release();
		appWidgetHost.stopListening();
		LauncherApplication.getPreferences().unregisterObserver(this);
		super.onDestroy();
	}

	/**
	 * Back in the app drawer goes to the drawer: it closes its menu, folder or 3D mode, else it
	 * returns to the home screens.
	 */
	@Override
	public void onBackPressed() {
		// The open settings menu (layer 14), then an open folder dialog (layer 6), take Back
		// first: they close.
		MenuContainer menu = (MenuContainer) getViewAt(14);
		if (menu.isOpened()) {
			menu.close();
		} else if (workspace.hideWidget()) {
			// The GO widget shown full-screen went back to its screen.
		} else if (getViewAt(6).isVisible()) {
			((UserFolderDialog) getViewAt(6)).handleBackPress(false);
		} else if (getViewAt(3).isVisible()) {
			// The screen preview leaves on its front screen.
			LauncherApplication.dispatchEvent(3, this, 4008, 0, (Object) null);
		} else if (drawer.isVisible()) {
			drawer.handleBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The Menu key on the home screens opens the settings menu (layer 14), the dock turned away
	 * under it, or the 2D settings menu when the GL one can't show; when it is open, it closes.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		MenuContainer menu = (MenuContainer) getViewAt(14);
		if (keyCode != KeyEvent.KEYCODE_MENU || menu.isAnimating()) {
			return super.onKeyUp(keyCode, event);
		}
		if (menu.isOpened()) {
			menu.close();
		} else if (workspace.isVisible() && !drawer.isVisible() && !getViewAt(6).isVisible()
				&& !getViewAt(3).isVisible()) {
			if (menu.isLocked() || dock.isDockBusy()) {
				// The GL menu can't show while a tile's action holds it or the dock turns: the
				// 2D menu shows instead.
				new SettingsMenuPopup(this).showAtLocation(getGlContentView(), Gravity.BOTTOM, 0,
						0);
			} else {
				dock.lockScroll();
				menu.setVisibility(GLView.VISIBLE);
				menu.setOpened(true);
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtils.updateMetrics(this);
		FloatWindowsService.startFloatWindow();
		sCellSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size);

		goWidgets = new GoWidgetManager(this, LauncherApplication.getModel().getGoWidgetLoader());
		appWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
		appWidgetHost.startListening();
		setSurfaceView(new GLContentView(this, false), true);
		screenEdit = (ScreenEditLayout) getLayoutInflater().inflate(R.layout.screen_edit, null);
		addContentView(screenEdit, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		topContainer = new TopGlContainer(this);
		setContentGlView(topContainer);
		dragController = new DragController(this);
		topContainer.setTouchHandler(dragController);

		workspace = new Workspace(this);
		workspace.setId(1);
		topContainer.addView(workspace, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The page indicator takes a row of the container's grid (16 by 16) above the bottom of
		// the screens; page 2 is the container's own, at no offset. The dots, in the top row
		// above the dock's reach, take its place when the individual settings choose them.
		SliderIndicator indicator = new SliderIndicator(this);
		indicator.setDrawableResources(R.drawable.indicator_slide_scroll,
				R.drawable.indicator_slide_scroll_end, R.drawable.indicator_slide_bg);
		IndicatorContainer dots = new IndicatorContainer(this, null);
		for (GLView view : new GLView[] { indicator, dots }) {
			TopGlContainer.LayoutParams lp = new TopGlContainer.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.page = 2;
			lp.cellY = view == dots ? 0 : 13;
			lp.spanX = 16;
			lp.spanY = 2;
			lp.dirty = true;
			topContainer.addView(view, lp);
		}
		workspace.setIndicator(indicator);
		workspace.setDots(dots);

		LauncherApplication app = (LauncherApplication) getApplication();
		app.setLauncherView(this);
		// The other layers in the order of their ids, those that events show starting hidden.
		GLLayoutInflater inflater = GLLayoutInflater.from(this);
		drawer = (NewAppdrawer3D) addLayer(inflater.inflate(R.layout.appdrawer, null), 2, false);
		drawer.setLauncher(this);
		drawer.setDragController(dragController);
		drawer.setMultiSelectManager(workspace.getMultiSelectManager());
		addLayer(new Preview(this), 3, false);
		dock = (Dock) addLayer(new Dock(this, null), 5, true);
		dock.setLauncher(this);
		dock.setDragController(dragController);
		UserFolderDialog folder = (UserFolderDialog) addLayer(
				inflater.inflate(R.layout.user_folder_dialog, null), 6, false);
		folder.setLauncher(this);
		folder.setFolderData(FolderDataManager.getInstance());
		folder.setDragController(dragController);
		DeleteZone deleteZone = (DeleteZone) addLayer(inflater.inflate(R.layout.delete_zone, null),
				8, false);
		// Hidden as its slide-out leaves it: laid out before the first drag shows it.
		deleteZone.setVisibility(GLView.INVISIBLE);
		deleteZone.setDragController(dragController);
		workspace.getMultiSelectManager().setTemplateLayer(
				(TemplateLayer) addLayer(new TemplateLayer(this), 10, false));
		MenuContainer menu = (MenuContainer) addLayer(
				inflater.inflate(R.layout.menu_container, null), 14, false);
		menu.setListener(dock.getDockLayout());

		// The layers that take drops, in the order of their ids (the later wins where they
		// overlap); the workspace scrolls at the edges unless a layer on top says otherwise.
		dragController.setDragHandler(workspace);
		dragController.setAppDrawer(drawer);
		dragController.addDropTarget(workspace, 1);
		dragController.addDropTarget(drawer.appsView, 2);
		dragController.addDropTarget(drawer.preview, 2);
		dragController.addDropTarget(dock, 5);
		dragController.addDragListener(dock);
		dragController.addDropTarget(folder.gridView, 6);
		dragController.addDropTarget(deleteZone, 8);
		dragController.addDragListener(deleteZone);

		// The confirmations that the layers ask for over the event bus (handler 21), over the
		// GL layers.
		PopupDialogLayer confirm = new PopupDialogLayer(this, null);
		confirm.setVisibility(View.GONE);
		addContentView(confirm, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// The wallpaper behind the screens and the preview, again at each change of the system
		// wallpaper.
		WallpaperController wallpaper = WallpaperController.getInstance(this);
		wallpaper.registerWallpaperListener(this);
		wallpaper.refreshWallpaper(false);

		// The settings' change channel, and handler 0 of the event bus.
		LauncherApplication.getPreferences().registerObserver(this);
		LauncherApplication.addListener(this);
		model = app.attachCallback(this);
		loading = true;
		model.startLoader(this, true);
		// The loading view covers the launcher until the model is bound (19/0 shows it, 19/1
		// reveals the launcher).
		loadingView = getLayoutInflater().inflate(R.layout.loading_view, null);
		addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		LauncherApplication.dispatchEvent(19, this, 0, 0);
		addContentView(getLayoutInflater().inflate(R.layout.operation_guide, null),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		comingSoon = new ComingSoonDialog(this);
	}

	/**
	 * Adds a layer over the screen under its view id, shown or gone.
	 */
	private GLView addLayer(GLView layer, int id, boolean shown) {
		layer.setId(id);
		layer.setVisibility(shown ? GLView.VISIBLE : GLView.GONE);
		topContainer.addView(layer, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layer;
	}

	/**
	 * The preview asks for a screen edit that it has stored: the screen shows.
	 */
	public void addWorkspaceScreen(int index) {
		workspace.addScreen(index);
	}

	public void removeWorkspaceScreen(int index) {
		workspace.removeScreen(index);
	}

	/**
	 * The shortcut of an install-shortcut intent that comes while the preview shows: it is stored
	 * at a free cell of the front thumbnail's screen and shows there when the preview closes; one
	 * that the shortcut picker made, at a free cell of the current screen.
	 */
	public void addShortcutFromIntent(Intent data) {
		Preview preview = (Preview) getViewAt(3);
		int screen = preview.isShowing() ? preview.getCurrentScreen() : workspace.getCurrentScreen();
		int[] cell = workspace.findFreeCell(screen);
		if (cell == null) {
			Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
			return;
		}
		ShortcutInfo item = ShortcutInfo.createFromIntent(this, data);
		if (LauncherApplication.getModel().getWorkspaceLoader().addItemToScreen(item, screen,
				cell[0], cell[1])) {
			workspace.addItemWhenPreviewReady(preview, item);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// LauncherHost

	/**
	 * The GO widget picked in the dock's edit panel becomes the picker's selected entry (null: a
	 * built-in style, none).
	 */
	public void selectGoWidget(GoWidgetItem item) {
		if (selectedGoWidget != null) {
			selectedGoWidget.selected = false;
		}
		selectedGoWidget = item;
		if (item != null) {
			item.selected = true;
		}
	}

	/**
	 * The GO widget whose detail is about to show over the screens becomes the selected one.
	 */
	public void prepareGoWidget(GoWidgetItem item) {
		selectGoWidget(item);
	}

	@Override
	public GLView getViewAt(int id) {
		return topContainer.findViewById(id);
	}

	/**
	 * An item of a widget's popup menu (type 6), for the widget's item: 103 (the workspace has
	 * taken it off its screen and launcher.db) lets a GO widget hear onDelete and onRemove and go
	 * from the gowidget table, or gives an app widget's id back to its host; 106 opens the GO
	 * widget's theme chooser; 112 starts the settings activity that the GO widget names.
	 */
	public void onWidgetMenuItem(int action, ItemInfo item) {
		GoWidgetBaseInfo info = goWidgets.getWidgetInfo(item.widgetId);
		if (action == 103) {
			if (info != null) {
				goWidgets.removeWidget(item.widgetId);
			} else {
				appWidgetHost.deleteAppWidgetId(item.widgetId);
			}
		} else if (action == 106 && info != null) {
			screenEdit.setVisibility(View.VISIBLE);
			screenEdit.showThemeChooser(info);
		} else if (action == 112 && info != null) {
			startActivity(new Intent().setClassName(info.configPackage, info.configActivity)
					.putExtra("gowidget_Id", item.widgetId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	@Override
	public ScreenEditLayout getScreenEdit() {
		return screenEdit;
	}

	@Override
	public PopupMenuContainer getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new PopupMenuContainer(this);
			topContainer.addView(popupMenu, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return popupMenu;
	}

	@Override
	public FolderSelectAppView getFolderSelect() {
		if (folderSelect == null) {
			folderSelect = (FolderSelectAppView) GLLayoutInflater.from(this).inflate(
					R.layout.folder_select_app, null);
			folderSelect.setVisibility(GLView.GONE);
			topContainer.addView(folderSelect, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return folderSelect;
	}

	@Override
	public void showFolderSelect(ArrayList shortcuts, int targetId, int msgId,
			FolderListener listener) {
		FolderSelectAppView view = getFolderSelect();
		view.setGridPadding(targetId, msgId);
		view.showApps(shortcuts, listener);
		view.setVisibility(GLView.VISIBLE);
	}

	@Override
	public void clearPending() {
		if (folderSelect != null) {
			folderSelect.setVisibility(GLView.GONE);
			folderSelect.clearGridViews();
			folderSelect.reset();
		}
	}

	@Override
	public GoWidgetManager getGoWidgets() {
		return goWidgets;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public TopGlContainer getTopContainer() {
		return topContainer;
	}

	@Override
	public DragController getDragController() {
		return dragController;
	}

	@Override
	public Context getAppContext() {
		return getApplicationContext();
	}

	@Override
	public boolean isLayerVisible(int id) {
		GLView view = getViewAt(id);
		return view != null && view.isVisible();
	}

	@Override
	public boolean isContainerActive(int id) {
		return isLayerVisible(id);
	}

	@Override
	public int getStatusBarHeight() {
		return windowTop;
	}

	@Override
	public void launchIntent(Intent intent, Object tag) {
		// The built-in actions of the dock (app drawer, home) change the launcher's state.
		if (intent == null || LauncherApplication.getCloudLoader().launchAction(intent.getAction())) {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			LauncherApplication.getDataManager().recordLaunch(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A layer tells that the launcher goes to the state of the layer with that id (1: the home
	 * screens): that layer is shown. The app drawer fills its grid as it shows and covers the dock,
	 * and leaves as the home screens come back with the dock, with its transition when it opens
	 * and when it is closed with animate.
	 */
	@Override
	public void notifyState(int state, boolean animate, Object... args) {
		GLView layer = getViewAt(state);
		if (layer != null) {
			layer.setVisibility(GLView.VISIBLE);
		}
		if (state == 2) {
			dock.setVisibility(GLView.GONE);
			drawer.onShow();
			animateDrawer(true);
			workspace.setBlurredBackground(drawer, true);
		} else if (state == 1) {
			if (animate && drawer.isVisible()) {
				animateDrawer(false);
			} else {
				drawer.setVisibility(GLView.GONE);
			}
			dock.setVisibility(GLView.VISIBLE);
			workspace.setBlurredBackground(drawer, false);
		}
	}

	/**
	 * The app drawer's transition after the next frame (which lays out the grid that opens): its
	 * icons and buttons fly in, or fly out and it hides, while the home screen's icons fly up and
	 * fade, or come back; the drawer takes touches again when its icons are in place.
	 */
	private void animateDrawer(final boolean show) {
		drawer.setTouchBlocked(true);
		drawer.postOnFrameRendered(new Runnable() {
			@Override
			public void run() {
				drawer.animateButtons(!show, 1);
				AnimatorFactory.getAnimator(1).animateWorkspace(show, workspace);
			}
		});
	}

	/**
	 * A change in the settings (PrefDataManager's change channel): a changed drawer grid goes to
	 * the drawer, changed label settings restyle the labels, changed screen settings (transition
	 * effect, looping) apply to the screens.
	 */
	@Override
	public boolean handleEvent(String category, Object data) {
		if (data instanceof LauncherSettings) {
			LauncherSettings settings = (LauncherSettings) data;
			drawer.setGridSize(settings.getColumnCount(), settings.getRowCount());
		} else if (data instanceof FontSettings) {
			workspace.refreshWorkspace();
		} else {
			workspace.applySettings();
		}
		return true;
	}

	/**
	 * Handler 0 of the event bus, the launcher: 209 (the settings menu's update) checks for a newer
	 * version; 2008 (the 2D settings menu's system settings)
	 * starts the system's settings; 210 (the loading view is done) removes it; 2003 (the dock's
	 * "add system widget") starts the system's app widget picker, 2002 (its "add shortcut") the
	 * system's shortcut picker; 2007 {WidgetConfig} (a style
	 * tapped in the dock's widget page) places that GO widget style on free cells of the current
	 * screen.
	 */
	@Override
	public boolean handleEvent(Object sender, int msgId, int param, Object... args) {
		if (msgId == 210) {
			// The loading view has been revealed and recycled: it leaves the window.
			if (loadingView.getParent() != null) {
				((ViewGroup) loadingView.getParent()).removeView(loadingView);
			}
			return true;
		}
		if (msgId == 209) {
			// The settings menu's update tile: the About screen's version check, over the home
			// screens, which the held menu gives back.
			releaseMenu();
			new UpdateTask(this).execute();
			return true;
		}
		if (msgId == 2008) {
			startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		}
		if (msgId == 2002) {
			startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_CREATE_SHORTCUT),
					getString(R.string.dock_edit_shortcut)), REQUEST_CREATE_SHORTCUT);
			return true;
		}
		if (msgId == 2003) {
			startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK).putExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetHost.allocateAppWidgetId()),
					REQUEST_PICK_APPWIDGET);
			return true;
		}
		if (msgId == 2007 && args.length == 1 && args[0] instanceof WidgetConfig) {
			workspace.addGoWidget((WidgetConfig) args[0], -1, -1);
			return true;
		}
		return false;
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public void sendMessage(Object sender, int handlerId, int msgId, Object arg) {
		LauncherApplication.dispatchEvent(handlerId, sender, msgId, 0, arg);
	}

	// ---------------------------------------------------------------------------------------------
	// LauncherCallbacks

	@Override
	public void setCurrentScreen(int screen) {
		workspace.setCurrentScreen(screen);
	}

	@Override
	public int getCurrentScreen() {
		return workspace.getCurrentScreen();
	}

	/**
	 * Binds the screens (ScreenBindTask passes the screen list): one empty page each.
	 */
	@Override
	public void bindItems(ArrayList screens) {
		for (int i = workspace.getChildCount(); i < screens.size(); i++) {
			workspace.addScreen(i);
		}
	}

	/**
	 * An item shows on its screen; an app widget (one that isn't a GO widget) as the view of its
	 * app widget host.
	 */
	@Override
	public void bindItem(ItemInfo info) {
		if (info instanceof LauncherAppWidgetInfo && goWidgets.getWidgetInfo(info.widgetId) == null) {
			LauncherAppWidgetInfo widget = (LauncherAppWidgetInfo) info;
			widget.hostView = appWidgetHost.createView(this, widget.widgetId,
					AppWidgetManager.getInstance(this).getAppWidgetInfo(widget.widgetId));
			workspace.addAppWidgetView(widget.hostView, widget, null, null);
		} else {
			workspace.addItem(info, false, null);
		}
	}

	/**
	 * The system's shortcut picker made a shortcut (2002 started it): it goes to the current
	 * screen. The system's app widget picker chose a widget (2003 started it): one that has a
	 * configure activity goes there first. Then it takes free cells of the current screen, as many
	 * as its least size takes, stored as a LauncherAppWidgetInfo, and shows there. Cancelled, or
	 * with no room, the widget's id is given back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CREATE_SHORTCUT && resultCode == RESULT_OK && data != null) {
			addShortcutFromIntent(data);
			return;
		}
		int id = data == null ? -1 : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		if (requestCode != REQUEST_PICK_APPWIDGET && requestCode != REQUEST_CREATE_APPWIDGET
				|| id == -1) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(id);
		if (resultCode != RESULT_OK || provider == null) {
			appWidgetHost.deleteAppWidgetId(id);
		} else if (requestCode == REQUEST_PICK_APPWIDGET && provider.configure != null) {
			startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
					.setComponent(provider.configure)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), REQUEST_CREATE_APPWIDGET);
		} else {
			int screen = workspace.getCurrentScreen();
			int[] spans = workspace.getCellSpans(provider.minWidth, provider.minHeight);
			int[] cell = workspace.findFreeCell(screen, spans[0], spans[1]);
			LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(id, provider.provider);
			widget.spanX = spans[0] * 4;
			widget.spanY = spans[1] * 4;
			if (cell == null) {
				Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
				appWidgetHost.deleteAppWidgetId(id);
			} else if (model.getWorkspaceLoader().addItemToScreen(widget, screen, cell[0],
					cell[1])) {
				bindItem(widget);
			}
		}
	}

	/**
	 * The screens are bound: the workspace shows the main screen of the settings.
	 */
	@Override
	public void onWorkspaceReady() {
		int main = LauncherApplication.getPreferences().getCachedState().getMainScreen();
		if (main >= 0 && main < workspace.getChildCount()) {
			workspace.setCurrentScreen(main);
		}
	}

	@Override
	public void finishBinding() {
		loading = false;
		LauncherApplication.dispatchEvent(19, this, 1, 0);
		// The operation guide (handler 18) shows once, on the first start.
		if (GuidePreferences.getInstance(this).shouldShow("OPERATION_GUIDE")) {
			GuidePreferences.getInstance(this).markShown("OPERATION_GUIDE");
			LauncherApplication.dispatchEvent(18, this, 5001, 0);
		}
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public int getScreenCount() {
		return workspace.getChildCount();
	}

	@Override
	public void refreshWorkspace() {
		workspace.refreshWorkspace();
	}

	// The all-apps batches go to the app drawer (layer 2), which copies them into its list. A
	// package change binds, as PackageChangeTask's tasks pass them: the added apps to
	// bindAppsUpdated, the refilled (updated) ones to bindAppsRemoved, the removed ones to
	// bindAppsChanged and the packages whose GO widgets changed to bindItemsInScreen.

	/**
	 * The packages whose GO widgets changed, refreshed in the model (WidgetLoader): the dock's
	 * widget page lists them again.
	 */
	@Override
	public void bindItemsInScreen(ArrayList shortcuts, int currentScreen) {
		dock.getDockLayout().reloadWidgets();
	}

	@Override
	public void bindAppsAdded(ArrayList shortcuts, boolean notify) {
		drawer.addItems(shortcuts, false, notify);
	}

	/**
	 * The removed apps leave the drawer and the dock.
	 */
	@Override
	public void bindAppsChanged(ArrayList packageNames, boolean notify) {
		drawer.removeItems(packageNames);
		dock.removeItems(packageNames);
	}

	/**
	 * The updated apps: the drawer reloads its list, refilled in place by the model; the dock's
	 * take their new icons (and names, where they have none of their own).
	 */
	@Override
	public void bindAppsRemoved(ArrayList packageName) {
		drawer.resetItems(packageName);
		dock.refreshShortcuts(packageName);
	}

	@Override
	public void bindAppsUpdated(ArrayList packageName, boolean updateIcon, boolean updateTitle,
			boolean updateText) {
		drawer.addItems(packageName, false, updateIcon);
	}

	/**
	 * ScreenColorStore's screen colours: no layer draws them.
	 */
	@Override
	public void bindIntents(HashMap intents) {
	}

	/**
	 * DockLoadTask hands the dock's loaded items here: the dock (layer 5) shows them.
	 */
	@Override
	public void bindDockItems(ArrayList shortcuts) {
		dock.setItems(shortcuts);
	}
}
