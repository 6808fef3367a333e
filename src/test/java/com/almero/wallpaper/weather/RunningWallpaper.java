package com.almero.wallpaper.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does Android's part for the live wallpaper: binds the update service, attaches an engine to a surface. */
class RunningWallpaper {
    final Application app = RuntimeEnvironment.getApplication();
    final WeatherUpdateService updateService;
    final WeatherLiveWallpaperService service;
    final WallpaperService.Engine engine;
    final BitmapSurfaceHolder holder;

    RunningWallpaper(String storedWeather, int width, int height) {
        if (storedWeather != null) {
            app.getSharedPreferences("weather_settings", Context.MODE_PRIVATE).edit()
                    .putString("weather", storedWeather).commit();
        }
        updateService = Robolectric.buildService(WeatherUpdateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WeatherUpdateService.class), updateService.onBind(null));
        service = Robolectric.buildService(WeatherLiveWallpaperService.class).create().get();
        engine = service.onCreateEngine();
        holder = new BitmapSurfaceHolder(width, height);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        run(28);
    }

    /** Lets Android's clock run, frame by frame, waiting for the scene threads that each frame starts. */
    void run(long millis) {
        for (long t = 0; t < millis; t += 28) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(28));
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("test".equals(thread.getName())) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    int pixel(int x, int y) {
        return holder.bitmap.getPixel(x, y);
    }
}
