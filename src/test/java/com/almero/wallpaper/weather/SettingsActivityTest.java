/*
 * Tests the settings activity opened through the wallpaper's declared settings intent: the
 * location text and stored period it shows, the period spinner that stores a choice and
 * reschedules the update alarm, the update button's question and waiting dialogs, and the
 * default-weather list that switches the running wallpaper. Tests that need the wallpaper side
 * build a RunningWallpaper first and wait on broadcasts with await. Tests that fetch point the
 * feed URL at a local WeatherFeedServer on a free port.
 */
package com.almero.wallpaper.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weatherfeed.WeatherFeedServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // mLocationName is static, so without this reset a name set by an earlier test in the same
        // JVM would change what the location text shows.
        WeatherAnimate.mLocationName = null;
    }

    private WeatherLiveWallpaperActivity open() throws Exception {
        return Robolectric.buildActivity(WeatherLiveWallpaperActivity.class, RunningWallpaper.settingsIntent(app))
                .setup().get();
    }

    private static String location(WeatherLiveWallpaperActivity activity) {
        return ((TextView) activity.findViewById(R.id.location)).getText().toString();
    }

    @Test
    public void showsNoDataAndStoredPeriod() throws Exception {
        // Stored period index 2 must come back as the spinner's selection, while with no weather
        // stored the location text shows the no-data string.
        app.getSharedPreferences("weather_settings", Context.MODE_PRIVATE).edit().putInt("period", 2).commit();
        WeatherLiveWallpaperActivity activity = open();
        assertEquals("no weather data found", location(activity));
        assertEquals(2, ((Spinner) activity.findViewById(R.id.SkySpinV_photo_setting)).getSelectedItemPosition());
    }

    @Test
    public void choosingAPeriodStoresItAndReschedulesTheUpdate() throws Exception {
        RunningWallpaper wallpaper = new RunningWallpaper(null, 360, 640);
        WeatherLiveWallpaperActivity activity = open();
        // Taken before the selection, so the alarm's trigger can be checked against start plus the
        // chosen period, within one minute.
        long start = System.currentTimeMillis();
        ((Spinner) activity.findViewById(R.id.SkySpinV_photo_setting)).setSelection(3);
        Intent period = wallpaper.await(WeatherUpdateService.UPDATE_PERIOD);
        // Position 3 gives 12 hours, 12 * 3600000 = 43200000 ms, in the update_period extra, and
        // the index 3 itself is what gets stored as period.
        assertEquals(12 * 3600000L, period.getLongExtra("update_period", 0));
        assertEquals(3, app.getSharedPreferences("weather_settings", 0).getInt("period", -1));
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(WeatherAlarmService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - start - 12 * 3600000L) < 60000);
    }

    @Test
    public void updateNowWaitsForTheUpdate() throws Exception {
        // The stored location name is what the activity shows once the waiting dialog closes.
        app.getSharedPreferences("weather_settings", 0).edit().putString("locationname", "Seoul, South Korea").commit();
        new RunningWallpaper(null, 360, 640);
        RunningWallpaper.connectNetwork(app);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WeatherLiveWallpaperActivity activity = open();
        // Cleared so that get(0) below is the broadcast sent by the click, not one left from
        // startup.
        shadowOf(app).clearBroadcastIntents();

        activity.findViewById(R.id.update_button).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertEquals(WeatherUpdateService.UPDATE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        // No fix is delivered here, so the dialog closes on its timer: still showing after 4900
        // ms, gone at 5000 ms, followed by the toast and the stored name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(waiting.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(waiting.isShowing());
        assertEquals("Weather updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Seoul, South Korea", location(activity));
    }

    @Test
    public void arrivingLocationClosesTheWaitingDialog() throws Exception {
        // Port 0 lets the server pick a free port; the feed URL field is pointed at it before any
        // fetch.
        WeatherFeedServer feed = new WeatherFeedServer(0);
        WeatherAPI.AccuWeatherURL = "http://127.0.0.1:" + feed.port() + "/widget/almero/weather-data.asp";
        RunningWallpaper wallpaper = new RunningWallpaper(null, 360, 640);
        RunningWallpaper.connectNetwork(app);
        WeatherLiveWallpaperActivity activity = open();
        // A first fix and its UPDATED come before the click, then recorded broadcasts are cleared
        // so the final await needs a new UPDATED.
        wallpaper.deliverLocation(37.57, 126.98);
        wallpaper.await(WeatherUpdateService.UPDATED);
        shadowOf(app).clearBroadcastIntents();

        activity.findViewById(R.id.update_button).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        // One step without a fix leaves the dialog up; after the second fix it closes within one
        // step, long before the 5000 ms timer.
        wallpaper.run(28);
        assertTrue(waiting.isShowing());
        wallpaper.deliverLocation(37.57, 126.98);
        wallpaper.run(28);
        assertFalse(waiting.isShowing());
        assertEquals("Seoul, South Korea", location(activity));
        wallpaper.await(WeatherUpdateService.UPDATED);
        feed.stop();
    }

    @Test
    public void updateNowAsksForTheMissingSetting() throws Exception {
        // With no network the question asks for it, and OK opens the Wi-Fi settings and closes the
        // dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        WeatherLiveWallpaperActivity activity = open();
        activity.findViewById(R.id.update_button).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_network), ((TextView) question.findViewById(R.id.setting_text)).getText());
        question.findViewById(R.id.button_ok).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(question.isShowing());

        RunningWallpaper.connectNetwork(app);
        // Online but with the location provider still off, the same dialog object shows again with
        // the other question, and Cancel starts no activity.
        activity.findViewById(R.id.update_button).performClick();
        assertTrue(question.isShowing());
        assertEquals(app.getString(R.string.question), ((TextView) question.findViewById(R.id.setting_text)).getText());
        question.findViewById(R.id.button_cancel).performClick();
        assertFalse(question.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Asked again, OK now opens the location source settings.
        activity.findViewById(R.id.update_button).performClick();
        question.findViewById(R.id.button_ok).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void defaultWeatherChoiceSwitchesTheWallpaper() throws Exception {
        RunningWallpaper wallpaper = new RunningWallpaper("sunny day", 360, 640);
        WeatherLiveWallpaperActivity activity = open();
        ViewGroup main = activity.findViewById(R.id.main_layout);
        // Clicks every Button child of main_layout, so the default-weather button is found by type
        // rather than by id.
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof Button) {
                main.getChildAt(i).performClick();
            }
        }
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Seven entries, one per scene; clicking item 4 must lead to rain being broadcast and
        // stored.
        assertEquals(7, choice.getListView().getCount());
        shadowOf(choice).clickOnItem(4);
        assertEquals("rain", wallpaper.await(WeatherUpdateService.UPDATED).getStringExtra("weather"));
        assertEquals("rain", app.getSharedPreferences("weather_settings", 0).getString("weather", null));
        // 300 ms, 11 steps, let the new scene draw before its background is compared with the rain
        // colour.
        wallpaper.run(300);
        wallpaper.assertBackground(0xFF56646E);
    }
}
