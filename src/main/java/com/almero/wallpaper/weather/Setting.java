/*
 * Shared background size, scaled by mulx and muly; setValues recomputes it with a 1440 base width.
 */
package com.almero.wallpaper.weather;

public class Setting {

	public static String initWeather = "sunny day";
	static float mulx = 1f;
	static float muly = 1f;
	public static int bgWidth = (int)(1600*mulx);
	public static int bgHeight = (int) (1280*muly);
	
	public static void setValues() {
		bgWidth = (int)(1440*mulx);
		bgHeight = (int) (1280*muly);
	}
}
