package com.almero.wallpaper.weather;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    static void assertColor(int expected, int actual) {
        int d = Math.max(Math.abs(Color.red(expected) - Color.red(actual)),
                Math.max(Math.abs(Color.green(expected) - Color.green(actual)), Math.abs(Color.blue(expected) - Color.blue(actual))));
        assertTrue(String.format("expected about %08x, drew %08x", expected, actual), d < 24);
    }

    @Test
    public void drawsTheStoredRainScene() {
        RunningWallpaper wallpaper = new RunningWallpaper("rain", 360, 640);
        wallpaper.run(500);
        assertTrue(wallpaper.holder.frames > 10);
        assertNotNull(SettingRain.rain);
        assertColor(0xFF56646E, wallpaper.pixel(25, 5));
    }

    @Test
    public void everySceneFindsItsBitmaps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (Class<?> scene : new Class<?>[] {SettingSunnyDay.class, SettingSunnyNight.class, SettingCloudDay.class,
                SettingCloudNight.class, SettingRain.class, SettingSnow.class, SettingThunder.class}) {
            scene.getMethod("setBitmaps", Context.class).invoke(null, context);
            for (Field field : scene.getFields()) {
                if (field.getType() == Bitmap.class) {
                    assertNotNull(scene.getSimpleName() + "." + field.getName(), field.get(null));
                } else if (field.getType() == Bitmap[].class && !(scene == SettingSunnyNight.class && field.getName().equals("flyGrass"))) {
                    for (Bitmap bitmap : (Bitmap[]) field.get(null)) {
                        assertNotNull(scene.getSimpleName() + "." + field.getName(), bitmap);
                    }
                }
            }
        }
    }
}
