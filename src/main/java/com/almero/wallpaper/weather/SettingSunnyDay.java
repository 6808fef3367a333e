/*
 * Holds the sunny-day scene's layout, timing and decoded bitmaps as static state: cloud, sunshine,
 * flying-grass and field/wave-grass parameters, plus the images each layer draws. Coordinates are
 * design values multiplied by Setting.mulx or Setting.muly. The initializers read those factors
 * once, when the class initializes. setValues later rewrites the same arrays in place, so the
 * grouped tables, which hold references to them, see the new numbers. Grouped tables are parallel
 * by index with the matching bitmap arrays. setBitmaps fills the bitmaps from resources, and
 * releaseBitmaps recycles them and clears the slots.
 */
package com.almero.wallpaper.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SettingSunnyDay{
	public static final int unitedRepeatcount = 1;
	/**
	 * Snapshot of Setting.bgWidth taken when the class initializes. It is copied into index 1 of
	 * every cloud array, so a later change to Setting.bgWidth reaches those arrays only when
	 * setValues runs.
	 */
	public static int toX =  Setting.bgWidth;
	/**
	 * Each cloud entry is an int triple: an x scaled by mulx, then toX, then a y scaled by muly.
	 * The casts truncate toward zero; with mulx 0.5, -781 * 0.5 = -390.5 becomes -390.
	 */
	public static int[] translateValueOfImage2 = 
	{(int)(-781.0f * Setting.mulx),toX, (int)(200.0f * Setting.muly)};
	public static int[] translateValueOfImage3 = 
	{(int)(-780.0f * Setting.mulx),toX, (int)(220.0f * Setting.muly)};
	public static int[] translateValueOfImage4 = 
	{(int)(-478.0f * Setting.mulx),toX, (int)(184.0f * Setting.muly)};
	public static int[] translateValueOfImage5 = 
	{(int)(-478.0f * Setting.mulx),toX, (int)(66.0f * Setting.muly)};
	public static int[] translateValueOfImage7 = 
	{(int)(-463.0f * Setting.mulx),toX, (int)(40.0f * Setting.muly)};
	
	/**
	 * Holds the five cloud arrays in the order image 2, 3, 4, 5, 7, matching clouds_b (cloud_02 to
	 * cloud_07) and the two long arrays below by index. It stores references, so the element
	 * writes in setValues show through here.
	 */
	public static int[][] cloudTranslateValues = 
	{translateValueOfImage2,translateValueOfImage3,translateValueOfImage4,
		translateValueOfImage5,translateValueOfImage7};
	/**
	 * The per-cloud durations and start times (next array) repeat the individual constants further
	 * down; index 0 is image 2, with duration 250000 and start time 120000. Change both copies
	 * together.
	 */
	public static final long cloudTranslateDurations[] = 
	{250000L,250000L,350000L,500000L,500000L};
		
	public static final long[] cloudStartTime = 
	{120000L,80000L,150000L,50000L,300000L};
	
	public static final long startTimeOfImage2 = 120000L;
	public static final long startTimeOfImage3 = 80000L;
	public static final long startTimeOfImage4 = 150000L;
	public static final long startTimeOfImage5 = 50000L;
	public static final long startTimeOfImage7 = 300000L;
	public static final long translateDurationOfImage2 = 250000L;
	public static final long translateDurationOfImage3 = 250000L;
	public static final long translateDurationOfImage4 = 350000L;
	public static final long translateDurationOfImage5 = 500000L;
	public static final long translateDurationOfImage7 = 500000L;
	
	/**
	 * Sunshine layer settings: two-value alpha and scale ranges (0 to 1 and 0.55 to 1.35), drawn
	 * at positionOfImage8, which setValues rescales.
	 */
	public static final float[] alphaValueOfImage8 = {0.0f, 1.0f}; 	
	public static float[] positionOfImage8 =
		{224.0f * Setting.mulx, 250.0f * Setting.muly}; 	//sunshine
	public static final float[] scaleValueOfImage8 = {0.55f, 1.35f};	
	
	public static final long delayOfImage8 = 6000L;	
	public static final long DurationOfImage8 = 6000L;
	public static final long durationOfFlyGrass = 8000L;
	public static final int nextCaseOfImage8 = 7;
	
	// FlyGrass
	public static float[] translateValueOfImage9 =
	{1000.0f * Setting.mulx, 200.0f * Setting.mulx,
		900.0f * Setting.muly, 1100.0f * Setting.muly}; 
	public static final float[] rotateValueOfImage9 = {-10.0f, 720.0f}; 	
	
	/**
	 * Each fly-grass array holds four floats: two x values scaled by mulx, then two y values
	 * scaled by muly, unlike the int triples of the clouds. For image 9 with mulx 0.5 and muly 2,
	 * the values become {500, 100, 1800, 2200}.
	 */
	public static float[] translateValueOfImage10 =
	{900.0f * Setting.mulx, 130.0f * Setting.mulx,
		900.0f * Setting.muly, 1200.0f * Setting.muly};	
	public static final float[] rotateValueOfImage10 = {0.0f, 600.0f};		
		
	public static float[] translateValueOfImage11 =
	{950.0f * Setting.mulx, 250.0f * Setting.mulx,
		870.0f * Setting.muly, 1050.0f * Setting.muly};
	public static final float[] rotateValueOfImage11= {20.0f, 500.0f};
	
	public static float[] translateValueOfImage12 =
	{830.0f * Setting.mulx, 250.0f * Setting.mulx,
		900.0f * Setting.muly, 1000.0f * Setting.muly};
	public static final float[] rotateValueOfImage12 = {0.0f, 600.0f};
	
	public static float[] translateValueOfImage13 =
	{820.0f * Setting.mulx, 260.0f * Setting.mulx,
		910.0f * Setting.muly, 1010.0f * Setting.muly};
	public static final float[] rotateValueOfImage13 = {30.0f, -600.0f};
	
	public static final float[] alphavalueOfFlyGrass = { 0.0f, 1.0f};
	
	/**
	 * Holds the five fly-grass translate arrays, and the rotate table after it, in the order image
	 * 9 to 13. They match flyGrass (flygrass_01 to flygrass_05) by index.
	 */
	public static float[][] translateValuesOfFlyGrass = 
	{translateValueOfImage9,translateValueOfImage10,
		translateValueOfImage11,translateValueOfImage12,
		translateValueOfImage13};
	
	public static final float[][] rotateValuesOfFlyGrass 
	= {rotateValueOfImage9,rotateValueOfImage10,rotateValueOfImage11,
		rotateValueOfImage12,rotateValueOfImage13};
	
	/**
	 * Each field and wave-grass layer has a scaled position, a two-value rotation range and a
	 * scaled rotation pivot. setValues rewrites the position and pivot arrays but not the rotation
	 * ranges.
	 */
	public static float[] positionOfImage14 =
	{0.0f * Setting.mulx, 950.0f * Setting.muly};		//field 1
	public static final float[] rotateValueOfImage14 = {-1.1f, 0.1f}; 	
	public static float[] rotatePivotOfImage14 =
	{220.0f * Setting.mulx,1400.0f * Setting.muly};
	
	public static float[] positionOfImage15 =
	{400.0f * Setting.mulx, 970.0f * Setting.muly};		//field 2
	public static final float[]rotateValueOfImage15 ={0.8f, -0.8f}; 	
	public static float[] rotatePivotOfImage15 =
	{580.0f * Setting.mulx,1500.0f * Setting.muly};
	
	public static float[] positionOfImage16 =
	{650.0f * Setting.mulx, 970.0f * Setting.muly};		//field 3
	public static final float[] rotateValueOfImage16 = {0.9f, -0.9f}; 	
	public static float[] rotatePivotOfImage16 =
	{900.0f * Setting.mulx,1500.0f * Setting.muly};
	
	public static float[] positionOfImage17 =
	{1150.0f * Setting.mulx, 930.0f * Setting.muly};		//field 4
	public static final float[] rotateValueOfImage17 = {-1.2f, 1.2f}; 	
	public static float[] rotatePivotOfImage17 =
	{1550.0f * Setting.mulx,1450.0f * Setting.muly};
	
	public static float[] positionOfImage18 =
	{100.0f * Setting.mulx, 950.0f * Setting.muly};		//wavegrass 1
	public static final float[] rotateValueOfImage18 = {-1.1f, 1.1f}; 	
	public static float[] rotatePivotOfImage18 =
	{350.0f * Setting.mulx,1400.0f * Setting.muly};
	
	public static float[] positionOfImage19 = 
	{900.0f * Setting.mulx, 1000.0f * Setting.muly};	//wavegrass 2
	public static final float[]rotateValueOfImage19 ={-1.1f, 1.1f}; 	
	public static float[] rotatePivotOfImage19 =
	{1000.0f * Setting.mulx,1300.0f * Setting.muly};
	
	public static float[] positionOfImage20 =
	{650.0f * Setting.mulx, 1000.0f * Setting.muly};		//wavegrass 3
	public static final float[] rotateValueOfImage20 = {1.2f, -1.2f}; 	
	public static float[] rotatePivotOfImage20 = 
	{650.0f * Setting.mulx,1300.0f * Setting.muly};
	
	public static float[] positionOfImage21 =
	{1100.0f * Setting.mulx, 1020.0f * Setting.muly};		//wavegrass 4
	public static final float[] rotateValueOfImage21 = {-1.0f, 1.0f}; 	
	public static float[] rotatePivotOfImage21 = 
	{1400.0f * Setting.mulx,1500.0f * Setting.muly};
	
	/**
	 * Holds eight positions in the order images 14 to 21. It is parallel by index with
	 * rotateDurationsOfField, rotateValuesOfFiled, rotatePivotsOfFiled and fieldImages_b (field_01
	 * to field_04, then wavegrass_01 to wavegrass_04).
	 */
	public static float[][] positionsOfField =
		{positionOfImage14,positionOfImage15,positionOfImage16,
		positionOfImage17,positionOfImage18,positionOfImage19,
		positionOfImage20,positionOfImage21};
	
	/**
	 * Holds the same numbers as rotateDurationOfImage14 to 21 below, in the same order; the int
	 * literals widen to long.
	 */
	public static final long[] rotateDurationsOfField = 
	{1300,1500,1300,1700,1400,1200,1300,1100};
	
	public static final long rotateDurationOfImage14 = 1300L;
	public static final long rotateDurationOfImage15 = 1500L;
	public static final long rotateDurationOfImage16 = 1300L;
	public static final long rotateDurationOfImage17 = 1700L;
	public static final long rotateDurationOfImage18 = 1400L;
	public static final long rotateDurationOfImage19 = 1200L;
	public static final long rotateDurationOfImage20 = 1300L;
	public static final long rotateDurationOfImage21 = 1100L;
	
	
	public static final float[][] rotateValuesOfFiled = 
		{rotateValueOfImage14,
		rotateValueOfImage15,rotateValueOfImage16,rotateValueOfImage17,
		rotateValueOfImage18,rotateValueOfImage19,rotateValueOfImage20,
		rotateValueOfImage21};
	
	/**
	 * Holds references to the pivot arrays, so the element writes in setValues update it.
	 * Assigning a new array to one pivot field, instead of writing its elements, would leave this
	 * table pointing at the old array.
	 */
	public static float[][] rotatePivotsOfFiled = 
		{rotatePivotOfImage14,
		rotatePivotOfImage15,rotatePivotOfImage16,rotatePivotOfImage17,
		rotatePivotOfImage18,rotatePivotOfImage19,rotatePivotOfImage20,
		rotatePivotOfImage21};
	
	/**
	 * These fields are null until setBitmaps runs, and null again after releaseBitmaps. Each
	 * array's slots follow the index order of its matching parameter table.
	 */
	public static Bitmap bg = null;
	public static Bitmap[] clouds_b = new Bitmap[5];
	public static Bitmap image8_b= null;
	public static Bitmap[] flyGrass = new Bitmap[5];
	public static Bitmap[] fieldImages_b = new Bitmap[8];
	
	/**
	 * Recomputes every scaled coordinate from Setting.bgWidth, mulx and muly; call it after those
	 * change and before the values are used. It writes elements rather than new arrays, so the
	 * grouped tables keep seeing current values. Durations, rotation ranges and the alpha and
	 * scale arrays are left alone because they are not scaled.
	 */
	public static void setValues() {						
		toX =  Setting.bgWidth;
		// Uses the same expressions as the field initializers; with mulx 1.5, for example, this
		// becomes (int)(-1171.5) = -1171.
		translateValueOfImage2[0] = (int)(-781.0f * Setting.mulx);
		translateValueOfImage2[1] = toX;
		translateValueOfImage2[2] = (int)(200.0f * Setting.muly);
		
		translateValueOfImage3[0] = (int)(-780.0f * Setting.mulx);
		translateValueOfImage3[1] = toX;
		translateValueOfImage3[2] = (int)(220.0f * Setting.muly);
		
		translateValueOfImage4[0] = (int)(-478.0f * Setting.mulx);
		translateValueOfImage4[1] = toX;
		translateValueOfImage4[2] = (int)(184.0f * Setting.muly);
		
		translateValueOfImage5[0] = (int)(-478.0f * Setting.mulx);
		translateValueOfImage5[1] = toX;
		translateValueOfImage5[2] = (int)(66.0f * Setting.muly);
		
		translateValueOfImage7[0] = (int)(-463.0f * Setting.mulx);
		translateValueOfImage7[1] = toX;
		translateValueOfImage7[2] = (int)(40.0f * Setting.muly);
		
		positionOfImage8[0] = 224.0f * Setting.mulx;
		positionOfImage8[1] = 250.0f * Setting.muly;
	
		translateValueOfImage9[0] = 1000.0f * Setting.mulx;
		translateValueOfImage9[1] = 200.0f * Setting.mulx;
		translateValueOfImage9[2] = 900.0f * Setting.muly;
		translateValueOfImage9[3] = 1100.0f * Setting.muly;
		
		translateValueOfImage10[0] = 900.0f * Setting.mulx;
		translateValueOfImage10[1] = 130.0f * Setting.mulx;
		translateValueOfImage10[2] = 900.0f * Setting.muly;
		translateValueOfImage10[3] = 1200.0f * Setting.muly;
		
		translateValueOfImage11[0] = 950.0f * Setting.mulx;
		translateValueOfImage11[1] = 250.0f * Setting.mulx;
		translateValueOfImage11[2] = 870.0f * Setting.muly;
		translateValueOfImage11[3] = 1050.0f * Setting.muly;
		
		translateValueOfImage12[0] = 830.0f * Setting.mulx;
		translateValueOfImage12[1] = 250.0f * Setting.mulx;
		translateValueOfImage12[2] = 900.0f * Setting.muly;
		translateValueOfImage12[3] = 1000.0f * Setting.muly;
		
		translateValueOfImage13[0] = 820.0f * Setting.mulx;
		translateValueOfImage13[1] = 260.0f * Setting.mulx;
		translateValueOfImage13[2] = 910.0f * Setting.muly;
		translateValueOfImage13[3] = 1010.0f * Setting.muly;
		
		positionOfImage14[0] = 0.0f * Setting.mulx;
		positionOfImage14[1] = 950.0f * Setting.muly;
		rotatePivotOfImage14[0] = 220.0f * Setting.mulx;
		rotatePivotOfImage14[1] = 1400.0f * Setting.muly;
		
		positionOfImage15[0] = 400.0f * Setting.mulx;
		positionOfImage15[1] = 970.0f * Setting.muly;
		rotatePivotOfImage15[0] = 580.0f * Setting.mulx;
		rotatePivotOfImage15[1] = 1500.0f * Setting.muly;
		
		positionOfImage16[0] = 650.0f * Setting.mulx;
		positionOfImage16[1] = 970.0f * Setting.muly;
		rotatePivotOfImage16[0] = 900.0f * Setting.mulx;
		rotatePivotOfImage16[1] = 1500.0f * Setting.muly;
		
		positionOfImage17[0] = 1150.0f * Setting.mulx;
		positionOfImage17[1] = 930.0f * Setting.muly;
		rotatePivotOfImage17[0] = 1550.0f * Setting.mulx;
		rotatePivotOfImage17[1] = 1450.0f * Setting.muly;
		
		positionOfImage18[0] = 100.0f * Setting.mulx;
		positionOfImage18[1] = 950.0f * Setting.muly;
		rotatePivotOfImage18[0] = 350.0f * Setting.mulx;
		rotatePivotOfImage18[1] = 1400.0f * Setting.muly;
		
		positionOfImage19[0] = 900.0f * Setting.mulx;
		positionOfImage19[1] = 1000.0f * Setting.muly;
		rotatePivotOfImage19[0] = 1000.0f * Setting.mulx;
		rotatePivotOfImage19[1] = 1300.0f * Setting.muly;
		
		positionOfImage20[0] = 650.0f * Setting.mulx;
		positionOfImage20[1] = 1000.0f * Setting.muly;
		rotatePivotOfImage20[0] = 650.0f * Setting.mulx;
		rotatePivotOfImage20[1] = 1300.0f * Setting.muly;
		
		positionOfImage21[0] = 1100.0f * Setting.mulx;
		positionOfImage21[1] = 1020.0f * Setting.muly;
		rotatePivotOfImage21[0] = 1400.0f * Setting.mulx;
		rotatePivotOfImage21[1] = 1500.0f * Setting.muly;	
	}
	/**
	 * Decodes every sunny-day image from the context's resources into the static fields and
	 * replaces any previous references without recycling them, so call releaseBitmaps before
	 * loading again. BitmapFactory returns null for an image it cannot decode, which leaves that
	 * slot null.
	 */
	public static void setBitmaps(Context mContext) {	
		bg = BitmapFactory.decodeResource(mContext.getResources(),
			R.drawable.wallpaper01_bg_jpg);
			
			// Slot order must follow cloudTranslateValues: cloud_02 pairs with image 2's values,
			// and so on through cloud_07 with image 7's.
			clouds_b[0] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.cloud_02);		
			clouds_b[1] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.cloud_03);		
			clouds_b[2] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.cloud_04);		
			clouds_b[3] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.cloud_05);		
			clouds_b[4] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.cloud_07);
			
		image8_b = BitmapFactory.decodeResource(mContext.getResources(),
			R.drawable.sunshine);
				
		flyGrass[0] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.flygrass_01);
		flyGrass[1] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.flygrass_02);
		flyGrass[2] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.flygrass_03);
		flyGrass[3] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.flygrass_04);
		flyGrass[4] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.flygrass_05);
	
			// Fields come first, then wave-grass, matching positionsOfField at indexes 0 to 7.
			fieldImages_b[0] = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.field_01);
			fieldImages_b[1] = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.field_02);
			fieldImages_b[2] = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.field_03);
			fieldImages_b[3] = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.field_04);
			fieldImages_b[4] = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.wavegrass_01);
			fieldImages_b[5] = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.wavegrass_02);
			fieldImages_b[6] = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.wavegrass_03);
			fieldImages_b[7] = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.wavegrass_04);
	}
	
	/**
	 * Recycles each loaded bitmap and nulls its field or slot. The null checks let it run before
	 * setBitmaps, or twice in a row, without failing. A recycled bitmap cannot be drawn, so
	 * drawing must stop using these bitmaps before this call.
	 */
	public static void releaseBitmaps() {
		if (bg != null) {
			bg.recycle();
			bg = null;
		}		
		for( int i = 0; i < clouds_b.length; i++) {
			if (clouds_b[i] != null) {
				clouds_b[i].recycle();
				clouds_b[i] = null;
			}
		}
		
		for( int i = 0; i < flyGrass.length; i++) {
			if (flyGrass[i] != null) {
				flyGrass[i].recycle();
				flyGrass[i] = null;
			}
		}
		for( int i = 0; i < fieldImages_b.length; i++) {
			if (fieldImages_b[i] != null) {
				fieldImages_b[i].recycle();
				fieldImages_b[i] = null;
			}
		}
		if (image8_b != null) {
			image8_b.recycle();
			image8_b = null;
		}
	}
}
