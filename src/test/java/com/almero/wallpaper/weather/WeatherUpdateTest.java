/*
 * Tests the weather update path against a local feed server started before each test and stopped
 * after it. It covers parsing a fetched feed, a location fix that leads to an UPDATED broadcast
 * and stored weather, an unreachable feed, the alarms that bring the next update, and screen and
 * time-zone events that start one. It also checks how icon codes and sunrise and sunset times
 * become scene names. A location listener registered with the LocationManager shadow serves as the
 * sign that an update has started.
 */
package com.almero.wallpaper.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import weatherfeed.WeatherFeedServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherUpdateTest {

    private WeatherFeedServer feed;

    @Before
    public void startFeed() throws Exception {
        feed = new WeatherFeedServer(0);
        // Every test fetches from this URL unless it sets the field again itself.
        WeatherAPI.AccuWeatherURL = "http://127.0.0.1:" + feed.port() + "/widget/almero/weather-data.asp";
    }

    @After
    public void stopFeed() {
        feed.stop();
    }

    @Test
    public void fetchFillsTheFeed() {
        WeatherDataFeed data = new WeatherDataFeed(37.5, 127.0);
        assertTrue(WeatherAPI.fetch(data, "1", 37.5, 127.0));
        assertEquals("12", data.getCurrentConditions().getWeathericon());
        assertEquals("Seoul", data.getLocal().getAdminArea());
        assertEquals("South Korea", data.getLocal().getCountry());
        assertEquals("C", data.getUnits().getTemp());
        // Forecast dates are month/day/year with one- or two-digit month and day; sunrise and
        // sunset are h:mm followed by AM or PM.
        assertTrue(data.getForecast().getObsDate(4).matches("\\d{1,2}/\\d{1,2}/\\d{4}"));
        assertTrue(data.getForecast().getSunrise(0).matches("7:\\d\\d AM"));
        assertTrue(data.getForecast().getSunset(0).matches("5:\\d\\d PM"));
    }

    @Test
    public void locationUpdateSwitchesTheWallpaper() throws Exception {
        // Starting from a stored sunny day makes the change to rain show in the broadcast, in the
        // preferences and on screen.
        RunningWallpaper wallpaper = new RunningWallpaper("sunny day", 360, 640);
        wallpaper.deliverLocation(37.57, 126.98);
        Intent updated = wallpaper.await(WeatherUpdateService.UPDATED);
        assertEquals("rain", updated.getStringExtra("weather"));
        assertEquals("Seoul, South Korea", updated.getStringExtra("locationname"));
        SharedPreferences prefs = wallpaper.app.getSharedPreferences("weather_settings", 0);
        assertEquals("rain", prefs.getString("weather", null));
        assertEquals("Seoul, South Korea", prefs.getString("locationname", null));
        wallpaper.run(300);
        // 0xFF56646E is the rain background, as drawsTheStoredScene pairs them.
        wallpaper.assertBackground(0xFF56646E);
    }

    @Test
    public void unreachableFeedEndsInErrorAndKeepsTheScene() throws Exception {
        // The socket is bound only to get a free port and closed at once, so the feed URL points
        // at a port with no server behind it.
        try (ServerSocket closed = new ServerSocket(0)) {
            WeatherAPI.AccuWeatherURL = "http://127.0.0.1:" + closed.getLocalPort() + "/weather-data.asp";
        }
        RunningWallpaper wallpaper = new RunningWallpaper("rain", 360, 640);
        wallpaper.deliverLocation(37.57, 126.98);
        // A failed fetch broadcasts error as the weather, while the stored rain and its background
        // stay.
        assertEquals("error", wallpaper.await(WeatherUpdateService.UPDATED).getStringExtra("weather"));
        assertEquals("rain", wallpaper.app.getSharedPreferences("weather_settings", 0).getString("weather", null));
        wallpaper.run(300);
        wallpaper.assertBackground(0xFF56646E);
    }

    @Test
    public void alarmsBringTheNextUpdate() throws Exception {
        RunningWallpaper wallpaper = new RunningWallpaper("rain", 360, 640);
        long start = System.currentTimeMillis();
        wallpaper.deliverLocation(51.5, -0.1);
        wallpaper.await(WeatherUpdateService.UPDATED);
        AlarmManager alarmManager = wallpaper.app.getSystemService(AlarmManager.class);
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        // Two alarms, both for WeatherAlarmService; the one with request code 1 is the period
        // alarm, due one hour (3600000 ms) after start, within a minute.
        assertEquals(2, alarms.size());
        ScheduledAlarm period = null;
        for (ScheduledAlarm alarm : alarms) {
            assertEquals(WeatherAlarmService.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            if (shadowOf(alarm.operation).getRequestCode() == 1) {
                period = alarm;
            }
        }
        assertTrue(Math.abs(period.getTriggerAtMs() - start - 3600000) < 60000);

        LocationManager locationManager = wallpaper.app.getSystemService(LocationManager.class);
        // Once the update has finished no location listener remains, so a listener after sending
        // the period alarm shows that the alarm started a new update.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // Cleared so await waits for a new UPDATE instead of matching one from startup.
        shadowOf(wallpaper.app).clearBroadcastIntents();
        period.operation.send();
        wallpaper.await(WeatherUpdateService.UPDATE);
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void timeChangeAndLongScreenOffBringAnUpdate() throws Exception {
        RunningWallpaper wallpaper = new RunningWallpaper("rain", 360, 640);
        wallpaper.deliverLocation(51.5, -0.1);
        wallpaper.await(WeatherUpdateService.UPDATED);
        LocationManager locationManager = wallpaper.app.getSystemService(LocationManager.class);

        // A screen-off followed at once by screen-on must not start an update.
        wallpaper.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        wallpaper.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        wallpaper.run(28);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        wallpaper.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        wallpaper.run(28);
        // Moving mScreenOffTime back two hours makes the screen appear to have been off that long,
        // so screen-on must then start an update.
        wallpaper.updateService.mScreenOffTime -= 2 * 3600000;
        wallpaper.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        wallpaper.run(28);
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        shadowOf(wallpaper.app).clearBroadcastIntents();
        // This fix completes that update and removes the listener, so the time-zone change can be
        // seen to register it again.
        wallpaper.deliverLocation(51.5, -0.1);
        wallpaper.await(WeatherUpdateService.UPDATED);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        wallpaper.app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        wallpaper.run(28);
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void iconsMapToWeathers() {
        WeatherUpdateService service = new WeatherUpdateService();
        // Codes are two-digit strings, and 99 maps to no weather, giving null; each code is the
        // assertion message, naming the failing case.
        String[][] cases = {{"12", "rain"}, {"15", "thunder"}, {"22", "snow"}, {"08", "cloud day"},
                {"38", "cloud night"}, {"01", "sunny day"}, {"33", "sunny night"}, {"99", null}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], service.getWeatherIconToString(c[0]));
        }
    }

    @Test
    public void dayWeatherTurnsToNightOutsideSunriseAndSunset() throws Exception {
        WeatherUpdateService service = new WeatherUpdateService();
        // Sunrise and sunset are today's: sunrise at 11:59 PM puts now before it, so day turns to
        // night; 12:00 AM to 11:59 PM keeps day; both at 12:00 AM puts now after sunset; rain has
        // no night form.
        assertEquals("sunny night", service.getWeatherBySunset("sunny day", forecast("11:59 PM", "11:59 PM")));
        assertEquals("cloud day", service.getWeatherBySunset("cloud day", forecast("12:00 AM", "11:59 PM")));
        assertEquals("cloud night", service.getWeatherBySunset("cloud day", forecast("12:00 AM", "12:00 AM")));
        assertEquals("rain", service.getWeatherBySunset("rain", forecast("12:00 AM", "12:00 AM")));
        assertNull(service.getWeatherBySunset(null, null));
    }

    @Test
    public void unreadableSunriseOrSunsetKeepsTheDayWeatherAndSetsNoSunAlarm() throws Exception {
        WeatherUpdateService service = Robolectric.buildService(WeatherUpdateService.class).create().get();
        // Unreadable times keep the day weather, and with a readable sunrise but unreadable sunset
        // the private registerAlarm, reached by reflection, schedules no alarm.
        assertEquals("sunny day", service.getWeatherBySunset("sunny day", forecast("dawn", "dusk")));
        Method registerAlarm = WeatherUpdateService.class.getDeclaredMethod("registerAlarm", WeatherDataFeed.class);
        registerAlarm.setAccessible(true);
        registerAlarm.invoke(service, forecast("12:00 AM", "dusk"));
        assertTrue(shadowOf(service.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    /** A feed whose first forecast day is today, with the given sunrise and sunset. */
    private static WeatherDataFeed forecast(String sunrise, String sunset) throws Exception {
        // Formatted M/d/yyyy in the US locale, the same form as the feed's dates, so forecast day
        // 1 is today.
        String today = new SimpleDateFormat("M/d/yyyy", Locale.US).format(new Date());
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
                "<forecast><day number=\"1\"><obsdate>" + today + "</obsdate><sunrise>" + sunrise
                        + "</sunrise><sunset>" + sunset + "</sunset></day></forecast>")));
        WeatherDataFeed data = new WeatherDataFeed(0, 0);
        // Only the forecast part is filled, from one day element; the coordinates are 0, 0.
        data.parseForecast(doc.getDocumentElement());
        return data;
    }
}
