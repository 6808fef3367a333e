/*
 * Keeps the wallpaper's weather current. SETUP, UPDATE and UPDATE_PERIOD broadcasts, clock changes
 * or a long screen-off start a cycle that asks for one network location fix. A background task
 * then fetches the forecast with retries, maps the icon code to a weather name adjusted for night,
 * and broadcasts UPDATED. It also arms an alarm at the next sunrise or sunset and another after
 * the update period. The receivers, the location listener and the task all share mUpdateState and
 * mTask. Together these two fields drive the HOLD, TRY_LOCATION and FETCH_DATA cycle.
 */
package com.almero.wallpaper.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;


public class  WeatherUpdateService extends Service {
	
	/**
	 * Actions this service registers for in onCreate. UPDATED is the one it sends after each
	 * fetch, carrying "weather" (a name from getWeatherIconToString, or "error") and, when known,
	 * "locationname".
	 */
	public static final String UPDATE = "com.almero.wallpaper.weather.Update";
	public static final String UPDATED = "com.almero.wallpaper.weather.UpdateSuccess";
	public static final String SETUP = "com.almero.wallpaper.weather.Setup";
	public static final String UPDATE_PERIOD = "com.almero.wallpaper.weather.UpdatePeriod";
	WeatherDataFeed mDataFeed;
	
	/**
	 * Request codes that keep the sunrise/sunset alarm and the period alarm as separate
	 * PendingIntents over the same intent, so arming or cancelling one leaves the other in place.
	 */
	private static int ALARM_CODE_SUNSET_SUNRISE = 0;
	private static int ALARM_CODE_PERIOD = 1;
	
	private String mClassTag = WeatherUpdateService.class.getSimpleName();
	
    private LocationManager mLocationManager = null;

	
    
	private boolean mCurrentDB = true;
	private final Binder mBinder = new LocalBinder();
	private FetchForecastTask mTask = null;

	/**
	 * States of one update cycle: HOLD is idle, TRY_LOCATION waits for a fix, and FETCH_DATA has a
	 * task running. A finished task returns the state to HOLD, and onUpdate can restart the cycle
	 * from any state.
	 */
	private final int UPDATE_HOLD = 0;
	private final int UPDATE_TRY_LOCATION = 1;
	private final int UPDATE_FETCH_DATA = 2;
	private int mUpdateState = UPDATE_HOLD;
	
	/**
	 * Selects which alarm unregisterAlarm cancels. -1 means none, and both register methods reset
	 * it to -1 after use.
	 */
	private int mAlarmRequestCode = -1;
	
	/**
	 * Update period in milliseconds, from the "update_period" extra. It sets the delay of the
	 * period alarm and the screen-off time that triggers an update. It stays 0 until a SETUP or
	 * UPDATE_PERIOD broadcast arrives.
	 */
	private long mUpdatePeriod = 0;
	
	/**
	 * When true, each failed fetch attempt is followed by a 1 s pause.
	 */
	private boolean ENABLE_FETCH_SLEEP = true;

	
	/**
	 * Returned from onBind so an in-process client can reach this instance through getService().
	 */
	public class LocalBinder extends Binder {
		WeatherUpdateService getService() {
			return WeatherUpdateService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}
	
	
	public static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Builds a new SimpleDateFormat on each call, in the default locale and time zone.
	 */
	public static String now() {
	    Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
	    return sdf.format(cal.getTime());
	}
	
	@Override
    public void onCreate() {
        super.onCreate();

		// Receivers go on the application context, matching the unregister calls in onDestroy.
		// This first group starts update cycles or changes the period.
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATE);
		filter.addAction(UPDATE_PERIOD);
		filter.addAction(SETUP);
		getApplicationContext().registerReceiver(mUpdateReceiver, filter);
	
		IntentFilter filter2 = new IntentFilter();
		// A clock or time zone change starts a full update, because the day/night choice and the
		// sunrise/sunset alarm depend on the current local time.
		filter2.addAction(Intent.ACTION_TIME_CHANGED);
		filter2.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		getApplicationContext().registerReceiver(mTimeChangedReceiver, filter2);
		
		IntentFilter filter3 = new IntentFilter();
		// Screen events only record times; the receiver then decides whether the off interval
		// calls for an update.
		filter3.addAction(Intent.ACTION_SCREEN_OFF);
		filter3.addAction(Intent.ACTION_SCREEN_ON);
		getApplicationContext().registerReceiver(mScreenOnOffReceiver, filter3);
		
	}
	
	@Override
	public void onDestroy() {
		DebugTag.debugf(mClassTag, "onDestroy()");
		getApplicationContext().unregisterReceiver(mUpdateReceiver);
		getApplicationContext().unregisterReceiver(mTimeChangedReceiver);
		getApplicationContext().unregisterReceiver(mScreenOnOffReceiver);
		// Stops the listener so no late fix starts a new task. The running task is cancelled, so
		// it returns at its isCancelled() check without broadcasting.
		stopReceivingLocationUpdates();
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		super.onDestroy();
	}
	
	
	/**
	 * Gives up waiting for a location. It acts only in TRY_LOCATION, where it starts a fetch with
	 * no location that ends in a broadcast of "error" with no locationname. In HOLD and FETCH_DATA
	 * nothing changes.
	 */
	void onRelease() {
		
		DebugTag.debugf(mClassTag, "onRelease()");
		
		switch (mUpdateState) {
		
		case UPDATE_HOLD:
			break;
			
		case UPDATE_TRY_LOCATION:
			
			stopReceivingLocationUpdates();
			
			if (mTask != null) {
				mTask.cancel(true);
				mTask = null;
			}
			
			// The state is set before the task starts, so a fix or an onUpdate arriving meanwhile
			// sees FETCH_DATA.
			setUpdatestate(UPDATE_FETCH_DATA);

			// Fetch without a location
			mTask = new FetchForecastTask();
			mTask.execute();
			
			break;
		}
		
		
	}

	void setUpdatestate(int state) {
		this.mUpdateState = state;
	}
	
	/**
	 * Every state ends in TRY_LOCATION with a fresh location request. Only FETCH_DATA cancels a
	 * running task first. Stopping before starting also resets the listener's stored location
	 * through clear().
	 */
	void onUpdate() {
		
		DebugTag.debugf(mClassTag, "Weather Now Update.....");
		
		switch (mUpdateState) {
		
		case UPDATE_HOLD:
			stopReceivingLocationUpdates();
			startReceivingLocationUpdates();
			setUpdatestate(UPDATE_TRY_LOCATION);
			break;
		case UPDATE_TRY_LOCATION:
			stopReceivingLocationUpdates();
			startReceivingLocationUpdates();
			setUpdatestate(UPDATE_TRY_LOCATION);
			break;
		case UPDATE_FETCH_DATA:
			if (mTask != null) {
				mTask.cancel(true);
				mTask = null;
			}
			stopReceivingLocationUpdates();
			startReceivingLocationUpdates();
			setUpdatestate(UPDATE_TRY_LOCATION);
			break;
		}
		
	}
	


	
	/**
	 * Requests network-provider fixes at most every 1000 ms with no minimum distance; the listener
	 * stops them after its first usable fix. A SecurityException or a missing provider is only
	 * logged, leaving the state at TRY_LOCATION until onRelease or another onUpdate.
	 */
	private void startReceivingLocationUpdates() {
		
		DebugTag.debugf(mClassTag, "startReceivingLocationUpdates()");
		
		
		if (mLocationManager == null)
        {
            // Get the reference to the LocationManager object.
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        if (mLocationManager != null)
        {
            try
            {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
                        0, mLocationListeners[0]);
            }
            catch (SecurityException ex)
            {
            	DebugTag.debugf(mClassTag, "fail to request location update, ignore "+ex.getMessage());
            }
            catch (IllegalArgumentException ex)
            {
            	DebugTag.debugf(mClassTag, "provider does not exist "+ex.getMessage());
            }
        }
		
	}
	
	

	/**
	 * Removes every listener and resets its stored location. A failure on one listener is logged
	 * and the loop goes on. Before the first start mLocationManager is still null, so nothing
	 * happens.
	 */
	private void stopReceivingLocationUpdates() {

		if (mLocationManager != null)
        {
            for (int i = 0; i < mLocationListeners.length; ++i)
            {
                try
                {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                    mLocationListeners[i].clear();
                }
                catch (Exception ex)
                {
                	DebugTag.debugf(mClassTag, "fail to remove location listeners, ignore "+ex.getMessage());
                }
            }
        }
	}

	/**
	 * Runs one fetch off the main thread. It writes mTask and mUpdateState, the same fields that
	 * the receivers and the location listener change on the main thread.
	 */
	class FetchForecastTask extends AsyncTask<Location, Void, Void> {

		@Override
		protected Void doInBackground(Location... params) {

			// execute() with no argument, as from onRelease, passes an empty array, so location is
			// null and the task only sends the "error" broadcast.
			Location location = (params.length != 0) ? params[0] : null;

			WeatherDataFeed dataFeed = null;
			String city = null;

			// Allows up to 8 fetch attempts. After a failure the log shows retry_cnt + 1, so the
			// first failure prints 8 and the last prints 1. The 1 s sleep follows every failure,
			// the last one included.
			int retry_cnt = 8;
			String weatherIconState = null;
			String return_state = null;
				
			if (location != null) {
				dataFeed = 
						new WeatherDataFeed(
										location.getLatitude(), location.getLongitude());

				while (retry_cnt > 0) {

					retry_cnt--;
					
					boolean connected = WeatherAPI.fetch(dataFeed, "1", location.getLatitude(), location.getLongitude());

					if (connected) {

						weatherIconState = dataFeed.getCurrentConditions().getWeathericon();
			   		   		   		     		        
						DebugTag.debugf(mClassTag, "AccuWeather Text : " + dataFeed.getCurrentConditions().getWeathertext() + 
				       		        	    		  " / Icon : " + dataFeed.getCurrentConditions().getWeathericon());
				       	
				       	// Version 2 labels the place as "admin area, country"; every other version
				       	// uses "city, state". If either part is null, city stays null and no
				       	// locationname extra is sent.
				       	switch(WeatherAPI.mVersion) {
				       	case 0:
				       		if (dataFeed.getLocal().getCity() != null && dataFeed.getLocal().getState() != null ) {
				    			city = new StringBuilder().append(dataFeed.getLocal().getCity())
								  	      .append(", ")
								  	      .append(dataFeed.getLocal().getState())
								  	      .toString();
				    			DebugTag.debuge(mClassTag, "Local City " + dataFeed.getLocal().getCity());
				    			DebugTag.debuge(mClassTag, "Local State " + dataFeed.getLocal().getState());
				    		} else {
				    			DebugTag.debuge(mClassTag, "Local City error");
				    		}
				       		break;
		       			case 2:
		       				if (dataFeed.getLocal().getAdminArea() != null && dataFeed.getLocal().getCountry() != null ) {
				    			city = new StringBuilder().append(dataFeed.getLocal().getAdminArea())
								  	      .append(", ")
								  	      .append(dataFeed.getLocal().getCountry())
								  	      .toString();
				    			DebugTag.debuge(mClassTag, "Local AdrminArea " + dataFeed.getLocal().getAdminArea());
				    			DebugTag.debuge(mClassTag, "Local Country " + dataFeed.getLocal().getCountry());
				    		} else {
				    			DebugTag.debuge(mClassTag, "Local City error");
				    		}
		       				break;
		       			default:
				       		if (dataFeed.getLocal().getCity() != null && dataFeed.getLocal().getState() != null ) {
				    			city = new StringBuilder().append(dataFeed.getLocal().getCity())
								  	      .append(", ")
								  	      .append(dataFeed.getLocal().getState())
								  	      .toString();
				    			DebugTag.debuge(mClassTag, "Local City " + dataFeed.getLocal().getCity());
				    			DebugTag.debuge(mClassTag, "Local State " + dataFeed.getLocal().getState());
				    		} else {
				    			DebugTag.debuge(mClassTag, "Local City error");
				    		}
				       		break;
				       	
				       	}

						// Leaves the loop on the first connected attempt, so weatherIconState is
						// set only when some attempt succeeded.
						break;

					}

					DebugTag.debugf(mClassTag, " Try Fetch.....Fail. Retry ["
							+ (retry_cnt + 1) + "]...");
					
					if (ENABLE_FETCH_SLEEP) {
						SystemClock.sleep(1000); // retry
					}
				}

				// The sunrise/sunset alarm is re-armed only on this success path. A name that maps
				// to null still leads to an "error" broadcast below.
				if (weatherIconState != null) {
					
					return_state = getWeatherIconToString(weatherIconState);
					
					// Switch day icons to night icons after sunset
					return_state = getWeatherBySunset(return_state, dataFeed);

					DebugTag.debugf(mClassTag, "Almero Weather : " + return_state);	
					registerAlarm(dataFeed);
									
				} else {
					DebugTag.debugf(mClassTag, " Try Get DB.....Fail");
				}

			} else {

			   DebugTag.debugf(mClassTag, " Try Get Location.....Fail");
			   DebugTag.debuge(mClassTag, "Location Searching <<     Failed     >>");
				
			}
			
			if (mCurrentDB) {
			}
			
			// A task cancelled for a newer one leaves the result, the task handle and the state to it.
			if (isCancelled())
				return null;
			
			// Every finished, uncancelled run broadcasts, whether or not data came back; a null
			// return_state is sent as "error".
			Intent intent = new Intent(UPDATED);
			DebugTag.debugi(mClassTag, "Send Weather Information : " + return_state);
			if (return_state != null) {
				intent.putExtra("weather", return_state);
				if (mCurrentDB) {
				}
			} else {
				intent.putExtra("weather", "error");
			}
			
			if (city != null) {
				intent.putExtra("locationname", city);
			}
			getApplicationContext().sendBroadcast(intent);
			
			// The period alarm is re-armed after every run, success or not. The state then goes
			// back to HOLD so the next onUpdate starts a fresh cycle.
			registerAlarm_period();
			
			mTask = null;
			setUpdatestate(UPDATE_HOLD);
			
			return null;
		}

	}
	
	
	/**
	 * Maps a weather icon code to a weather name.
	 * 
	 * @param 
	 * icon , weather icon code
	 * 
	 * @return
	 * weather name, or null if the code is unknown.
	 */
	public String getWeatherIconToString(String icon) {
		
		String weather = null;
		
		if( icon == null) {
			DebugTag.debuge(mClassTag, "icon is null error");
			return weather;
		}
		else {
			DebugTag.debuge(mClassTag, "icon is " + icon);
		}
		// The code lists are rebuilt and scanned in full on every call; no code appears in two
		// lists, so at most one tag matches. Codes are compared as exact strings, so "1" does not
		// match "01". Example: "33" is found in the last list and gives "sunny night".
		ArrayList<DataSet> allList = new ArrayList<DataSet>();
		
		DataSet strList = new DataSet("rain");
		strList.put("12");
		strList.put("13");
		strList.put("14");
		strList.put("18");
		strList.put("39");
		strList.put("40");
		allList.add(strList);
		
		strList = new DataSet("thunder");
		strList.put("15");
		strList.put("16");
		strList.put("17");
		strList.put("41");
		strList.put("42");
		allList.add(strList);
		
		strList = new DataSet("snow");
		strList.put("19");
		strList.put("20");
		strList.put("21");
		strList.put("22");
		strList.put("23");
		strList.put("25");
		strList.put("26");
		strList.put("29");
		strList.put("43");
		strList.put("44");
		allList.add(strList);
		
		strList = new DataSet("cloud day");
		strList.put("08");
		strList.put("09");
		strList.put("10");
		strList.put("11");
		allList.add(strList);

		strList = new DataSet("cloud night");
		strList.put("37");
		strList.put("38");
		allList.add(strList);

		strList = new DataSet("sunny day");
		strList.put("01");
		strList.put("02");
		strList.put("03");
		strList.put("04");
		strList.put("05");
		strList.put("06");
		strList.put("07");
		strList.put("24");
		strList.put("27");
		strList.put("28");
		strList.put("30");
		strList.put("31");
		strList.put("32");
		allList.add(strList);
		
		strList = new DataSet("sunny night");
		strList.put("33");
		strList.put("34");
		strList.put("35");
		strList.put("36");
		allList.add(strList);
		
		for (int i  = 0 ; i< allList.size() ; i++) {
			strList = allList.get(i);
			if (strList.isThis(icon))
				weather = strList.getTag();
		}
		
		if( weather == null) {
			DebugTag.debugf(mClassTag, "weather is null. don't find vaild weather. error [" + icon + "]");
			return weather;			
		}

		return weather;
	}
	
	/**
	 * A weather tag with its list of icon codes. isThis is a linear exact-match search and returns
	 * false for null, since equals(null) is false.
	 */
	class DataSet {
		private ArrayList<String> mList;
		private String mTag;
		public DataSet(String tag) {
			mList = new ArrayList<String>();
			mTag = tag;
		}
		
		public String getTag() {
			return mTag;
		}
		
		public void put(String tag) {
			mList.add(tag);
		}
		
		public boolean isThis(String tag) {
			for (int i=0 ; i<mList.size() ; i++) {
				if (mList.get(i).equals(tag)) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Holds the latest fix in mLastLocation, which clear() resets whenever updates are stopped.
	 */
	private class LocationListener implements android.location.LocationListener {

		String mProvider;
		Location mLastLocation;

		public LocationListener(String provider) {
			mProvider = provider;
			mLastLocation = new Location(mProvider);
		}

		public void clear() {
		      if( mLastLocation == null ) {
		          mLastLocation = new Location(mProvider);
		      }
		      else {
		          mLastLocation.reset();
		      }
		}

		@Override
		public void onLocationChanged(Location location) {
			// A fix at exactly latitude 0 and longitude 0 is ignored and the wait goes on; any
			// other fix ends it.
			if (location.getLatitude() != 0.0 || location.getLongitude() != 0.0 ) {
				mLastLocation.set(location);
				
				if (LocationManager.GPS_PROVIDER.equals(mProvider))
				{
					 DebugTag.debugf(mClassTag, "GPS Latitude : " 
													  + mLastLocation.getLatitude() + " / Longitude : " 
													  + mLastLocation.getLongitude());
					
				}
				else if (LocationManager.NETWORK_PROVIDER.equals(mProvider))
				{
					 DebugTag.debugf(mClassTag, "NETWORK Latitude : " 
							 + mLastLocation.getLatitude() + " / Longitude : " 
							 + mLastLocation.getLongitude());
					
				}
				
				// Stop receiving location updates when we arrived once.
				stopReceivingLocationUpdates();

				// Any earlier task is cancelled before mTask is replaced, so only the newest task
				// reaches the broadcast and resets the state.
				if (mTask != null) {
					mTask.cancel(true);
					mTask = null;
				}
				setUpdatestate(UPDATE_FETCH_DATA);

				mTask = new FetchForecastTask();
				// The task gets the fix delivered here, not the copy kept in mLastLocation.
				mTask.execute(location);
				
				
				// Notify the settings activity while its update dialog is open
				if (WeatherLiveWallpaperActivity.isUpdateDialogOpenning) {
					if (WeatherLiveWallpaperActivity.mHandler != null) {
						// Removing pending message 0 before sending keeps at most one such message
						// queued in that handler.
						WeatherLiveWallpaperActivity.mHandler.removeMessages(0);
						WeatherLiveWallpaperActivity.mHandler.sendEmptyMessage(0);
					}
				}
			}
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		      // Provider status changes are only logged; they never alter the update state.
		      switch (status) {
              case LocationProvider.AVAILABLE:
                  break;
              case LocationProvider.OUT_OF_SERVICE:
                  if (LocationManager.GPS_PROVIDER.equals(provider))
                  {
                      DebugTag.debugf(mClassTag, "GPS_PROVIDER  OUT_OF_SERVICE");
                  }
                  else if (LocationManager.NETWORK_PROVIDER.equals(provider))
                  {
                      DebugTag.debugf(mClassTag, "NETWORK_PROVIDER  OUT_OF_SERVICE");
                  }
                  break;

              case LocationProvider.TEMPORARILY_UNAVAILABLE:
                  if (LocationManager.GPS_PROVIDER.equals(provider))
                  {
                      DebugTag.debugf(mClassTag, "GPS_PROVIDER  TEMPORARILY_UNAVAILABLE");
                  }
                  else if (LocationManager.NETWORK_PROVIDER.equals(provider))
                  {
                      DebugTag.debugf(mClassTag, "NETWORK_PROVIDER  TEMPORARILY_UNAVAILABLE");
                  }
                  break;
          }
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
	
	
	/**
	 * The only listener is the network one, matching the single provider requested in
	 * startReceivingLocationUpdates. stopReceivingLocationUpdates still loops over the whole
	 * array.
	 */
	private LocationListener[] mLocationListeners = new LocationListener[] {
	        new LocationListener(LocationManager.NETWORK_PROVIDER),
		}; 

	
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SETUP)) {
				// getLongExtra keeps the current period when the extra is absent.
				mUpdatePeriod = intent.getLongExtra("update_period", mUpdatePeriod);
				DebugTag.debugf(mClassTag,	"Started Weather LiveWallpaper Update Period : " + mUpdatePeriod);				
				onUpdate();
			} else if (intent.getAction().equals(UPDATE)) {
				DebugTag.debugf(mClassTag, "UPDATE Requested");
				onUpdate();
			} else if (intent.getAction().equals(UPDATE_PERIOD)) {
				mUpdatePeriod = intent.getLongExtra("update_period", mUpdatePeriod);
				DebugTag.debugf(mClassTag, "UPDATE_PERIOD mUpdatePeriod : " + mUpdatePeriod);
				// Re-arms the period alarm from now with the new period before starting an update.
				// The fetch re-arms it again when it finishes.
				registerAlarm_period();
				onUpdate();
			}

		}

	};
	
	private BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
				DebugTag.debugf(mClassTag, "ACTION_TIME_CHANGED");
				onUpdate();
			} else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				DebugTag.debugf(mClassTag, "ACTION_TIMEZONE_CHANGED");
				onUpdate();
			}
		}
	};
	
	/**
	 * Turns "cloud day" or "sunny day" into its night name when now is after today's sunset or
	 * before today's sunrise; any other name passes through unchanged. The forecast's day-0 date
	 * and the sunrise or sunset time are joined with "-" and parsed with the US pattern
	 * "M/d/yyyy-h:m a".
	 */
	public String getWeatherBySunset(String returnWeather, WeatherDataFeed dataFeed) {
		if (returnWeather == null)
			return null;
		
		if (returnWeather.equals("cloud day") || returnWeather.equals("sunny day")) {
			long sunriseTime = 0;
			long sunsetTime = 0;
			long currentTime = System.currentTimeMillis();
			Calendar ICal = Calendar.getInstance();
			ICal.setTimeInMillis(currentTime);
			
			Date morningDate = null;
						
			try {
				morningDate = new SimpleDateFormat("M/d/yyyy-h:m a", Locale.US).parse(dataFeed.getForecast().getObsDate(0) + "-" + dataFeed.getForecast().getSunrise(0));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			// A parse failure leaves the time at 0 (1970). An unreadable sunset never falls on
			// today, so the day name is kept. An unreadable sunrise makes currentTime <
			// sunriseTime false, so only the time after sunset counts as night.
			if (morningDate != null)
				sunriseTime = morningDate.getTime();
						
			Date sunsetDate = null;

			try {
				sunsetDate = new SimpleDateFormat("M/d/yyyy-h:m a", Locale.US).parse(dataFeed.getForecast().getObsDate(0) + "-" + dataFeed.getForecast().getSunset(0));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if (sunsetDate != null)
				sunsetTime = sunsetDate.getTime();
						
			Calendar ICalSunset = Calendar.getInstance();
			ICalSunset.setTimeInMillis(sunsetTime);
			
			Calendar ICalSunrise = Calendar.getInstance();
			ICalSunrise.setTimeInMillis(sunriseTime);
			
			boolean isNight = false;
			
			// Night is decided only when the sunset falls on today's date; a forecast for another
			// day keeps the day names. Example: sunrise 6:00, sunset 19:30, now 21:00 gives
			// currentTime > sunsetTime, so "sunny day" becomes "sunny night".
			if (ICal.get(Calendar.YEAR) == ICalSunset.get(Calendar.YEAR) &&
					ICal.get(Calendar.MONTH) == ICalSunset.get(Calendar.MONTH) &&
					ICal.get(Calendar.DAY_OF_MONTH) == ICalSunset.get(Calendar.DAY_OF_MONTH)) {
				
				if ((currentTime > sunsetTime) || (currentTime < sunriseTime)) {
					isNight = true;
				}
			}
			
			if (returnWeather.equals("cloud day")) {
				if (isNight)
					returnWeather = "cloud night";
			} else if (returnWeather.equals("sunny day")) {
				if (isNight)
					returnWeather = "sunny night";
			}
		}
		return returnWeather;
	}
	
	/**
	 * Arms the period alarm mUpdatePeriod ms from now, after cancelling the earlier period alarm.
	 * With a period of 0 the alarm time is now.
	 */
	private void registerAlarm_period(){
		// The code must be set before unregisterAlarm, which cancels the alarm for whatever code
		// the field holds.
		mAlarmRequestCode = ALARM_CODE_PERIOD;
		unregisterAlarm();
		
		long currentTime = System.currentTimeMillis();
		long nextTime = currentTime + mUpdatePeriod;
		
		if (nextTime != -1) {
			
			Date alarmDate = new Date();
			alarmDate.setTime(nextTime);
										
			mAlarmRequestCode = ALARM_CODE_PERIOD;
									
			Intent alarm_intent = new Intent(this, WeatherAlarmService.class);
			PendingIntent alarm_sender = PendingIntent.getBroadcast(this,
						mAlarmRequestCode, alarm_intent, 0);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// RTC uses wall-clock time and does not wake the device; an alarm due while it sleeps
			// is delivered when it next wakes.
			am.set(AlarmManager.RTC, nextTime, alarm_sender);		
							
			mAlarmRequestCode = -1;
			
			DebugTag.debuge(mClassTag, "========================================");
			DebugTag.debuge(mClassTag, "WeatherAPI.ALARM REGISTER ====================");
			DebugTag.debugf(mClassTag, "!!!!Reserved Next Period Datetime....." + alarmDate.toLocaleString());
		}
	}
	
	/**
	 * Arms one alarm at the next sunrise or sunset from the forecast, replacing the previous one.
	 * The parameter shadows the field, so the first line copies it into this.mDataFeed.
	 */
	private void registerAlarm(WeatherDataFeed mDataFeed){
		this.mDataFeed = mDataFeed;
		if(mDataFeed != null) {
			
			mAlarmRequestCode = ALARM_CODE_SUNSET_SUNRISE;
			unregisterAlarm();
			
			long currentTime = System.currentTimeMillis();
			long nextTime = -1;		
			
			Calendar ICal = Calendar.getInstance();
			ICal.setTimeInMillis(currentTime);
	
			Date morningDate = null;
										
			try {
				morningDate = new SimpleDateFormat("M/d/yyyy-h:m a", Locale.US).parse(mDataFeed.getForecast().getObsDate(0) + "-" + mDataFeed.getForecast().getSunrise(0));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
	
			// Without a readable sunrise no new alarm is armed, and the earlier one has already
			// been cancelled above.
			if (morningDate != null) {
				long sunriseTime = morningDate.getTime();			
									
				Date sunsetDate = null;
	
				try {
					sunsetDate = new SimpleDateFormat("M/d/yyyy-h:m a", Locale.US).parse(mDataFeed.getForecast().getObsDate(0) + "-" + mDataFeed.getForecast().getSunset(0));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// An unreadable sunset leaves 0 (1970), which matches no current day, so no alarm is set here.
				long sunsetTime = (sunsetDate != null) ? sunsetDate.getTime() : 0;
								
				Calendar ICalSunset = Calendar.getInstance();
				ICalSunset.setTimeInMillis(sunsetTime);
				
				Calendar ICalSunrise = Calendar.getInstance();
				ICalSunrise.setTimeInMillis(sunriseTime);
				
				//Select nearest sunset, sunrise time for auto update.			
				if (ICal.get(Calendar.YEAR) == ICalSunset.get(Calendar.YEAR) && 
						ICal.get(Calendar.MONTH) == ICalSunset.get(Calendar.MONTH) &&
						ICal.get(Calendar.DAY_OF_MONTH) == ICalSunset.get(Calendar.DAY_OF_MONTH)) {
					
					//Before sunrise time
					if (ICal.get(Calendar.HOUR_OF_DAY) < ICalSunrise.get(Calendar.HOUR_OF_DAY)) {
						// The comparisons use the hour, then the minute, and ignore seconds.
						// Example with sunrise 5:30 and sunset 19:45: at 4:50 or 5:10 the alarm
						// goes to sunrise, at 18:10 or 19:40 to sunset, and at 19:50 to the next
						// day's sunrise from forecast index 1.
						nextTime = sunriseTime;
					} else if ((ICal.get(Calendar.HOUR_OF_DAY) == ICalSunrise.get(Calendar.HOUR_OF_DAY)) && 
									(ICal.get(Calendar.MINUTE) < ICalSunrise.get(Calendar.MINUTE))) {
						nextTime = sunriseTime;
					//Between sunrise and sunset time
					} else if (ICal.get(Calendar.HOUR_OF_DAY) < ICalSunset.get(Calendar.HOUR_OF_DAY)) {
						nextTime = sunsetTime;
					}
					else if ((ICal.get(Calendar.HOUR_OF_DAY) == ICalSunset.get(Calendar.HOUR_OF_DAY)) && 
									(ICal.get(Calendar.MINUTE) < ICalSunset.get(Calendar.MINUTE))) {
						nextTime = sunsetTime;
					}
					//After time of sunset: use next day's sunrise
					else {
						
						try {
							morningDate = new SimpleDateFormat("M/d/yyyy-h:m a", Locale.US).parse(mDataFeed.getForecast().getObsDate(1) + "-" + mDataFeed.getForecast().getSunrise(1));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						nextTime = morningDate.getTime();
					}
				}
				
									
				// nextTime stays -1 when the sunset does not fall on today, and then no alarm is
				// armed.
				if (nextTime != -1) {
					
					Date alarmDate = new Date();
					alarmDate.setTime(nextTime);
												
					mAlarmRequestCode = ALARM_CODE_SUNSET_SUNRISE;
											
					Intent alarm_intent = new Intent(this, WeatherAlarmService.class);
					PendingIntent alarm_sender = PendingIntent.getBroadcast(this,
								mAlarmRequestCode, alarm_intent, 0);
					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
					am.set(AlarmManager.RTC, nextTime, alarm_sender);		
									
					mAlarmRequestCode = -1;
					
					DebugTag.debuge(mClassTag, "========================================");
					DebugTag.debuge(mClassTag, "WeatherAPI.ALARM REGISTER ====================");
					DebugTag.debugf(mClassTag, "!!!!Reserved Next Sunset/Sunrise Datetime....." + alarmDate.toLocaleString());
				}
			}
		}
	}
	
	/**
	 * Cancels the alarm for mAlarmRequestCode by building an equal PendingIntent (same request
	 * code and intent), then resets the code to -1. With -1 it does nothing.
	 */
	private void unregisterAlarm() {
		if (mAlarmRequestCode != -1) {
			
			DebugTag.debuge(mClassTag, "========================================");
			DebugTag.debuge(mClassTag, "WeatherAPI.ALARM UNREGISTER ==================");
			Intent alarm_intent = new Intent(this, WeatherAlarmService.class);
			PendingIntent alarm_sender = PendingIntent.getBroadcast(this, mAlarmRequestCode, alarm_intent, 0);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(alarm_sender);
			mAlarmRequestCode = -1;
			
		}
	}
	
	/**
	 * Wall-clock times of the last screen off and on; both start at -1.
	 */
	public long mScreenOffTime = -1;
	public long mScreenOnTime = -1;
	
	private BroadcastReceiver mScreenOnOffReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				DebugTag.debugf(mClassTag, "ACTION_SCREEN_OFF");
				mScreenOffTime = System.currentTimeMillis();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				DebugTag.debugf(mClassTag, "ACTION_SCREEN_ON");
				mScreenOnTime = System.currentTimeMillis();
				// Until a first screen-off is seen, mScreenOffTime is -1 and the difference is
				// mScreenOnTime + 1, which exceeds any smaller period. Example: period 3600000 and
				// screen off for 2 hours gives 7200000 > 3600000, so onUpdate runs.
				if ((mScreenOnTime - mScreenOffTime) > mUpdatePeriod) {
					DebugTag.debugf(mClassTag, "Sleep time is longer than Update Period. 'onUpdate' call");
					onUpdate();
				} else {
					DebugTag.debugf(mClassTag, "Sleep time is too short");
				}
			}
		}
	};
	
	
	
	}
