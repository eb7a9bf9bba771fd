/*
 * Shares one texture per bitmap through a static map keyed by the bitmap's hashCode. share returns
 * the cached instance with its refCount raised, or creates and registers a new one. releaseBitmap,
 * reached from onRelease, removes the map entry and drops the bitmap, and recycleBitmap skips the
 * bitmap this object shares.
 */
package com.go.gl.render;

import android.graphics.Bitmap;

import java.util.HashMap;

public class SharedBitmap extends BitmapTexture
{
	public static SharedBitmap share(Bitmap bitmap)
	{
		int hashcode = bitmap.hashCode();
		lookupKey.setHash(hashcode);
		// lookupKey is a reused probe whose hash changes on each call, so a fresh HashKey must be
		// stored below as the map key.
		SharedBitmap text = cache.get(lookupKey);

		if (text == null)
		{
			text = new SharedBitmap(bitmap);
			text.cached = true;

			HashKey hashKey = new HashKey();
			hashKey.setHash(hashcode);
			cache.put(hashKey, text);
		} else
			++text.refCount;

		return text;
	}

	public static void uploadTexture()
	{
		// Empties the map without releasing the textures it held.
		cache.clear();
	}

	public SharedBitmap(Bitmap b)
	{
		mBitmap = b;
	}

	@Override
	protected Bitmap decodeBitmap()
	{
		return mBitmap;
	}

	public void releaseBitmap()
	{
		if (cached && mBitmap != null)
		{
			int hashcode = mBitmap.hashCode();
			lookupKey.setHash(hashcode);
			cache.remove(lookupKey);
		}

		mBitmap = null;
	}

	public Bitmap getBitmap()
	{
		return mBitmap;
	}

	@Override
	protected void recycleBitmap(Bitmap bitmap)
	{
		if(bitmap != mBitmap)
			super.recycleBitmap(bitmap);
	}

	@Override
	protected void onRelease()
	{
		releaseBitmap();
	}

	private boolean cached;
	private Bitmap mBitmap;
	private static final HashKey lookupKey = new HashKey();
	private static final HashMap<HashKey, SharedBitmap> cache = new HashMap<HashKey, SharedBitmap>(128);
}
