/*
 * Frees the native pixel memory of bitmaps at once by calling Bitmap.recycle, either for one
 * bitmap or across maps, lists, arrays and drawable lists. Every collection helper ends in
 * recycle(Bitmap), which skips null, so null containers, null entries and cleared soft references
 * are ignored. The map and drawable-list helpers empty their container afterwards, but the list
 * and array helpers leave entries in place. A static list lets callers mark bitmaps with addFlag_a
 * and later free them all together with recycleFlag_a.
 */
package com.nordanor.livetvsingle.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Recycle 允许实现让java立刻回收Bitmap对象所占用的内存, 防止OOM * **/
public class Recycler
{

	/**
	 * Private so the class is used only through its static methods.
	 */
	private Recycler()
	{

	}

	/*************** recycle bmp **********************/
	public static void recycle(Bitmap bmp)
	{
		if (bmp != null) {
			bmp.recycle();
		}
	}

	public static void recycle(BitmapDrawable bmpDra)
	{
		if (bmpDra != null) {
			// 释放bitmap
			recycle(bmpDra.getBitmap());
			// 切断bitmapdra对callback内容的引用
			bmpDra.setCallback(null);
		}
	}

	/*************** recycle bmp 集合 **********************/
	public static void recycleMap(Map<String, Bitmap> bmpMap)
	{
		if (bmpMap != null) {
			Collection<Bitmap> values = bmpMap.values();
			Iterator<Bitmap> iterator = values.iterator();
			while (iterator.hasNext()) {
				Bitmap bmp = iterator.next();
				recycle(bmp);
			}
			// Clearing after the loop rather than inside it keeps the values iterator from failing
			// on a modified map.
			bmpMap.clear();
		}
	}

	public static void recycleSoftMap(Map<String, SoftReference<Bitmap>> bmpMap)
	{
		if (bmpMap != null) {
			Collection<SoftReference<Bitmap>> values = bmpMap.values();
			Iterator<SoftReference<Bitmap>> iterator = values.iterator();
			while (iterator.hasNext()) {
				// get() returns null once the collector has cleared the reference, and recycle
				// then does nothing for that entry.
				Bitmap bmp = iterator.next().get();
				recycle(bmp);
			}
			bmpMap.clear();
		}
	}

	public static void recycleDrawables(List<BitmapDrawable> draList)
	{
		if (draList != null) {
			for (BitmapDrawable bmpDra : draList) {
				recycle(bmpDra);
			}
			draList.clear();
		}
	}

	public static void recycleList(List<Bitmap> bmpList)
	{
		if (bmpList != null) {
			// Walks from the last index to the first; the bitmaps stay in the list, so a caller
			// that reuses it must clear it itself, as recycleFlag_a does.
			for (int index = bmpList.size() - 1; index >= 0; index--) {
				Bitmap bmp = bmpList.get(index);
				recycle(bmp);
			}
		}
	}

	public static void recycleArray(Bitmap[] bmpArray)
	{
		if (bmpArray != null) {
			for (int index = bmpArray.length - 1; index >= 0; index--) {
				Bitmap bmp = bmpArray[index];
				recycle(bmp);
			}
		}
	}

	/*************** recycle flag **********************/
	private static ArrayList<Bitmap> recycles_a;

	/**
	 * Creates the shared static list on first use; entries are added as given, including null, and
	 * null entries are skipped when recycled.
	 */
	public static void addFlag_a(Bitmap pBmp)
	{
		if (recycles_a == null) {
			recycles_a = new ArrayList<Bitmap>();
		}
		recycles_a.add(pBmp);
	}

	/**
	 * Works even before any addFlag_a because recycleList ignores a null list; clearing afterwards
	 * drops the references so the next call does not recycle the same bitmaps again.
	 */
	public static void recycleFlag_a()
	{
		recycleList(recycles_a);
		if (recycles_a != null) {
			recycles_a.clear();
		}
	}
}
