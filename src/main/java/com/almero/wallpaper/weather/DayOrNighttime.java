/*
 * Two-valued tag that separates daytime from nighttime states.
 */
package com.almero.wallpaper.weather;

public enum DayOrNighttime {
	DAYTIME, NIGHTTIME
}
