/*
 * Builds and shows one popup menu at a time. show creates a PopupMenu in the host's popup
 * container, fills it with action items picked by menu type and positions it at the anchor. It
 * then posts ShowMenuTask, which attaches and opens the menu. The container and current menu live
 * in static fields that ShowMenuTask, isMenuShowing and dismiss read.
 */
package com.go.launchershell.popupmenu;

import android.content.Context;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.gowidget.GoWidgetBaseInfo;
import com.go.launchershell.gowidget.GoWidgetManager;

public class PopupMenuHelper {
    /**
     * Set on each show from the host; it stays null until the first show and after reset.
     */
    static PopupMenuContainer container = null;
    /**
     * The most recent menu built by show; this is the one ShowMenuTask attaches and opens.
     */
    static PopupMenu currentMenu;

    /**
     * When point is given, it holds the x and y to place the menu at; otherwise the anchor's
     * window location is used. With no host, or a menuType of -1, the call does nothing.
     */
    public static void show(Context context, GLView anchor, int[] point, int menuType, ItemClickListener listener,
            boolean asDialog) {
        LauncherHost host = LauncherApplication.getInstance().getLauncherView();
        if (host != null && menuType != -1) {
            container = host.getPopupMenu();
            // Menu types 3 and 7, both built from the folder options, pass keep = true into the
            // PopupMenu.
            boolean keep = menuType == 3 || menuType == 7;
            currentMenu = new PopupMenu(context, anchor, point, container, keep, listener,
                    asDialog);

            // type is the action type passed to the menu. For example, menu type 1 adds the dock
            // icon items and selects 5; an unknown menu type leaves the menu empty with -1.
            int type = -1;
            switch (menuType) {
                case 0:
                    addIconItems(currentMenu, false);
                    type = 1;
                    break;
                case 1:
                    addIconItems(currentMenu, true);
                    type = 5;
                    break;
                case 2:
                    addDrawerItems(currentMenu);
                    type = 1;
                    break;
                case 3:
                    addFolderMenuItems(currentMenu);
                    type = 1;
                    break;
                case 4:
                    addBasicItems(currentMenu);
                    type = 5;
                    break;
                case 5:
                    addShortcutItems(currentMenu, anchor);
                    type = 6;
                    break;
                case 6:
                    addWidgetItems(currentMenu, anchor);
                    type = 1;
                    break;
                case 7:
                    addFolderOptions(currentMenu);
                    type = 2;
                    break;
                default:
                    break;
            }
            currentMenu.setActionType(type);
            if (point != null) {
                currentMenu.updateLayoutPosition(point[0], point[1], anchor.getWidth(),
                        anchor.getHeight());
            } else {
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                currentMenu.updateLayoutPosition(location[0], location[1], anchor.getWidth(),
                        anchor.getHeight());
            }
            // The anchor is shown at once, while attaching and opening the menu is queued on the
            // container.
            currentMenu.showAnchor();
            ShowMenuTask task = new ShowMenuTask();
            container.post(task);

        }
    }

    public static PopupMenu getCurrentMenu() {
        // Returns currentMenu, which is null before the first show.
        return currentMenu != null ? currentMenu : null;
    }

    /**
     * Clears only the container; currentMenu stays set, and isMenuShowing and dismiss do nothing
     * until the next show.
     */
    public static void reset() {
        container = null;
    }

    private static void addIconItems(PopupMenu menu, boolean isDock) {

        if (!isDock) {
            menu.addItem(115, R.drawable.popupmenu_multiple_choice);
        }
        menu.addItem(102, R.drawable.popupmenu_rename);
        menu.addItem(121, R.drawable.popupmenu_rotate);
        menu.addItem(122, R.drawable.popupmenu_reset);
        menu.addItem(103, R.drawable.popupmenu_delete);
        menu.addItem(120, R.drawable.popupmenu_alignment);
    }

    private static void addBasicItems(PopupMenu menu) {
        menu.addItem(102, R.drawable.popupmenu_rename);
        menu.addItem(103, R.drawable.popupmenu_delete);
    }

    private static void addFolderMenuItems(PopupMenu menu) {
        addFolderOptions(menu);
        menu.addItem(103, R.drawable.popupmenu_delete);
    }

    private static void addFolderOptions(PopupMenu menu) {
        menu.addItem(119, R.drawable.popupmenu_mergefolder);
        menu.addItem(118, R.drawable.popupmenu_disperse);
        menu.addItem(117, R.drawable.popupmenu_restore);
    }

    private static void addDrawerItems(PopupMenu menu) {
        menu.addItem(102, R.drawable.popupmenu_rename);
        menu.addItem(114, R.drawable.popupmenu_edit);
        menu.addItem(103, R.drawable.popupmenu_delete);
        menu.addItem(120, R.drawable.popupmenu_alignment);
    }

    private static void addShortcutItems(PopupMenu menu, GLView anchor) {
        // The anchor's tag must be a ShortcutInfo; uninstall is offered only for apps that are not
        // system apps.
        ShortcutInfo shortcut = (ShortcutInfo) anchor.getTag();
        if (!shortcut.isSystemApp) {
            menu.addItem(104, R.drawable.popupmenu_unstall);
        }
        menu.addItem(102, R.drawable.popupmenu_rename);
        menu.addItem(103, R.drawable.popupmenu_delete);
    }

    private static void addWidgetItems(PopupMenu menu, GLView anchor) {
        GoWidgetManager manager = LauncherApplication.getInstance().getLauncherView().getGoWidgets();
        ItemInfo info = (ItemInfo) anchor.getTag();

        menu.addItem(103, R.drawable.popupmenu_delete);

        // The widget is looked up by the widgetId on the anchor's ItemInfo tag. The settings item
        // is added only when the info has a config package and a non-empty config activity.
        GoWidgetBaseInfo wInfo = manager.getWidgetInfo(info.widgetId);
        if (wInfo != null) {
            if (wInfo.configPackage != null && wInfo.configActivity != null
                    && wInfo.configActivity.length() > 0) {
                menu.addItem(112, R.drawable.popupmenu_setting);
            }
        }
        menu.addItem(106, R.drawable.popupmenu_theme);
        menu.addItem(114, R.drawable.popupmenu_edit);
    }

    public static boolean isMenuShowing() {
        // Returns false when no container is set; otherwise the container reports whether it holds
        // menus.
        return container == null ? false : container.hasMenus();
    }

    public static void dismiss() {
        // Asks the container to toggle all of its menus; with no container this does nothing.
        if (container != null) {
            container.toggleAll();
        }
    }

}
