/*
 * Checks that the phone model reported by Build decides the settings screen's theme, layout and
 * dialog colours. Each test sets the model, rebuilds Model's info and opens the settings activity
 * through the wallpaper's declared settings intent. It then clicks the update button twice to show
 * both dialogs and reads the background colour of their content parents.
 */
package com.almero.wallpaper.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceFamilyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the settings screen on a phone of this model, whose question and waiting dialogs it then shows. */
    private WeatherLiveWallpaperActivity openOn(String model) throws Exception {
        ShadowBuild.setModel(model);
        // Run after setModel and before the activity is built, so that mInfo reflects the model
        // just set rather than one from an earlier test.
        Model.initInfo();
        Model.mInfo = Model.setModelInfo();
        return Robolectric.buildActivity(WeatherLiveWallpaperActivity.class, RunningWallpaper.settingsIntent(app))
                .setup().get();
    }

    private Dialog[] dialogs(WeatherLiveWallpaperActivity activity) {
        // With no active network the first click shows the question dialog, which is kept before
        // the second click makes another dialog the latest.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.update_button).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        // Online and with the network location provider on, the second click shows the waiting
        // dialog instead.
        RunningWallpaper.connectNetwork(app);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        activity.findViewById(R.id.update_button).performClick();
        return new Dialog[] {question, ShadowDialog.getLatestDialog()};
    }

    /**
     * Reads the solid colour painted on the view's parent; the cast throws ClassCastException if
     * that background is not a ColorDrawable.
     */
    private static int background(View view) {
        return ((ColorDrawable) ((View) view.getParent()).getBackground()).getColor();
    }

    @Test
    public void premiaVTakesTheBlackThemeAndDarkDialogs() throws Exception {
        WeatherLiveWallpaperActivity activity = openOn("ADR930L");
        assertEquals(R.style.BlackTheme, (int) shadowOf(activity).callGetThemeResId());
        assertEquals(0xFF000000, ((ColorDrawable) activity.findViewById(R.id.main_layout).getBackground()).getColor());
        Dialog[] dialogs = dialogs(activity);
        // The dialogs follow the model as well: black content parents here, 0xFFF5F5FA with the
        // white theme below.
        assertEquals(0xFF000000, background(dialogs[0].findViewById(R.id.setting_text)));
        assertEquals(0xFF000000, background(dialogs[1].findViewById(R.id.cancel_update)));
    }

    @Test
    public void ef63TakesThe63Layouts() throws Exception {
        WeatherLiveWallpaperActivity activity = openOn("IM-A910S");
        assertEquals(R.style.WhiteTheme, (int) shadowOf(activity).callGetThemeResId());
        // A null main_scroll_view shows this model's own layout is in use, and the period spinner
        // must still render its selected text there.
        assertNull(activity.findViewById(R.id.main_scroll_view));
        assertNotNull(((TextView) activity.findViewById(R.id.SkySpinV_photo_setting)
                .findViewById(android.R.id.text1)).getText());
        Dialog[] dialogs = dialogs(activity);
        assertEquals(0xFFF5F5FA, background(dialogs[0].findViewById(R.id.setting_text)));
        assertEquals(0xFFF5F5FA, background(dialogs[1].findViewById(R.id.cancel_update)));
    }
}
