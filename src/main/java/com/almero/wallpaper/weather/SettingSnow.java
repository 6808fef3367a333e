/*
 * Holds the static motion ranges and bitmaps for a snow scene. The start x values, x offsets and
 * vertical range are scaled by Setting.mulx and Setting.muly at class load and recomputed in place
 * by setValues. The durations and the scale and alpha table stay fixed. setBitmaps loads the
 * background and five snow images, and releaseBitmaps recycles and nulls them.
 */
package com.almero.wallpaper.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SettingSnow {
	
	/* bg */
	public static Bitmap bg = null;
	
	/**
	 * Three fixed durations, the same count as plusXArray.
	 */
	public static final long durationArray[] = {10000, 11000, 12000};
	/**
	 * Twenty start x values from -400 to 1400 in design steps of 100, then 1550; the negative
	 * entries lie left of x 0.
	 */
	public static int startXArray[] = {(int)(-400*Setting.mulx), (int)(-300*Setting.mulx), (int)(-200*Setting.mulx),	(int)(-100*Setting.mulx), 0,  
										(int)(100*Setting.mulx), (int)(200*Setting.mulx), (int)(300*Setting.mulx), (int)(400*Setting.mulx),  
										(int)(500*Setting.mulx), (int)(600*Setting.mulx), (int)(700*Setting.mulx), (int)(800*Setting.mulx),  
										(int)(900*Setting.mulx), (int)(1000*Setting.mulx), (int)(1100*Setting.mulx), (int)(1200*Setting.mulx),  
										(int)(1300*Setting.mulx), (int)(1400*Setting.mulx), (int)(1550*Setting.mulx)};
	
	public static int plusXArray[] = {(int)(700*Setting.mulx), (int)(800*Setting.mulx), (int)(900*Setting.mulx)};
	
	/**
	 * Vertical range from -400 to 1600 design units; with muly 0.5 that becomes -200 to 800.
	 */
	public static int StartY = (int)(-400*Setting.muly);
	public static int EndY = (int)(1600*Setting.muly);
	
	/**
	 * Nine fixed factors, not screen-scaled, running from 0.2 to 1.2, with 0.6, 0.8 and 1.0 each
	 * appearing twice.
	 */
	public static final float[] scaleAndAlphaArray = {0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 0.6f, 0.8f, 1.0f, 1.2f}; 
	
	/* image1 */
	public static Bitmap image1_b = null;
	
	/* image2 */
	public static Bitmap image2_b = null;
	
	/* image3 */
	public static Bitmap image3_b = null;
	
	/* image4 */
	public static Bitmap image4_b = null;
	
	/* image5 */
	public static Bitmap image5_b = null;
	
	/**
	 * Recomputes every scaled field from the current mulx and muly. startXArray and plusXArray are
	 * written element by element, so their array objects stay the same.
	 */
	public static void setValues() {
		
		{
			startXArray[0] = (int)(-400*Setting.mulx);
			startXArray[1] = (int)(-300*Setting.mulx);
			startXArray[2] = (int)(-200*Setting.mulx);
			startXArray[3] = (int)(-100*Setting.mulx);
			startXArray[4] = 0;
			startXArray[5] = (int)(100*Setting.mulx);
			startXArray[6] = (int)(200*Setting.mulx);
			startXArray[7] = (int)(300*Setting.mulx);
			startXArray[8] = (int)(400*Setting.mulx);
			startXArray[9] = (int)(500*Setting.mulx);
			startXArray[10] = (int)(600*Setting.mulx);
			startXArray[11] = (int)(Setting.mulx*700);
			startXArray[12] = (int)(Setting.mulx*800);
			startXArray[13] = (int)(Setting.mulx*900);
			startXArray[14] = (int)(1000*Setting.mulx);
			startXArray[15] = (int)(1100*Setting.mulx);
			startXArray[16] = (int)(1200*Setting.mulx);
			startXArray[17] = (int)(1300*Setting.mulx);
			startXArray[18] = (int)(1400*Setting.mulx);
			startXArray[19] = (int)(1550*Setting.mulx);
		}
		
		{
			plusXArray[0] = (int)(Setting.mulx*700);
			plusXArray[1] = (int)(800*Setting.mulx);
			plusXArray[2] = (int)(Setting.mulx*900);
		}
		
		StartY = (int)(-400*Setting.muly);
		EndY = (int)(1600*Setting.muly);
		
	}
	
	/**
	 * Decodes the background and snow_01 to snow_05 into their fields. A failed decode leaves
	 * null, and reloading without releaseBitmaps replaces the references without recycling the old
	 * bitmaps.
	 */
	public static void setBitmaps(Context mContext) {
		
		bg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wallpaper04_bg_jpg);
		
		//image1
		image1_b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.snow_01);
		//image2
		image2_b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.snow_02);
		//image3
		image3_b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.snow_03);
		//image4
		image4_b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.snow_04);
		//image5
		image5_b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.snow_05);
		
	}
	
	public static void releaseBitmaps() {
		
		if(bg != null) { bg.recycle(); bg = null; }
		
		//image1
		if(image1_b != null) { image1_b.recycle(); image1_b = null; }
		
		//image2
		if(image2_b != null) { image2_b.recycle(); image2_b = null; }
		
		//image3
		if(image3_b != null) { image3_b.recycle(); image3_b = null; }
		
		//image4
		if(image4_b != null) { image4_b.recycle(); image4_b = null; }
		
		//image5
		if(image5_b != null) { image5_b.recycle(); image5_b = null; }
		
	}
	
}
