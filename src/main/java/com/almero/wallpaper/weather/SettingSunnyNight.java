/*
 * Holds the night version of the sunny scene's background and field/wave-grass bitmaps as static
 * fields. setBitmaps decodes them from resources, and releaseBitmaps recycles and clears them,
 * skipping null slots.
 */
package com.almero.wallpaper.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SettingSunnyNight{
// Image Resource

	public static Bitmap bg = null;
	public static Bitmap[] flyGrass = new Bitmap[5];
	/**
	 * Uses the same slot order as SettingSunnyDay.fieldImages_b (four fields, then four
	 * wave-grass), so the day scene's position, rotation and pivot tables line up by index.
	 */
	public static Bitmap[] fieldImages_b = new Bitmap[8];

	public static void setBitmaps(Context mContext) {
		bg = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.wallpaper01_bg_night);
		fieldImages_b[0] = BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.field_01_night);
		fieldImages_b[1] = BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.field_02_night);
		fieldImages_b[2] = BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.field_03_night);
		fieldImages_b[3] = BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.field_04_night);
		fieldImages_b[4] = BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.wavegrass_01_night);
		fieldImages_b[5] = BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.wavegrass_02_night);
		fieldImages_b[6] = BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.wavegrass_03_night);
		fieldImages_b[7] = BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.wavegrass_04_night);
	}

	/**
	 * Because of the null checks, calling this repeatedly does not fail. Each recycled entry is
	 * set to null so setBitmaps can store fresh ones.
	 */
	public static void releaseBitmaps() {
		if (bg != null) {
			bg.recycle();
			bg = null;
		}

		for (int i = 0; i < flyGrass.length; i++) {
			if (flyGrass[i] != null) {
				flyGrass[i].recycle();
				flyGrass[i] = null;
			}
		}
		for (int i = 0; i < fieldImages_b.length; i++) {
			if (fieldImages_b[i] != null) {
				fieldImages_b[i].recycle();
				fieldImages_b[i] = null;
			}
		}
	}
}
