/*
 * Holds the static layout, timing and bitmap data for a rain scene. Rain positions are design
 * values scaled by Setting.mulx and Setting.muly; they are set at class load and rewritten in
 * place by setValues. setBitmaps decodes the scene's drawables and releaseBitmaps recycles and
 * nulls them.
 */
package com.almero.wallpaper.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SettingRain {
	
	/**
	 * Alpha range from fully transparent to 0.8, paired with alphaDurationOfBgImage; neither value
	 * depends on screen size.
	 */
	public static final float[] alphaValueOfBgImage = {0f, 0.8f}; 
	public static final long alphaDurationOfBgImage = 200;
	
	/**
	 * Sixteen x positions from 0 to 1500 in design steps of 100, so with mulx 0.5 they run 0, 50,
	 * 100 and so on up to 750.
	 */
	public static int[] positionXOfRain = {0, (int)(100*Setting.mulx), (int)(200*Setting.mulx), 
											(int)(300*Setting.mulx), (int)(400*Setting.mulx),(int)(500*Setting.mulx), 
											(int)(600*Setting.mulx), (int)(700*Setting.mulx), (int)(800*Setting.mulx), 
											(int)(900*Setting.mulx), (int)(1000*Setting.mulx), (int)(1100*Setting.mulx), 
											(int)(1200*Setting.mulx), (int)(1300*Setting.mulx), (int)(1400*Setting.mulx),
											(int)(1500*Setting.mulx)
											};
	
	/**
	 * Seven y positions, not in sorted order, between 880 and 1120 before scaling.
	 */
	public static int[] positionYOfRain = {(int)(1020*Setting.muly), (int)(970*Setting.muly), (int)(920*Setting.muly), 
											(int)(1120*Setting.muly), (int)(880*Setting.muly), (int)(1050*Setting.muly), 
											(int)(1100*Setting.muly)
											};
	
	public static final long durationOfRain = 900;
	
	/**
	 * Mutable shared state starting at 0; neither setValues nor releaseBitmaps resets it.
	 */
	public static int rainState = 0;
	
	/* bg */
	public static Bitmap bg = null;
	
	/* rain bg */
	public static Bitmap rain_bg[] = new Bitmap[6];
	/**
	 * These start three slots apart within the range of the six-entry rain_bg array; like
	 * rainState, they keep their values across setValues and bitmap reloads.
	 */
	public static int bgIndex_1 = 0;
	public static int bgIndex_2 = 3;
	
	/* rain */
	public static Bitmap rain = null;
	
	/* raindrop */
	public static Bitmap raindrop = null;
	
	/* rainwave */
	public static Bitmap rainwave = null;
	
	/**
	 * Rewrites both position arrays element by element after Setting.mulx or muly change, so the
	 * array objects themselves stay the same.
	 */
	public static void setValues() {
		
		{
			positionXOfRain[0] = 0;
			positionXOfRain[1] = (int)(100*Setting.mulx);
			positionXOfRain[2] = (int)(200*Setting.mulx);
			positionXOfRain[3] = (int)(300*Setting.mulx);
			positionXOfRain[4] = (int)(400*Setting.mulx);
			positionXOfRain[5] = (int)(500*Setting.mulx);
			positionXOfRain[6] = (int)(600*Setting.mulx);
			positionXOfRain[7] = (int)(700*Setting.mulx);
			positionXOfRain[8] = (int)(800*Setting.mulx);
			positionXOfRain[9] = (int)(900*Setting.mulx);
			positionXOfRain[10] = (int)(1000*Setting.mulx);
			positionXOfRain[11] = (int)(1100*Setting.mulx);
			positionXOfRain[12] = (int)(1200*Setting.mulx);
			positionXOfRain[13] = (int)(1300*Setting.mulx);
			positionXOfRain[14] = (int)(1400*Setting.mulx);
			positionXOfRain[15] = (int)(Setting.mulx*1500);
		}
		
		{
			positionYOfRain[0] = (int)(1020*Setting.muly);
			positionYOfRain[1] = (int)(970*Setting.muly);
			positionYOfRain[2] = (int)(920*Setting.muly);
			positionYOfRain[3] = (int)(1120*Setting.muly);
			positionYOfRain[4] = (int)(880*Setting.muly);
			positionYOfRain[5] = (int)(1050*Setting.muly);
			positionYOfRain[6] = (int)(Setting.muly*1100);
		}
		
	}
	
	/**
	 * Fills the six rain_bg slots from the drawables numbered 01, 04, 07, 10, 13 and 16, then
	 * loads the single rain, raindrop and wave images. Any slot is null if its image fails to
	 * decode.
	 */
	public static void setBitmaps(Context mContext) {
		
		bg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wallpaper06_bg_jpg);
		
		//rain_bg
		rain_bg[0] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rain_bg_01);
		rain_bg[1] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rain_bg_04);
		rain_bg[2] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rain_bg_07);
		rain_bg[3] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rain_bg_10);
		rain_bg[4] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rain_bg_13);
		rain_bg[5] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rain_bg_16);
		
		//rain
		rain = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rain);
		
		//raindrop
		raindrop = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.raindrop_03);
		
		//rainwave
		rainwave = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wave);
		
	}
	
	/**
	 * Recycles and nulls every bitmap of the scene. The null checks let it run when nothing or only
	 * part of the set was loaded.
	 */
	public static void releaseBitmaps() {
		
		if(bg != null) { bg.recycle(); bg = null; }
		
		//rain_bg
		for(int i =0; i< rain_bg.length; i++) 
			if(rain_bg[i] != null) { rain_bg[i].recycle(); rain_bg[i] = null; }
		
		if(rain != null) { rain.recycle(); rain = null; }
		if(raindrop != null) { raindrop.recycle(); raindrop = null; }
		if(rainwave != null) { rainwave.recycle(); rainwave = null; }
		
	}
	
}
