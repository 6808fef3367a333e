package com.almero.wallpaper.weather;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsNoDataAndStoredPeriod() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("weather_settings", Context.MODE_PRIVATE).edit().putInt("period", 2).commit();
        WeatherLiveWallpaperActivity activity = Robolectric.buildActivity(WeatherLiveWallpaperActivity.class,
                RunningWallpaper.settingsIntent(app)).setup().get();
        assertEquals("no weather data found", ((TextView) activity.findViewById(R.id.location)).getText().toString());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.SkySpinV_photo_setting)).getSelectedItemPosition());
    }
}
