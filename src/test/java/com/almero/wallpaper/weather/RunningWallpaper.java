/*
 * Plays the system's part around the wallpaper for tests. It may store a weather string, creates
 * the update service and routes binds for it to its binder, then creates the wallpaper service and
 * one engine and attaches that engine, visible, to a bitmap surface. Time moves only through run,
 * in 28 ms main-looper steps that also wait for scene threads, and await polls the broadcasts
 * Robolectric records. Static helpers put the phone online and build the settings intent,
 * deliverLocation feeds the network provider, and assertBackground judges the last frame's
 * dominant colour.
 */
package com.almero.wallpaper.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Does Android's part for the live wallpaper: binds the update service, attaches an engine to a surface. */
class RunningWallpaper {
    final Application app = RuntimeEnvironment.getApplication();
    final WeatherUpdateService updateService;
    final WeatherLiveWallpaperService service;
    final WallpaperService.Engine engine;
    final BitmapSurfaceHolder holder;

    RunningWallpaper(String storedWeather, int width, int height) {
        // With null nothing is written, so the engine starts from the preferences as they already
        // are.
        if (storedWeather != null) {
            app.getSharedPreferences("weather_settings", Context.MODE_PRIVATE).edit()
                    .putString("weather", storedWeather).commit();
        }
        updateService = Robolectric.buildService(WeatherUpdateService.class).create().get();
        // Registered before the wallpaper service is created, so any bindService it makes to
        // WeatherUpdateService gets this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WeatherUpdateService.class), updateService.onBind(null));
        service = Robolectric.buildService(WeatherLiveWallpaperService.class).create().get();
        engine = service.onCreateEngine();
        holder = new BitmapSurfaceHolder(width, height);
        // Same order as the system uses: create, surface created, then visible; run(28) then
        // advances one step.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        run(28);
    }

    /** Lets Android's clock run, frame by frame, waiting for the scene threads that each frame starts. */
    void run(long millis) {
        // Advances in whole 28 ms steps, rounding up: run(56) and run(30) both take two steps,
        // run(0) takes none.
        for (long t = 0; t < millis; t += 28) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(28));
            // Every thread named scene is joined after each step, so a frame's drawing is finished
            // before the next step or any pixel read; an interrupt fails the test.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("scene".equals(thread.getName())) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /** The phone is online, on Wi-Fi. */
    static void connectNetwork(Context context) {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The settings activity that the wallpaper picker's Settings button opens, as the manifest declares it. */
    static Intent settingsIntent(Context context) throws Exception {
        // Queries this app's WallpaperService entries with their metadata; get(0) takes the first,
        // and WallpaperInfo reads the settings activity declared in it.
        WallpaperInfo info = new WallpaperInfo(context, context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
        return new Intent().setClassName(context, info.getSettingsActivity());
    }

    /** The network location provider finds the phone at lat, lon. */
    void deliverLocation(double lat, double lon) {
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        // The provider is enabled first so the simulated fix reaches listeners registered on the
        // network provider.
        shadowOf(locationManager).simulateLocation(location);
    }

    /** Runs until a broadcast with this action has been sent and handled. */
    Intent await(String action) throws InterruptedException {
        // Up to 1000 passes, each a 28 ms step plus a real 20 ms sleep for work done off the main
        // thread, so at least 20 s of wall time pass before failing.
        for (int i = 0; i < 1000; i++) {
            // Matches any broadcast recorded since the last clearBroadcastIntents, including one
            // sent earlier; tests clear the list when they need a new one.
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(intent.getAction())) {
                    // Two more steps after a match let receivers of that broadcast and the
                    // following frame run before the caller checks anything.
                    run(56);
                    return intent;
                }
            }
            run(28);
            Thread.sleep(20);
        }
        throw new AssertionError("no broadcast " + action);
    }

    int pixel(int x, int y) {
        return holder.bitmap.getPixel(x, y);
    }

    /** Checks that the colour most of the last frame shows is about the given background's. */
    void assertBackground(int expected) {
        // Samples every 16th pixel in both directions and keeps as sky the colour with the highest
        // count so far; ties keep the earlier leader because the comparison is strict.
        Map<Integer, Integer> counts = new HashMap<>();
        int sky = 0;
        for (int y = 0; y < holder.bitmap.getHeight(); y += 16) {
            for (int x = 0; x < holder.bitmap.getWidth(); x += 16) {
                int color = pixel(x, y);
                counts.merge(color, 1, Integer::sum);
                if (counts.get(color) > counts.getOrDefault(sky, 0)) {
                    sky = color;
                }
            }
        }
        // d is the largest channel gap, alpha ignored: expected 0xFF56646E against drawn
        // 0xFF5A6070 gives gaps 4, 4 and 2, so d is 4 and passes, while a gap of 24 in any channel
        // fails.
        int d = Math.max(Math.abs(Color.red(expected) - Color.red(sky)),
                Math.max(Math.abs(Color.green(expected) - Color.green(sky)), Math.abs(Color.blue(expected) - Color.blue(sky))));
        if (d >= 24) {
            throw new AssertionError(String.format("expected a background of about %08x, drew %08x", expected, sky));
        }
    }
}
