/*
 * Downloads the weather XML feed for one coordinate and hands its sections to a WeatherDataFeed.
 * fetch builds the query URL from rounded coordinates, the unit flag and the static mVersion, then
 * calls getFeed. getFeed picks one of three HTTP transports by the static mConnectionVersion, and
 * each transport returns a parsed DOM Document or null. The static fields are shared by every
 * caller, so changing them switches the URL or the transport for all later fetches.
 */
package com.almero.wallpaper.weather;

import android.net.http.AndroidHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.Collator;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class WeatherAPI {
	
	private static String mClassTag = "WeatherAPI";
    /**
     * Base endpoint; fetch appends the query string starting with "?slat=", so it must not already
     * carry a query.
     */
    public static String AccuWeatherURL = "http://almero.accu-weather.com/widget/almero/weather-data.asp";
    
    /**
     * Feed API version; 2 adds "&version=2" to the query.
     */
	public static int mVersion = 2;
	
	
	/**
	 *  Selects the HTTP client used by getFeed.
	 */
	private static int mConnectionVersion = 3;
    
    /**
     * Returns true only when a Document was obtained and all four sections were passed to feed. A
     * null feed, a malformed URL, or any transport or parse failure returns false before feed is
     * touched.
     */
    public static boolean fetch(WeatherDataFeed feed, String unit, double lat, double lon) {
		
		if (feed == null)
			return false;

		URL query = null;

		try{
			// Rounds to two decimals with a dot separator, e.g. 52.3768 becomes "52.38" and then
			// 52.38; if parsing fails, the unrounded value is kept.
			lat = Double.parseDouble(String.format(Locale.US, "%.2f", lat).replace(",", "."));
			lon = Double.parseDouble(String.format(Locale.US, "%.2f", lon).replace(",", "."));
		} catch (NumberFormatException nfe){
		}
		
		// Doubles print without trailing zeros, so lon 4.8952 becomes 4.9 and the query reads
		// ?slat=52.38&slon=4.9&metric=<unit>, with unit appended as given.
		StringBuilder sb = new StringBuilder(AccuWeatherURL).append("?slat=").append(lat).append("&slon=").append(lon).append("&metric=").append(unit);
		
		if (mVersion == 2)
			sb.append("&version=2");
		
		DebugTag.debuge(mClassTag, "========================================");
		DebugTag.debuge(mClassTag, "WeatherAPI.QUERY ===========================");
		DebugTag.debugi(mClassTag, sb.toString());
		try {
			query = new URL(sb.toString());
		} catch (MalformedURLException e) {
			DebugTag.debuge(mClassTag, "createQuery failed"+e);
		}

		if (query == null) {
			return false;
		}

		Document doc = null;
		try{
			// Exceptions from the transport are dropped here so that every failure reaches the
			// same null check below.
			doc = getFeed(query);
		} catch (Exception e){
			
		}
		if (doc == null){
			DebugTag.debuge(mClassTag, "doc is null");
			return false;
		}
		
		// Normalizing merges adjacent text nodes so the section parsers see each value as one
		// node; the sections are then handed over in a fixed order: units, local, current
		// conditions, forecast.
		doc.getDocumentElement().normalize();
		feed.parseUnits(DOMParserHelper.getFirstElement(doc, "units"));
		feed.parseLocal(DOMParserHelper.getFirstElement(doc, "local"));
		feed.parseCurrentCondition(DOMParserHelper.getFirstElement(doc, "currentconditions"));
		feed.parseForecast(DOMParserHelper.getFirstElement(doc, "forecast"));

		Collator c = Collator.getInstance();
		c.setDecomposition(Collator.NO_DECOMPOSITION);

		return true;
	}

    
    /**
     * Fetches the feed via HttpURLConnection.
     */
    private static Document getFeedViaHttpUrlConnection(URL query){
    	HttpURLConnection httpConn;
        Document doc = null;      
        
        URLConnection conn;
		try {
			// A URL whose connection is not an HttpURLConnection fails the instanceof test below,
			// and the method then returns null.
			conn = query.openConnection();
		} catch (IOException e1) {
			DebugTag.debuge(mClassTag, "url.openConnection() "+e1);
			return doc;
		}

        if (conn instanceof HttpURLConnection){
        	
        	httpConn = (HttpURLConnection) conn;
        	httpConn.setInstanceFollowRedirects(true);            	
        	// Only the connect phase is bounded, at 30 s; any status other than 200 returns null
        	// without reading the body.
        	httpConn.setConnectTimeout(30000);
	
			
        	InputStream inStream;
			try {
				httpConn.setRequestMethod("GET");
				httpConn.connect();
					
				if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return doc;
				}
				inStream = httpConn.getInputStream();
				
			} catch (Exception e1) {
				DebugTag.debuge(mClassTag, "httpConn.xxx()"+e1);
				return doc;
			}
			
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				
				doc = builder.parse(inStream);
			} catch (Exception e) {
				DebugTag.debuge(mClassTag, "httpConn.xxx()"+e);
			}
        	
        }

		return doc;
    }
    
    
	/**
	 *  Fetches the feed via AndroidHttpClient.
	 */
    private static Document getFeedViaAndroidHttpClient(URL query){
	    
    	Document doc;

    	// A new client is made on each call, with redirects followed and 30 s connect and read
    	// timeouts, and the finally block closes it on every path.
    	final AndroidHttpClient httpClient = AndroidHttpClient.newInstance("MOON");        
    	final HttpGet mHttpRequest = new HttpGet(query.toString());
	    
	    HttpClientParams.setRedirecting(httpClient.getParams(), true);
	    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
	    HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
	    
	    InputStream in = null;
	    try {
	        HttpResponse resp = httpClient.execute(mHttpRequest);
	        // A status other than 200, or a missing entity, leaves in null; the parse step below
	        // then fails into its catch and the method returns null.
	        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            final HttpEntity mHttpEntity = resp.getEntity();
	            if (mHttpEntity != null) {
	                // read whole before close() below shuts the connection
	                in = new ByteArrayInputStream(EntityUtils.toByteArray(mHttpEntity));
	            }
	        }
	    } catch (IllegalArgumentException e) {
	    	DebugTag.debuge(mClassTag, "httpClient IllegalArgumentException"+e.toString());
	        mHttpRequest.abort();
	        return null;
	    } catch (IOException e) {
	        DebugTag.debuge(mClassTag, "httpClient IOException"+e.toString());
	        mHttpRequest.abort();
	        return null;
	        
	    }  finally {
	    	httpClient.close();
	    }
	    
		try {
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();			
			DocumentBuilder builder = factory.newDocumentBuilder();	
    	    doc = builder.parse(in);
		} catch (Exception e) {
			DebugTag.debuge(mClassTag, "doc.factory()" +e);
			doc = null;
		}
    	   
    	   return doc;
	    
	}
 
        
    
    /**
     * Fetches the feed via DefaultHttpClient.
     */
    private static Document getFeedViaDefaultHttpClient(URL query){
    	
    	Document doc = null;
    	HttpParams httpParameters = new BasicHttpParams();   
    	HttpClientParams.setRedirecting(httpParameters, true);
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		
		DefaultHttpClient mHttpClient = new DefaultHttpClient(httpParameters);		
		HttpGet getMethod = new HttpGet(query.toString());
		
		InputSource inStream = null;
		try {
			// BasicResponseHandler returns the body as a string on success but throws for statuses
			// of 300 and above; the catch then leaves inStream null, so parsing fails and null is
			// returned.
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String responseBody = mHttpClient.execute(getMethod, responseHandler);
			inStream = new InputSource(new StringReader(responseBody));
		}catch(Throwable t) {
			DebugTag.debuge(mClassTag, "doc.factory()" +t.getMessage());
		} finally {
			// shut down the connection manager to release its resources
			mHttpClient.getConnectionManager().shutdown();			
		}
   
		
		try {
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();			
			DocumentBuilder builder = factory.newDocumentBuilder();	
			doc = builder.parse(inStream);
			} catch (Exception e) {
				DebugTag.debuge(mClassTag, "doc.factory()" +e);			
		}
 
		
		return doc;
    	
    }
    

       
	public static Document getFeed(URL query) {
    	
    	    	
		Document doc = null;

		// Values 1, 2 and 3 pick HttpURLConnection, AndroidHttpClient and DefaultHttpClient; any
		// other value falls back to HttpURLConnection. With the default of 3, the
		// DefaultHttpClient path is used.
		switch (mConnectionVersion) {
		case 1:
			doc = getFeedViaHttpUrlConnection(query);
			break;
		case 2:
			doc = getFeedViaAndroidHttpClient(query);
			break;
		case 3:
			doc = getFeedViaDefaultHttpClient(query);
			break;
		default:
			doc = getFeedViaHttpUrlConnection(query);
			break;
			
		}
		
		return doc;
	
	}
}
