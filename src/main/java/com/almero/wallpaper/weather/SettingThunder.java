/*
 * Holds the thunder scene's settings and bitmaps as static state: an opacity range and duration
 * for the big cloud, a scaled horizontal move for the second cloud, and a fade plus three scaled
 * positions for the lightning images. setValues rescales the coordinate arrays in place after
 * Setting's factors change. setBitmaps decodes the images, and releaseBitmaps recycles and nulls
 * them.
 */
package com.almero.wallpaper.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SettingThunder {
	public static final int image1 = R.drawable.thunder_big_cloud;
	
	public static final int image2 = R.drawable.thunder_cloud;
	public static final int image3 = R.drawable.thunder_lighting_01;
	public static final int image4 = R.drawable.thunder_lighting_02;
	public static final int image5 = R.drawable.thunder_lighting_03;
	
	public static final long alphaDurationOfImage1 = 3000L;
	public static final float[] alphaValueOfImage1 = { 1.0f, 0.75f }; // Opacity

	public static final long translateDurationOfImage2 = 120000L;
	public static int toX = Setting.bgWidth;
	/**
	 * Holds floats, an x scaled by mulx, then toX, then a y scaled by muly, with no int
	 * truncation, unlike the sunny-day clouds. Index 1 is refreshed only by setValues.
	 */
	public static float[] translateValueOfImage2 =
	{-1400.0f * Setting.mulx, toX, 100.0f * Setting.muly }; // cloud2

	public static final long durationOfThunder = 1000L;
	public static final float[] alphaValueOfThunder = { 1.0f, 0.0f };

	public static float[] positionOfThunder1 =
	{190.0f * Setting.mulx, 260.0f * Setting.muly }; // thunder 1
	public static float[] positionOfThunder2 =
	{400.0f * Setting.mulx, 300.0f * Setting.muly }; // thunder 2
	public static float[] positionOfThunder3 =
	{1050.0f * Setting.mulx, 260.0f * Setting.muly }; // thunder 3
	/**
	 * The order is thunder 2, 1, 3, matching how setBitmaps fills lightings: index 0 is
	 * thunder_lighting_02, 1 is _01 and 2 is _03. positionOfThunders[i] therefore pairs with
	 * lightings[i].
	 */
	public static float[][] positionOfThunders = { positionOfThunder2,
			positionOfThunder1, positionOfThunder3 };

	public static int lighting1_index = 0;

	public static Bitmap bg = null;
	public static Bitmap image1_b = null;
	public static Bitmap image2_b = null;
	public static Bitmap[] lightings = new Bitmap[3];
	
	/**
	 * Writes elements rather than replacing arrays, so positionOfThunders keeps seeing the
	 * rescaled coordinates.
	 */
	public static void setValues() {
		toX = Setting.bgWidth;
		translateValueOfImage2[0] = -1400.0f * Setting.mulx;
		translateValueOfImage2[1] = toX;
		translateValueOfImage2[2] = 100.0f * Setting.muly;
		
		positionOfThunder1[0] = 190.0f * Setting.mulx;
		positionOfThunder1[1] = 260.0f * Setting.muly; // thunder 1
		
		positionOfThunder2[0] = 400.0f * Setting.mulx;
		positionOfThunder2[1] = 300.0f * Setting.muly; // thunder 2
	
		positionOfThunder3[0] = 1050.0f * Setting.mulx;
		positionOfThunder3[1] = 260.0f * Setting.muly; // thunder 3
		
	}

	public static void setBitmaps(Context mContext) {		
		bg = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.wallpaper05_bg_jpg);
		image1_b = BitmapFactory.decodeResource(mContext.getResources(),
				SettingThunder.image1); // cloud1
		image2_b = BitmapFactory.decodeResource(mContext.getResources(),
				SettingThunder.image2); // cloud2

		// Lightings
		lightings[1] = BitmapFactory.decodeResource(mContext.getResources(),
				SettingThunder.image3); // thunder1
		// Slot 0 gets lighting_02, while slot 1 above gets lighting_01, which keeps lightings
		// aligned with positionOfThunders.
		lightings[0] = BitmapFactory.decodeResource(mContext.getResources(),
				SettingThunder.image4); // thunder2
		lightings[2] = BitmapFactory.decodeResource(mContext.getResources(),
				SettingThunder.image5); // thunder3
	}

	/**
	 * Null-guarded like the other scenes, so calling it twice, or before setBitmaps, does not
	 * fail.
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
		if (image2_b != null) {
			image2_b.recycle();
			image2_b = null;
		}

		for (int i = 0; i < lightings.length; i++) {
			if (lightings[i] != null) {
				lightings[i].recycle();
				lightings[i] = null;
			}
		}
	}
}
