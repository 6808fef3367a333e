/*
 * Builds and draws the layered scenes of an animated weather wallpaper. changeAnimation releases
 * the old weather's bitmaps, finalizes and clears the shared mAnimationSet list, stores the new
 * name and calls intro. intro loads that weather's bitmaps, writes a scene code into weatherNum
 * and starts a SceneBuildThread, which holds this object's lock while the animate* builders append
 * WeatherAnimationSet layers to the list. animate clears the canvas, offsets it for the frame and
 * draws the layers in list order. Thunder flashes chain through a Handler: a flash's start
 * listener posts onAnimate, which picks the next code and starts another build thread.
 */
package com.almero.wallpaper.weather;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the scene state for one wallpaper engine. changeAnimation, releaseAnimation, animate and
 * the build thread's body all lock this instance, so a scene is never drawn half built or torn
 * down mid-draw. The Handler callbacks and intro run without the lock.
 */
public class WeatherAnimate {
    
    /**
     * Tag passed to every DebugTag log call in this class.
     */
    static private String mClassTag = "WeatherAnimate";
        
    private Context mContext = null;
    
    /**
     * Static, so the value written by setCity is shared by every WeatherAnimate instance; here it
     * is only logged.
     */
    static public String mLocationName = null;
    /**
     * Weather name of the current scene, null until the first non-null changeAnimation.
     * changeAnimation writes it before calling intro, so a SceneBuildThread created in intro
     * captures the new name. onAnimate calls equals on it, so it must be set before a thunder tick
     * can run; the thunder listeners that post ticks only exist after a thunder scene was built.
     */
    private String mWeather = null;
    /**
     * Localized text read from resources in the constructor and again in onLocaleChanged, so a
     * language change only takes effect after that call.
     */
    private String mLocationNoCity = null;
    private String mLocationWeatherDataFound = null;
    /**
     * Written by setWeatherDataNoFound; starts false.
     */
    private boolean mFlagNoData = false;
    
    /**
     * Background layer key, set to 100 so it cannot collide with the layer keys CASE_1 to CASE_21,
     * which run from 0 to 20.
     */
    public final static int CASE_BG = 100;
    /**
     * Each CASE_n equals n minus 1. Most builders ignore a case they do not list and add nothing;
     * animateSnowMode instead falls back to the image5_b flake for any key other than CASE_BG and
     * CASE_1 to CASE_5.
     */
    public final static int CASE_1 = 0;
    public final static int CASE_2 = 1;
    public final static int CASE_3 = 2;
    public final static int CASE_4 = 3;
    public final static int CASE_5 = 4;
    public final static int CASE_6= 5;
    public final static int CASE_7 = 6;
    public final static int CASE_8 = 7;
    public final static int CASE_9 = 8;
    public final static int CASE_10 = 9;
    public final static int CASE_11 = 10;
    public final static int CASE_12 = 11;
    public final static int CASE_13 = 12;
    public final static int CASE_14 = 13;
    public final static int CASE_15 = 14;
    public final static int CASE_16 = 15;
    public final static int CASE_17 = 16;
    public final static int CASE_18 = 17;
    public final static int CASE_19 = 18;
    public final static int CASE_20 = 19;
    public final static int CASE_21 = 20;
        
    /**
     * Scene code chosen by intro or onAnimate and read by SceneBuildThread; -1 until the first
     * intro, and -1 matches no branch, so a thread run then builds nothing.
     */
    int weatherNum =-1;
    /**
     * Counts how many short-gap repeats the CASE_4 flash has made: 0 and 1 chain to CASE_3 after
     * 100 ms and increment, 2 chains to CASE_4 after 8000 ms and resets to 0. changeAnimation does
     * not reset it, so a new thunder scene resumes the count where the last one stopped.
     */
    private int cnt = 0;   //thunder cnt 위해..!!!!
    
    /**
     * Draw list of the current scene. Index 0 is drawn first, so the background, which every
     * builder sequence adds first, ends up under the rest. Builders, thunder listeners,
     * changeAnimation and releaseAnimation all mutate it.
     */
    public ArrayList<WeatherAnimationSet> mAnimationSet;
    
    /**
     * Next thunder case, stored by addAnimateCb and read by onAnimate when the delayed tick fires.
     */
    private int mCaseNum = -1;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * onAnimate runs on that thread, not on a build thread.
     */
    private final Handler mAnimateHandler = new Handler();
    
    /**
     * One shared Runnable, so removeCallbacks on it cancels any pending tick and at most one tick
     * is queued at a time.
     */
    private final Runnable mAnimateClock = new Runnable() {
        public void run() {
            onAnimate();
        }    
    };
    
    /**
     * Cancels a queued onAnimate tick; harmless when none is queued.
     */
    void removeAnimateCb()
    {
        mAnimateHandler.removeCallbacks(mAnimateClock);
    }
    
    /**
     * Records the requested case, drops any tick still queued and posts a fresh one after delay
     * ms. A later request therefore wins: if two flashes start within 100 ms of each other, only
     * the second one's next case is built.
     */
    void addAnimateCb(long delay, int caseNum)
    {
        mCaseNum = caseNum;
        removeAnimateCb();
        mAnimateHandler.postDelayed(mAnimateClock, delay);
    }
    
    /**
     * Handler tick for the thunder chain. It maps the stored case to a scene code and starts a
     * build thread that adds one flash layer to the list already shown; no teardown happens here.
     * When the weather has moved away from thunder the tick builds nothing.
     */
    void onAnimate()
    { 
        if(mWeather.equals("thunder"))
        {
                // pick the next lightning flash requested by the previous one
                switch(mCaseNum)
                {
                    // mCaseNum holds CASE_3, CASE_4 or CASE_5 (2, 3, 4). These map to weatherNum
                    // 5, 6 and 7, which SceneBuildThread turns back into the same thunder case. Any
                    // other value leaves weatherNum as it was, so the thread rebuilds whatever was
                    // selected last.
                    case CASE_3:
                    {
                        weatherNum = 5;
                        break;
                    }
                    case CASE_4:
                    {
                        weatherNum = 6;
                        break;
                    }
                    case CASE_5:
                    {
                        weatherNum = 7;
                        break;
                    }
                    default:
                        break;
                }
                
                
                // Building is handed to a thread because the builders take this object's lock,
                // which animate may be holding. The thread captures mWeather now, so if
                // changeAnimation runs before it gets the lock, it adds nothing.
                SceneBuildThread sceneBuildThread = new SceneBuildThread();
                sceneBuildThread.setName("scene");
                sceneBuildThread.start();
        }
        
        // The tick has already been taken off the queue; this clears anything else left for
        // mAnimateClock. The next tick is posted by the new flash's start listener.
        removeAnimateCb();
        
    }
    
    /**
     * Needs a non-null context because resources are read at once. The list starts empty, so
     * animate draws only a cleared canvas until changeAnimation builds a scene.
     */
    public WeatherAnimate(Context ctx) {

        DebugTag.debugw(mClassTag, "# -------------------- WeatherAnimate Start --------------------- ");
        mContext = ctx;
        mLocationNoCity = mContext.getResources().getString(R.string.no_city);
        mLocationWeatherDataFound = mContext.getResources().getString(R.string.no_weather_data_found); 
        mAnimationSet = new ArrayList<WeatherAnimationSet>();
    }

    /**
     * Re-reads both localized strings from the current resources; nothing else, including the
     * built scene, changes.
     */
    public void onLocaleChanged() {
    	mLocationNoCity = mContext.getResources().getString(R.string.no_city);
    	mLocationWeatherDataFound = mContext.getResources().getString(R.string.no_weather_data_found); 
    }
    
    /**
     * Adds the layers for one part of the sunny night scene: CASE_BG background, CASE_1 drifting
     * clouds, CASE_3 floating grass and CASE_4 swaying field images. Other keys add nothing. Most
     * data comes from SettingSunnyDay, which is why intro loads both SettingSunnyDay and
     * SettingSunnyNight for this weather.
     */
    private void animateSunnyNight( int caseNum )
    {
        switch( caseNum )
        {
            case CASE_1:
            {
                {
                    // Starts at 1 and stops before the last index, so the first and last clouds of
                    // clouds_b are left out; with length 5 the indices are 1, 2 and 3, and with
                    // fewer than 3 clouds nothing is added.
                    for( int i = 1 ; i < SettingSunnyDay.clouds_b.length-1 ; i ++ )
                    {
                        WeatherAnimationSet animationSet = new WeatherAnimationSet(SettingSunnyDay.clouds_b[i]);
                        // The start time lies cloudStartTime[i] milliseconds before now, giving
                        // each cloud its own head start along its track. The night duration is the
                        // full cloudTranslateDurations[i], while the day scene divides it by 1.5.
                        WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_TRANSLATE_X,
                                                                        SettingSunnyDay.cloudTranslateValues[i][0],
                                                                        SettingSunnyDay.cloudTranslateValues[i][1],
                                                                        SettingSunnyDay.cloudTranslateDurations[i],
                                                                        0, 
                                                                        SystemClock.uptimeMillis() - SettingSunnyDay.cloudStartTime[i], 
                                                                        false );
                        animationSet.mAnimators.add(mAnimator);
                        // Uses the cloud's third column as its height but lifts it by 100 scaled
                        // pixels; with Setting.muly 1.5 the cloud sits 150 pixels higher than the
                        // same cloud in the day scene, which uses the column unchanged.
                        animationSet.positionY = (int) (SettingSunnyDay.cloudTranslateValues[i][2]-100*Setting.muly);
                        animationSet.setListenerForSingle();
                        mAnimationSet.add(animationSet);
                    }
                }
                break;                
            }  
            case CASE_BG:
            {
                {
                    // Full-screen background at the origin; SceneBuildThread adds it first so
                    // every other layer draws over it.
                    WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingSunnyNight.bg );                    
                    animationSet.positionX = 0;
                    animationSet.positionY = 0;
                    animationSet.setListenerForSingle();
                    mAnimationSet.add(animationSet);
                }
                break;
            }
            case CASE_3:
            {
                {
                    // One layer per grass bitmap; each reads row i of the translate and rotate
                    // tables, so those tables need at least as many rows as flyGrass has entries.
                    for( int i = 0 ; i < SettingSunnyDay.flyGrass.length ; i ++ )
                    {
                        WeatherAnimationSet animationSet = new WeatherAnimationSet(SettingSunnyDay.flyGrass[i]);
                        
                        // Each grass piece gets an alpha, two translations and a rotation, all
                        // with the same duration and 3000f delay, so its parts move as one. The
                        // alpha goes from the first value to the second and back.
                        WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ALPHA, 
                                SettingSunnyDay.alphavalueOfFlyGrass[0], 
                                SettingSunnyDay.alphavalueOfFlyGrass[1], 
                                SettingSunnyDay.durationOfFlyGrass,
                                3000f,
                                SystemClock.uptimeMillis(),
                                false);
                        float[] values = new float[]{SettingSunnyDay.alphavalueOfFlyGrass[0],SettingSunnyDay.alphavalueOfFlyGrass[1],SettingSunnyDay.alphavalueOfFlyGrass[0]};
                        mAnimator.setValues(values);                        
                        animationSet.mAnimators.add(mAnimator);
                        
                        WeatherAnimator mAnimator1 = new WeatherAnimator( WeatherAnimationSet.ANITYPE_TRANSLATE_X,
                                SettingSunnyDay.translateValuesOfFlyGrass[i][0], 
                                SettingSunnyDay.translateValuesOfFlyGrass[i][1], 
                                SettingSunnyDay.durationOfFlyGrass,
                                3000f, 
                                SystemClock.uptimeMillis(),
                                false );
                        animationSet.mAnimators.add(mAnimator1);
                        
                        WeatherAnimator mAnimator2 = new WeatherAnimator(WeatherAnimationSet.ANITYPE_TRANSLATE_Y,
                                SettingSunnyDay.translateValuesOfFlyGrass[i][2], 
                                SettingSunnyDay.translateValuesOfFlyGrass[i][3], 
                                SettingSunnyDay.durationOfFlyGrass,
                                3000f, 
                                SystemClock.uptimeMillis(),
                                false );
                        animationSet.mAnimators.add(mAnimator2);

                        WeatherAnimator mAnimator3 = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ROTATE,
                                SettingSunnyDay.rotateValuesOfFlyGrass[i][0],
                                SettingSunnyDay.rotateValuesOfFlyGrass[i][1],
                                SettingSunnyDay.durationOfFlyGrass,
                                3000f,
                                SystemClock.uptimeMillis(),
                                false );
                        animationSet.mAnimators.add(mAnimator3);
                        // The rotation pivot is not held at a fixed point, unlike the field
                        // images, which set rotatePivotX and rotatePivotY explicitly.
                        animationSet.isRotate = true;
                        animationSet.isRotatePivotFixed = false;
                        
                        animationSet.setListenerForSingle();
                        mAnimationSet.add(animationSet);
                    }
                }                
                break;
            }  
            case CASE_4:
            {
                {
                    // Each field image gets one rotation track and its own position and pivot from
                    // row i of the SettingSunnyDay tables.
                    for( int i = 0 ; i < SettingSunnyDay.fieldImages_b.length ; i ++ )
                    {
                        WeatherAnimationSet animationSet = new WeatherAnimationSet(SettingSunnyNight.fieldImages_b[i]);
                        // Rotates from angle [i][0] to [i][1] and back through the three-value
                        // list set below, over twice rotateDurationsOfField[i]; the last argument
                        // is true here, unlike the cloud and grass tracks.
                        WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ROTATE, 
                                SettingSunnyDay.rotateValuesOfFiled[i][0],
                                SettingSunnyDay.rotateValuesOfFiled[i][1],
                                SettingSunnyDay.rotateDurationsOfField[i]*2, 
                                0,
                                SystemClock.uptimeMillis(),
                                true );
                                
                        float[] values = new float[]{
                                SettingSunnyDay.rotateValuesOfFiled[i][0],
                                SettingSunnyDay.rotateValuesOfFiled[i][1],
                                SettingSunnyDay.rotateValuesOfFiled[i][0]
                                };
                        mAnimator.setValues(values);
                        animationSet.mAnimators.add(mAnimator); 
                        // Position and rotation pivot come from separate tables, so the image
                        // turns about the pivot point rather than its own corner.
                        animationSet.positionX = (int)SettingSunnyDay.positionsOfField[i][0];
                        animationSet.positionY = (int)SettingSunnyDay.positionsOfField[i][1];
                        animationSet.rotatePivotX = SettingSunnyDay.rotatePivotsOfFiled[i][0];
                        animationSet.rotatePivotY = SettingSunnyDay.rotatePivotsOfFiled[i][1];
                        animationSet.isRotate = true;
                        animationSet.setListenerForSingle();
                        mAnimationSet.add(animationSet);
                    }
                }                
                break;
            }
           default:
            break;             
        }
    }
    /**
     * Adds the layers for one part of the sunny day scene: CASE_BG background, CASE_1 clouds,
     * CASE_2 pulsing image8, CASE_3 floating grass and CASE_4 field images. No default branch, so
     * other keys add nothing.
     */
    private void animateSunnyDay( int caseNum )
    {
        switch( caseNum )
        {
            case CASE_1:
            {
                {
                    for( int i = 1 ; i < SettingSunnyDay.clouds_b.length-1 ; i ++ )
                    {
                        WeatherAnimationSet animationSet = new WeatherAnimationSet(SettingSunnyDay.clouds_b[i]);
                            
						  // Same cloud track as the night scene but with the duration divided by
						  // 1.5, so day clouds cross 1.5 times faster; a 60000 ms track becomes
						  // 40000 ms.
						  WeatherAnimator mAnimator = new WeatherAnimator( WeatherAnimationSet.ANITYPE_TRANSLATE_X, 
                                                      SettingSunnyDay.cloudTranslateValues[i][0], 
                                                      SettingSunnyDay.cloudTranslateValues[i][1], 
                                                      SettingSunnyDay.cloudTranslateDurations[i]/1.5f,
                                                      0, 
                                                      SystemClock.uptimeMillis() - SettingSunnyDay.cloudStartTime[i], 
                                                      false );

                                                      
                          animationSet.mAnimators.add(mAnimator);
                          
                          animationSet.positionY = SettingSunnyDay.cloudTranslateValues[i][2];
                          animationSet.setListenerForSingle();
                          
                          mAnimationSet.add(animationSet);                        
                    }
                }
                break;                
            }  
            case CASE_BG:
            {
                {
                    WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingSunnyDay.bg );                    
                    animationSet.positionX = 0;
                    animationSet.positionY = 0;
                    animationSet.setListenerForSingle();
                    mAnimationSet.add(animationSet);
                }
                break;
            }
            case CASE_2:
            {
				// A single layer that fades and grows at once; all three tracks share
				// DurationOfImage8 and a 4000f delay, so they move in step.
				WeatherAnimationSet animationSet = new WeatherAnimationSet(SettingSunnyDay.image8_b);
                
                WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ALPHA, 
                        SettingSunnyDay.alphaValueOfImage8[0], 
                        SettingSunnyDay.alphaValueOfImage8[1], 
                        SettingSunnyDay.DurationOfImage8,
                        4000f,
                        SystemClock.uptimeMillis(),
                        false);
                // Alpha goes from the first value to the second and back to the first.
                float[] values = new float[]{SettingSunnyDay.alphaValueOfImage8[0],SettingSunnyDay.alphaValueOfImage8[1],SettingSunnyDay.alphaValueOfImage8[0]};
                mAnimator.setValues(values);                        
                animationSet.mAnimators.add(mAnimator);
				
				
                // The X and Y scale tracks use identical ranges, so the image grows uniformly.
                WeatherAnimator mAnimator1 = new WeatherAnimator( WeatherAnimationSet.ANITYPE_SCALE_X,
                        SettingSunnyDay.scaleValueOfImage8[0], 
                        SettingSunnyDay.scaleValueOfImage8[1], 
                        SettingSunnyDay.DurationOfImage8,
                        4000f, 
                        SystemClock.uptimeMillis(),
                        false );
                animationSet.mAnimators.add(mAnimator1);
                
                WeatherAnimator mAnimator2 = new WeatherAnimator( WeatherAnimationSet.ANITYPE_SCALE_Y,
                        SettingSunnyDay.scaleValueOfImage8[0], 
                        SettingSunnyDay.scaleValueOfImage8[1], 
                        SettingSunnyDay.DurationOfImage8,
                        4000f, 
                        SystemClock.uptimeMillis(),
                        false );
                animationSet.mAnimators.add(mAnimator2);
                
				animationSet.positionX = (int)SettingSunnyDay.positionOfImage8[0];
                animationSet.positionY = (int)SettingSunnyDay.positionOfImage8[1];
				// The scale pivot is the same point as the layer's position, so the image grows
				// out from that corner and the corner stays put.
				animationSet.scalePivotX = SettingSunnyDay.positionOfImage8[0];
                animationSet.scalePivotY = SettingSunnyDay.positionOfImage8[1];
                animationSet.isScale = true;
                
                animationSet.setListenerForSingle();
                mAnimationSet.add(animationSet);
                
                break;
            }
            case CASE_3:
            {
                {
                    // Same grass build as the sunny night CASE_3, with the same tables and timing.
                    for( int i = 0 ; i < SettingSunnyDay.flyGrass.length ; i ++ )
                    {
                        WeatherAnimationSet animationSet = new WeatherAnimationSet(SettingSunnyDay.flyGrass[i]);
                        
                        WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ALPHA, 
                                SettingSunnyDay.alphavalueOfFlyGrass[0], 
                                SettingSunnyDay.alphavalueOfFlyGrass[1], 
                                SettingSunnyDay.durationOfFlyGrass,
                                3000f,
                                SystemClock.uptimeMillis(),
                                false);
                        float[] values = new float[]{SettingSunnyDay.alphavalueOfFlyGrass[0],SettingSunnyDay.alphavalueOfFlyGrass[1],SettingSunnyDay.alphavalueOfFlyGrass[0]};
                        mAnimator.setValues(values);                        
                        animationSet.mAnimators.add(mAnimator);
                        
                        WeatherAnimator mAnimator1 = new WeatherAnimator( WeatherAnimationSet.ANITYPE_TRANSLATE_X,
                                SettingSunnyDay.translateValuesOfFlyGrass[i][0], 
                                SettingSunnyDay.translateValuesOfFlyGrass[i][1], 
                                SettingSunnyDay.durationOfFlyGrass,
                                3000f, 
                                SystemClock.uptimeMillis(),
                                false );
                        animationSet.mAnimators.add(mAnimator1);
                        
                        WeatherAnimator mAnimator2 = new WeatherAnimator(WeatherAnimationSet.ANITYPE_TRANSLATE_Y,
                                SettingSunnyDay.translateValuesOfFlyGrass[i][2], 
                                SettingSunnyDay.translateValuesOfFlyGrass[i][3], 
                                SettingSunnyDay.durationOfFlyGrass,
                                3000f, 
                                SystemClock.uptimeMillis(),
                                false );
                        animationSet.mAnimators.add(mAnimator2);

                        WeatherAnimator mAnimator3 = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ROTATE,
                                SettingSunnyDay.rotateValuesOfFlyGrass[i][0],
                                SettingSunnyDay.rotateValuesOfFlyGrass[i][1],
                                SettingSunnyDay.durationOfFlyGrass,
                                3000f,
                                SystemClock.uptimeMillis(),
                                false );
                        animationSet.mAnimators.add(mAnimator3);
                        animationSet.isRotate = true;
                        animationSet.isRotatePivotFixed = false;
                        
                        animationSet.setListenerForSingle();
                        mAnimationSet.add(animationSet);
                    }
                }                
                break;
            }  
            case CASE_4:
            {
                {
                    for( int i = 0 ; i < SettingSunnyDay.fieldImages_b.length ; i ++ )
                    {
                        // Unlike the night scene, the bitmap and the loop bound both come from
                        // SettingSunnyDay.fieldImages_b.
                        WeatherAnimationSet animationSet = new WeatherAnimationSet(SettingSunnyDay.fieldImages_b[i]);
                         
                        WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ROTATE, 
                                SettingSunnyDay.rotateValuesOfFiled[i][0],
                                SettingSunnyDay.rotateValuesOfFiled[i][1],
                                SettingSunnyDay.rotateDurationsOfField[i]*2, 
                                0,
                                SystemClock.uptimeMillis(),
                                true );
                        float[] values = new float[]{
                                SettingSunnyDay.rotateValuesOfFiled[i][0],
                                SettingSunnyDay.rotateValuesOfFiled[i][1],
                                SettingSunnyDay.rotateValuesOfFiled[i][0]
                                };
                        mAnimator.setValues(values);
                        animationSet.mAnimators.add(mAnimator);
                        animationSet.positionX = (int)SettingSunnyDay.positionsOfField[i][0];
                        animationSet.positionY = (int)SettingSunnyDay.positionsOfField[i][1];
                        animationSet.rotatePivotX = SettingSunnyDay.rotatePivotsOfFiled[i][0];
                        animationSet.rotatePivotY = SettingSunnyDay.rotatePivotsOfFiled[i][1];
                        animationSet.isRotate = true;
                        animationSet.setListenerForSingle();
                        mAnimationSet.add(animationSet);
                    }
                }                
                break;
            }
        }
        
    }
    
    /**
     * Adds the layers for one part of the rain scene: CASE_BG background, CASE_1 a fading
     * background frame that cycles through rain_bg, CASE_2 falling streaks each paired with a
     * splash drop and ripple, and CASE_3 extra drops and ripples on their own. Other keys add
     * nothing.
     */
    private void  animateRainMode( int caseNum )
    {
        switch( caseNum )
        {
            case CASE_BG:
            {
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingRain.bg );                
                animationSet.positionX = 0;
                animationSet.positionY = 0;
                animationSet.setListenerForSingle();
                mAnimationSet.add(animationSet);
                break;
            }
            case CASE_1:
            {   
                // The frame index is static in SettingRain, so a rebuilt rain scene starts from
                // whichever frame the previous one reached.
                final WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingRain.rain_bg[SettingRain.bgIndex_1] );
                
                final WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ALPHA,
                                                                SettingRain.alphaValueOfBgImage[0], 
                                                                SettingRain.alphaValueOfBgImage[1], 
                                                                SettingRain.alphaDurationOfBgImage, 
                                                                0,
                                                                SystemClock.uptimeMillis(),
                                                                false);
                // Alpha fades from the first value to the second and back within one run.
                float[] values = new float[]{SettingRain.alphaValueOfBgImage[0],SettingRain.alphaValueOfBgImage[1],SettingRain.alphaValueOfBgImage[0]};
                mAnimator.setValues(values);  
                
                
                animationSet.mAnimators.add(mAnimator);
                // A custom listener replaces setListenerForSingle so each finished run can swap in
                // the next background frame.
                animationSet.setAnimationListener( new WeatherAnimationSet.WeatherAnimationListener() {
                    
                    @Override
                    public void onAnimationStart() {
                    }
                    
                    @Override
                    public void onAnimationRepeat() {
                    }
                    
                    @Override
                    public void onAnimationEnd() {

                        // cycle through the background frames
                        if( !animationSet.getFinalized() )
                        {
                            // Advances and wraps at 6, so the index runs 0 to 5 and rain_bg needs
                            // at least six entries; from 5 the next frame is 0.
                            SettingRain.bgIndex_1++;
                            if( SettingRain.bgIndex_1 == 6 )
                               SettingRain.bgIndex_1= 0;                   
                            animationSet.setBitmap( SettingRain.rain_bg[SettingRain.bgIndex_1] );
                        }
                    }
                    
                    @Override
                    public void onReleaseResource() {
                        // Frees the bitmap this layer currently holds when the set releases its
                        // resources.
                        animationSet.recyclemBitmap();                        
                    }
                });
                mAnimationSet.add(animationSet);
                break;
            }  
            
            case CASE_2:
            {    
                // A fresh Random per build, so every rain scene gets a new layout of delays and
                // landing heights.
                Random rand = new Random();
                
                // One streak per x column. tmp picks a random delay slot and tmp_location a random
                // landing height, so several columns can share a slot or a height.
                for( int i = 0 ; i < SettingRain.positionXOfRain.length ; i ++ )
                {
                    WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingRain.rain );
                    
                    int tmp = rand.nextInt(SettingRain.positionXOfRain.length);
                    int tmp_location = rand.nextInt( SettingRain.positionYOfRain.length );
                    
                    // The streak falls from one bitmap height above the top edge to its landing
                    // height. Its delay is durationOfRain divided by the column count times tmp
                    // plus 1; with 1000 ms and 10 columns, tmp 3 gives 1000/10*4 = 400 ms, so
                    // delays spread from one tenth of the duration up to the full duration.
                    WeatherAnimator mAnimStart = new WeatherAnimator(WeatherAnimationSet.ANITYPE_TRANSLATE_Y,
                            -SettingRain.rain.getHeight(), 
                            SettingRain.positionYOfRain[tmp_location], 
                            SettingRain.durationOfRain,
                            SettingRain.durationOfRain/SettingRain.positionXOfRain.length*(tmp+1),
                            SystemClock.uptimeMillis(),
                            false);
                    animationSet.mAnimators.add(mAnimStart);
                    
                    WeatherAnimator mAnimEnd2 = new WeatherAnimator(WeatherAnimationSet.ANITYPE_SCALE_Y,
                            1f, 1f,  
                            SettingRain.durationOfRain, 
                            SettingRain.durationOfRain/SettingRain.positionXOfRain.length*(tmp+1),
                            SystemClock.uptimeMillis(),
                            false);
                    // Holds the streak at full height for the first four keyframes and drops its
                    // height scale to 0 at the last, with the pivot on the landing height, so it
                    // shrinks into the point where it lands.
                    mAnimEnd2.setValues( new float[]{1f,1f,1f,1f,0f} );
                    animationSet.mAnimators.add(mAnimEnd2);
                    
                    animationSet.isScale= true;
                    animationSet.positionX = SettingRain.positionXOfRain[i];
                    // Pivot is the streak's horizontal centre at its landing height.
                    animationSet.scalePivotX = SettingRain.positionXOfRain[i] + SettingRain.rain.getWidth()/2;
                    animationSet.scalePivotY = SettingRain.positionYOfRain[tmp_location];                    
                    animationSet.setListenerForSingle();
                    mAnimationSet.add(animationSet);
                    
                    // The drop and ripple for this column land at the same x and height as the
                    // streak above.
                    WeatherAnimationSet animationSet_drop = new WeatherAnimationSet( SettingRain.raindrop );
                    WeatherAnimationSet animationSet_wave = new WeatherAnimationSet( SettingRain.rainwave );
                    
                    // 곧 사라질 raindrop..
                    WeatherAnimator mAnimator_hide = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ALPHA,
                            0f, 
                            1f, 
                            SettingRain.durationOfRain,
                            SettingRain.durationOfRain/SettingRain.positionXOfRain.length*(tmp+1), 
                            SystemClock.uptimeMillis() - SettingRain.durationOfRain/SettingRain.positionXOfRain.length*(tmp+1), 
                            false);
                    // Visible only at the start of the cycle: alpha rises from 0 to 1 in the first
                    // step and stays 0 for the remaining five.
                    mAnimator_hide.setValues( new float[]{0f, 1f,0f,0f,0f,0f,0f} );
                    animationSet_drop.mAnimators.add( mAnimator_hide );                    
                    // The same animator instance is added to both the drop and the ripple, so
                    // their alpha stays in step.
                    animationSet_wave.mAnimators.add( mAnimator_hide );
                    
                    
                    WeatherAnimator mAnimator_wave = new WeatherAnimator( WeatherAnimationSet.ANITYPE_SCALE_XY,
                            0.8f, 1.1f, 
                            SettingRain.durationOfRain, 
                            SettingRain.durationOfRain/SettingRain.positionXOfRain.length*(tmp+1), 
                            SystemClock.uptimeMillis() - SettingRain.durationOfRain/SettingRain.positionXOfRain.length*(tmp+1), 
                            false );
                    // The ripple grows from 0.8 to 1.1 in the first step and holds there for the
                    // rest of the cycle.
                    mAnimator_wave.setValues( new float[]{0.8f, 1.1f, 1.1f, 1.1f} );
                    animationSet_wave.mAnimators.add( mAnimator_wave );
                    
                    WeatherAnimator mAnimator_wave_2 = new WeatherAnimator( WeatherAnimationSet.ANITYPE_SCALE_XY,
                            1f, 1.4f, 
                            SettingRain.durationOfRain, 
                            SettingRain.durationOfRain/SettingRain.positionXOfRain.length*(tmp+1), 
                            SystemClock.uptimeMillis() - SettingRain.durationOfRain/SettingRain.positionXOfRain.length*(tmp+1), 
                            false );
                    // The drop grows from 1 to 1.4 in the first step, then holds.
                    mAnimator_wave_2.setValues( new float[]{1f, 1.4f, 1.4f, 1.4f} );
                    animationSet_drop.mAnimators.add( mAnimator_wave_2 );
                    
                    animationSet_drop.isScale = true;
                    // The drop is centred horizontally on the streak's x column.
                    animationSet_drop.positionX = (int) ( SettingRain.positionXOfRain[i] - SettingRain.raindrop.getWidth()*0.5f );
                    animationSet_drop.positionY = (int) ( SettingRain.positionYOfRain[tmp_location] - SettingRain.rainwave.getHeight()*0.5f );
                    animationSet_drop.scalePivotX = (float) ( animationSet_drop.positionX + SettingRain.raindrop.getWidth()*0.5);
                    animationSet_drop.scalePivotY = (float) ( animationSet_drop.positionY + SettingRain.raindrop.getHeight()*0.5);
                    animationSet_drop.setListenerForSingle();
                    mAnimationSet.add(animationSet_drop);
                    
                    
                    animationSet_wave.isScale = true;
                    animationSet_wave.positionX = (int) ( SettingRain.positionXOfRain[i] - SettingRain.rainwave.getWidth()*0.5f );
                    animationSet_wave.positionY = SettingRain.positionYOfRain[tmp_location];
                    animationSet_wave.scalePivotX = (float) ( animationSet_drop.positionX + SettingRain.rainwave.getWidth()*0.5 );
                    animationSet_wave.scalePivotY = (float) ( animationSet_drop.positionY + SettingRain.rainwave.getHeight()*0.5);
                    animationSet_wave.setListenerForSingle();
                    mAnimationSet.add(animationSet_wave);
                      
                
                }
                break;
            }
            case CASE_3:
            {   
                Random rand = new Random();
                // Each column gets one more drop and ripple pair with its own random delay slot
                // and landing height, independent of the CASE_2 streaks.
                for( int i = 0 ; i < SettingRain.positionXOfRain.length ; i ++ )
                {
                    WeatherAnimationSet animationSet_drop = new WeatherAnimationSet( SettingRain.raindrop );
                    WeatherAnimationSet animationSet_wave = new WeatherAnimationSet( SettingRain.rainwave );
                    
                    // 곧 사라질 raindrop..
                    int tmp = rand.nextInt(SettingRain.positionXOfRain.length);
                    int tmp_location = rand.nextInt( SettingRain.positionYOfRain.length );
                    // One alpha track shared by the drop and the ripple, fading in and out once
                    // per cycle.
                    WeatherAnimator mAnimator_wave = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ALPHA, 
                            0f,
                            1f,
                            SettingRain.durationOfRain, 
                            SettingRain.durationOfRain/SettingRain.positionXOfRain.length*(tmp+1), 
                            SystemClock.uptimeMillis(), 
                            false);
                    mAnimator_wave.setValues(new float[]{0f, 1f, 0f} );
                    animationSet_drop.mAnimators.add( mAnimator_wave );
                    animationSet_wave.mAnimators.add( mAnimator_wave );
                    
                    WeatherAnimator mAnimator_wave_2 = new WeatherAnimator( WeatherAnimationSet.ANITYPE_SCALE_XY,
                            0.8f, 1.1f, 
                            SettingRain.durationOfRain, 
                            SettingRain.durationOfRain/SettingRain.positionXOfRain.length*(tmp+1), 
                            SystemClock.uptimeMillis(), 
                            false );
                    
                    animationSet_wave.mAnimators.add( mAnimator_wave_2 );
                    animationSet_wave.mAnimators.add( mAnimator_wave_2 );
                    
                    WeatherAnimator mAnimator_drop = new WeatherAnimator( WeatherAnimationSet.ANITYPE_SCALE_XY,
                            1f, 1.4f, 
                            SettingRain.durationOfRain, 
                            SettingRain.durationOfRain/SettingRain.positionXOfRain.length*(tmp+1), 
                            SystemClock.uptimeMillis(), 
                            false );
                    animationSet_drop.mAnimators.add( mAnimator_drop );
                    animationSet_drop.mAnimators.add( mAnimator_drop );
                    
                    
                    animationSet_drop.isScale = true;
                    // Here the drop's left edge sits on the column x, whereas the CASE_2 drop is
                    // centred on it.
                    animationSet_drop.positionX = SettingRain.positionXOfRain[i];
                    animationSet_drop.positionY = SettingRain.positionYOfRain[tmp_location];
                    animationSet_drop.scalePivotX = (float) ( animationSet_drop.positionX + SettingRain.raindrop.getWidth()*0.5);
                    animationSet_drop.scalePivotY = (float) ( animationSet_drop.positionY + SettingRain.raindrop.getHeight()*0.5);
                    animationSet_drop.setListenerForSingle();
                    mAnimationSet.add(animationSet_drop); 
                    
                    animationSet_wave.isScale = true;
                    // Centres the ripple under the drop by moving left half the width difference;
                    // with drop x 100, a 60-pixel ripple and a 20-pixel drop, x is 100 - 20 = 80.
                    animationSet_wave.positionX = (int) ( animationSet_drop.positionX - (SettingRain.rainwave.getWidth()-SettingRain.raindrop.getWidth())*0.5 );
                    // The ripple's top is half a ripple height below the drop's top.
                    animationSet_wave.positionY = (int) ( animationSet_drop.positionY + SettingRain.rainwave.getHeight()*0.5);
                    animationSet_wave.scalePivotX = (float) ( animationSet_drop.positionX + SettingRain.rainwave.getWidth()*0.5 );
                    animationSet_wave.scalePivotY = (float) ( animationSet_drop.positionY + SettingRain.rainwave.getHeight()*0.5);
                    animationSet_wave.setListenerForSingle();
                    mAnimationSet.add(animationSet_wave);
                }
                break;
            }  
        }
    }
    
    /**
     * Adds the layers for one part of the thunder scene: CASE_BG background, CASE_1 a glowing
     * image, CASE_2 a drifting image, and CASE_3, CASE_4 and CASE_5 single lightning flashes that
     * schedule the next flash when they start and leave the list when they end.
     */
    private void animateThunderMode( int caseNum )
    {
        switch( caseNum )
        {
            case CASE_1:
            {
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingThunder.image1_b );                
                
                WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ALPHA, 
                                                                SettingThunder.alphaValueOfImage1[0],
                                                                SettingThunder.alphaValueOfImage1[1],
                                                                SettingThunder.alphaDurationOfImage1, 
                                                                0,
                                                                SystemClock.uptimeMillis(), 
                                                                false);
                
                // Alpha goes from the first value to the second and back.
                float[] values = new float[]{
                                                SettingThunder.alphaValueOfImage1[0],
                                                SettingThunder.alphaValueOfImage1[1],
                                                SettingThunder.alphaValueOfImage1[0]
                                            };

                mAnimator.setValues( values);
                animationSet.mAnimators.add( mAnimator );                
                
                animationSet.setListenerForSingle();
                mAnimationSet.add(animationSet);
                break;
            }
            case CASE_2:
            {              
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingThunder.image2_b );                
                    WeatherAnimator mAnimator = new WeatherAnimator(
                                                            WeatherAnimationSet.ANITYPE_TRANSLATE_X,
                                                            SettingThunder.translateValueOfImage2[0], 
                                                            SettingThunder.translateValueOfImage2[1], 
                                                            SettingThunder.translateDurationOfImage2, 
                                                            0,
                                                            SystemClock.uptimeMillis() - (60000)*5/6, 
                                                            false );
                    animationSet.mAnimators.add(mAnimator);
                    
                    animationSet.positionY = (int)SettingThunder.translateValueOfImage2[2];
                    animationSet.setListenerForSingle();
                    
                    mAnimationSet.add(animationSet);    
            break;
            }
            case CASE_BG:
            {
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingThunder.bg );                
                animationSet.positionX = 0;
                animationSet.positionY = 0;                
                animationSet.setListenerForSingle();
                mAnimationSet.add(animationSet);
                break;
            }
            case CASE_3:
            {
                // Flash from lightings[1]; when it starts, the next flash, CASE_5, is built 100 ms
                // later.
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingThunder.lightings[1] );
                
                WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ALPHA, 
                        SettingThunder.alphaValueOfThunder[0], 
                        SettingThunder.alphaValueOfThunder[1], 
                        SettingThunder.durationOfThunder, 
                        0,
                        SystemClock.uptimeMillis(), 
                        false);                
                animationSet.mAnimators.add(mAnimator);               
                
                animationSet.positionX = (int) SettingThunder.positionOfThunder1[0]; 
                animationSet.positionY = (int) SettingThunder.positionOfThunder1[1];
                
                // Chain from the first CASE_4: CASE_4, then after 100 ms CASE_3, after 100 ms
                // CASE_5, after 8000 ms CASE_4 again. The third CASE_4 in a row, with cnt at 2,
                // waits 8000 ms and starts another CASE_4 directly, skipping CASE_3 and CASE_5.
                // The choice is made when the flash is built, not when it starts.
                setNextAnimation_thunder( animationSet, 100, CASE_5 );

                mAnimationSet.add(animationSet);
                
                break;
            }
            case CASE_4:
            {
                // Flash from lightings[0]; the full thunder scene builds this case first, which
                // starts the chain.
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingThunder.lightings[0] );
                
                WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ALPHA, 
                                                                SettingThunder.alphaValueOfThunder[0],
                                                                SettingThunder.alphaValueOfThunder[1], 
                                                                SettingThunder.durationOfThunder, 
                                                                0,
                                                                SystemClock.uptimeMillis(), 
                                                                false);
                animationSet.mAnimators.add(mAnimator);              
                
                animationSet.positionX = (int) SettingThunder.positionOfThunder2[0];
                animationSet.positionY = (int) SettingThunder.positionOfThunder2[1];
                
                // flash quickly a few times, then wait longer before the next series
                if( cnt < 2 )
                {
                    setNextAnimation_thunder( animationSet, 
                                             100,
                                             CASE_3 );
                    cnt++;
                }
                else if( cnt == 2 )
                {
                    setNextAnimation_thunder( animationSet, 
                                             8000,
                                             CASE_4 );
                    cnt = 0;
                }                   
                mAnimationSet.add(animationSet); 
                // Sets the static WeatherAnimationSet.thunder flag; CASE_4 and CASE_5 set it,
                // CASE_3 does not.
                WeatherAnimationSet.thunder = true;
                break;
            }
            case CASE_5:
            {
                // Flash from lightings[2]; it always waits 8000 ms and then hands back to CASE_4.
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingThunder.lightings[2] );
                
                WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ALPHA, 
                                                                SettingThunder.alphaValueOfThunder[0],
                                                                SettingThunder.alphaValueOfThunder[1], 
                                                                SettingThunder.durationOfThunder, 
                                                                0,
                                                                SystemClock.uptimeMillis(), 
                                                                false);
                animationSet.mAnimators.add(mAnimator);              
                
                animationSet.positionX = (int) SettingThunder.positionOfThunder3[0];
                animationSet.positionY = (int) SettingThunder.positionOfThunder3[1];
                
                setNextAnimation_thunder(animationSet, 8000, CASE_4);
                
                mAnimationSet.add(animationSet);      
                WeatherAnimationSet.thunder = true;
                break;
            }
        }        
    }
    
    /**
     * Adds one snowflake layer, or the background when caseNum is CASE_BG. caseNum picks the flake
     * bitmap, falling back to image5_b for keys above CASE_5; tmpcase indexes startXArray for the
     * column; insert sets both tracks half a duration back so the flake starts partway down.
     */
    private void animateSnowMode( int caseNum, int tmpcase, boolean insert )
    {
        if( caseNum != CASE_BG )
        {
            WeatherAnimationSet animationSet = null;
            
            switch( caseNum )
            {
                case CASE_1:
                {
                    animationSet = new WeatherAnimationSet( SettingSnow.image1_b );
                    break;
                }
                case CASE_2:
                {
                    animationSet = new WeatherAnimationSet( SettingSnow.image2_b );
                    break;
                }
                case CASE_3:
                {
                    animationSet = new WeatherAnimationSet( SettingSnow.image3_b );
                    break;
                }
                case CASE_4:
                {
                    animationSet = new WeatherAnimationSet( SettingSnow.image4_b );
                    break;
                }
                case CASE_5:
                {
                    animationSet = new WeatherAnimationSet( SettingSnow.image5_b );
                    break;
                }            
                default:
                {
                    animationSet = new WeatherAnimationSet( SettingSnow.image5_b );
                    break;
                }
            }
            // Four independent random picks: A sets the duration shared by the X and Y tracks so
            // both finish together, B the alpha factor, C the size and the Y target, D the
            // sideways drift. Since B and C are drawn separately, a flake's brightness and size do
            // not match.
            Random rand = new Random();
                int tmpRandomA = rand.nextInt(SettingSnow.durationArray.length);
                int tmpRandomB = rand.nextInt(SettingSnow.scaleAndAlphaArray.length);
                int tmpRandomC = rand.nextInt(SettingSnow.scaleAndAlphaArray.length);
                int tmpRandomD = rand.nextInt(SettingSnow.plusXArray.length);
                
                // Drifts from the column's start x by plusXArray[D] over the chosen duration.
                WeatherAnimator mAnimator = new WeatherAnimator(
                        WeatherAnimationSet.ANITYPE_TRANSLATE_X,
                        SettingSnow.startXArray[tmpcase],
                        SettingSnow.startXArray[tmpcase] + SettingSnow.plusXArray[tmpRandomD],
                        SettingSnow.durationArray[tmpRandomA], 
                        0,
                        SystemClock.uptimeMillis(), 
                        false);
                
                // the second batch starts halfway through so flakes are spread over the screen
                if( insert )
                    mAnimator.setStartTime( SystemClock.uptimeMillis() - (SettingSnow.durationArray[tmpRandomA]*0.5f) );

                    
                animationSet.mAnimators.add(mAnimator);
            
                WeatherAnimator mAnimatorAA = new WeatherAnimator(
                        WeatherAnimationSet.ANITYPE_TRANSLATE_Y,
                        SettingSnow.StartY,
                        (int) ( SettingSnow.EndY/(SettingSnow.scaleAndAlphaArray[tmpRandomC])), 
                        SettingSnow.durationArray[tmpRandomA], 
                        0,
                        SystemClock.uptimeMillis(), 
                        false);

                // Same half-duration offset as the X track, so the two tracks stay in step.
                if( insert )
                    mAnimatorAA.setStartTime( SystemClock.uptimeMillis() - (SettingSnow.durationArray[tmpRandomA]/2));
           
                
                animationSet.mAnimators.add(mAnimatorAA);
                
                // Multiplies rather than replaces, so the layer's starting alpha is reduced by the
                // random factor.
                animationSet.alpha *= SettingSnow.scaleAndAlphaArray[tmpRandomB];
                
                animationSet.isScale = true;
                animationSet.scaleX = animationSet.scaleY = SettingSnow.scaleAndAlphaArray[tmpRandomC];
                // The flake scales about its start column and StartY.
                animationSet.scalePivotX = SettingSnow.startXArray[tmpcase];
                animationSet.scalePivotY = SettingSnow.StartY;
                animationSet.setListenerForSingle();
                mAnimationSet.add(animationSet);
            }
        else
        {
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingSnow.bg );                
                animationSet.positionX = 0;
                animationSet.positionY = 0;                
                animationSet.setListenerForSingle();
                mAnimationSet.add(animationSet);
        }
    }
    
    /**
     * Adds the layers for the cloud day scene: CASE_1 the background clouds of SettingCloudNight
     * plus the day image1, and CASE_BG the background. Other keys add nothing. The mix of tables
     * is why intro loads both SettingCloudDay and SettingCloudNight for this weather.
     */
    private void animateCloudDay( int caseNum )
    {
        switch( caseNum )
        {
            case CASE_1:
            {
                for( int i = 0 ; i < SettingCloudNight.bg_clouds_b.length ; i ++ )
                {
                    WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingCloudNight.bg_clouds_b[i] );
                    
                    WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_TRANSLATE_X,
                                                                    SettingCloudNight.translateValueOfBgClouds[i][0],
                                                                    SettingCloudNight.translateValueOfBgClouds[i][1], 
                                                                    SettingCloudNight.translateDurationOfIBgClouds[i], 
                                                                    0,
                                                                    SystemClock.uptimeMillis(), 
                                                                    false);
                    // Per-cloud head start: cloud 0 starts half its duration back, cloud 1
                    // duration/1.3 back and cloud 2 a fifth back; with 60000 ms these are 30000,
                    // about 46154 and 12000 ms. Clouds past index 2 start at the current time.
                    if(i == 0)
                    {
                        mAnimator.setStartTime( SystemClock.uptimeMillis() - (SettingCloudNight.translateDurationOfIBgClouds[i]/2) );
                    }
                    else if (i == 1)
                    {
                        mAnimator.setStartTime( SystemClock.uptimeMillis() - (SettingCloudNight.translateDurationOfIBgClouds[i]/1.3f) );
                    }
                    else if (i == 2)
                    {
                        mAnimator.setStartTime( SystemClock.uptimeMillis() - (SettingCloudNight.translateDurationOfIBgClouds[i]/5) );
                    }
                    animationSet.mAnimators.add(mAnimator); 
                    // Only clouds 0 and 2 get an explicit height, 100 and 50 scaled pixels; the
                    // others keep the height a new WeatherAnimationSet starts with.
                    if(i==0)
                    {
                        animationSet.positionY= (int) (100*Setting.muly);
                    }
                    else if(i==2)
                    {
                        animationSet.positionY= (int) (50*Setting.muly);
                    }
                    animationSet.setListenerForSingle();                       
                    mAnimationSet.add(animationSet);
                }
                
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingCloudDay.image1_b );
                
                WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_TRANSLATE_X, 
                                                                            SettingCloudDay.translateValueOfImage1_1[0],
                                                                            SettingCloudDay.translateValueOfImage1_1[1],
                                                                            SettingCloudDay.translateDurationOfImage1_1, 
                                                                            0,
                                                                            (float)(SystemClock.uptimeMillis() - 60*1250.0), 
                                                                            false);
                animationSet.mAnimators.add(mAnimator);              
                animationSet.setListenerForSingle();               
                mAnimationSet.add(animationSet);                      
            break;  
            }
            case CASE_BG:
            {
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingCloudDay.bg );                
                animationSet.positionX = 0;
                animationSet.positionY = 0;                
                animationSet.setListenerForSingle();
                mAnimationSet.add(animationSet);
                break;
            }
        }
    }
    
    /**
     * Adds the layers for one part of the cloud night scene: CASE_1 background clouds with
     * staggered head starts, CASE_2 foreground clouds, CASE_3 pulsing image11, CASE_4 scaling
     * image12 and CASE_BG the background. Other keys add nothing.
     */
    private void animateCloudNight( int caseNum )
    {
        switch( caseNum )
        {
            case CASE_1:
            {
                {                    
                    // Identical to the cloud day CASE_1 loop, including the head starts and
                    // heights.
                    for( int i = 0 ; i < SettingCloudNight.bg_clouds_b.length ; i ++ )
                    {
                        WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingCloudNight.bg_clouds_b[i] );
                        
                        WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_TRANSLATE_X,
                                                                        SettingCloudNight.translateValueOfBgClouds[i][0],
                                                                        SettingCloudNight.translateValueOfBgClouds[i][1], 
                                                                        SettingCloudNight.translateDurationOfIBgClouds[i], 
                                                                        0,
                                                                        SystemClock.uptimeMillis(), 
                                                                        false);
                        if(i == 0)
                        {
                            mAnimator.setStartTime( SystemClock.uptimeMillis() - (SettingCloudNight.translateDurationOfIBgClouds[i]/2) );
                        }
                        else if (i == 1)
                        {
                            mAnimator.setStartTime( SystemClock.uptimeMillis() - (SettingCloudNight.translateDurationOfIBgClouds[i]/1.3f) );
                        }
                        else if (i == 2)
                        {
                            mAnimator.setStartTime( SystemClock.uptimeMillis() - (SettingCloudNight.translateDurationOfIBgClouds[i]/5) );
                        }
                        animationSet.mAnimators.add(mAnimator); 
                        if(i==0)
                        {
                            animationSet.positionY= (int) (100*Setting.muly);
                        }
                        else if(i==2)
                        {
                            animationSet.positionY= (int) (50*Setting.muly);
                        }
                        animationSet.setListenerForSingle();                       
                        mAnimationSet.add(animationSet);
                    }
                }
                break;       
            }
            case CASE_2:
            {
            // Foreground clouds read x range and height from the three columns of
            // translateValuesOfCloud row i; the cloud day scene reuses this case.
            for( int i = 0 ; i < SettingCloudNight.clouds_b.length ; i ++ )
            {
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingCloudNight.clouds_b[i] );
                
                WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_TRANSLATE_X,
                                                                SettingCloudNight.translateValuesOfCloud[i][0],
                                                                SettingCloudNight.translateValuesOfCloud[i][1],
                                                                SettingCloudNight.translateDurationsOfCloud[i],
                                                                0,
                                                                SystemClock.uptimeMillis(), 
                                                                false);
                animationSet.mAnimators.add(mAnimator);
                animationSet.positionY = SettingCloudNight.translateValuesOfCloud[i][2];
                animationSet.setListenerForSingle();
                
                mAnimationSet.add(animationSet);
            }
            break;
            }
            case CASE_4:
            {               
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingCloudNight.image12_b );
                
                // Scales only horizontally, from the second value to the first and back, the
                // reverse order of the other pulse tracks.
                WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_SCALE_X,
                                                                SettingCloudNight.scaleValueOfImage12[1],
                                                                SettingCloudNight.scaleValueOfImage12[0],
                                                                SettingCloudNight.DurationOfImage12,
                                                                0,
                                                                SystemClock.uptimeMillis(), 
                                                                true);
                
                float[] values = new float[]{
                        SettingCloudNight.scaleValueOfImage12[1],
                        SettingCloudNight.scaleValueOfImage12[0],
                        SettingCloudNight.scaleValueOfImage12[1]
                };                
                mAnimator.setValues(values);                
                animationSet.mAnimators.add(mAnimator);
                animationSet.isScale = true;
                
                int tmp = 0;
                // Shifts the image 120 pixels left only when Setting.mulx is exactly 1.5.
                if(Setting.mulx == 1.5f)
                    tmp = 120;
                  // Chained assignment sets the pivot first and then truncates it into the
                  // position, so both coincide; with pivot x 500 and mulx 1.5 both become 380.
                  animationSet.positionX = (int) (animationSet.scalePivotX = SettingCloudNight.positionOfImage12[0] - tmp);
                  animationSet.positionY = (int) (animationSet.scalePivotY = SettingCloudNight.positionOfImage12[1]);
                  animationSet.setListenerForSingle();
                  mAnimationSet.add(animationSet);
                break;
            }
            case CASE_3:
            {               
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingCloudNight.image11_b );
                
                WeatherAnimator mAnimator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_ALPHA,
                                                                SettingCloudNight.alphaValueOfImage11[0],
                                                                SettingCloudNight.alphaValueOfImage11[1],
                                                                SettingCloudNight.DurationOfImage11,
                                                                0,
                                                                SystemClock.uptimeMillis(), 
                                                                true);
                float[] values = new float[]{
                        SettingCloudNight.alphaValueOfImage11[0],
                        SettingCloudNight.alphaValueOfImage11[1],
                        SettingCloudNight.alphaValueOfImage11[0]
                };
                mAnimator.setValues(values);
                animationSet.mAnimators.add(mAnimator);
                
                int tmp = 0;
                if(Setting.mulx == 1.5f)
                    tmp = 120;
                  // Same 120-pixel shift as CASE_4, applied to the position only.
                  animationSet.positionX = SettingCloudNight.positionOfImage11[0]-tmp;
                  animationSet.positionY = SettingCloudNight.positionOfImage11[1];
                  animationSet.setListenerForSingle();
                  mAnimationSet.add(animationSet);
                break;
            }
            case CASE_BG:
            {
                WeatherAnimationSet animationSet = new WeatherAnimationSet( SettingCloudNight.bg );                
                animationSet.positionX = 0;
                animationSet.positionY = 0;                
                animationSet.setListenerForSingle();
                mAnimationSet.add(animationSet);
                break;
            }
            
        }
    }
    
    /**
     * Switches to a new weather scene. Null is logged and ignored; otherwise the old weather's
     * bitmaps are released, every layer is finalized, the list is cleared, the name is stored and
     * intro builds the new scene. A name intro does not know still clears the scene and is stored,
     * leaving an empty list.
     */
    public synchronized void changeAnimation( String weather, boolean force)
    {
        DebugTag.debuge(mClassTag, "========================================");
        DebugTag.debuge(mClassTag, "WeatherAPI.ChangeAnimation () ===================");
        DebugTag.debugi(mClassTag, "New Weather  [ " + weather +" ] / Old Weather  [ "+mWeather+" ]");
        
        if( weather == null )
        {
            DebugTag.debugi(mClassTag, "weather is null. skiped");
        }
        
        else
        {
            // These tests match only when mWeather is the same String object as the literal; any
            // other value, including null on the first call, falls to the last branch, which
            // releases every group.
            if( mWeather == "rain" )
                SettingRain.releaseBitmaps();
            else if( mWeather == "sunny day" )
                SettingSunnyDay.releaseBitmaps();
            else if( mWeather == "cloud night" )
                SettingCloudNight.releaseBitmaps();
            else if( mWeather == "cloud day" ){
                SettingCloudNight.releaseBitmaps();
                SettingCloudDay.releaseBitmaps();
            }
            else if( mWeather == "sunny night" ){
                SettingSunnyDay.releaseBitmaps();
                SettingSunnyNight.releaseBitmaps();
            }
            else if( mWeather == "snow" )
                SettingSnow.releaseBitmaps();
            else if( mWeather == "thunder" )
                SettingThunder.releaseBitmaps();
            else
            {
                SettingThunder.releaseBitmaps();
                SettingRain.releaseBitmaps();
                SettingSunnyDay.releaseBitmaps();
                SettingSunnyNight.releaseBitmaps();
                SettingSnow.releaseBitmaps();
                SettingCloudDay.releaseBitmaps();
                SettingCloudNight.releaseBitmaps();
            }
            // Each layer is finalized before the list is cleared, so listeners such as the rain
            // frame cycler see getFinalized and stop touching shared state.
            for( int i = 0 ;  mAnimationSet != null && i < mAnimationSet.size() ; i ++ )
            {
                WeatherAnimationSet animationSet = null;
                if(mAnimationSet!=null)
                    animationSet = mAnimationSet.get(i);
                    
                if(animationSet!=null)
                    animationSet.finalize(true);
            }
            
            if(mAnimationSet!=null)
                mAnimationSet.clear();
            // Stored before intro so the SceneBuildThread started there captures the new name, and
            // any older build thread still waiting for the lock sees a different name and adds
            // nothing.
            mWeather = weather;
            // intro compares its argument by reference against the same literals, so each branch
            // passes the literal rather than the caller's string.
            if( weather.equals("sunny day"))
            {
                intro( "sunny day" );
            }
            else if( weather.equals("sunny night"))
            {
                intro( "sunny night" );
            }
            else if( weather.equals("cloud day"))
            {
                intro( "cloud day" );
            }
            else if( weather.equals("cloud night"))
            {
                intro( "cloud night" );
            }
            else if( weather.equals("rain"))
            {
                intro( "rain" );
            }
            else if( weather.equals("snow"))
            {
                intro( "snow" );
            }
            else if( weather.equals("thunder"))
            {
                intro( "thunder" );
            }
        }        
    }
    
    /**
     * Loads the bitmaps for the named weather, sets weatherNum and starts a build thread. It takes
     * no lock and the thread captures mWeather, not this argument, so a direct call builds
     * whatever weatherNum ends up holding for the current weather. An unknown name loads nothing
     * and leaves weatherNum unchanged, but a thread still starts.
     */
    public void intro( String weather )
    {
        // Reference comparison against literals, matching the literals passed by changeAnimation.
        if( weather == "thunder" ){
            SettingThunder.setBitmaps(mContext);
        }
        else if( weather == "snow" ){
            SettingSnow.setBitmaps(mContext);
        }
        else if( weather == "rain" ){
            SettingRain.setBitmaps(mContext);
            
        }
        else if( weather == "cloud night" ){
            SettingCloudNight.setBitmaps(mContext);
        }
        else if( weather == "sunny day" ){
            SettingSunnyDay.setBitmaps(mContext);
        }
        else if( weather == "cloud day" ){
            SettingCloudDay.setBitmaps(mContext);
            SettingCloudNight.setBitmaps(mContext);
        }
        else if( weather == "sunny night" ){
            SettingSunnyDay.setBitmaps(mContext);
            SettingSunnyNight.setBitmaps(mContext);
        }
        
       // Scene codes read by SceneBuildThread: 0 sunny day, 1 cloud night, 2 rain, 3 snow, 4 thunder, 8
       // cloud day, 9 sunny night. Codes 5 to 7 are set only by onAnimate for single flashes. An
       // unmatched name keeps the previous code.
       if(weather == "thunder")
            weatherNum = 4;
        else if(weather == "snow")
            weatherNum = 3;
        else if(weather == "rain")
            weatherNum = 2;
        else if(weather == "cloud night" )
            weatherNum = 1;
        else if(weather == "sunny day")
            weatherNum = 0;
        else if(weather == "cloud day")
            weatherNum = 8;
        else if(weather == "sunny night")
            weatherNum = 9;
       // Started for every call, whether or not the name matched.
       SceneBuildThread sceneBuildThread = new SceneBuildThread();
       sceneBuildThread.setName("scene");
       sceneBuildThread.start();
    }
    
    /**
     * Stores the city in the shared static field and logs it.
     */
    public void setCity(String mCity){
        mLocationName=mCity;
        DebugTag.debugi(mClassTag, "Current LocationName is  [ "+  mLocationName + " ]");
    }
    /**
     * Only records the flag.
     */
    public void setWeatherDataNoFound(boolean noFound){
            mFlagNoData = noFound;
    } 
    
    /**
     * Replaces the flash's listener so that its start schedules nextCase after delay ms, its end
     * removes the flash from the draw list, and its release recycles its bitmap. Removing finished
     * flashes keeps the endless thunder chain from growing the list.
     */
    public void setNextAnimation_thunder( final WeatherAnimationSet animationSet, final long delay, final int nextCase )
    {
        animationSet.setAnimationListener( new WeatherAnimationSet.WeatherAnimationListener() {
            
        @Override
        public void onAnimationStart() {
            // Goes through addAnimateCb, so a newer start replaces any tick still queued.
            addAnimateCb(delay, nextCase);
            
        }
        @Override
        public void onAnimationRepeat() {
        }
        @Override
        public void onAnimationEnd() {
            if( mAnimationSet != null )
                mAnimationSet.remove( animationSet );
        }
        @Override
        public void onReleaseResource() {
            animationSet.recyclemBitmap();
        }
    });
    }
    
    /**
     * Finalizes and clears every layer like changeAnimation, but leaves bitmaps, mWeather and
     * weatherNum untouched, so a build thread started before this call can still add layers
     * afterwards.
     */
    public synchronized void releaseAnimation()
    {
        for( int i = 0 ;  mAnimationSet != null && i < mAnimationSet.size() ; i ++ )
        {
            WeatherAnimationSet aniSet = null;
            if(mAnimationSet!=null)
                aniSet = mAnimationSet.get(i);
            if(aniSet!=null)
                aniSet.finalize(true);
        }
        
        if(mAnimationSet!=null)
            mAnimationSet.clear();
    }
      
    /**
     * Draws one frame: clears the canvas to transparent, shifts it so the background fits the
     * frame, then lets each layer apply its transforms and draw. A null canvas draws nothing.
     */
    public synchronized void animate(  RectF mRect, Rect frame, Canvas canvas, float mOffsetX, float mOffsetY )
    {
        if(canvas != null)
        {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            
            int dw = frame.width();
            int dh = frame.height();
            int bw = Setting.bgWidth;
            int bh = Setting.bgHeight;
            int availw = dw - bw;
            int availh = dh - bh;
            // A background wider than the frame scrolls with mOffsetX: frame 1080, background 2160
            // and offset 0.5 give -1080*0.5+0.5 = -539.5, truncated to -539. A narrower one is
            // centred: frame 1080, background 720 gives 180.
            int xPixels = (int)((availw < 0) ? (availw * mOffsetX + .5f) : (availw*.5));
            int yPixels = (int)((availh < 0) ? (availh * mOffsetY + .5f) : (availh*.5));
            
            // In landscape the scene is moved a further 160 pixels up.
            Configuration config = mContext.getResources().getConfiguration();
            if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
                canvas.translate(xPixels, yPixels);
            else
                canvas.translate(xPixels, yPixels-160);
            
            // Layers draw in list order, so ones added later appear on top.
            for( int i = 0 ;  mAnimationSet != null && i < mAnimationSet.size() ; i ++ )
            {
                WeatherAnimationSet aniSet = null;
                if(mAnimationSet!=null)
                    aniSet = mAnimationSet.get(i);
                if(aniSet!=null)
                    aniSet.getWeatherTransformation(canvas);
            }
        }
    }
    
    /**
     * Builds the layers for the current weatherNum on its own thread. Each instance is created by
     * intro or onAnimate and runs once.
     */
    class SceneBuildThread extends Thread {
        /**
         * Captured on the creating thread when the object is constructed, before start.
         */
        private final String mThreadWeather = mWeather;
        public void run()
        {
        // The list is built under the same lock that drawing and changeAnimation take, and a
        // build asked for before the last changeAnimation adds nothing to the new scene.
        synchronized (WeatherAnimate.this) {
        if(mThreadWeather != mWeather)
            return;
        // weatherNum is read once the lock is held, not when the thread was created, so two
        // threads started close together for the same weather both build the code written last.
        if(weatherNum == 0)
        {
            // Background first, so it draws beneath every other layer.
            animateSunnyDay( CASE_BG );
            animateSunnyDay( CASE_1 );
            animateSunnyDay( CASE_2 );
            animateSunnyDay( CASE_3 );
            animateSunnyDay( CASE_4 );
        }
        else if(weatherNum == 9)//SUNNY NIGHT
        {
            animateSunnyNight( CASE_BG );
            animateSunnyNight( CASE_1 );
            animateSunnyNight( CASE_3 );
            animateSunnyNight( CASE_4 );
        }
        else if(weatherNum == 1)//CLOUD NIGHT
        {
            animateCloudNight( CASE_BG );
            animateCloudNight( CASE_1 );
            animateCloudNight( CASE_2 );
            animateCloudNight( CASE_3 );
            animateCloudNight( CASE_4 );
        }
        else if(weatherNum == 8)//CLOUD DAY
        {
            animateCloudDay( CASE_BG );
            animateCloudDay( CASE_1 );
            // The cloud day scene also adds the foreground clouds of cloud night CASE_2.
            animateCloudNight( CASE_2 );
        }
        else if(weatherNum == 2)//RAIN
        {
            animateRainMode( CASE_BG );
            animateRainMode( CASE_1 );
            animateRainMode( CASE_2 );
            animateRainMode( CASE_3 );
        }
        else if(weatherNum == 3)//SNOW
        {
            animateSnowMode( CASE_BG, 0, false );
            int tmpcase = 0;
            int startx = 0;
            // First pass, one flake per column: tmpcase cycles through the five flake bitmaps
            // while startx walks each column once; with 7 columns the bitmaps are cases 0, 1, 2,
            // 3, 4, 0, 1.
            for(int i = 0 ; i < SettingSnow.startXArray.length  ; i ++)
            {
                animateSnowMode(tmpcase, startx, false );
                startx++;
                if(startx==SettingSnow.startXArray.length)
                    startx = 0;
                tmpcase++;
                if(tmpcase==5)
                    tmpcase = 0;            
            }
            tmpcase = 0;
            startx = 0;
            // Second pass, started half a duration back: tmpcase cycles 0 to 6, and keys 5 and 6
            // fall to animateSnowMode's default image5_b. The scene ends up with the background
            // plus two flakes per column.
            for(int i=0;i<SettingSnow.startXArray.length;i++)
            {
                animateSnowMode(tmpcase, startx, true );
                if(++startx==SettingSnow.startXArray.length)
                    startx = 0;
                if(++tmpcase==7)
                    tmpcase = 0;            
            }
        }
        else if(weatherNum == 4)//THUNDER
        {
            // Full thunder scene: background, glow, drifting image, then the first CASE_4 flash,
            // whose start begins the flash chain.
            animateThunderMode(CASE_BG);
            animateThunderMode(CASE_1);
            animateThunderMode(CASE_2);
            animateThunderMode(CASE_4);
        }
        else if(weatherNum == 5)
            animateThunderMode(CASE_3);
        else if(weatherNum == 6)
            animateThunderMode(CASE_4);
        else if(weatherNum == 7)
            animateThunderMode(CASE_5);
        }
        }

    }
}
