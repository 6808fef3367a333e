/*
 * Contract constants for the weather content provider: the authority, the table URI under it, the
 * match patterns, the MIME types for rows and for the whole table, and the column names, plus _id
 * from BaseColumns, which is the default sort column.
 */
package com.almero.wallpaper.weather;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class WeatherColumns implements BaseColumns {
	public static final String AUTHORITY = "com.almero.wallpaper.weather";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/weathers");
	public static final String CONTENT_CATEGORY_1 = "weathers";
 // /#" means an integer value required...
	public static final String CONTENT_CATEGORY_2 = "weathers/#";
	/**
	 * The directory type covers the whole table; the item type covers one row matched by
	 * weathers/#.
	 */
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;
	public static final String DEFAULT_SORT_ORDER = "_id";
	
 // columns' names
	public static final String DAYWEATHER = "dayweather";
	public static final String NIGHTWEATHER = "nightweather";
	public static final String SUNSET = "sunset";
	public static final String SUNRISE = "sunrise";
	public static final String OBSDATE = "obsdate";
	
}
