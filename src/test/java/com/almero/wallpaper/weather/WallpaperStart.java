/*
 * Runs the whole wallpaper once against a local feed server, for looking at the result by hand. It
 * starts the wallpaper on a 720 by 1280 surface, puts the phone online and delivers a location
 * taken from the lat and lon system properties. After the update it prints the weather and
 * location name, saves the frame drawn two seconds later as a PNG, and prints the location text
 * the settings screen then shows.
 */
package com.almero.wallpaper.weather;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import weatherfeed.WeatherFeedServer;

/**
 * Starts the live wallpaper under Robolectric with the weather feed stand-in, as the README shows:
 * mvn -B test -Dtest=WallpaperStart -Dlat=37.57 -Dlon=126.98
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperStart {

    @Test
    public void start() throws Exception {
        WeatherFeedServer feed = new WeatherFeedServer(0);
        WeatherAPI.AccuWeatherURL = "http://127.0.0.1:" + feed.port() + "/widget/almero/weather-data.asp";
        RunningWallpaper wallpaper = new RunningWallpaper(null, 720, 1280);
        RunningWallpaper.connectNetwork(wallpaper.app);
        // Without -Dlat or -Dlon the defaults 37.57 and 126.98 are used; a value that is not a
        // number throws NumberFormatException.
        wallpaper.deliverLocation(Double.parseDouble(System.getProperty("lat", "37.57")),
                Double.parseDouble(System.getProperty("lon", "126.98")));
        Intent updated = wallpaper.await(WeatherUpdateService.UPDATED);
        System.out.println("weather: " + updated.getStringExtra("weather"));
        System.out.println("location: " + updated.getStringExtra("locationname"));
        wallpaper.run(2000);
        // The path is relative to the working directory, and an existing file there is
        // overwritten.
        try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
            wallpaper.holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("frame: target/wallpaper.png");

        WeatherLiveWallpaperActivity settings = Robolectric.buildActivity(WeatherLiveWallpaperActivity.class,
                RunningWallpaper.settingsIntent(wallpaper.app)).setup().get();
        System.out.println("settings screen: " + ((TextView) settings.findViewById(R.id.location)).getText());
        feed.stop();
    }
}
