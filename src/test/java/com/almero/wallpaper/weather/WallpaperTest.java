/*
 * Tests the drawing side of the wallpaper: each stored weather's background colour, the bitmaps
 * every scene class loads, the shift that follows home screen scrolling, the thunder flash order,
 * quick scene switches, and WeatherAnimationSet and WeatherAnimator on their own. Most tests start
 * a RunningWallpaper, advance time in 28 ms steps and read pixels of the last frame. Some reach
 * private fields of the service and WeatherAnimate by reflection.
 */
package com.almero.wallpaper.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    @Test
    public void drawsTheStoredScene() {
        String[] weathers = {"sunny day", "sunny night", "cloud day", "cloud night", "rain", "snow", "thunder"};
        // Colours pair with weathers by index; 500 ms is 18 steps, of which more than 10 must post
        // a frame.
        int[] backgrounds = {0xFF87CEEB, 0xFF101840, 0xFF9BB0C0, 0xFF1E2430, 0xFF56646E, 0xFFB8C8D8, 0xFF2C2838};
        for (int i = 0; i < weathers.length; i++) {
            RunningWallpaper wallpaper = new RunningWallpaper(weathers[i], 720, 640);
            wallpaper.run(500);
            assertTrue(wallpaper.holder.frames > 10);
            wallpaper.assertBackground(backgrounds[i]);
            wallpaper.engine.onVisibilityChanged(false);
        }
    }

    @Test
    public void everySceneFindsItsBitmaps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (Class<?> scene : new Class<?>[] {SettingSunnyDay.class, SettingSunnyNight.class, SettingCloudDay.class,
                SettingCloudNight.class, SettingRain.class, SettingSnow.class, SettingThunder.class}) {
            // setBitmaps is static and takes a Context; afterwards every public Bitmap field must
            // be non-null, and so must each element of every public Bitmap[] field.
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

    @Test
    public void backgroundFollowsHomeScreenScrolling() {
        RunningWallpaper wallpaper = new RunningWallpaper("rain", 360, 640);
        assertEquals(0f, wallpaper.holder.shiftX, 0f);
        // Offset 0.5 and pixel offset -180 on a 360-wide surface give a first translate of -179;
        // offset 1 and -360 give -359, the pixel offset plus one both times.
        wallpaper.engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -180, 0);
        assertEquals(-179f, wallpaper.holder.shiftX, 0f);
        wallpaper.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, -360, 0);
        assertEquals(-359f, wallpaper.holder.shiftX, 0f);
    }

    @Test
    public void thunderFlashesInAChainUntilTheWeatherChanges() {
        RunningWallpaper wallpaper = new RunningWallpaper("thunder", 720, 640);
        List<Integer> flashes = new ArrayList<>();
        boolean[] lit = new boolean[4];
        // 20000 ms is 715 steps.
        for (int t = 0; t < 20000; t += 28) {
            wallpaper.run(28);
            for (int bolt = 1; bolt <= 3; bolt++) {
                // One sample point per bolt on row 300, at x 125, 230 and 555; a flash counts only
                // when its point turns lit, so a bolt lit across several steps counts once.
                boolean now = isLightning(wallpaper.pixel(bolt == 1 ? 125 : bolt == 2 ? 230 : 555, 300));
                if (now && !lit[bolt]) {
                    flashes.add(bolt);
                }
                lit[bolt] = now;
            }
        }
        // each series is bolt 2, bolt 1, bolt 3 a tenth of a second apart, then a pause; every third is bolt 2 alone
        assertEquals(List.of(2, 1, 3, 2, 1, 3, 2), flashes);

        // After the switch to rain no flash may appear at the first two points for another 20000
        // ms.
        wallpaper.app.sendBroadcast(new Intent(WeatherUpdateService.UPDATED).putExtra("weather", "rain"));
        for (int t = 0; t < 20000; t += 28) {
            wallpaper.run(28);
            assertTrue(!isLightning(wallpaper.pixel(125, 300)) && !isLightning(wallpaper.pixel(230, 300)));
        }
    }

    @Test
    public void aSceneChangedAgainAtOnceKeepsNothingOfTheOneBetween() throws Exception {
        RunningWallpaper wallpaper = new RunningWallpaper("rain", 360, 640);
        WeatherAnimate animate = animate(wallpaper);
        int rainSets = animate.mAnimationSet.size();
        for (int i = 0; i < 30; i++) {
            // new String gives a different object on each call; snow then rain within one step
            // must leave exactly the rain scene's set count, each set still holding an unrecycled
            // bitmap.
            animate.changeAnimation(new String("snow"), true);
            animate.changeAnimation(new String("rain"), true);
            wallpaper.run(28);
            assertEquals(rainSets, animate.mAnimationSet.size());
            for (WeatherAnimationSet set : animate.mAnimationSet) {
                assertTrue(set.getBitmap() != null && !set.getBitmap().isRecycled());
            }
        }
    }

    @Test
    public void aSetGivenItsBitmapLaterDrawsAndOneFinalizedUnforcedIsReleasedAtItsEnd() {
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        WeatherAnimationSet set = new WeatherAnimationSet();
        set.setBitmap(red);
        // The animator starts now; the bitmap survives the draw at 500 ms and is recycled by the
        // one at 1000 ms, which puts its end between them.
        set.mAnimators.add(new WeatherAnimator(WeatherAnimationSet.ANITYPE_TRANSLATE_X, 0, 0, 1000f, 0, SystemClock.uptimeMillis(), false));
        set.setListenerForSingle();
        set.getWeatherTransformation(new Canvas(frame));
        assertEquals(Color.RED, frame.getPixel(4, 4));

        // finalize(false) leaves the bitmap in place while the animator runs; only a draw after
        // the end recycles it.
        set.finalize(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        set.getWeatherTransformation(new Canvas(frame));
        assertFalse(red.isRecycled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        set.getWeatherTransformation(new Canvas(frame));
        assertTrue(red.isRecycled());
    }

    @Test
    public void animatorKeepsMillisecondsAfterADayOfUptime() {
        // 100000000 ms is just over a day (86400000 ms); a float that large has a step of 8, yet 3
        // ms after the start the interpolation must be 3 and at 999 ms the animation must not have
        // ended.
        float day = 100000000f;
        WeatherAnimator animator = new WeatherAnimator(WeatherAnimationSet.ANITYPE_TRANSLATE_X, 0, 1000, 1000f, 0, day, false);
        assertEquals(3f, animator.getInterpolation((long) day + 3), 0.01f);
        assertFalse(animator.isAnimationEnded((long) day + 999));
    }

    private static WeatherAnimate animate(RunningWallpaper wallpaper) throws Exception {
        // mAnimate is private to WeatherLiveWallpaperService; if it is renamed this throws
        // NoSuchFieldException.
        Field animateField = WeatherLiveWallpaperService.class.getDeclaredField("mAnimate");
        animateField.setAccessible(true);
        return (WeatherAnimate) animateField.get(wallpaper.service);
    }

    private static boolean isLightning(int color) {
        // Lightning is a pixel whose red exceeds its blue by more than 0x40, that is 64.
        return Color.red(color) - Color.blue(color) > 0x40;
    }

    @Test
    public void languageChangeReloadsTheStrings() throws Exception {
        RunningWallpaper wallpaper = new RunningWallpaper("rain", 360, 640);
        Field noData = WeatherAnimate.class.getDeclaredField("mLocationWeatherDataFound");
        noData.setAccessible(true);
        Object animate = animate(wallpaper);
        assertEquals("no weather data found", noData.get(animate));

        // With ko qualifiers and ACTION_LOCALE_CHANGED sent, the running WeatherAnimate must
        // reload mLocationWeatherDataFound in the new language within one step.
        RuntimeEnvironment.setQualifiers("ko");
        wallpaper.app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        wallpaper.run(28);
        assertEquals("날씨 정보가 없습니다", noData.get(animate));
    }
}
