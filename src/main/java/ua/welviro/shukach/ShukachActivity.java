package ua.welviro.shukach;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.flurry.android.FlurryAgent;

/**
 * Base activity that reloads shared settings from PREFS_NAME on creation and on every start, and
 * brackets a Flurry session between onStart and onStop.
 */
public class ShukachActivity extends FragmentActivity {

	
	public static final String PREFS_NAME = "ShukachPrefs";
	boolean isDirectorySelected;
	boolean isDirectionScreenOn = true, isRouteScreenOn = true,
			isCompassScreenOn = true;
	byte language = 1;
	int updateFrequency = 10000, updateDistance = 10;
	public String MYPATH = null;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		readSettings();
	}

	/** Reads the settings that Options saved; onCreate and onStart both call it. */
	void readSettings() {
		SharedPreferences sPref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (sPref != null) {
			// Stored as an int, narrowed to byte.
			language = (byte) sPref.getInt("language", 1);
			updateFrequency = sPref.getInt("updateFrequency", 10000);
			isDirectionScreenOn = sPref.getBoolean("isDirectionScreenOn", true);
			isRouteScreenOn = sPref.getBoolean("isRouteScreenOn", true);
			isCompassScreenOn = sPref.getBoolean("isCompassScreenOn", true);
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readSettings();
	}

	@Override
	protected void onStop() {
		// Ends the session opened in onStart. The two calls must stay paired.
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
