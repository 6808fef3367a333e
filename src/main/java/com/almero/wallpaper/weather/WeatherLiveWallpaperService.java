/*
 * Runs a weather-themed live wallpaper: the service scales shared settings to the screen density,
 * binds the update service and builds one WeatherAnimate, and each WeatherEngine it creates draws
 * that animation onto its own surface. An engine restores the saved weather, location and period
 * from the weather_settings preferences, broadcasts the update period to the update service, and
 * then listens for update, locale and time broadcasts that change the animation and store the
 * newest values. Drawing runs on one handler, which reposts draw every 28 ms while the engine is
 * visible and drops the pending frame when the engine is hidden or its surface is destroyed.
 */
package com.almero.wallpaper.weather;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

public class WeatherLiveWallpaperService extends WallpaperService {
    static final String SHARED_PREFS_NAME = "weather_settings";
    private static String mClassTag = "WeatherLiveWallpaperService";
    private String mLocationName = null;
    private String mWeather = null;
    /**
     * Milliseconds between weather updates, set by getPeriodValue; like mWeather and mLocationName
     * it lives on the service, so every engine shares it.
     */
    private long mUpdatePeriod = 0;
    private WeatherUpdateService mUpdateService = null;
    private WeatherAnimate mAnimate;
    public static int THREAD_NULL = 0;
    public static int THREAD_INIT = 1;
    public static int THREAD_QUIT = 2;

    /**
     * Holds the bound update service while connected and null otherwise; in this file, requests
     * reach that service through broadcasts, not through this reference.
     */
    private ServiceConnection onService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mUpdateService = ((WeatherUpdateService.LocalBinder)rawBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mUpdateService = null;
        }
    };

    @Override
    public Engine onCreateEngine() {
        return new WeatherEngine();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Example: a 480 dpi screen gives 480 / 320 = 1.5, so values tuned for extra-high density
        // are scaled up by half, with the same factor on both axes.
        float mDensity = getResources().getDisplayMetrics().densityDpi;
        float scaleFactorDpMultiplier = mDensity/DisplayMetrics.DENSITY_XHIGH;

        Setting.muly = scaleFactorDpMultiplier;
        Setting.mulx = scaleFactorDpMultiplier;

        // The multipliers are assigned first, so the setValues calls that follow run with the
        // current density.
        Setting.setValues();
        SettingCloudNight.setValues();
        SettingCloudDay.setValues();
        SettingRain.setValues();
        SettingSnow.setValues();
        SettingSunnyDay.setValues();
        SettingThunder.setValues();

        if(mUpdateService == null) {
            bindService(new Intent(this, WeatherUpdateService.class), onService, Context.BIND_AUTO_CREATE);
        }

        // Created here, before any engine exists, because engine onCreate and the receiver call
        // mAnimate directly; it is released in onDestroy.
        mAnimate = new WeatherAnimate(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService(onService);
        mAnimate.releaseAnimation();
    }

    public class WeatherEngine extends Engine {

        private final RectF mRect = new RectF();
        SurfaceHolder holder;
        Rect frame;
        Canvas canvas = null;
        private float mOffsetX;
        private float mOffsetY;
        private boolean mVisible;
        /**
         * Time and timezone changes are only logged, and locale changes go to the animation.
         * UPDATED copies the location and weather extras into the animation and into preferences.
         */
        private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED) 
                    || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)){   
                    DebugTag.debugi(mClassTag, "ACTION_TIME_CHANGED or ACTION_TIMEZONE_CHANGED");
                }else if(intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)){
                    DebugTag.debugi(mClassTag, "##### ACTION_LOCALE_CHANGED #####");
                    if(mAnimate != null){
                        mAnimate.onLocaleChanged();
                    }
                }else if(intent.getAction().equals(WeatherUpdateService.UPDATED)) {
                    SharedPreferences mSetting = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSetting.edit();

                    DebugTag.debugi(mClassTag, "WeatherLiveWallpaperService : UPDATED");
                    mLocationName = intent.getStringExtra("locationname");
                    // A missing location keeps the previous city both on screen and in
                    // preferences.
                    if(mLocationName != null) {
                        editor.putString("locationname", mLocationName);
                        mAnimate.setCity(mLocationName);
                    }

                    mWeather = intent.getStringExtra("weather");
                    // Null or "error" weather only raises the not-found flag; the current
                    // animation and the saved weather stay as they were.
                    if(mWeather == null || mWeather.equals("error")) {
                        mAnimate.setWeatherDataNoFound(true);
                        DebugTag.debugi(mClassTag, "Weather is null");
                    } else {
                        DebugTag.debugi(mClassTag, "weather : " +mWeather);
                        mAnimate.changeAnimation(mWeather, true);
                        editor.putString("weather", mWeather);

                        // A real weather value that arrives with failed set is still shown and
                        // saved, but with the not-found flag on.
                        if(intent.getBooleanExtra("failed", false)) {
                            mAnimate.setWeatherDataNoFound(true);
                        } else
                            mAnimate.setWeatherDataNoFound(false);
                    }

                    // commit writes synchronously; the edits are saved only after the
                    // valid-weather branch has run.
                    editor.commit();
                }
            }
        };

        private final Runnable mDrawClock = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        public WeatherEngine() {
            DebugTag.debugi(mClassTag, "WeatherEngine()");
        }

        @Override
        public boolean isPreview() {
            // Each query copies the preview state into the activity's static mIsPreview.
            if (super.isPreview()) {
                WeatherLiveWallpaperActivity.mIsPreview = true;
            } else {
                WeatherLiveWallpaperActivity.mIsPreview = false;
            }
            return super.isPreview();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            holder = surfaceHolder;
            frame = holder.getSurfaceFrame();
            SharedPreferences mSetting = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            // Restores the last saved weather, or Setting.initWeather if none is saved, so the
            // animation has something to show before the first update.
            mWeather = mSetting.getString("weather", Setting.initWeather);
            int period = mSetting.getInt("period", 0);
            String locationname = mSetting.getString("locationname", null);

            // Sends the period in milliseconds to the update service; with no stored choice,
            // period 0 gives one hour.
            Intent sendIntent = new Intent(WeatherUpdateService.SETUP);
            mUpdatePeriod = getPeriodValue(period);
            sendIntent.putExtra("update_period", mUpdatePeriod);
            getApplicationContext().sendBroadcast(sendIntent);

            mAnimate.changeAnimation(mWeather, true);
            mAnimate.setCity(locationname);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WeatherUpdateService.UPDATED);
            intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // Registered on the application context, so onDestroy must unregister it on that same
            // context.
            getApplicationContext().registerReceiver(mUpdateReceiver, intentFilter);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            DebugTag.debugi(mClassTag, "onDestroy()");

            getApplicationContext().unregisterReceiver(mUpdateReceiver);
            mHandler.removeCallbacks(mDrawClock);
        }

        /**
         * Maps the stored choice 0 to 3 to 1, 3, 6 or 12 hours; for example, 2 gives 3600000 * 6 =
         * 21600000. Any other value leaves mUpdatePeriod unchanged, which is 0 on first use. All
         * products fit in an int: 12 hours is 43200000.
         */
        private long getPeriodValue(int period) {
            switch (period) {
            case 0:
                mUpdatePeriod = 3600000; /* 1hour */
                break;
            case 1:
                mUpdatePeriod = 3600000*3; /* 3hour */
                break;
            case 2:
                mUpdatePeriod = 3600000*6; /* 6hour */
                break;
            case 3:
                mUpdatePeriod = 3600000*12; /* 12hour */
                break;
            }
            DebugTag.debugi(mClassTag, "Current Period : / period : " + mUpdatePeriod);
            return mUpdatePeriod;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            DebugTag.debugi(mClassTag, "onVisibilityChanged() : " + visible);
            mVisible = visible;
            if (visible) {
                DebugTag.debugi(mClassTag, "onVisibilityChanged() mWeather : " + mWeather);
                // One draw restarts the frame loop, because draw reposts itself while mVisible is
                // true.
                draw();
            } else {
                mHandler.removeCallbacks(mDrawClock);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            DebugTag.debugi(mClassTag, "onSurfaceChanged()");
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            DebugTag.debugi(mClassTag, "onSurfaceCreated()");
            // Asks for a translucent surface format before the first frame is drawn.
            holder.setFormat(PixelFormat.TRANSLUCENT);
            super.onSurfaceCreated(holder);
            draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            DebugTag.debugi(mClassTag, "onSurfaceDestroyed()");
            super.onSurfaceDestroyed(holder);
            // Cleared so that a draw already in progress does not queue another frame for the
            // destroyed surface.
            mVisible = false;
            mHandler.removeCallbacks(mDrawClock);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
            // The launcher's scroll offsets, normally between 0 and 1, are passed to animate on
            // every frame.
            mOffsetX = xOffset;
            mOffsetY = yOffset;
            draw();
        }

        /**
         * Locks the canvas, lets WeatherAnimate paint one frame from the surface frame and
         * offsets, and posts the frame, ignoring any exception from unlocking. The old callback is
         * always removed before a new one is queued, so at most one frame is pending; 28 ms apart
         * gives about 35 frames per second.
         */
        void draw() {
            try {
                canvas = holder.lockCanvas();
                synchronized (holder) {
                    mAnimate.animate(mRect, frame, canvas, mOffsetX, mOffsetY);
                }
            }
            finally {
                if (canvas != null) {
                    synchronized (holder) {
                        try {
                            holder.unlockCanvasAndPost(canvas);
                        } catch (Exception exception) {
                        }
                    }
                }
            }
            mHandler.removeCallbacks(mDrawClock);
            if (mVisible) {
                mHandler.postDelayed(mDrawClock, 28);
            }
        }
    }

    /**
     * Created when the service is constructed, so it uses that thread's looper, and every
     * scheduled draw runs there.
     */
    private final Handler mHandler = new Handler();
    
    //debug
    long prevTime;
    long elapTime;
    int frameRateCnt;
    /**
     * Counts calls and, once more than a second has passed since prevTime, logs the rate and
     * resets the count; for example, 40 calls over 1250 ms logs 40 / 1.25 = 32. The call that
     * crosses the second is not counted.
     */
    void checkFps() {
        long mCurrentTime = SystemClock.uptimeMillis();
        elapTime = mCurrentTime - prevTime;
        if (elapTime > 1000) {
            prevTime = mCurrentTime;

            float fps = (frameRateCnt / (elapTime / 1000f));
            if (fps > 0f) Log.i("jdoe", "FPS : " + String.valueOf(fps));
            frameRateCnt = 0;
        } else {
            frameRateCnt++;
        }
    }
}
