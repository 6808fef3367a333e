package com.almero.wallpaper.weather;

import android.net.Uri;
import android.provider.BaseColumns;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WeatherDataFeed implements BaseColumns {
    
    public static final String AUTHORITY = "com.almero.weather.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/weathers");
    /**
     * Column name for the location.
     * <P>Type: TEXT</P>
     */
    public static final String LOCATION = "location";
    
    /**
     * Column name for the metric flag, set as text.
     * <P>Type: TEXT</P>
     */
    public static final String METRIC = "metric";

    /**
     * Sets the size of Forecast.mDayForecast and therefore the upper bound on how many forecast
     * days parseForecast keeps and the getters accept.
     */
    public static final int NUM_OF_FORECAST_DAYS = 5;
    
    // Fahrenheit temperature for the location
    private String mFahrenheit;
    // Celsius temperature for the location
    private String mCelsius;    
    private String mWeatherIcon;
    private double mLatitude;
    private double mLongitude;
    private String mCityName;
    private String mState;
    private String mLocationCode;

    // General weather units mapping
    private Units mUnits;
    // General weather basic location information mapping
    private Local mLocal;
    // Weather current special condition mapping
    private CurrentConditions mCurrentCondition;
    // Simple five day forecast mapping
    private Forecast mForecast;
    
    /**
     * All four section objects are created here and never replaced. The getters therefore never
     * return null, and the parse methods can write into them without null checks.
     */
    public WeatherDataFeed(double lat, double lon) {
        mLatitude = lat;
        mLongitude = lon;
        mUnits = new Units();
        mLocal = new Local();
        mCurrentCondition = new CurrentConditions();
        mForecast = new Forecast();
    }
    
    public final String getCityName() {
        return mCityName;
    }
    
    public final String getLocationCode() {
        return mLocationCode;
    }
    
    public final String getState() {
        return mState;
    }
    
    public final String getWeatherIcon() {
        return mWeatherIcon;
    }
    
    public final String getFahrenheit() {
        return mFahrenheit;
    }
    
    public final String getCelsius() {
        return mCelsius;
    }
    
    public final void setWeatherIcon(String weatherIcon) {
        mWeatherIcon = weatherIcon;
    }
    
    public final void setFahrenheit(String fahrenheit) {
        mFahrenheit = fahrenheit;
    }
    
    public final void setCelsius(String celsius) {
        mCelsius = celsius;
    }
    
    public final Units getUnits() {
        return mUnits;
    }
    
    public final Local getLocal() {
        return mLocal;
    }
    
    public final CurrentConditions getCurrentConditions() {
        return mCurrentCondition;
    }
    
    public final Forecast getForecast() {
        return mForecast;
    }
    
    /**
     * Fills the shared Units object in place. Callers that kept the result of getUnits() see the
     * new values without fetching it again.
     */
    final void parseUnits(Element unitsElement) {
        // A null element leaves all unit fields unchanged rather than clearing them. The same
        // holds for the other parse methods, so a partial response keeps older data.
        if (null == unitsElement) {
            return;
        }

        mUnits.mTemp = DOMParserHelper.getChildNodeValue(unitsElement, Units.CHILD_TEMP);
        mUnits.mDist = DOMParserHelper.getChildNodeValue(unitsElement, Units.CHILD_DIST);
        mUnits.mSpeed = DOMParserHelper.getChildNodeValue(unitsElement, Units.CHILD_SPEED);
        mUnits.mPres = DOMParserHelper.getChildNodeValue(unitsElement, Units.CHILD_PRES);
        mUnits.mPrec = DOMParserHelper.getChildNodeValue(unitsElement, Units.CHILD_PREC);
    }

    final void parseLocal(Element localElement) {
        if (null == localElement) {
            return;
        }
        
        mLocal.mCity = DOMParserHelper.getChildNodeValue(localElement, Local.CHILD_CITY);
        // The element layout depends on the API version. Version 2 reads adminArea, country,
        // country code and cityId but never state. Every other version, 0 included, reads state
        // only. Fields a branch does not read keep their earlier values.
        switch (WeatherAPI.mVersion) {
            case 2:
                mLocal.mAdminArea = DOMParserHelper.getChildNodeValue(localElement, Local.CHILD_ADMINAREA);
                mLocal.mCountry = DOMParserHelper.getChildNodeValue(localElement, Local.CHILD_COUNTRY);
                NodeList countryList = localElement.getElementsByTagName(Local.ELEMENT_COUNTRY); 
                // Each "country" element overwrites the code, so the code of the last one in
                // document order wins. If there are none, the code keeps its previous value.
                for(int i = 0; i < countryList.getLength(); i++) {
                     Element country = (Element)countryList.item(i);
                     mLocal.mCountryCode.mCode = country.getAttribute(Local.ATTRIBUTE_CODE);
                }
                mLocal.mCityId = DOMParserHelper.getChildNodeValue(localElement, Local.CHILD_CITYID);
                break;
            case 0:
                mLocal.mState = DOMParserHelper.getChildNodeValue(localElement, Local.CHILD_STATE);
                break;
            default:
                mLocal.mState = DOMParserHelper.getChildNodeValue(localElement, Local.CHILD_STATE);
                break;
        }
        // These fields are read for every API version, after the version-specific ones.
        mLocal.mLat = DOMParserHelper.getChildNodeValue(localElement, Local.CHILD_LAT);
        mLocal.mLon = DOMParserHelper.getChildNodeValue(localElement, Local.CHILD_LON);
        mLocal.mTime = DOMParserHelper.getChildNodeValue(localElement, Local.CHILD_TIME);
        mLocal.mTimeZone = DOMParserHelper.getChildNodeValue(localElement, Local.CHILD_TIMEZONE);
        mLocal.mObsDaylight = DOMParserHelper.getChildNodeValue(localElement, Local.CHILD_OBSDAYLIGHT);
    }
    
    final void parseCurrentCondition(Element currentElement) {
        if (null == currentElement) {
            return;
        }
        
        mCurrentCondition.mUrl = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_URL);
        mCurrentCondition.mObservationtime = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_OBSERVATIONTIME);
        mCurrentCondition.mPressure = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_PRESSURE);
        mCurrentCondition.mTemperature = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_TEMPERATURE);
        mCurrentCondition.mRealfeel = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_REALFEEL);
        mCurrentCondition.mHumidity = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_HUMIDITY);
        mCurrentCondition.mWeathertext = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_WEATHERTEXT);
        mCurrentCondition.mWeathericon = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_WEATHERICON);
        mCurrentCondition.mWindspeed = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_WINDSPEED);
        mCurrentCondition.mWinddirection = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_WINDDIRECTION);
        mCurrentCondition.mVisibility = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_VISIBILITY);
        mCurrentCondition.mPrecip = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_PRECIP);
        mCurrentCondition.mUvindex = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_UVINDEX);
        mCurrentCondition.mDewpoint = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_DEWPOINT);
        mCurrentCondition.mCloudcover = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_CLOUDCOVER);
        mCurrentCondition.mApparenttemp = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_APPARENTTEMP);
        mCurrentCondition.mWindchill = DOMParserHelper.getChildNodeValue(currentElement, CurrentConditions.CHILD_WINDCHILL);
    }
    
    final void parseForecast(Element forecastElement) {
        if (null == forecastElement) {
            return;
        }
        
        mForecast.mUrl = DOMParserHelper.getChildNodeValue(forecastElement, Forecast.CHILD_URL);

        // getElementsByTagName matches every descendant named "day" in document order, not only
        // direct children of the forecast element.
        NodeList childNodes = forecastElement.getElementsByTagName(Forecast.CHILD_DAY); 
        // The index in this array is the index into mConditions, so daytime is slot 0 and
        // nighttime is slot 1. getWeathericon reads the slot by DayOrNighttime.ordinal(), so the
        // enum must list daytime before nighttime. Reordering either side swaps day and night
        // icons.
        String [] numCondition = {Forecast.CHILD_DAYTIME, Forecast.CHILD_NIGHTTIME};
        int l = numCondition.length;
        // Only the first NUM_OF_FORECAST_DAYS "day" elements are read, because the array has that
        // fixed size. For example, 7 day elements give numDays = min(7, 5) = 5. With 3 they give
        // numDays = 3, and slots 3 and 4 keep whatever they held before.
        int numDays = Math.min(childNodes.getLength(), mForecast.mDayForecast.length);
        for(int i = 0; i < numDays; i++) {
             // The cast holds because getElementsByTagName returns only Element nodes.
             Element day = (Element)childNodes.item(i);
             mForecast.mDayForecast[i].mNumber = day.getAttribute(Forecast.DayForecast.ATTRIBUTE_NUMBER);
             mForecast.mDayForecast[i].mObsDate = DOMParserHelper.getChildNodeValue(day, Forecast.DayForecast.CHILD_OBSDATE);
             mForecast.mDayForecast[i].mDayCode = DOMParserHelper.getChildNodeValue(day, Forecast.DayForecast.CHILD_DAYCODE);
             mForecast.mDayForecast[i].mSunrise = DOMParserHelper.getChildNodeValue(day, Forecast.DayForecast.CHILD_SUNRISE);
             mForecast.mDayForecast[i].mSunset = DOMParserHelper.getChildNodeValue(day, Forecast.DayForecast.CHILD_SUNSET);
             for (int j = 0; j < l; j++) {
                 // Takes the first matching descendant only. If the day has no such element,
                 // item(0) returns null and that null is passed on to getChildNodeValue.
                 Element condition = (Element)day.getElementsByTagName(numCondition[j]).item(0);
                 mForecast.mDayForecast[i].mConditions[j].mWeathericon =
                     DOMParserHelper.getChildNodeValue(condition, Forecast.ForecastCondition.CHILD_WEATHERICON);
             }
        }
    }

    /**
     * Units, Local, CurrentConditions, Forecast and CountryCode are inner classes, not static
     * nested ones, so each instance needs an enclosing WeatherDataFeed. Values are kept as the raw
     * text read from the XML, with no conversion.
     */
    public class Units {
        // temp The primary units of measure to use for temperature (F or C).
        String mTemp;
        // dist The primary units of measure to use for distance (mi or km).
        String mDist;
        // speed The primary units of measure to use for speed (mph, kph or kts).
        String mSpeed;
        // pres The primary units of measure to use for pressure (in or mb).
        String mPres;
        // prec The primary units of measure to use for rainfall (in or mm).
        String mPrec;
        
        private static final String CHILD_TEMP = "temp";
        private static final String CHILD_DIST = "dist";
        private static final String CHILD_SPEED = "speed";
        private static final String CHILD_PRES = "pres";
        private static final String CHILD_PREC = "prec";

        /**
         * Every unit stays null until parseUnits is given a non-null element.
         */
        public Units() {
            mTemp = null;
            mDist = null;
            mSpeed = null;
            mPres = null;
            mPrec = null;
        }
        
        public final String getTemp() {
            return mTemp;
        }
        
        public final String getDist() {
            return mDist;
        }
        
        public final String getSpeed() {
            return mSpeed;
        }
        
        public final String getPres() {
            return mPres;
        }
        
        public final String getPrec() {
            return mPrec;
        }
        
        public final void setTemp(String temp) {
            mTemp = temp;
        }
        
        public final void setDist(String dist) {
            mDist = dist;
        }
        
        public final void setSpeed(String speed) {
            mSpeed = speed;
        }
        
        public final void setPres(String pres) {
            mPres = pres;
        }
        
        public final void setPrec(String prec) {
            mPrec = prec;
        }
    }

    public class Local {
        // city The name of the city for display purposes.
        String mCity;
        // state The name of the state for display purposes.
        String mState;
        // lat The latitude associated with the city.
        String mLat;
        // lon The longitude associated with the city.
        String mLon;
        // time Current time in the observation area.
        String mTime;
        // timeZone The time offset for the current city.
        String mTimeZone;
        // obsDaylight Indicates if observation area is in daylight savings time.
        String mObsDaylight;
        // adminArea The name of the country administrative area for display purposes
        String mAdminArea;
        // country The name of the country for display purposes
        String mCountry;
        // cityId The city id.
        String mCityId;
        // country The country code, read from the "code" attribute
        CountryCode mCountryCode;

        private static final String CHILD_CITY = "city";
        private static final String CHILD_STATE = "state";
        private static final String CHILD_LAT = "lat";
        private static final String CHILD_LON = "lon";
        private static final String CHILD_TIME = "time";
        private static final String CHILD_TIMEZONE = "timeZone";
        private static final String CHILD_OBSDAYLIGHT = "obsDaylight";
        private static final String CHILD_ADMINAREA = "adminArea";
        private static final String CHILD_COUNTRY = "country";
        private static final String CHILD_CITYID = "cityId";
        private static final String ELEMENT_COUNTRY = "country";
        private static final String ATTRIBUTE_CODE = "code";

        public  Local() {
           mCity = null;
           mState = null;
           mLat = null;
           mLon = null;
           mTime = null;
           mTimeZone = null;
           mObsDaylight = null;
           mAdminArea = null;
           mCountry = null;
           // Created here so that parseLocal can assign mCountryCode.mCode directly and
           // getCountryCode never dereferences null.
           mCountryCode = new CountryCode();
           mCityId = null;
        }
        
        public final String getCity() {
            return mCity;
        }
        
        public final String getState() {
            return mState;
        }
        
        public final String getAdminArea() {
            return mAdminArea;
        }
        
        public final String getCountry() {
            return mCountry;
        }
        
        /**
         * Returns null when no country element has been parsed.
         */
        public final String getCountryCode() {
            return mCountryCode.mCode;
        }
        
        public final String getCityId() {
            return mCityId;
        }
        
        public final String getLat() {
            return mLat;
        }
        
        public final String getLon() {
            return mLon;
        }
        
        public final String getTime() {
            return mTime;
        }
        
        public final String getTimeZone() {
            return mTimeZone;
        }
        
        public final String getObsDaylight() {
            return mObsDaylight;
        }
        
        /**
         * This is the only setter in Local. The other fields change only through parseLocal.
         */
        public final void setState(String setstate) {
            mState = setstate;
        }
    }
    
    public class CurrentConditions {
        // url The url link to the current conditions document.
        String mUrl;
        // observationtime Time and date observation was taken.
        String mObservationtime;
        // pressure The barometric or atmospheric pressure for this observation.
        String mPressure;
        // temperature Temperature for this observation.
        String mTemperature;
        // realfeel RealFeel temperature for this observation.
        String mRealfeel;
        // humidity The humidity measured as a percentage.
        String mHumidity;
        // weathertext The text string that describes the current weather conditions (i.e. Sunny, Cloudy, Raining.)
        String mWeathertext;
        // weathericon The numeric code that represents the current weather conditions.
        String mWeathericon;
        // windspeed The speed of the wind for this observation.
        String mWindspeed;
        // winddirection The direction from which the wind originates as it blows.
        String mWinddirection;
        // visibility The horizontal distance that objects are visible for this observation.
        String mVisibility;
        // precip The precipitation for this observation.
        String mPrecip;
        // uvindex The UV Index for this observation.
        String mUvindex;
        // dewpoint The dew point for this observation.
        String mDewpoint;
        // cloudcover The percentage of the sky that is covered by clouds for this observation.
        String mCloudcover;
        // apparenttemp The apparent temperature for this observation.
        String mApparenttemp;
        // windchill The combined cooling effect of the wind and cold temperature on the human body.
        String mWindchill;

        public static final String CHILD_URL = "url";
        public static final String CHILD_OBSERVATIONTIME = "observationtime";
        public static final String CHILD_PRESSURE = "pressure";
        public static final String CHILD_TEMPERATURE = "temperature";
        public static final String CHILD_REALFEEL = "realfeel";
        public static final String CHILD_HUMIDITY = "humidity";
        public static final String CHILD_WEATHERTEXT = "weathertext";
        public static final String CHILD_WEATHERICON = "weathericon";
        public static final String CHILD_WINDSPEED = "windspeed";
        public static final String CHILD_WINDDIRECTION = "winddirection";
        public static final String CHILD_VISIBILITY = "visibility";
        public static final String CHILD_PRECIP = "precip";
        public static final String CHILD_UVINDEX = "uvindex";
        public static final String CHILD_DEWPOINT = "dewpoint";
        public static final String CHILD_CLOUDCOVER = "cloudcover";
        public static final String CHILD_APPARENTTEMP = "apparenttemp";
        public static final String CHILD_WINDCHILL = "windchill";

        /**
         * Every field stays null until parseCurrentCondition is given a non-null element.
         */
        public CurrentConditions () {
            mUrl = null;
            mObservationtime = null;
            mPressure = null;
            mTemperature = null;
            mRealfeel = null;
            mHumidity = null;
            mWeathertext = null;
            mWeathericon = null;
            mWindspeed = null;
            mWinddirection = null;
            mVisibility = null;
            mPrecip = null;
            mUvindex = null;
            mDewpoint = null;
            mCloudcover = null;
            mApparenttemp = null;
            mWindchill = null;
        }
        
        public final String getUrl() {
            return mUrl;
        }
        
        public final String getObservationtime() {
            return mObservationtime;
        }
        
        public final String getPressure() {
            return mPressure;
        }
        
        public final String getTemperature() {
            return mTemperature;
        }
        
        public final String getRealfeel() {
            return mRealfeel;
        }
        
        public final String getHumidity() {
            return mHumidity;
        }
        
        public final String getWeathertext() {
            return mWeathertext;
        }
        
        public final String getWeathericon() {
            return mWeathericon;
        }
        
        public final String getWindspeed() {
            return mWindspeed;
        }
        
        public final String getWinddirection() {
            return mWinddirection;
        }
        
        public final String getVisibility() {
            return mVisibility;
        }
        
        public final String getPrecip() {
            return mPrecip;
        }
        
        public final String getUvindex() {
            return mUvindex;
        }
        
        public final String getDewpoint() {
            return mDewpoint;
        }
        
        public final String getCloudcover() {
            return mCloudcover;
        }
        
        public final String getApparenttemp() {
            return mApparenttemp;
        }
        
        public final String getWindchill() {
            return mWindchill;
        }
        
        /**
         * The setters cover only some fields. Url, visibility, precip, uvindex, dewpoint,
         * cloudcover, apparenttemp and windchill change only through parseCurrentCondition.
         */
        public final void setObservationTime(String observationtime) {
            mObservationtime = observationtime;
        }
        
        public final void setPressure(String pressure) {
            mPressure = pressure;
        }
        
        public final void setTemperature(String temperature) {
            mTemperature = temperature;
        }
        
        public final void setRealfeel(String realfeel) {
            mRealfeel = realfeel;
        }
        
        public final void setHumidity(String humidity) {
            mHumidity = humidity;
        }
        
        public final void setWeathertext(String weathertext) {
            mWeathertext = weathertext;
        }
        
        public final void setWeathericon(String weathericon) {
            mWeathericon = weathericon;
        }
        
        public final void setWindspeed(String windspeed) {
            mWindspeed = windspeed;
        }
        
        public final void setWinddirection(String winddirection) {
            mWinddirection = winddirection;
        }
    }
    
    /**
     * Holds up to NUM_OF_FORECAST_DAYS days, indexed from 0 in the order the day elements appear.
     */
    public class Forecast {
        // url The url link to the forecast document.
        String mUrl;
        // day Contains forecast information for a single future day
        DayForecast [] mDayForecast = new DayForecast[NUM_OF_FORECAST_DAYS];
        
        public static final String CHILD_URL = "url";
        public static final String CHILD_DAY = "day";
        public static final String CHILD_DAYTIME = "daytime";
        public static final String CHILD_NIGHTTIME = "nighttime";

        /**
         * Every slot is filled so that parseForecast and the getters can index any day below
         * NUM_OF_FORECAST_DAYS without a null check.
         */
        public  Forecast () {
            for (int i = 0; i < NUM_OF_FORECAST_DAYS; i++) {
                mDayForecast[i] = new DayForecast();
            }
        }
        
        public final String getUrl() {
            return mUrl;
        }

        /**
         * day must be 0 to NUM_OF_FORECAST_DAYS - 1. A day never parsed returns null rather than
         * throwing.
         */
        public final String getObsDate(int day) {
            return mDayForecast[day].mObsDate;
        }
        
        public final String getSunrise(int day) {
            return mDayForecast[day].mSunrise;
        }
        
        public final String getSunset(int day) {
            return mDayForecast[day].mSunset;
        }
                
        /**
         * Reads the icon by slot: day must be 0 to NUM_OF_FORECAST_DAYS - 1, and time.ordinal()
         * must be 0 or 1. Otherwise an ArrayIndexOutOfBoundsException is thrown.
         */
        public final String getWeathericon(int day, DayOrNighttime time) {
            return mDayForecast[day].mConditions[time.ordinal()].mWeathericon;
        }

        /**
         * One daytime or nighttime part of a forecast day. Only its weather icon is read.
         */
        class ForecastCondition {
            // weathericon The numeric code that represents the forecast weather conditions.
            String mWeathericon;
            
            public static final String CHILD_WEATHERICON = "weathericon";
        }
        
        /**
         * One forecast day. mNumber comes from the "number" attribute, and the other fields come
         * from child elements.
         */
        class DayForecast {
            String mNumber;
            // obsdate The local date of the weather observations for the forecast issue date
            String mObsDate;
            // daycode Denotes a single day of the week (dayname).
            String mDayCode;
            // sunrise The time of sunrise in the region specified.
            String mSunrise;
            // sunset The time of sunset in the region specified.
            String mSunset;
            // daytime and nighttime portions of the forecast
            ForecastCondition [] mConditions = new ForecastCondition[2];
            
            public static final String ATTRIBUTE_NUMBER = "number";
            public static final String CHILD_OBSDATE = "obsdate";
            public static final String CHILD_DAYCODE = "daycode";
            public static final String CHILD_SUNRISE = "sunrise";
            public static final String CHILD_SUNSET = "sunset";

            /**
             * Both slots are filled so that parseForecast can write the icon without a null check.
             * The length 2 must match the daytime/nighttime list in parseForecast.
             */
            public DayForecast() {
                for (int i = 0; i < 2; i++) {
                    mConditions[i] = new ForecastCondition();
                }
            }
        }
    }
    
    /**
     * Wraps the "code" attribute of the country element. It stays null until parseLocal reads a
     * country element.
     */
    public class CountryCode {
        // code The country code
        String mCode;
        
        public CountryCode() {
            mCode = null;
        }
    }
}
