/*
 * Holds the launcher's screen preferences in memory, starting from resource and fixed defaults,
 * and converts them to and from one settings row. readFrom loads the first row of a cursor, and
 * fillValues writes every field into ContentValues under the same column names. Setters that take
 * valued=true push the whole object through PrefDataManager.updateState and then dispatch a named
 * change to listeners, while plain setters only change memory. Two helpers turn a speed value into
 * a duration and scale a value for the grid.
 */
package com.go.launchershell.pref.menu;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.go.data.settings.SettingScreenTable;
import com.go.framework.LauncherApplication;
import com.go.launchershell.R;
import com.go.launchershell.pref.PrefDataManager;
import com.go.utils.MiscUtils;

import java.util.HashMap;

public class ScreenSettings {
    private int rowNum;
    private int columnNum;
    private int mainScreen;
    private boolean statusBar;
    private int gridModel;
    private int orientation;
    private boolean hideDock;
    private boolean looping;
    private int style;
    private boolean showAppName;
    private boolean showIconLine;
    private int flipSpeed;
    private int flipInterval; // scroll speed
    private int flipParam;// elastic force
    private int effectType; // effect type
    private int[] effectItems;// random effect items
    /**
     * Used by the setters that take valued; save looks up PrefDataManager.getInstance on its
     * context instead.
     */
    private PrefDataManager store;

    /**
     * 效果参数 Map（type、effect_items），设置效果类型时传给 store
     */
    public HashMap effectMap;

    public void fillValues(ContentValues contentValues) {
        // A null argument does nothing. Otherwise effectItems must be non-null, and each item is
        // followed by ";", so {3, 5} is stored as "3;5;" and the default {-1} as "-1;", which
        // readFrom splits back.
        if (contentValues != null) {
            contentValues.put("rownum", rowNum);
            contentValues.put("colnum", columnNum);
            contentValues.put("style", style);

            // Booleans are stored as ints, and readFrom reads them back with isNonZero, so any
            // non-zero column value counts as true.
            int result = MiscUtils.boolToInt(looping);
            contentValues.put("isloop", result);

            result = MiscUtils.boolToInt(hideDock);
            contentValues.put("ishidedock", result);

            contentValues.put("mainscreen", mainScreen);
            contentValues
                    .put("screen_orientation", orientation);
            contentValues.put("screen_grid_model", gridModel);
            contentValues.put("status_bar",
                    MiscUtils.boolToInt(statusBar));
            contentValues.put("show_app_name",
                    MiscUtils.boolToInt(showAppName));
            contentValues.put("show_icon_line",
                    MiscUtils.boolToInt(showIconLine));
            contentValues.put("screenflipspeed", flipSpeed);
            contentValues.put(SettingScreenTable.SCROLL_SPEED, flipInterval);
            contentValues.put(SettingScreenTable.ELASTIC_FORCE, flipParam);
            contentValues.put(SettingScreenTable.EFFECTOR_TYPE, effectType);

            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < effectItems.length; i++) {
                buffer.append(effectItems[i]);
                buffer.append(";");
            }
            contentValues.put(SettingScreenTable.EFFECTOR_RANDOM_ITEMS,
                    buffer.toString());

        }
    }

    /**
     * Only rows, columns and style come from resources; the other fields are fixed defaults kept
     * until readFrom succeeds. effectMap starts empty so setEffectType can fill it.
     */
    @SuppressWarnings("unused")
    public ScreenSettings(PrefDataManager store) {
        this.store = store;
        Resources rs = LauncherApplication.getInstance().getResources();
        rowNum = rs.getInteger(R.integer.screen_default_row);
        columnNum = rs.getInteger(R.integer.screen_default_column);
        style = rs.getInteger(R.integer.screen_col_row_style);
        looping = true;
        hideDock = false;
        mainScreen = 2;
        orientation = 0;
        gridModel = 1;

        statusBar = false;
        showAppName = true;
        showIconLine = false;// icon ＆ text in same line
        flipSpeed = 1;
        flipInterval = 60;
        flipParam = 0;
        effectType = 0;
        effectItems = new int[]{-1};
        effectMap = new HashMap();
    }

    public boolean readFrom(Cursor cursor) {
        // Returns false for a null or empty cursor or when any checked column is missing, and in
        // those cases no field changes. Only the first row is read, and the cursor is not closed
        // here.
        if (cursor == null) {
            return false;
        }
        boolean isSucceed = cursor.moveToFirst();

        if (isSucceed) {
            int rowidx = cursor.getColumnIndex("rownum");
            int colidx = cursor.getColumnIndex("colnum");
            int styleidx = cursor.getColumnIndex("style");
            int loopingidx = cursor.getColumnIndex("isloop");
            int screenidx = cursor.getColumnIndex("mainscreen");

            int dockidx = cursor.getColumnIndex("ishidedock");
            int typeidx = cursor.getColumnIndex(SettingScreenTable.EFFECTOR_TYPE);
            int currentAnimatorItemIdx = cursor.getColumnIndex(SettingScreenTable.EFFECTOR_RANDOM_ITEMS);
            int orientationidx = cursor.getColumnIndex("screen_orientation");
            int gridModelIdx = cursor.getColumnIndex("screen_grid_model");
            int statusBarIdx = cursor.getColumnIndex("status_bar");

            int showAppNameIdx = cursor.getColumnIndex("show_app_name");
            int showIconLineIdx = cursor.getColumnIndex("show_icon_line");

            int flipSpeedidx = cursor.getColumnIndex("screenflipspeed");
            int flipIntervalIdx = cursor.getColumnIndex(SettingScreenTable.SCROLL_SPEED);
            int flipParamIDx = cursor.getColumnIndex(SettingScreenTable.ELASTIC_FORCE);

            isSucceed = (rowidx != -1 && colidx != -1 && styleidx != -1
                    && loopingidx != -1 && screenidx != -1
                    && typeidx != -1 && currentAnimatorItemIdx != -1
                    && orientationidx != -1 && gridModelIdx != -1
                    && statusBarIdx != -1 && showAppNameIdx != -1
                    && showIconLineIdx != -1 && flipSpeedidx != -1
                    && flipIntervalIdx != -1 && flipParamIDx != -1);

            if (!isSucceed) {
                return false;
            }
            rowNum = cursor.getInt(rowidx);
            columnNum = cursor.getInt(colidx);
            style = cursor.getInt(styleidx);
            looping = MiscUtils.isNonZero(cursor.getInt(loopingidx));
            hideDock = MiscUtils.isNonZero(cursor.getInt(dockidx));
            mainScreen = cursor.getInt(screenidx);
            orientation = cursor.getInt(orientationidx);
            gridModel = cursor.getInt(gridModelIdx);
            statusBar = MiscUtils.isNonZero(cursor.getInt(statusBarIdx));
            showAppName = MiscUtils.isNonZero(cursor.getInt(showAppNameIdx));
            showIconLine = MiscUtils.isNonZero(cursor.getInt(showIconLineIdx));
            flipSpeed = cursor.getInt(flipSpeedidx);
            flipInterval = cursor.getInt(flipIntervalIdx);
            flipParam = cursor.getInt(flipParamIDx);
            effectType = cursor.getInt(typeidx);

            // Expects a non-null string. String.split drops trailing empty pieces, so "3;5;" gives
            // {3, 5}, while a non-numeric piece such as "x" is printed and leaves that slot at 0.
            String tmpString = cursor.getString(currentAnimatorItemIdx);
            String[] select = tmpString.split(";");
            if (select != null) {
                effectItems = new int[select.length];
                for (int i = 0; i < select.length; i++) {
                    try {
                        effectItems[i] = Integer.valueOf(select[i]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isSucceed;
    }

    /**
     * 行数
     *
     * @return row count
     */
    public int getRowNum() {
        return rowNum;
    }

    public int getColumnNum() {
        return columnNum;
    }

    /** Not persisted until save. */
    public void setRows(int rows) {
        rowNum = rows;
    }

    public void setColumns(int columns) {
        columnNum = columns;
    }

    /** With valued true, writes the whole row through the context's PrefDataManager. */
    public void save(Context context, boolean valued) {
        // Does nothing when valued is false. Unlike the valued setters, it writes the row but
        // sends no dispatchChange.
        if (valued) {
            PrefDataManager.getInstance(context).updateState(this);
        }
    }

    /**
     * 主屏位置
     *
     * @return poisition
     */
    public int getMainScreen() {
        return mainScreen;
    }

    public void setMainScreen(int screenIdx, boolean valued) {
        mainScreen = screenIdx;
        // The row is written before listeners are told, so it is already stored when the change is
        // dispatched; every valued setter below keeps this order.
        if (valued) {
            store.updateState(this);
            store.dispatchChange("main_screen", Integer.valueOf(mainScreen));
        }
    }

    /**
     * 全屏循环
     *
     * @return boolean
     */
    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean b, boolean valued) {
        looping = b;
        if (valued) {
            store.updateState(this);
            store.dispatchChange("screen_looping", Boolean.valueOf(looping));
        }
    }

    public boolean isStatusBar() {
        return statusBar;
    }

    public void setStatusBar(boolean b, boolean valued) {
        statusBar = b;
        if (valued) {
            store.updateState(this);
            store.dispatchChange("status_bar", Boolean.valueOf(statusBar));
        }
    }

    public boolean isShowAppName() {
        return showAppName;
    }

    public void setShowAppName(boolean b, boolean valued) {
        showAppName = b;
        if (valued) {
            store.updateState(this);
            store.dispatchChange("show_app_name",
                    Boolean.valueOf(showAppName));
        }
    }

    public boolean isShowIconLine() {
        return showIconLine;
    }

    public void setShowIconLine(boolean b, boolean valued) {
        showIconLine = b;
        if (valued) {
            store.updateState(this);
            store.dispatchChange("show_icon_line",
                    Boolean.valueOf(showIconLine));
        }
    }

    public int getFlipSpeed() {
        return flipSpeed;
    }

    public void setFlipSpeed(int screenflipspeedIdx, boolean valued) {
        flipSpeed = screenflipspeedIdx;
        // The dispatched payload is {flipInterval, flipParam}, not the new flipSpeed, so call
        // setFlipInterval and setFlipParam first. Those two setters neither persist nor notify on
        // their own.
        if (valued) {
            store.updateState(this);
            int[] speed = new int[]{flipInterval, flipParam};
            store.dispatchChange("ScreenFlipSpeed", speed);
        }
    }

    public int getFlipInterval() {
        return flipInterval;
    }

    public void setFlipInterval(int flipInterval) {
        this.flipInterval = flipInterval;
    }

    public int getFlipParam() {
        return flipParam;
    }

    public void setFlipParam(int flipParam) {
        this.flipParam = flipParam;
    }

    public int getEffectType() {
        return effectType;
    }

    // random effect items
    public void setEffectItems(int[] items, boolean valued) {
        // The valued flag is ignored here. The items reach storage and listeners only with the
        // next valued setEffectType or another valued setter.
        effectItems = items;
        effectMap.put("effect_items",items);
    }

    public void setEffectType(int n, boolean valued) {
        effectType = n;
        // Listeners get the whole effectMap, carrying "type" plus whatever "effect_items" was last
        // set. If effectMap is null, nothing is stored or sent.
        if (effectMap != null) {
            effectMap.put("type",n);
            if(valued) {
                store.updateState(this);
                store.dispatchChange("EffectorType", effectMap);
            }
        }
    }

    public int[] getEffectItems() {
        return effectItems;
    }

    /**
     * 屏幕re_maped效果数据方法转换
     * @param num
     * @return int
     */
    public int calcDuration(final int num) {
        // Computes num*num/10 - 20*num + 1200 with integer division, falling from 1200 at 0 to 200
        // at 100. For example, 50 gives 250 - 1000 + 1200 = 450, and any value outside 0 to 100
        // gives 1200, the same as 0.
        if (num < 0 || num > 100) {
            return (int) ((0 * 0 / 10) - (0 * 20) + 1200);
        } else {
            return (int) ((num * num / 10) - (num * 20) + 1200);
        }
    }

    public int scaleForGrid(int value) {
        // Integer division truncates toward zero, so 13 gives 2, 5 gives 0 and -7 gives -1.
        return (value / 6);
    }

}
