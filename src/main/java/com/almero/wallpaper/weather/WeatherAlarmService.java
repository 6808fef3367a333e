/*
 * Receives the alarm broadcast and turns it into a broadcast of the WeatherUpdateService.UPDATE
 * action, so the receiver of that action performs the refresh. The new intent carries no extras,
 * and the log lines do not affect behaviour.
 */
package com.almero.wallpaper.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeatherAlarmService extends BroadcastReceiver {
	private String mClassTag = "WeatherAlarmService";
	
	public void onReceive(Context context, Intent intent) {
		
		DebugTag.debugi(mClassTag, "#############################");
		DebugTag.debugi(mClassTag, "######     Alarm Service Alert     ######");
		DebugTag.debugi(mClassTag, "######     Alarm Service Alert     ######");
		DebugTag.debugi(mClassTag, "######     Alarm Service Alert     ######");
		DebugTag.debugi(mClassTag, "#############################");
		
		Intent mIntent = new Intent(WeatherUpdateService.UPDATE);
		context.sendBroadcast(mIntent);
	}
}
