/*
 * Wraps Android logging so every message goes out under one shared tag as "< class > < message >".
 */
package com.almero.wallpaper.weather;

import android.util.Log;

/**
 * 
 * This is DebugTag class.
 * 
 * */
public class DebugTag {
    /** package tag name for log filter */
    public static final String mPackageTag  = "WeatherLiveWallpaper";
    
    /** log on/off flag */
    public static final boolean mDebug = true;
    
    /**
     * Logs at info level only while mDebug is set.
     */
    public static void debugi(String clas, String msg) {
        if(mDebug) {
            Log.i(mPackageTag, "< " + clas + " > " + "< " + msg + " >");
        }
    }
    
    /**
     * Warning-level log; it ignores mDebug and is always written.
     */
    public static void debugw(String clas, String msg) {
        Log.w(mPackageTag, "< " + clas + " > " + "< " + msg + " >");
    }
    
    /**
     * Error-level log; it ignores mDebug and is always written.
     */
    public static void debuge(String clas, String msg) {
        Log.e(mPackageTag, "< " + clas + " > " + "< " + msg + " >");
    }
    
    /**
     * Logs at info level like debugi but without the mDebug check.
     */
    public static void debugf(String clas, String msg) {
        Log.i(mPackageTag, "< " + clas + " > " + "< " + msg + " >");
        
    }
}
