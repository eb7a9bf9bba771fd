/*
 * Holds the fields shared by launcher items, such as ids, grid cell and span, free position, title
 * and icon. The -1 defaults mark a value as unset. writeObject and readObject map these fields to
 * a different column set per tag: the full set for "workspace", id, idx and itemType for
 * "appdrawer", and for "folder" those plus the icon columns, with refId stored as "folderId". Any
 * other tag reads or writes nothing. generateNewId builds an id from the current time plus packed
 * item fields, and move updates and records a new grid placement.
 */
package com.go.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Represents an item in the launcher. 表示在 启动器中的一个 item
 * 
 * 桌面，应用抽屉，文件夹，dock 上的 item 的公共基类
 */
public abstract class ItemInfo extends IndexedItem implements DbWritable {
    public long itemId = -1; // 应该是 主键ID
    public long screenId = -1;
    public int itemType;
    public long refId = -1;
    public int spanX = 4; // 这两个应该是，  水平和竖直延伸
    public int spanY = 4;
    public int cellX = -1; // cell 就是 全体的平铺桌面， 其中每个格子就是一个cell
    public int cellY = -1;
    public int widgetId = -100;
    public String intent;
    public String title; // Title of shown on the desktop
    public boolean hasTitle = false;
    public int iconType = 0;
    public String iconPackage;
    public String iconPath;
    public byte[] icon;
    public int left = -1; // 在父空间中，偏移量
    public int top = -1;// 父空间 偏移量
    public int drawIndex = 0;
    public float angle = 0; // 旋转角度
    public int width = -1;
    public int height = -1;

    public ItemInfo() {
    }

    /**
     * Copies every field, including index from the superclass; the icon array is shared, not
     * cloned.
     */
    public ItemInfo(ItemInfo info) {
        itemId = info.itemId;
        refId = info.refId;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        index = info.index;
        itemType = info.itemType;
        screenId = info.screenId;
        widgetId = info.widgetId;
        intent = info.intent;
        title = info.title;
        hasTitle = info.hasTitle;
        icon = info.icon;
        iconType = info.iconType;
        iconPackage = info.iconPackage;
        iconPath = info.iconPath;
        left = info.left;
        top = info.top;
        drawIndex = info.drawIndex;
        angle = info.angle;
        width = info.width;
        height = info.height;
    }

    /**
     * Write the fields of this item to the DB
     */
    @Override
    public void writeObject(ContentValues values, String tag) {
        if ("workspace".equals(tag)) {
            values.put("id", itemId);
            values.put("screenId", screenId);
            values.put("refId", refId);
            values.put("itemType", itemType);
            values.put("cellX", cellX);
            values.put("cellY", cellY);
            values.put("spanX", spanX);
            values.put("spanY", spanY);
            values.put("widgetId", widgetId);
            values.put("intent", intent);
            // Writing the title only when hasTitle matches readObject, which sets hasTitle from a
            // non-null title, so an untitled item stays untitled after a round trip.
            if (hasTitle) {
                values.put("title", title);
            }
            values.put("icon", icon);
            values.put("iconType", iconType);
            values.put("iconPackage", iconPackage);
            values.put("iconPath", iconPath);
            values.put("left", left);
            values.put("top", top);
            values.put("drawIndex", drawIndex);
            values.put("angle", angle);
            values.put("width", width);
            values.put("height", height);
        } else if ("appdrawer".equals(tag)) {
            values.put("id", itemId);
            values.put("idx", index);
            values.put("itemType", itemType);
        } else if ("folder".equals(tag)) {
            values.put("id", itemId);
            values.put("idx", index);
            values.put("itemType", itemType);
            // Under this tag refId is the id of the folder that holds the item.
            values.put("folderId", refId);
            values.put("icon", icon);
            values.put("iconType", iconType);
            values.put("iconPackage", iconPackage);
            values.put("iconPath", iconPath);
        }
    }

    /**
     * Read the fields of this item from the DB
     */
    public void readObject(Cursor c, String tag) {
        // The cursor must be on a row that has every column the chosen tag reads.
        if ("workspace".equals(tag)) {
            itemId = c.getLong(c.getColumnIndex("id"));
            screenId = c.getLong(c.getColumnIndex("screenId"));
            refId = c.getLong(c.getColumnIndex("refId"));
            itemType = c.getInt(c.getColumnIndex("itemType"));
            cellX = c.getInt(c.getColumnIndex("cellX"));
            cellY = c.getInt(c.getColumnIndex("cellY"));
            spanX = c.getInt(c.getColumnIndex("spanX"));
            spanY = c.getInt(c.getColumnIndex("spanY"));
            widgetId = c.getInt(c.getColumnIndex("widgetId"));
            intent = c.getString(c.getColumnIndex("intent"));
            title = c.getString(c.getColumnIndex("title"));
            hasTitle = title != null;
            icon = c.getBlob(c.getColumnIndex("icon"));
            iconType = c.getInt(c.getColumnIndex("iconType"));
            iconPackage = c.getString(c.getColumnIndex("iconPackage"));
            iconPath = c.getString(c.getColumnIndex("iconPath"));
            left = c.getInt(c.getColumnIndex("left"));
            top = c.getInt(c.getColumnIndex("top"));
            drawIndex = c.getInt(c.getColumnIndex("drawIndex"));
            angle = c.getFloat(c.getColumnIndex("angle"));
            width = c.getInt(c.getColumnIndex("width"));
            height = c.getInt(c.getColumnIndex("height"));
            
        } else if ("appdrawer".equals(tag)) {
            itemId = c.getLong(c.getColumnIndex("id"));
            index = c.getInt(c.getColumnIndex("idx"));
            itemType = c.getInt(c.getColumnIndex("itemType"));
        } else if ("folder".equals(tag)) {
            itemId = c.getLong(c.getColumnIndex("id"));
            refId = c.getLong(c.getColumnIndex("folderId"));
            index = c.getInt(c.getColumnIndex("idx"));
            itemType = c.getInt(c.getColumnIndex("itemType"));
            icon = c.getBlob(c.getColumnIndex("icon"));
            iconType = c.getInt(c.getColumnIndex("iconType"));
            iconPackage = c.getString(c.getColumnIndex("iconPackage"));
            iconPath = c.getString(c.getColumnIndex("iconPath"));
        }
    }

    public long generateNewId() {
        // Packs the low 8 bits of itemType, index, cellX and cellY into one int, from the high
        // byte down, and adds it to the current time. For example, type 1, index 2, cellX 3 and
        // cellY 4 give 0x01020304, which is 16909060. An unset cellX of -1 contributes 0xFF00.
        long n = 0;
        int index_8_i = (index << 16) & 0xFF0000;
        int itemType_8_i = (itemType << 24) & 0xFF000000;
        int cellX_8_i = (cellX << 8) & 0xFF00;
        n = System.currentTimeMillis() + (itemType_8_i | index_8_i | cellX_8_i | (cellY & 0xff));
        return n;
    }

    /**
     * Return an byter array containing the flattened contents of the bitmap
     * specified.
     *
     * @param bitmap
     *            the bitmap to be flattened
     * @return the flattened bitmap as a byte array
     */
    public static byte[] flattenBitmap(Bitmap bitmap) {
        byte[] bitmapData = null;
        if (bitmap != null) {
            // The initial capacity is the uncompressed size at 4 bytes per pixel, for example
            // 72×72×4 = 20736; the stream grows if it needs to.
            final int size = bitmap.getWidth() * bitmap.getHeight() * 4;
            final ByteArrayOutputStream out = new ByteArrayOutputStream(size);
            try {
                // Compressed as PNG; a null bitmap or an IOException gives null, and the failure
                // is logged.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                bitmapData = out.toByteArray();
            } catch (IOException e) {
                Log.w("Favorite", "Could not write icon");
                bitmapData = null;
            }
        }
        return bitmapData;
    }

    public void unbind() {
        // Do nothing
    }

    @Override
    public String toString() {
        return "Item(id=" + itemId + " title=" + title + " type=" + itemType + " index=" + index + ")";
    }

    /**
     * 更新位置、跨度和绘制顺序，并把位置数据写入 values
     */
    public void move(ContentValues values, int cellX, int cellY, int spanX, int spanY, int drawIndex) {
        // The new placement is stored on the item first, and the values written below come from
        // these fields.
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
        this.drawIndex = drawIndex;

        // Also records screenId, left, top and angle as they currently are; no id is written, so
        // the caller picks the row to update.
        values.put("screenId", screenId);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);

        values.put("left", left);
        values.put("top", top);

        values.put("drawIndex", this.drawIndex);
        values.put("angle", angle);

    }
}
