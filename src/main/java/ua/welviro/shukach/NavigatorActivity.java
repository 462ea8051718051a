/*
 * Shows live position data: coordinates in degrees and decimal minutes, accuracy, speed, altitude,
 * last fix time, satellite counts, today's sunrise and sunset, a reverse-geocoded address and the
 * current time. onCreate binds the views and shows the last network location at once. onStart
 * registers for GPS fixes and GPS status, and onStop removes both. Every fix goes through
 * makeUseOfNewLocation, which updates the texts and starts a GetAddressTask whose result shows or
 * hides the address row on the UI thread.
 */
package ua.welviro.shukach;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ua.welviro.shukach.clock.Clock;
import ua.welviro.shukach.clock.OnClockTickListner;

public class NavigatorActivity extends ShukachActivity {
	
	
	TextView addressText;
	TextView  latText;
	TextView  lngText;
	
	TextView  speedText;
	TextView  accuracyText;
	TextView  altText;
	TextView  lastFixText;
	TextView  timeText;
	TextView satCountText;
	TextView satMaxText;
	TextView sunsetText;
	TextView sunriseText;
	
	
	View addressView;
	/**
	 * Shared by onCreate, onStart, onStop and the GPS status listener; it is assigned in onCreate
	 * before any of them use it.
	 */
	LocationManager locationManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.navigator_activity);

	    latText = (TextView) findViewById(R.id.lat_location); 
	    lngText = (TextView) findViewById(R.id.lng_location);
	    accuracyText = (TextView) findViewById(R.id.accuracy);
	    speedText = (TextView) findViewById(R.id.speed);
	    altText = (TextView) findViewById(R.id.alt_text);
	    addressText = (TextView) findViewById(R.id.address_text);
	    lastFixText = (TextView) findViewById(R.id.last_fix);
	    timeText = (TextView) findViewById(R.id.time);
	    addressView = findViewById(R.id.address_view);
	    satCountText = (TextView) findViewById(R.id.satellites_search);
	    satMaxText = (TextView) findViewById(R.id.satellites);
	    sunsetText = (TextView) findViewById(R.id.sunset);
	    sunriseText = (TextView) findViewById(R.id.sunrise);
	    
	    
	    
	    //Acquire a reference to the system Location Manager
	    locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		 
		 // The network provider's cached fix fills the screen before the first GPS fix arrives. It
		 // may be null, and makeUseOfNewLocation ignores null.
		 String locationProvider = LocationManager.NETWORK_PROVIDER;
		 Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
		 makeUseOfNewLocation(lastKnownLocation);
		 
 		 // The listener's second-tick callback rewrites the clock text as HH:mm in the device time
 		 // zone; the minute callback does nothing.
 		 Clock c = new Clock(this, 0);
 		 
 		 c.AddClockTickListner(new OnClockTickListner() {
 			
 			@Override
 			public void OnSecondTick(Time currentTime) {
 			      Date date = new Date(currentTime.toMillis(true));
 			      SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
 			      timeText.setText(timeFormat.format(date));
 			}
 			
 			@Override
 			public void OnMinuteTick(Time currentTime) {
 				
 			}
 		});
		 
	}
	LocationListener locationListener = new LocationListener() {
	    public void onLocationChanged(Location location) {
	      // Called when the location provider reports a new location.
	    	makeUseOfNewLocation(location);
	    }

	    public void onStatusChanged(String provider, int status, Bundle extras) {}

	    public void onProviderEnabled(String provider) {}

	    public void onProviderDisabled(String provider) {}
	  };
	  
	  GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		
		@Override
		public void onGpsStatusChanged(int event) {
			// Rereads the whole status on every event; passing null lets the manager create a new
			// GpsStatus object each time.
			GpsStatus status = locationManager.getGpsStatus(null);
			if (status != null){
				Iterable<GpsSatellite> iterable = status.getSatellites();
				
				// Counts every satellite reported and, separately, those used in the fix. The
				// total goes to satMaxText and the used count goes to satCountText.
				int satellitesCount = 0;
				int satellitesFixCount = 0;
				Iterator<GpsSatellite> iterator = iterable.iterator();
				while(iterator.hasNext()){
					GpsSatellite next = iterator.next();
					satellitesCount++;
					if (next.usedInFix()){
						satellitesFixCount++;
					}
				}
				satCountText.setText(getString(R.string.satellites_search) + " " + satellitesFixCount);
				satMaxText.setText(getString(R.string.satellites) + " " + satellitesCount);
			}
		}
	};
	/**
	 * Ignores null. Otherwise it updates every reading, starts an address lookup and recomputes
	 * today's sunrise and sunset for this position in the default time zone. The %.1f formats
	 * follow the default locale, so the decimal separator may be a comma.
	 */
	protected void makeUseOfNewLocation(Location location) {
		if (location != null){
			  String strLongitude = decimalToMinutes(location.getLongitude());
			  String strLatitude = decimalToMinutes(location.getLatitude());
			  // Both coordinates go through decimalToMinutes, so a latitude of 50.25 shows as 50
			  // 15.000'.
			  latText.setText("" + strLatitude);
			  lngText.setText("" + strLongitude);
			  accuracyText.setText(String.format("%.1f", (location.getAccuracy())) + " " + getString(R.string.accuracy_units));
			  speedText.setText(String.format("%.1f", (location.getSpeed())) + getString(R.string.speed_units));
			  altText.setText(String.format("%.1f", (location.getAltitude())) + getString(R.string.alt_units));
			  (new GetAddressTask(this)).execute(location);
			  
			  
			  // getTime is milliseconds since the epoch in UTC; SimpleDateFormat prints it in the
			  // device's default time zone.
			  Date lastFixDate = new Date(location.getTime());
			  SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			  
			  lastFixText.setText(timeFormat.format(lastFixDate) + getString(R.string.last_fix));

			  
			  
			  com.luckycatlabs.sunrisesunset.dto.Location sLocation = new com.luckycatlabs.sunrisesunset.dto.Location(location.getLatitude(), location.getLongitude());
			  // The calculator is given the default time zone ID, so the sunrise and sunset
			  // strings it returns are in local time.
			  SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(sLocation, TimeZone.getDefault()
				.getID());
		      // get the date you wish to get sunrise/sunset times of
		      
		      String officialSunrise = calculator.getOfficialSunriseForDate(Calendar.getInstance());
		      
		      String officialSunset = calculator.getOfficialSunsetForDate(Calendar.getInstance());

			  
			  sunriseText.setText(getString(R.string.sunrise)+ " " + officialSunrise);
			  sunsetText.setText(getString(R.string.sunset)+ " " + officialSunset);
			}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("Navigator", "updateFrequency: " + updateFrequency);
		// Fixes arrive at most every updateFrequency milliseconds with a minimum distance of 0, so
		// updates depend on time only. onStop removes this listener and the status listener again,
		// so GPS is not kept running while the activity is hidden.
		locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, updateFrequency, 0, locationListener);
		
		locationManager.addGpsStatusListener(gpsStatusListener);
		
	}
	@Override
	protected void onStop() {
		locationManager.removeUpdates(locationListener);
		locationManager.removeGpsStatusListener(gpsStatusListener);
		super.onStop();
	}
	
	
	String decimalToDMS(double coord) {
        double mod = coord % 1;
        int intPart = (int)coord;

        String degrees = String.valueOf(intPart);

        coord = mod * 60;
        mod = coord % 1;
        intPart = (int)coord;

        String minutes = String.valueOf(intPart);

        coord = mod * 60;
        intPart = (int)coord;

        String seconds = String.valueOf(intPart);

        String output = degrees + "°" + minutes + "'" + seconds + "\"";

        return output;
    }
	/**
	 * Splits off whole degrees with a cast and % 1, both of which truncate toward zero, and prints
	 * the rest as minutes with three decimals. The minutes are made absolute so the sign shows
	 * only once: -30.75 gives degrees "-30" and minutes "45.000", output -30 45.000'. For -0.5 the
	 * output is -0 30.000'. %.3f follows the default locale.
	 */
	String decimalToMinutes(double coord) {
        double mod = coord % 1;
        int intPart = (int)coord;

        // The sign stands on the degrees alone, also between 0 and -1.
        String degrees = (coord < 0 && intPart == 0 ? "-" : "") + intPart;

        coord = mod * 60;
        mod = coord % 1;
        intPart = (int)coord;

        String minutes = String.format("%.3f", Math.abs(coord));

        coord = mod * 60;
        intPart = (int)coord;

        String output = degrees + " " + minutes + "'" ;

        return output;
    }
	
	/**
	 * Runs the reverse geocode off the UI thread and posts the string back. The empty string
	 * stands for no address, and onPostExecute turns it into a hidden row.
	 */
	private class GetAddressTask extends AsyncTask<Location, Void, String> {
	    Context mContext;
	    public GetAddressTask(Context context) {
	        super();
	        mContext = context;
	    }

	    /**
	     * Get a Geocoder instance, get the latitude and longitude
	     * look up the address, and return it
	     *
	     * @param params One or more Location objects
	     * @return A string containing the address of the current
	     * location, or an empty string if no address can be found
	     */
	    @Override
	    protected String doInBackground(Location... params) {
	        Geocoder geocoder =
	                new Geocoder(mContext, Locale.getDefault());
	        // Get the current location from the input parameter list
	        Location loc = params[0];
	        // Create a list to contain the result address
	        List<Address> addresses = null;
	        // Geocoder lookups can block on the network, which is why they run in doInBackground;
	        // IO failures and illegal coordinates both end in the empty string.
	        try {
	            /*
	             * Return 1 address.
	             */
	            addresses = geocoder.getFromLocation(loc.getLatitude(),
	                    loc.getLongitude(), 1);
	        } catch (IOException e1) {
	        Log.e("LocationSampleActivity",
	                "IO Exception in getFromLocation()");
	        e1.printStackTrace();
	        return ("");
	        } catch (IllegalArgumentException e2) {
	        // Error message to post in the log
	        String errorString = "Illegal arguments " +
	                Double.toString(loc.getLatitude()) +
	                " , " +
	                Double.toString(loc.getLongitude()) +
	                " passed to address service";
	        Log.e("LocationSampleActivity", errorString);
	        e2.printStackTrace();
	        return ("");
	        }
	        // If the reverse geocode returned an address
	        if (addresses != null && addresses.size() > 0) {
	            // Get the first address
	            Address address = addresses.get(0);
	            // Format the first line of address
	            String addressText = String.format(
	                    "%s, \n%s, %s",
	                    // If there's a street address, add it
	                    address.getMaxAddressLineIndex() >= 0 ?
	                            address.getAddressLine(0) : "",
	                    // Locality is usually a city
	                    address.getLocality(),
	                    // The country of the address
	                    address.getCountryName());
	            // Return the text
	            return addressText;
	        } else {
	            return ("");
	        }
	    }

	    /**
	     * A method that's called once doInBackground() completes. Set the text
	     * of the UI element that displays the address. This method runs on the
	     * UI thread.
	     */
	    @Override
	    protected void onPostExecute(String address) {
	        // Set the address in the UI

        	if ("".equalsIgnoreCase(address)){
        		// Empty means the lookup failed or found nothing, so the whole row is hidden
        		// instead of showing a blank line.
        		addressView.setVisibility(View.GONE);
        	} else {
        	       addressView.setVisibility(View.VISIBLE);
        	        // addressText here is the activity's TextView, not the local string of the
        	        // same name in doInBackground.
        	        addressText.setText(address);
        	}
	    }

	}

}
