/*
 * Holds cloudy-day drawing resources: two decoded bitmaps and one horizontal translation with its
 * duration. The bitmaps live in static fields, so setBitmaps must run before drawing, and
 * releaseBitmaps frees and nulls them.
 */
package com.almero.wallpaper.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SettingCloudDay {

	public static Bitmap bg = null;
	public static Bitmap image1_b = null;
	

	/**
	 * Filled once at class load from Setting.bgWidth. The array is final but its elements can
	 * still be rewritten.
	 */
	public static final int[] translateValueOfImage1_1 = { Setting.bgWidth,
			(int) (-1415*Setting.mulx) };
	public static final long translateDurationOfImage1_1 = 150000l;

	/**
	 * Call this after Setting.setValues to pick up the new width; with mulx 1 the array becomes
	 * {1440, -1415}.
	 */
	public static void setValues() {
		translateValueOfImage1_1[0] = Setting.bgWidth;
		translateValueOfImage1_1[1] = (int) (-1415*Setting.mulx);
	}
	
	/**
	 * Each call decodes new bitmaps and overwrites the previous references without recycling them.
	 */
	public static void setBitmaps(Context mContext) {
		bg = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.wallpaper01_1_bg_jpg);
		image1_b = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.cloudday_center_bg);
	}
	
	/**
	 * Recycles each bitmap and nulls its field, so a repeated call is harmless and setBitmaps must
	 * run before the next use.
	 */
	public static void releaseBitmaps() {
		if (bg != null) {
			bg.recycle();
			bg = null;
		}
		if (image1_b != null) {
			image1_b.recycle();
			image1_b = null;
		}
	}
}
