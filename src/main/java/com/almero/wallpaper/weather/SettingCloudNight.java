/*
 * Holds the positions, timings, fade and scale ranges and decoded bitmaps for a night cloud scene
 * as static fields shared across the package. Coordinates are design values multiplied by
 * Setting.mulx or Setting.muly. The field initializers compute them once when the class loads, and
 * setValues computes them again by overwriting the same arrays, so the grouped arrays keep seeing
 * current numbers. setBitmaps decodes every drawable into the bitmap fields and releaseBitmaps
 * recycles and clears them, so the two form a pair around any use of the images.
 */
package com.almero.wallpaper.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SettingCloudNight {
	
	/* bg */
	public static Bitmap bg = null;
	
	/* bg clouds */
	public static int EndX = Setting.bgWidth;
	/**
	 * Durations for the three background cloud layers, matched by index with
	 * translateValueOfImage1_1 to 1_3 through translateDurationOfIBgClouds.
	 */
	public static final long translateDurationOfImage1_1 = 200000;
	public static final long translateDurationOfImage1_2 = 190000;
	public static final long translateDurationOfImage1_3 = 170000;
	
	/**
	 * Index 0 is Setting.bgWidth and index 1 a negative scaled x; the cast truncates toward zero,
	 * so with mulx 0.75 the value -590 becomes -442.5 and then -442.
	 */
	public static int[] translateValueOfImage1_1 = {EndX, (int)(-590*Setting.mulx)};
	public static int[] translateValueOfImage1_2 = {EndX, (int)(-1410*Setting.mulx)};
	public static int[] translateValueOfImage1_3 = {EndX, (int)(-1410*Setting.mulx)};
	
	/**
	 * Holds references to the three arrays above, not copies, which is why setValues must write
	 * into their elements instead of assigning new arrays.
	 */
	public static int[][] translateValueOfBgClouds = {translateValueOfImage1_1, translateValueOfImage1_2, translateValueOfImage1_3};
	public static final long[] translateDurationOfIBgClouds = {translateDurationOfImage1_1, translateDurationOfImage1_2, translateDurationOfImage1_3};
	public static Bitmap bg_clouds_b[] = new Bitmap[3];
	
	/* cloud01 */
	public static final long translateDurationOfImage2 = 78000; 	
	/**
	 * Index 2 is a scaled y; cloud01 and cloud02 use 0 there while the other clouds carry a scaled
	 * value such as 470*muly.
	 */
	public static int[] translateValueOfImage2 = {EndX, (int)(-1152*Setting.mulx), 0};
	
	/* cloud02 */
	public static final long translateDurationOfImage3 = 83000; 	
	public static int[] translateValueOfImage3 = {EndX, (int)(-1088*Setting.mulx), 0};
	
	/* cloud03 */
	public static final long translateDurationOfImage4 = 65000; 	
	public static int[] translateValueOfImage4 = {EndX, (int)(-338*Setting.mulx), (int)(470*Setting.muly)};
	
	/* cloud04 */
	public static final long translateDurationOfImage5 = 60000; 	
	public static int[] translateValueOfImage5 = {EndX, (int)(-314*Setting.mulx), (int)(470*Setting.muly)};
	
	/* cloud05 */
	public static final long translateDurationOfImage6 = 63000; 	
	public static int[] translateValueOfImage6 = {EndX, (int)(-698*Setting.mulx), (int)(450*Setting.muly)};
	
	/* cloud06 */
	public static final long translateDurationOfImage7 = 50000; 	
	public static int[] translateValueOfImage7 = {EndX, (int)(-800*Setting.mulx), (int)(800*Setting.muly)};
	
	/* cloud07 */
	public static final long translateDurationOfImage8 = 40000; 	
	public static int[] translateValueOfImage8 = {EndX, (int)(-696*Setting.mulx), (int)(850*Setting.muly)};
	
	/* cloud08 */
	public static final long translateDurationOfImage9 = 30000; 	
	public static int[] translateValueOfImage9 = {EndX, (int)(-1190*Setting.mulx), (int)(750*Setting.muly)};
	
	/* cloud09 */
	public static final long translateDurationOfImage10 = 15000; 	
	/**
	 * With mulx 0.5 and muly 0.5 this gives {bgWidth, -1014, 440}; it has the shortest duration of
	 * the nine clouds.
	 */
	public static int[] translateValueOfImage10 = {EndX, (int)(-2028*Setting.mulx), (int)(880*Setting.muly)};
	
	/**
	 * Nine entries in the same order as translateDurationsOfCloud and clouds_b; keeping the three
	 * lists equal in length and order keeps index i describing the same cloud.
	 */
	public static int[][] translateValuesOfCloud = {translateValueOfImage2, translateValueOfImage3, translateValueOfImage4,
													translateValueOfImage5, translateValueOfImage6, translateValueOfImage7,
													translateValueOfImage8, translateValueOfImage9, translateValueOfImage10};
	
	public static final long[] translateDurationsOfCloud = {translateDurationOfImage2, translateDurationOfImage3, translateDurationOfImage4,
															translateDurationOfImage5, translateDurationOfImage6, translateDurationOfImage7,
															translateDurationOfImage8, translateDurationOfImage9, translateDurationOfImage10};
	
	public static Bitmap[] clouds_b = new Bitmap[9];

	/* image11 */
	public static final long DurationOfImage11 = 9000; 	
	public static int[] positionOfImage11 = {(int)(530*Setting.mulx), (int)(708*Setting.muly)};
	/**
	 * Two-value alpha range from 0.3 to 1.0; being unscaled, it is not touched by setValues.
	 */
	public static final float[] alphaValueOfImage11 = {0.3f, 1.0f};
	public static Bitmap image11_b = null;
	
	/* image12 */
	public static final long DurationOfImage12 = 9000; 	
	public static int[] positionOfImage12 = {(int)(550*Setting.mulx), (int)(635*Setting.muly)};
	/**
	 * Scale range from 0.35 to 1.0 for image12; like the alpha range, it does not depend on screen
	 * size.
	 */
	public static final float[] scaleValueOfImage12 = {0.35f, 1.0f};
	public static Bitmap image12_b = null;
	

	/**
	 * Recomputes every size-dependent value from the current Setting.bgWidth, mulx and muly, so it
	 * must run after those change. Each element is written in place; assigning fresh arrays would
	 * leave translateValueOfBgClouds and translateValuesOfCloud pointing at the old ones.
	 */
	public static void setValues() {
		// EndX is refreshed first because every translate array below copies it into index 0.
		EndX = Setting.bgWidth;
		
		{
			translateValueOfImage1_1[0] = EndX;
			translateValueOfImage1_1[1] = (int)(-590*Setting.mulx);
			
			translateValueOfImage1_2[0] = EndX;
			translateValueOfImage1_2[1] = (int)(-1410*Setting.mulx);
			
			translateValueOfImage1_3[0] = EndX;
			translateValueOfImage1_3[1] = (int)(-1410*Setting.mulx);
		}
		
		{
			translateValueOfImage2[0] = EndX;
			translateValueOfImage2[1] = (int)(-1152*Setting.mulx);
			translateValueOfImage2[2] = 0;
			
			translateValueOfImage3[0] = EndX;
			translateValueOfImage3[1] = (int)(-1088*Setting.mulx);
			translateValueOfImage3[2] = 0;
			
			translateValueOfImage4[0] = EndX;
			translateValueOfImage4[1] = (int)(-338*Setting.mulx);
			translateValueOfImage4[2] = (int)(470*Setting.muly);
			
			translateValueOfImage5[0] = EndX;
			translateValueOfImage5[1] = (int)(-314*Setting.mulx);
			translateValueOfImage5[2] = (int)(470*Setting.muly);
			
			translateValueOfImage6[0] = EndX;
			translateValueOfImage6[1] = (int)(-698*Setting.mulx);
			translateValueOfImage6[2] = (int)(450*Setting.muly);
			
			translateValueOfImage7[0] = EndX;
			translateValueOfImage7[1] = (int)(-800*Setting.mulx);
			translateValueOfImage7[2] = (int)(800*Setting.muly);
			
			translateValueOfImage8[0] = EndX;
			translateValueOfImage8[1] = (int)(-696*Setting.mulx);
			translateValueOfImage8[2] = (int)(850*Setting.muly);
			
			translateValueOfImage9[0] = EndX;
			translateValueOfImage9[1] = (int)(-1190*Setting.mulx);
			translateValueOfImage9[2] = (int)(750*Setting.muly);
			
			translateValueOfImage10[0] = EndX;
			translateValueOfImage10[1] = (int)(-2028*Setting.mulx);
			translateValueOfImage10[2] = (int)(880*Setting.muly);
		}
		
		{
			positionOfImage11[0] = (int)(530*Setting.mulx);
			positionOfImage11[1] = (int)(708*Setting.muly);
		}
		
		{
			positionOfImage12[0] = (int)(550*Setting.mulx);
			positionOfImage12[1] = (int)(635*Setting.muly);
		}
		
	}
	
	/**
	 * Decodes each drawable into its static slot, overwriting whatever reference was there.
	 * decodeResource returns null when an image cannot be decoded. A second call without
	 * releaseBitmaps in between drops the earlier bitmaps without recycling them.
	 */
	public static void setBitmaps(Context mContext) {

		bg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wallpaper03_bg_jpg);
		
		//bg clouds
		bg_clouds_b[0] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.night_not_moving_bg);
		bg_clouds_b[1] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.night_left_bg);
		bg_clouds_b[2] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.night_right_bg);
		
		//clouds
		clouds_b[0] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.night_cloud_01);
		// clouds_b[i] is loaded from night_cloud_0(i+1), matching the cloud01 to cloud09 order of
		// the value arrays.
		clouds_b[1] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.night_cloud_02);
		clouds_b[2] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.night_cloud_03);
		clouds_b[3] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.night_cloud_04);
		clouds_b[4] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.night_cloud_05);
		clouds_b[5] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.night_cloud_06);
		clouds_b[6] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.night_cloud_07);
		clouds_b[7] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.night_cloud_08);
		clouds_b[8] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.night_cloud_09);
		
		//image11
		image11_b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lighthouse_01);
		//image12
		image12_b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lighthouse_02);
		
	}
	
	/**
	 * Recycles each loaded bitmap and sets its field to null, skipping null slots. This lets it
	 * run after a partial or failed load and lets it be called twice in a row. Because a recycled
	 * bitmap cannot be drawn, nulling the field lets callers detect the released state with a null
	 * check.
	 */
	public static void releaseBitmaps() {
		
		if(bg != null) { bg.recycle(); bg = null; }
		
		//bg clouds
		for(int i =0; i< bg_clouds_b.length; i++) 
			if(bg_clouds_b[i] != null) { bg_clouds_b[i].recycle(); bg_clouds_b[i] = null; }
		
		//clouds
		for(int i =0; i< clouds_b.length; i++) 
			if(clouds_b[i] != null) { clouds_b[i].recycle(); clouds_b[i] = null; }

		//image11
		if(image11_b != null) { image11_b.recycle(); image11_b = null; }
		
		//image12
		if(image12_b != null) { image12_b.recycle(); image12_b = null; }
		
	}
	
}
