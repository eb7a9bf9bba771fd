/*
 * Keeps the picker's selection as a list that callers share. Taps add and remove apps, and only
 * select mode 1004 applies the cap. Callers fill the list with setSelectedItems and read it back
 * with getSelectedItems. Screen changes reach the optional move listener after the base class has
 * handled them.
 */
package com.go.launchershell.dock;

import android.content.Context;
import android.util.AttributeSet;

import com.go.data.ShortcutInfo;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.OnItemClickListener;
import com.go.gl.widget.OnItemLongClickListener;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.gl.widget.ext.GLSlideGridView;
import com.go.launchershell.R;

import java.util.ArrayList;

/**
 * The paged grid of the app picker: a tap on an app adds it to the selection, or takes it out
 * again, and marks its icon. In select mode 1004 the selection holds at most the max select
 * count where one is set (the free cells of the screen the apps go to).
 */
public class DockSliderGridView extends GLSlideGridView implements OnItemClickListener,
        OnItemLongClickListener {
    /**
     * Two entries count as the same app when their launch intents are filterEquals. So a list
     * filled with other ShortcutInfo objects still matches the tapped apps.
     */
    private final ArrayList<ShortcutInfo> selectedItems = new ArrayList<ShortcutInfo>();
    /**
     * Integer.MAX_VALUE means there is no cap. In mode 1004 a count of 0 blocks every addition.
     */
    private int maxSelectCount = Integer.MAX_VALUE;
    private int selectMode;
    private DockMoveListener moveListener;

    public DockSliderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(false);
    }

    public void clearData() {
        selectedItems.clear();
    }

    /**
     * The selection starts as these apps (null: none).
     */
    public void setSelectedItems(ArrayList items) {
        // The items are copied into this grid's own list, so later changes to the caller's list do
        // not reach the selection.
        selectedItems.clear();
        if (items != null) {
            selectedItems.addAll(items);
        }
    }

    /**
     * The selection itself: clearing it clears the selection.
     */
    public ArrayList<ShortcutInfo> getSelectedItems() {
        return selectedItems;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Back to the first screen, in the unlimited select mode.
     */
    public void resetState() {
        // Only the mode and the cap are reset, and the selection stays as it was. clearData
        // empties the selection.
        selectMode = 0;
        maxSelectCount = Integer.MAX_VALUE;
        scroller.setCurrentScreen(0);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setSelectMode(int mode) {
        selectMode = mode;
    }

    /**
     * Told the screen and the screen count each time the grid moves to another screen.
     */
    public void setMoveListener(DockMoveListener listener) {
        moveListener = listener;
    }

    @Override
    public void onScreenChanged(int screen, int screenCount) {
        super.onScreenChanged(screen, screenCount);
        if (moveListener != null) {
            moveListener.onItemMoved(screen, screenCount);
        }
    }

    @Override
    public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
        ShortcutInfo info = (ShortcutInfo) view.getTag();
        GLModel3DMultiView icon = (GLModel3DMultiView) view.findViewById(R.id.multmodel);
        // An app that is already selected is removed and its icon unmarked. The method returns
        // before the cap check, so a removal works even when the cap is reached.
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).launchIntent.filterEquals(info.launchIntent)) {
                selectedItems.remove(i);
                icon.setSelectedIndex(-1);
                return;
            }
        }
        // For example, in mode 1004 with a cap of 3 and 3 apps selected, a new tap is ignored and
        // nothing signals it. In any other mode apps are added without limit.
        if (selectMode != 1004 || selectedItems.size() < maxSelectCount) {
            selectedItems.add(info);
            icon.setSelectedIndex(1);
        }
    }

    /**
     * A long press is not taken: its release still clicks the app.
     */
    @Override
    public boolean onItemLongClick(GLAdapterView parent, GLView view, int position, long id) {
        return false;
    }
}
