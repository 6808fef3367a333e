/*
 * Screen for the weather live wallpaper that shows the current location name, lets the user pick
 * an auto-update period and a default weather, and starts a manual update. onCreate picks a theme
 * by device Model and inflates a layout; init then looks up and styles views and builds the
 * handler, the update-button listener, the prompt dialog and the spinner adapter; createSpinner
 * then fills the location text and binds the spinner to the stored "period". Settings leave this
 * screen only through the shared preferences file named by
 * WeatherLiveWallpaperService.SHARED_PREFS_NAME and through broadcasts with WeatherUpdateService
 * actions. A manual update broadcasts UPDATE, shows a waiting dialog, and five seconds later the
 * static mHandler closes it and shows WeatherAnimate.mLocationName. When the network or the
 * network location provider is off, a prompt leads to the matching system settings page instead.
 */
package com.almero.wallpaper.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class WeatherLiveWallpaperActivity extends Activity {

    private String mClassTag = WeatherLiveWallpaperActivity.class.getSimpleName();

    private Context mContext;

    /*------------------------------------------------------------------------------*/
    private static final int DIALOG_NETWORK        = 0;
    /**
     * DIALOG_NETWORK and DIALOG_WAITING are also used as mSettingType values, which tell the
     * shared prompt dialog which settings page its OK button opens.
     */
    private static final int DIALOG_WAITING        = 1;
    private static final int DIALOG_WEATHER_CHOICE = 2;
    private static final int DIALOG_NO_NETWORK     = 3;
    /**
     * Static, so once a black-theme model sets these flags they stay set for every later instance
     * in the same process; the spinner adapter and the dialog layouts read them as well.
     */
    private static boolean isBlackTheme = false;
    private static boolean isBlackThemeAndUseBlackDialog = false;

    /*------------------------------------------------------------------------------*/
    private SharedPreferences mPrefs                 = null;
    /**
     * Position of the selected update period. It stays -1 until createSpinner loads "period", and
     * restartSpinner reapplies it.
     */
    private int               mSelect                = -1;

    private LinearLayout      mMainLayout            = null;
    private ScrollView        mMainScrollView        = null;
    private TextView          mLocation              = null;
    private TextView          mTitle                 = null;
    private TextView          mLocationTitle         = null;
    private TextView          mAutoUpdateTitle         = null;
    private TextView          mAutoUpdate         = null;

    private LinearLayout      mLocationLayout        = null;

    private View              mSettingDialogView     = null;
    private Button            mButtonCancelSetting   = null;
    private Button            mButtonOkSetting       = null;
    private TextView          mSettingTextView       = null;
    /**
     * Set before the prompt dialog is shown and read when its OK button is clicked, so one dialog
     * instance serves both the no-network case and the location-off case.
     */
    private int               mSettingType           = -1;

    private View              mUpdateDialogView      = null;
    private Button            mButtonCancelUpdate    = null;
    /**
     * True from the moment the waiting dialog is shown for a manual update until mHandler handles
     * the delayed message.
     */
    public static boolean     isUpdateDialogOpenning = false;

    private Spinner           mSettingSkySpinView    = null;
    SpinnerAdapter            mSpinnerAdapter        = null;

    private Dialog            mSettingDialog         = null;
    private Dialog            mUpdateDialog          = null;

    private ImageButton       mUpdateButton          = null;

    public static boolean     mIsPreview             = false;

    /**
     * Static and replaced in each init. onDestroy clears it, and the update button then rebuilds
     * it through makeHandler.
     */
    public static Handler mHandler = null;
    static final boolean FEATURE_RGB565 = false;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // LOCATION_PROVIDERS_ALLOWED holds the names of the enabled location providers, separated
        // by commas, so a missing "network" substring means the network provider is off.
        String status = android.provider.Settings.Secure.getString(getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);  

        // These checks only prepare mSettingType and the prompt text; nothing is shown here. The
        // prompt therefore matches the current state when the user returns from the settings
        // pages. The network check comes first, so with no network the location check is skipped.
        if (!isNetworkAvailable()) {
            mSettingType = DIALOG_NETWORK;
            mSettingTextView.setText(R.string.no_network);
        } else if (status.indexOf("network") < 0) {
            mSettingType = DIALOG_WAITING;
            mSettingTextView.setText(R.string.question);
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and before any view is inflated, or the
        // views would not pick it up. WhiteTheme is applied first so it acts as the default before
        // the model check.
        setTheme(R.style.WhiteTheme);
        // device model codes that use the black theme
        if (Model.is(Model.PREMIA_V) || Model.is(Model.OSCAR)) {
            isBlackTheme = true;
            isBlackThemeAndUseBlackDialog = true;
            setTheme(R.style.BlackTheme);
        }
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mContext = this;
        if (Model.isOver(Model.EF63))
            setContentView(R.layout.main_63);
        else
            setContentView(R.layout.main);

        // This is the preferences file the wallpaper service uses, so "period" and "weather"
        // written here are visible to it.
        mPrefs = getSharedPreferences(WeatherLiveWallpaperService.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // init must run before createSpinner, because createSpinner uses mLocation, mMainLayout
        // and mSpinnerAdapter, which init sets up.
        init();

        createSpinner();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connManger = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManger.getActiveNetworkInfo();
        // True only when an active network exists and is both available and connected; with no
        // active network, getActiveNetworkInfo returns null and this yields false.
        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
    }

    /**
     * Builds the same update-finished handler as init, but only while mHandler is null, for
     * instance after onDestroy has cleared it.
     */
    private void makeHandler() {

        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    // The flag is reset before the dialog is cancelled, so it goes false even when
                    // the user has already cancelled the dialog.
                    isUpdateDialogOpenning = false;
                    if (mUpdateDialog != null)
                        mUpdateDialog.cancel();

                    // A null WeatherAnimate.mLocationName shows the "no data" text without a
                    // toast. Any other value shows a toast plus the name.
                    if (WeatherAnimate.mLocationName == null) {
                        mLocation.setText(getResources().getString(R.string.no_weather_data_found));
                    } else {
                        Toast.makeText(mContext, R.string.update_complete, Toast.LENGTH_SHORT).show();
                        mLocation.setText(WeatherAnimate.mLocationName);
                    }
                    mLocation.invalidate();
                }
            };
        }
    }

    /**
     * Each lookup runs only while its field is null, so calling init again keeps the views it
     * already found. The handler and the dialogs below are rebuilt on every call.
     */
    public void init() {

        if (mMainLayout == null)
            mMainLayout = (LinearLayout) findViewById(R.id.main_layout);
        if (mMainScrollView == null)
            mMainScrollView = (ScrollView) findViewById(R.id.main_scroll_view);
        if (mLocation == null)
            mLocation = (TextView) findViewById(R.id.location);
        if (mTitle == null)
            mTitle = (TextView) findViewById(R.id.title);
        if (mLocationTitle == null)
            mLocationTitle = (TextView) findViewById(R.id.location_title);
        if (mAutoUpdateTitle == null)
            mAutoUpdateTitle = (TextView) findViewById(R.id.auto_update_title);
        if (mAutoUpdate == null)
            mAutoUpdate = (TextView) findViewById(R.id.auto_update);
        if (mLocationLayout == null)
            mLocationLayout = (LinearLayout) findViewById(R.id.location_layout);

        // Colors are chosen only for models where Model.isOver(Model.EF63) is false, with one
        // color when Model.isOver(Model.EF52) holds and another when it does not.
        if (mAutoUpdate != null && !Model.isOver(Model.EF63)) {
            if (Model.isOver(Model.EF52))
                mAutoUpdate.setTextColor(Color.parseColor("#697f94"));
            else
                mAutoUpdate.setTextColor(Color.parseColor("#509d9d"));
        }

        View v = findViewById(R.id.title_bar);
        if (v != null && !Model.isOver(Model.EF63)) {
            if (Model.isOver(Model.EF52))
                v.setBackgroundResource(R.drawable.pt_ab_transparent_light_holo);
            else
                v.setBackgroundResource(R.drawable.pt_ab_transparent_light_holo_before52);
        }

        final Configuration config = getResources().getConfiguration();
        // In landscape (any non-portrait orientation), the location block gets wrap-content width
        // and height in place of the params from the layout.
        if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
            mLocationLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        // The black theme always recolors the backgrounds and titles. The white branch recolors
        // only when Model.isOver(Model.EF63) is false.
        if (isBlackTheme) {
            mMainLayout.setBackgroundColor(Color.BLACK);
            if (mMainScrollView != null)
                mMainScrollView.setBackgroundColor(Color.BLACK);
            mLocationTitle.setTextColor(Color.WHITE);
            mAutoUpdateTitle.setTextColor(Color.WHITE);
        } else {
            if (!Model.isOver(Model.EF63)) {
                mMainLayout.setBackgroundColor(Color.WHITE);
                if (mMainScrollView != null)
                    mMainScrollView.setBackgroundColor(Color.WHITE);
                mLocationTitle.setTextColor(Color.BLACK);
                mAutoUpdateTitle.setTextColor(Color.BLACK);
            }
        }

        // This handler is not reached through any callback; it is driven only by the 5000 ms
        // delayed message posted by the update button. After five seconds it treats the update as
        // finished and reads whatever location name WeatherAnimate holds at that moment.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                isUpdateDialogOpenning = false;
                if (mUpdateDialog != null)
                    mUpdateDialog.cancel();
                if (WeatherAnimate.mLocationName == null) {
                    mLocation.setText(getResources().getString(R.string.no_weather_data_found));
                } else {
                    Toast.makeText(mContext, R.string.update_complete, Toast.LENGTH_SHORT).show();
                    mLocation.setText(WeatherAnimate.mLocationName);
                }
                mLocation.invalidate();
            }
        };

        mUpdateButton = (ImageButton) findViewById(R.id.update_button);
        mUpdateButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                // These are the same two checks as onResume, but here the prompt is also shown.
                // Both failure cases show the DIALOG_NO_NETWORK dialog, and mSettingType decides
                // which settings page its OK button opens.
                String status = android.provider.Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (!isNetworkAvailable()) {
                    mSettingType = DIALOG_NETWORK;
                    mSettingTextView.setText(R.string.no_network);
                    showDialog(DIALOG_NO_NETWORK);
                } else if (status.indexOf("network") < 0) {
                    mSettingType = DIALOG_WAITING;
                    mSettingTextView.setText(R.string.question);
                    showDialog(DIALOG_NO_NETWORK);
                } else {
                    // Happy path: show the waiting dialog, ask the update service by broadcast to
                    // refresh, then schedule the delayed message that closes the dialog.
                    isUpdateDialogOpenning = true;
                    showDialog(DIALOG_WAITING);
                    Intent sendIntent = new Intent(WeatherUpdateService.UPDATE);
                    sendBroadcast(sendIntent);
                    // The null check covers the case where onDestroy has cleared the static
                    // handler.
                    if (mHandler == null) {
                        makeHandler();
                        mHandler.sendEmptyMessageDelayed(0, 5000);
                    } else {
                        mHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                };
            };
        });

        // The prompt dialog is built here rather than in onCreateDialog because onResume and the
        // update button write mSettingTextView before the dialog is ever shown.
        mSettingDialog = new Dialog(WeatherLiveWallpaperActivity.this, R.style.Theme_Dialog);
        if (Model.isOver(Model.EF63))
            mSettingDialogView = getLayoutInflater().inflate(R.layout.question_dialog_light_63, null);
        else if (isBlackTheme && isBlackThemeAndUseBlackDialog)
            mSettingDialogView = getLayoutInflater().inflate(R.layout.question_dialog_dark, null);
        else
            mSettingDialogView = getLayoutInflater().inflate(R.layout.question_dialog_light, null);

        mSettingDialog.setContentView(mSettingDialogView);
        mButtonCancelSetting = (Button) mSettingDialogView.findViewById(R.id.button_cancel);
        mButtonOkSetting = (Button) mSettingDialogView.findViewById(R.id.button_ok);
        mSettingTextView = (TextView) mSettingDialogView.findViewById(R.id.setting_text);


        // On models where Model.isOver(Model.EF52) is false, the dialog title and its divider are
        // recolored to match the dark or light variant.
        if (!Model.isOver(Model.EF52)) {
            ((TextView)mSettingDialogView.findViewById(R.id.title)).setTextColor(Color.parseColor("#467e7e"));
            if (isBlackThemeAndUseBlackDialog)
                mSettingDialogView.findViewById(R.id.div).setBackgroundResource(R.drawable.popup_title_under_bar_dark);
            else
                mSettingDialogView.findViewById(R.id.div).setBackgroundResource(R.drawable.popup_title_under_bar);
        }
        // The adapter is created here but attached in createSpinner. Its items come from
        // weather_auto_update_names, and their positions are the values that getPeriodValue maps
        // to milliseconds.
        if (Model.isOver(Model.EF63))
            mSpinnerAdapter = new SpinnerAdapter(this, R.layout.simple_spinner_item_63, getResources().getStringArray(
                    R.array.weather_auto_update_names));
        else
            mSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, getResources()
                .getStringArray(R.array.weather_auto_update_names));
    }

    /**
     * Invalidates the adapter, reattaches it and reselects mSelect, so the spinner shows the last
     * stored choice again. It depends on createSpinner having set mSettingSkySpinView.
     */
    public void restartSpinner() {
        mSpinnerAdapter.notifyDataSetInvalidated();
        mSettingSkySpinView.setAdapter(mSpinnerAdapter);
        mSettingSkySpinView.setSelection(mSelect);
    }

    public void createSpinner() {

        // Fills the location text at startup. After a manual update the handler refreshes it.
        if (WeatherAnimate.mLocationName == null) {
            mLocation.setText(getResources().getString(R.string.no_weather_data_found));
        } else {
            mLocation.setText(WeatherAnimate.mLocationName);
        }

        if (!Model.isOver(Model.EF63)) {
            if (Model.isOver(Model.EF52))
                mLocation.setTextColor(Color.parseColor("#697f94"));
            else
                mLocation.setTextColor(Color.parseColor("#509d9d"));
        }

        // The spinner is looked up inside the main layout when that was found, and otherwise in
        // the whole content view.
        if (mMainLayout != null)
            mSettingSkySpinView = (Spinner) mMainLayout.findViewById(R.id.SkySpinV_photo_setting);
        else
            mSettingSkySpinView = (Spinner) findViewById(R.id.SkySpinV_photo_setting);

        if (!Model.isOver(Model.EF63)) {
            if (isBlackTheme)
                mSettingSkySpinView.setBackgroundResource(R.drawable.spinner_bg_dark);
            else
                mSettingSkySpinView.setBackgroundResource(R.drawable.spinner_bg_light);
        }

        // Defaults to 1 when nothing is stored; getPeriodValue maps 1 to three hours.
        mSelect = mPrefs.getInt("period", 1);

        mSettingSkySpinView.setAdapter(mSpinnerAdapter);
        mSettingSkySpinView.setSelection(mSelect);

        mSettingSkySpinView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android calls onItemSelected once after setSelection during the first layout.
                // Because mSelect already equals that position, that call writes no preference and
                // sends no broadcast; only a real change by the user does.
                if (mSelect != position) {
                    mSelect = position;
                    flushPreference(position);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Maps a spinner position to milliseconds. For example, position 1 gives 3*60*60*1000 =
     * 10,800,000. The largest product, 43,200,000 for twelve hours, fits in int arithmetic. Any
     * position outside 0 to 3 returns 0.
     */
    private long getPeriodValue(int period) {

        long mUpdatePeriod = 0;

        switch (period) {
        case 0:
            mUpdatePeriod = 1 * 60 * 60 * 1000; // 1 hour
            break;
        case 1:
            mUpdatePeriod = 3 * 60 * 60 * 1000; // 3 hour
            break;
        case 2:
            mUpdatePeriod = 6 * 60 * 60 * 1000; // 6 hour
            break;
        case 3:
            mUpdatePeriod = 12 * 60 * 60 * 1000; // 12 hour
            break;
        }

        return mUpdatePeriod;
    }

    /**
     * commit writes the preference to disk synchronously before the broadcast is sent, so a
     * receiver that reads "period" on the broadcast sees the new value.
     */
    private void flushPreference(int which) {

        SharedPreferences.Editor editor = mPrefs.edit();

        editor.putInt("period", which);
        editor.commit();

        Intent sendIntent = new Intent(WeatherUpdateService.UPDATE_PERIOD);
        long mUpdatePeriod = getPeriodValue(which);
        // The extra carries milliseconds, while the preference stores the spinner position.
        sendIntent.putExtra("update_period", mUpdatePeriod);

        this.getApplicationContext().sendBroadcast(sendIntent);
    }

    /**
     * Array adapter that sets text, padding and color on the spinner rows in code. Both views use
     * android.R.id.text1, so the model-specific layout must also contain a TextView with that id.
     */
    public class SpinnerAdapter extends ArrayAdapter<String> {
         String items[] = new String[0];
         Context context;

         public SpinnerAdapter(Context context,
                 int textViewResourceId, String[] objects) {
             super(context, textViewResourceId, objects);
             this.items = objects;
             this.context = context;
         }

         public View getDropDownView(int position, View convertView,
                 ViewGroup parent) {

             TextView tv;

             // A convertView passed in for reuse skips inflation. Only its text, padding and color
             // are set again.
             if (convertView == null){
                 LayoutInflater inflater = LayoutInflater.from(this.context);
                 if (Model.isOver(Model.EF63))
                     convertView = inflater.inflate(R.layout.simple_spinner_item_63, parent, false);
                 else
                     convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
             }

             tv = (TextView)convertView.findViewById(android.R.id.text1);
             tv.setText(items[position]);
             // The dropdown rows get more vertical padding (20 px) than the closed spinner view (5
             // px); setPadding takes pixels.
             tv.setPadding(10, 20, 0, 20);
             if (isBlackTheme)
                 tv.setTextColor(Color.BLACK);
             else
                 tv.setTextColor(Color.BLACK);

             return convertView;
         }

         public View getView(int position, View convertView, ViewGroup parent) {

             TextView tv;

             if (convertView == null){
                 LayoutInflater inflater = LayoutInflater.from(this.context);
                 if (Model.isOver(Model.EF63))
                     convertView = inflater.inflate(R.layout.simple_spinner_item_63, parent, false);
                 else
                     convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);}

             tv = (TextView)convertView.findViewById(android.R.id.text1);
             tv.setText(items[position]);
             tv.setPadding(5, 5, 0, 5);
             // The closed spinner view sits on the themed screen background, so its text is white
             // on the black theme.
             if (isBlackTheme)
                 tv.setTextColor(Color.WHITE);
             else
                 tv.setTextColor(Color.BLACK);

             return convertView;
         }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog weather_dialog = null;
        switch (id) {
        case DIALOG_NETWORK:
            // With positive and negative buttons, OK opens the system location-source settings and
            // Cancel only dismisses.
            weather_dialog = new AlertDialog.Builder(WeatherLiveWallpaperActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                    .setMessage(getResources().getString(R.string.question))
                    .setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            return;
                        }
                    })
                    .setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent sendIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(sendIntent);
                        }
                    })
                    .create();
            break;
        case DIALOG_WAITING:
            // The waiting dialog is stored in mUpdateDialog so that both the delayed handler and
            // the Cancel button can close it.
            mUpdateDialog = new Dialog(WeatherLiveWallpaperActivity.this, R.style.Theme_Dialog);
            if (Model.isOver(Model.EF63))
                mUpdateDialogView = getLayoutInflater().inflate(R.layout.custom_dialog_light_63, null);
            else if (isBlackTheme && isBlackThemeAndUseBlackDialog)
                mUpdateDialogView = getLayoutInflater().inflate(R.layout.custom_dialog_dark, null);
            else
                mUpdateDialogView = getLayoutInflater().inflate(R.layout.custom_dialog_light, null);

            if (!Model.isOver(Model.EF52)) {
                if (isBlackThemeAndUseBlackDialog)
                    mUpdateDialogView.findViewById(R.id.div).setBackgroundResource(R.drawable.popup_title_under_bar_dark);
                else
                    mUpdateDialogView.findViewById(R.id.div).setBackgroundResource(R.drawable.popup_title_under_bar);
                ((TextView)mUpdateDialogView.findViewById(R.id.title)).setTextColor(Color.parseColor("#ff467e7e"));
            }

            mUpdateDialog.setContentView(mUpdateDialogView);
            mButtonCancelUpdate = (Button) mUpdateDialogView.findViewById(R.id.cancel_update);
            mButtonCancelUpdate.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    if (mUpdateDialog != null)
                        mUpdateDialog.cancel();
                }
            });
            weather_dialog = mUpdateDialog;
            break;
        case DIALOG_WEATHER_CHOICE:
            // The list starts with item 0 checked. Each choice is committed to "weather" and sent
            // as the extra of an UPDATED broadcast.
            weather_dialog = new AlertDialog.Builder(WeatherLiveWallpaperActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle("Default weather choice").setSingleChoiceItems(R.array.weather_setting_default, 0,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {

                                    SharedPreferences.Editor editor = mPrefs.edit();

                                    Intent sendIntent = new Intent(WeatherUpdateService.UPDATED);

                                    // Indexes 0 to 6 map to fixed weather strings. Any other index
                                    // commits no change and broadcasts UPDATED without a "weather"
                                    // extra.
                                    if (whichButton == 0) {
                                        editor.putString("weather", "sunny day");
                                        sendIntent.putExtra("weather", "sunny day");
                                    } else if (whichButton == 1) {
                                        editor.putString("weather", "sunny night");
                                        sendIntent.putExtra("weather", "sunny night");

                                    } else if (whichButton == 2) {
                                        editor.putString("weather", "cloud day");
                                        sendIntent.putExtra("weather", "cloud day");

                                    } else if (whichButton == 3) {
                                        editor.putString("weather", "cloud night");
                                        sendIntent.putExtra("weather", "cloud night");

                                    } else if (whichButton == 4) {
                                        editor.putString("weather", "rain");
                                        sendIntent.putExtra("weather", "rain");

                                    } else if (whichButton == 5) {
                                        editor.putString("weather", "snow");
                                        sendIntent.putExtra("weather", "snow");

                                    } else if (whichButton == 6) {
                                        editor.putString("weather", "thunder");
                                        sendIntent.putExtra("weather", "thunder");

                                    }
                                    editor.commit();
                                    WeatherLiveWallpaperActivity.this.getApplicationContext().sendBroadcast(sendIntent);
                                    dialog.dismiss();
                                }
                            }).create();
            break;
        case DIALOG_NO_NETWORK:
            // Returns the dialog already built in init, with fresh button listeners; its text was
            // set by the caller before showDialog.
            mButtonCancelSetting.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSettingDialog.cancel();
                };
            });

            mButtonOkSetting.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // DIALOG_NETWORK opens Wi-Fi settings and DIALOG_WAITING opens location-source
                    // settings. With any other value the OK button only closes the dialog.
                    if (mSettingType == DIALOG_NETWORK) {
                        Intent sendIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        startActivity(sendIntent);
                    } else if (mSettingType == DIALOG_WAITING) {
                        Intent sendIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(sendIntent);
                    }
                    mSettingDialog.cancel();
                };
            });
            weather_dialog = mSettingDialog;
            break;
        }
        return weather_dialog;
    }

    protected void onDestroy() {

        // Clearing the static handler stops it, and the anonymous class inside it, from keeping
        // this destroyed activity reachable through the static field.
        mHandler = null;
        mSettingDialog = null;
        mSpinnerAdapter = null;
        mUpdateDialog = null;
        super.onDestroy();
    }

    protected void onPause() {

        // The spinner is reset to mSelect each time the screen is paused.
        restartSpinner();
        super.onPause();
    }

    /**
     * Shows the default-weather picker. Since the dialog is cached after its first creation, its
     * checked item persists for as long as this activity instance lives.
     */
    public void setWeather(View view) {
        showDialog(DIALOG_WEATHER_CHOICE);
    }
}
