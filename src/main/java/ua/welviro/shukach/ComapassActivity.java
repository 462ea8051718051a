/*
 * Takes the destination and the starting position from the intent extras, shows them, and then
 * keeps two views turned. The orientation sensor writes the heading into azimuth, and GPS fixes
 * replace me. Both update paths end in turn(), so either event alone redraws the dial and the
 * arrow. Listeners are registered in onResume and removed in onPause, so nothing updates while the
 * screen is paused.
 */
package ua.welviro.shukach;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import ua.welviro.shukach.helper.CoordinateConvector;

/**
 * Compass to a chosen point: its name, both positions, the distance and the azimuth. The dial
 * turns against the device heading, so its north points north, and the arrow points to the
 * destination. The own position and the distance follow location updates.
 */
public class ComapassActivity extends ShukachActivity implements SensorEventListener, LocationListener {

	TextView destinationName, pointLoc, myLoc, distanceTv, azimutTv;
	View compass, compassDirection;
	SensorManager sensorManager;
	LocationManager locationManager;
	Location marker, me;
	float azimuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compass_activity);
		if (getIntent().getBooleanExtra("isCompassScreenOn", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		destinationName = (TextView) findViewById(R.id.destinationName);
		pointLoc = (TextView) findViewById(R.id.pointLoc);
		myLoc = (TextView) findViewById(R.id.myLoc);
		distanceTv = (TextView) findViewById(R.id.distanceTv);
		azimutTv = (TextView) findViewById(R.id.azimutTv);
		compass = findViewById(R.id.compass);
		compassDirection = findViewById(R.id.compass_direction);

		// A missing extra defaults to 0, so a point without coordinates lands at latitude 0,
		// longitude 0.
		marker = new Location("marker");
		marker.setLatitude(getIntent().getDoubleExtra("markerLatitude", 0));
		marker.setLongitude(getIntent().getDoubleExtra("markerLongitude", 0));
		me = new Location("me");
		me.setLatitude(getIntent().getDoubleExtra("myLatitude", 0));
		me.setLongitude(getIntent().getDoubleExtra("myLongitude", 0));

		destinationName.setText(getIntent().getStringExtra("destinationName"));
		pointLoc.setText(CoordinateConvector.conver(marker.getLatitude(), marker.getLongitude()));
		// Shows the position, distance and bearing before any fix arrives. azimuth is still 0
		// here, so the dial stays unrotated until the sensor reports.
		showPosition();

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no orientation sensor no listener is registered and azimuth stays 0, so the arrow
		// shows the bearing from the top of the screen.
		Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (orientation != null) {
			sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
		}
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateFrequency, 0, this);
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		locationManager.removeUpdates(this);
		super.onPause();
	}

	/**
	 * Bearing from me to the destination, 0 to 360 degrees clockwise from north.
	 */
	float bearing() {
		// bearingTo gives -180 to 180; adding 360 and taking the remainder folds -90 into 270 and
		// leaves 45 at 45.
		return (me.bearingTo(marker) + 360) % 360;
	}

	void showPosition() {
		myLoc.setText(CoordinateConvector.conver(me.getLatitude(), me.getLongitude()));
		// The distance is rounded to whole metres before dividing, so 1234.6 m shows as ~1.235 km.
		distanceTv.setText("Расстояние: ~" + Math.round(me.distanceTo(marker)) / 1000.0 + " км");
		azimutTv.setText("Азимут: " + Math.round(bearing()) + "°");
		turn();
	}

	void turn() {
		compass.setRotation(-azimuth);
		// The arrow turns by the bearing relative to the heading: a bearing of 90 with a heading
		// of 30 gives 60 degrees clockwise.
		compassDirection.setRotation(bearing() - azimuth);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		azimuth = event.values[0];
		turn();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// The provider's Location replaces me, so later bearings and distances are measured from
		// it.
		me = location;
		showPosition();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
