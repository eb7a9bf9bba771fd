/*
 * Caches bitmaps by string id through soft references, so the garbage collector may drop them and
 * getBitmap then returns null. putBitmap ignores null arguments and keeps the first entry for an
 * id, even after its bitmap was collected. cleanup recycles each bitmap still held and empties the
 * map, so bitmaps handed out earlier cannot be drawn afterwards.
 */
package com.go.launchershell.dock;

import android.graphics.Bitmap;

import com.go.gl.Cleanable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

public class SoftBitmapCache implements Cleanable {
    private HashMap bitmapCache;
    
    public SoftBitmapCache() {
        bitmapCache = new HashMap();
    }
    
    public Bitmap getBitmap(String id) {
        SoftReference<Bitmap> ref = (SoftReference<Bitmap>) bitmapCache.get(id);
        if (ref != null) {
            Bitmap bitmap = ref.get();
            return bitmap;
        }
        return null;
    }
    public void putBitmap(String id, Bitmap bitmap) {
        if (id != null && bitmap != null) {
            if (!bitmapCache.containsKey(id)) {
                SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
                bitmapCache.put(id, ref);
            }
        }
    }
    
    public void cleanup() {
        Iterator iter = bitmapCache.keySet().iterator();
        while (iter.hasNext()) {
            String id = (String)iter.next();
            SoftReference<Bitmap> ref = (SoftReference<Bitmap>) bitmapCache.get(id);
            if (ref != null) {
                Bitmap bitmap = (Bitmap)ref.get();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        bitmapCache.clear();
    }    
}
