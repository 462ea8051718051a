/*
 * Shows a map of points stored in a local marker table and opens a description dialog for
 * whichever point is tapped. Layer dialogs list the .gpx, .wpt and .xml files found in folders
 * under MYPATH/Shukach. Ticking a file loads its points into the table, and drawAllMarkers asks
 * the table to draw the points inside the visible region after each camera change at zoom 12 or
 * more. Tapping a marker stores it in tmpMarker and opens one of four info dialogs, chosen by the
 * marker's relation in the table. From a dialog the user can start a straight line or a walking
 * route that later location fixes keep up to date, open a compass, take a photo or save the point.
 * mMap must exist before setListeners and the UI settings are used, and cp must have been set by
 * onCameraChange before drawAllMarkers runs.
 */
package ua.welviro.shukach;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import magick.ImageInfo;
import magick.MagickException;
import magick.MagickImage;

import pl.mg6.android.maps.extensions.ClusteringSettings;
import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.GoogleMap.InfoWindowAdapter;
import pl.mg6.android.maps.extensions.GoogleMap.OnCameraChangeListener;
import pl.mg6.android.maps.extensions.GoogleMap.OnMarkerClickListener;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MarkerOptions;
import pl.mg6.android.maps.extensions.Polyline;
import pl.mg6.android.maps.extensions.PolylineOptions;
import pl.mg6.android.maps.extensions.SupportMapFragment;

import ua.welviro.shukach.controls.Alert;
import ua.welviro.shukach.controls.GpxPointReader;
import ua.welviro.shukach.controls.MarkerCreator;
import ua.welviro.shukach.controls.OnRouteCalcCompleted;
import ua.welviro.shukach.controls.RouteHandler;
import ua.welviro.shukach.controls.google.MyMarkers;
import ua.welviro.shukach.database.DBController_Documents;
import ua.welviro.shukach.helper.CoordinateConvector;
import ua.welviro.shukach.helper.IconHelper;
import ua.welviro.shukach.objs.ChildFile;
import ua.welviro.shukach.objs.FileGroup;
import ua.welviro.shukach.objs.GpxPoint;
import ua.welviro.shukach.objs.Wpt;
import ua.welviro.shukach.utils.RandomString;

/**
 * The activity is its own listener for markers, location fixes, camera moves, clicks and route
 * results, so all of that state lives in the fields below and is shared between those callbacks.
 */
public class GoogleMapActivity extends ShukachActivity implements
		OnMarkerClickListener, LocationListener, OnCameraChangeListener,
		OnClickListener, OnCheckedChangeListener, OnRouteCalcCompleted {

	/**
	 * Comes from the map fragment in setUpMapIfNeeded and stays null until that succeeds; every
	 * map call after onCreate relies on it being set.
	 */
	public GoogleMap mMap;
	UiSettings uiSettings;
	VisibleRegion vr;
	/**
	 * The last camera position passed to onCameraChange; drawAllMarkers reads its tilt and
	 * bearing, so at least one camera change must happen before any redraw.
	 */
	CameraPosition cp;

	long start;
	/**
	 * infoDialog is rebuilt by each show*InfoDialog method, while dialog, wptDialog and
	 * myGpxDialog are the layer pickers, built once and then shown again so their checkbox state
	 * survives.
	 */
	Dialog infoDialog, dialog, myGpxDialog, wptDialog, internetInfoDialog,
			coordDialog, saveMyMarkerDialog;

	ExpandableListView gpxDirList, wptDirList, myGpxDirList;
	Button find, saveBtn;
	/**
	 * Each layer dialog assigns its own adapter here, so this holds whichever was built last;
	 * addChildToMyGpxDialog reads the adapter back from myGpxDirList instead.
	 */
	MyExpandableListAdapter mAdapter;
	/**
	 * Identifier of the selected point, used for the web page link and for photo file names; a
	 * description file, the wpt record or the integer part of a custom marker's latitude supplies
	 * it.
	 */
	String destinationName, id;

	/**
	 * Camera target as floats, written to preferences in onPause and read back by setUpMap when
	 * the activity starts again.
	 */
	float camLat, camLon;
	/**
	 * Last camera zoom, also saved in onPause; updateCamera reuses it so the zoom does not change
	 * while compass mode rotates the map.
	 */
	double tmpZoom;
	SharedPreferences sPref;

	/**
	 * tmpMarker is the marker last tapped and the target for line, route and compass; searchMarker
	 * is the point that the save button writes; visibleMarker is the only marker left on the
	 * cleared map while a line or route is shown.
	 */
	Marker tmpMarker, searchMarker, visibleMarker;
	byte wptCount = 0;
	
	ScrollView slidingMenu;

	ImageButton camera, route, stop, direction, compass, deleteNode, search,
			saveMyMarker, dialogPusher, myGpxDialogPusher, wptDialogPusher,
			deleteMarkers, internetDescription, mapStyle, mapCompass,
			slidingMenuActivate, slidingMenuDisactivate;

	TextView name, publishedDate, publisherName, description, type, location,
			tags, reportvoting, currentPosition, spoilerTV, distanceOnMapTv,
			user;

	ImageView goToOnMap, directionOnMap, listDescription, hideSpoilers;

	ImageView image1, image2, image3, spoiler1, spoiler2, spoiler3;

	CheckBox clusterCheckbox, internet;

	/**
	 * loc is built from the tapped marker and is the target of every distanceTo call; lastLoc is
	 * the previous fix, which gives the bearing in compass mode.
	 */
	Location loc, lastLoc;

	/**
	 * tmpLat and tmpLong hold the point of the open dialog or the last coordinate search and are
	 * what the save button writes; tmpMarkerLat and tmpMarkerLon are passed to the compass screen.
	 */
	double tmpLat, tmpLong, tmpMarkerLat, tmpMarkerLon;
	TextView latitude, longitude;

	/**
	 * 0 means normal map, 1 means hybrid; the mapStyle button flips between the two.
	 */
	byte mapStyleIndex = 0;

	private Animation alpha, alphaGone;

	EditText e1, e2, e3, n1, n2, n3;

	/**
	 * Paths filled by showImages and handed to the full-screen image and spoiler screens, which
	 * receive the tapped position as "item".
	 */
	String[] spoilers, images;

	EditText fileNameET, creatorET, locationET, typeET, descriprtionET;

	/**
	 * line is the green straight segment from the device to the target; routeLine is the blue
	 * walking route drawn when a route result arrives.
	 */
	Polyline line, routeLine;
	String[] layersNames, wptlayersNames, myGpxlayersNames;
	String myGpxTmpName;
	/**
	 * isCleared is true while zoom is below 12 and the map has been cleared, so the hint toast and
	 * the clear happen once per zoom-out; isMapComapss turns on camera rotation on each fix.
	 */
	boolean isProvider, isNewGpx, isCleared = false,
			isMapComapss = false;
	/**
	 * toRedrawLine and toRedrawRoute make each location fix redraw the line or request a new
	 * route; the count flags make each fix update the distance text. While either redraw flag is
	 * set, camera changes neither clear nor redraw markers.
	 */
	boolean toRedrawLine = false, countDirectionDistance = false,
			toRedrawRoute = false, countRoteDistance = false,
			isInternet=false, isShown = false;

	LocationManager lm;
	RouteHandler routeHandler;
	Location myLocation;

	boolean isDirectorySelected;

	ProgressBar progressBar;
	Display display;
	WebView webView;
	/**
	 * Icon for the lone target marker drawn by the route and direction buttons; onCreate sets the
	 * default marker, and markerDescriptionShower replaces it with the icon for the file's folder.
	 */
	BitmapDescriptor bmp = null;

	DBController_Documents dbController;

	// what == 0 shows the progress bar, anything else hides it and redraws the markers
	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// drawAllMarkers does nothing while the progress bar is visible, so the bar has to be
			// hidden before the redraw for the loaded points to appear.
			if (msg.what == 0) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
				drawAllMarkers();
			}
		}
	};

	/**
	 * onCreate reads the storage path, builds the views, checks for Play services and only then
	 * sets up the map, its listeners and the database; if the check fails, the activity finishes
	 * before any of the map setup runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MYPATH must be read first because the saved-XML dialog built a few steps later lists a
		// folder under it, and the database is opened with it.
		SharedPreferences globalPrefs = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		if (globalPrefs != null) {
			MYPATH = globalPrefs.getString("MYPATH", "");
		}
		// A window feature can only be requested before content is set, so this call has to
		// precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.google_map);


		// Activity-private preferences holding the last camera lat, lon and zoom; setUpMap reads
		// them, so they must be loaded before the map is set up.
		sPref = getPreferences(MODE_PRIVATE);
		getIntent();

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		display = getWindowManager().getDefaultDisplay();
		
		slidingMenu = (ScrollView) findViewById(R.id.slidingMenu);
		slidingMenu.setOnClickListener(this);
		// The sliding menu starts hidden with only the open button visible; slidingMenuActivate
		// and slidingMenuDisactivate swap the three views.
		slidingMenu.setVisibility(ViewGroup.INVISIBLE);
		
		slidingMenuActivate = (ImageButton) findViewById(R.id.slidingMenuActivate);
		slidingMenuActivate.setOnClickListener(this);
		
		slidingMenuDisactivate = (ImageButton) findViewById(R.id.slidingMenuDisactivate);
		slidingMenuDisactivate.setOnClickListener(this);
		slidingMenuDisactivate.setVisibility(ViewGroup.GONE);

		wptDialogPusher = (ImageButton) findViewById(R.id.wpt_layers);
		wptDialogPusher.setOnClickListener(this);

		myGpxDialogPusher = (ImageButton) findViewById(R.id.my_layers);
		myGpxDialogPusher.setOnClickListener(this);

		deleteMarkers = (ImageButton) findViewById(R.id.delete_markers);
		deleteMarkers.setOnClickListener(this);
		deleteMarkers.setVisibility(View.GONE);

		currentPosition = (TextView) findViewById(R.id.currentPosition);

		dialogPusher = (ImageButton) findViewById(R.id.dialogPusher);
		dialogPusher.setOnClickListener(this);

		mapCompass = (ImageButton) findViewById(R.id.mapCompass);
		mapCompass.setOnClickListener(this);

		directionOnMap = (ImageView) findViewById(R.id.directionOnMap);
		distanceOnMapTv = (TextView) findViewById(R.id.directionOnMapTv);
		directionOnMap.setVisibility(View.INVISIBLE);
		distanceOnMapTv.setVisibility(View.INVISIBLE);
		// The direction and route indicators keep the screen awake while they are visible,
		// according to the inherited isDirectionScreenOn and isRouteScreenOn settings.
		directionOnMap.setKeepScreenOn(isDirectionScreenOn);

		goToOnMap = (ImageView) findViewById(R.id.goToOnMap);
		goToOnMap.setVisibility(View.INVISIBLE);
		
		listDescription = (ImageView) findViewById(R.id.listDescription);
		listDescription.setVisibility(View.INVISIBLE);
		listDescription.setOnClickListener(this);
		
		goToOnMap.setKeepScreenOn(isRouteScreenOn);

		// Each name is also a folder name under MYPATH/Shukach, and fillChildData lists the files
		// of that folder as the group's children, in this order.
		layersNames = new String[] { "Точки", "Тайники", "Квесты", "События",
				"Путешествия", "Достопримечательности", "Клады", "Ларцы",
				"Пересечения", "Встречи", "Геодезия", };

		wptlayersNames = new String[] { "WPT файлы" };

		myGpxlayersNames = new String[] { "Сохраненные XML" };

		// The saved-XML dialog is built now without being shown, so addChildToMyGpxDialog can
		// append a newly saved file even before the user ever opens it.
		showMyGpxDialogOnStart(myGpxlayersNames);

		mapStyle = (ImageButton) findViewById(R.id.mapStyle);
		mapStyle.setOnClickListener(this);

		search = (ImageButton) findViewById(R.id.search);
		search.setOnClickListener(this);

		alpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
		alphaGone = AnimationUtils.loadAnimation(this, R.anim.alpha_gone);

		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());

		// Without Google Play services the store page is opened and this screen, which has no
		// map then, closes.
		if (status != ConnectionResult.SUCCESS) {
			Toast.makeText(getApplicationContext(),
					"Скачайте Сервисы Google Play для работы Google maps", Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("market://details?id=com.google.android.gms"));
			startActivity(intent);
			finish();
			return;
		} else {
			setUpMapIfNeeded();
		}

		// The info window adapter and the UI settings both need mMap, which only exists after
		// setUpMapIfNeeded ran in the branch above.
		setListeners();
		uiSettings = mMap.getUiSettings();

		bmp = BitmapDescriptorFactory.defaultMarker();
		// The database is opened once here and closed in onDestroy, and every marker lookup by
		// title goes through it.
		dbController = new DBController_Documents(this, MYPATH);
		dbController.open();
		// The screen ignores the orientation sensor, so turning the device does not rotate the
		// layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (infoDialog != null) {
			if (hasInfoDialog) {
				infoDialog.show();
			}
		}
	}

	boolean hasInfoDialog;

	/**
	 * A showing info dialog is dismissed when the activity stops, and hasInfoDialog remembers that
	 * so onStart can show the same dialog again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		hasInfoDialog = false;
		if (infoDialog != null) {
			if (infoDialog.isShowing()) {
				hasInfoDialog = true;
				infoDialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The marker table is dropped on every destroy, so each session starts without markers
		// from the previous one. Without Play services onCreate ends before the database opens.
		if (dbController != null) {
			dbController.dropMainTable();
			dbController.close();
		}
	}

	/**
	 * Returns the model alone when it already begins with the manufacturer, otherwise manufacturer
	 * and model; for manufacturer "acme" and model "X1" the result is "Acme X1".
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Null or empty input gives an empty string; otherwise only the first character is upper-cased
	 * and the rest is kept as is.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Clearing removes every map object, but the points stay in the marker table and come back on
	 * the next drawAllMarkers call.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMap.clear();
		Toast.makeText(getApplicationContext(),
				"Память системы переполнена! Не торопитесь.",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs the map setup only while mMap is null, so the call from onResume does nothing after the
	 * first success; a NullPointerException from a missing fragment or map sends the user to the
	 * Play services store page.
	 */
	private void setUpMapIfNeeded() {
		try {

			if (mMap == null) {
				SupportMapFragment f = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.goo_map);
				mMap = f.getExtendedMap();
				mMap.setMyLocationEnabled(true);
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mMap.getUiSettings().setCompassEnabled(true);
				mMap.setOnCameraChangeListener(this);

				// Clustering is switched off but markers are added dynamically, so the map only
				// holds markers that are near the visible area.
				mMap.setClustering(new ClusteringSettings().enabled(false)
						.addMarkersDynamically(true));
				if (mMap != null) {
					setUpMap();
				}
			}
		} catch (NullPointerException e) {
			Toast.makeText(getApplicationContext(),
					"Скачайте Сервисы Google Play для работы Google maps",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("market://details?id=com.google.android.gms"));
			startActivity(intent);
		}
	}

	/**
	 * Chooses the first camera position: the current fix at zoom 13 if one exists, otherwise the
	 * coordinates saved in onPause. Then it subscribes to location updates from the best enabled
	 * fine-accuracy provider.
	 */
	private void setUpMap() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// With enabledOnly set to true, getBestProvider returns null when no enabled provider
		// meets the criteria; the GPS alert is then shown and no updates are requested.
		String provider = locationManager.getBestProvider(criteria, true);
		if (provider == null) {
			Alert.showGpsErrorDialog(this, "Включить GPS");
		}
		
		// myLocation is only set by onLocationChanged, so on the first creation this branch is
		// skipped and the saved position is used.
		if (myLocation != null) {
			onLocationChanged(myLocation);
			double lat = myLocation.getLatitude();
			double lon = myLocation.getLongitude();
			LatLng loc = new LatLng(lat, lon);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 13));
		} else {
			if (sPref != null) {
				// Before anything was saved, getFloat returns the default 0 for both keys, so the
				// camera opens at latitude 0, longitude 0.
				double lat = sPref.getFloat("lat", 0);
				double lon = sPref.getFloat("lon", 0);
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						lat, lon), 13));
			} else {
				mMap.animateCamera(CameraUpdateFactory
						.newLatLngZoom(new LatLng(50.437698, 30.526478), 13));
			}
		}

		if (provider != null) {
			// Updates use the inherited updateFrequency and updateDistance, and each one arrives
			// in onLocationChanged.
			locationManager.requestLocationUpdates(provider, updateFrequency,
					updateDistance, this);
		}
	}

	/**
	 * The availability check runs again on resume so that a map missing at creation time can still
	 * be set up once Play services are present.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		if (status == ConnectionResult.SUCCESS) {
			setUpMapIfNeeded();
		}
	}

	/**
	 * Every fix updates the position text and then, depending on the flags, rotates the camera,
	 * redraws the straight line, requests a fresh route and refreshes the distance label.
	 */
	@Override
	public void onLocationChanged(Location location) {
		myLocation = location;

		String lat, lon;
		lat = CoordinateConvector.convertPoint(location.getLatitude());
		lon = CoordinateConvector.convertPoint(location.getLongitude());
		String l = lat + "\n" + lon;
		currentPosition.setText(l);

		// A bearing needs two fixes, so the first fix after compass mode is turned on only records
		// lastLoc.
		if ((isMapComapss == true) && (myLocation != null)
				&& (lastLoc != null)) {
			float bearing = lastLoc.bearingTo(myLocation);
			updateCamera(bearing);
		}

		// The old segment is removed and a new one drawn from this fix to tmpMarker; the direction
		// button sets line and toRedrawLine together, so line is set whenever this runs.
		if(toRedrawLine){
			line.remove();
			line = mMap
					.addPolyline(new PolylineOptions()
							.add(new LatLng(location.getLatitude(), location
									.getLongitude()), new LatLng(tmpMarker
									.getPosition().latitude, tmpMarker
									.getPosition().longitude))
							.color(Color.GREEN).width(3));
		}
		
		// Each fix starts a new route calculation; its result arrives asynchronously in
		// onRouteCompleted, which replaces routeLine.
		if(toRedrawRoute){
			if(routeLine!=null){
				routeLine.remove();
			}
			
			routeHandler = new RouteHandler(this);
			routeHandler.calculateRoute(myLocation.getLatitude(),
					myLocation.getLongitude(), tmpMarker.getPosition().latitude,
					tmpMarker.getPosition().longitude, RouteHandler.MODE_WALKING);
		}
		
		if (countRoteDistance) {
			distanceOnMapTv.setText("~" + routeHandler.getDistance() + " км");
		}

		// distanceTo gives metres; rounding and dividing by 1000.0 gives kilometres to three
		// decimals, so 1234.6 m shows as "~1.235 км".
		if (countDirectionDistance) {
			distanceOnMapTv.setText("~"
					+ Math.round(location.distanceTo(loc)) / 1000.0 + " км");
		}

		// Stored last so that the next fix's bearing is measured from this one.
		lastLoc = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
		isProvider = false;
	}

	@Override
	public void onProviderEnabled(String provider) {
		isProvider = true;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Records the camera state, then either clears the map when zoomed out below 12 or draws the
	 * markers of the visible region.
	 */
	@Override
	public void onCameraChange(CameraPosition cp) {
		this.cp = cp;
		vr = mMap.getProjection().getVisibleRegion();
		wptCount = 0;
		tmpZoom = cp.zoom;
		camLat = (float) cp.target.latitude;
		camLon = (float) cp.target.longitude;

		// While a line or route is shown the map holds only the target marker, so camera moves
		// leave it alone.
		if ((!toRedrawLine) && (!toRedrawRoute)) {
			// Below zoom 12 the hint toast and the clear happen only on the first change that
			// crosses the limit, because isCleared then stays true until the user zooms back in.
			if (cp.zoom < 12) {
				if (!isCleared) {
					Toast.makeText(getApplicationContext(),
							"Приблизте карту для отображения точек.",
							Toast.LENGTH_SHORT).show();
				}
				if (!isCleared) {
					mMap.clear();
				}
				isCleared = true;
			} else {
				if (isCleared) {
					drawAllMarkers();
				}
				isCleared = false;
			}
			if ((!isCleared) && (!toRedrawLine) && (!toRedrawRoute)) {
				drawAllMarkers();
			}
		}
	}

	/**
	 * Installs the info window content for markers and routes marker taps to onMarkerClick; a
	 * NullPointerException, thrown when mMap is missing, leads to the Play services store page.
	 */
	private void setListeners() {
		try {
			mMap.setInfoWindowAdapter(new InfoWindowAdapter() {

				private TextView tv;
				private Collator collator;

				private Comparator<Marker> comparator;

				{
					tv = new TextView(GoogleMapActivity.this);
					tv.setTextColor(Color.BLACK);

					collator = Collator.getInstance();
					comparator = new Comparator<Marker>() {

						@Override
						public int compare(Marker lhs, Marker rhs) {
							String leftTitle = lhs.getTitle();
							String rightTitle = rhs.getTitle();

							if (leftTitle == null && rightTitle == null) {
								return 0;
							} else if (leftTitle == null) {
								return 1;
							} else if (rightTitle == null) {
								return -1;
							} else {
								return collator
										.compare(leftTitle, rightTitle);
							}
						}
					};
				}

				@Override
				public View getInfoWindow(Marker marker) {
					return null;
				}

				@Override
				public View getInfoContents(Marker marker) {
					// A cluster lists its titles, a plain marker shows its value only when its
					// data is MutableData, and any other marker gets null, which leaves the map's
					// default info window.
					View v = null;
					if (marker != null) {
						if (marker.isCluster()) {
							List<Marker> markers = marker.getMarkers();
							String text = "";
							// Takes at most three titles, each time the smallest by the
							// comparator; with five titled markers the text becomes three lines
							// and then "and 2 more...".
							for (int i = 0; i < 3 && markers.size() > 0; ++i) {
								Marker m = Collections.min(markers, comparator);
								String title = m.getTitle();
								// Since null titles sort last, meeting one means only untitled
								// markers remain.
								if (title == null) {
									break;
								} else {
									text += title + "\n";
									markers.remove(m);
								}
							}

							if (text.length() == 0) {
								text = "Markers with mutable data";
							} else if (markers.size() > 0) {
								text += "and " + markers.size() + " more...";
							} else {
								// When every title was listed, only the trailing newline is cut
								// off.
								text = text.substring(0, text.length() - 1);
							}

							tv.setText(text);
							v = tv;
						} else {
							Object data = marker.getData();
							if (data instanceof MutableData) {
								MutableData mutableData = (MutableData) data;
								tv.setText("Value: " + mutableData.value);
								v = tv;
							}
						}
					} else {
						// For a null marker a loading dialog appears, is dismissed after 3000 ms,
						// and no content view is returned.
						final Dialog loaderDialog = new Dialog(
								GoogleMapActivity.this);
						loaderDialog.setContentView(R.layout.loader);
						loaderDialog.setCancelable(false);
						loaderDialog.setTitle("Загрузка...");
						loaderDialog.show();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								loaderDialog.dismiss();
							}
						}, 3000);
					}
					return v;
				}
			});
			mMap.setOnMarkerClickListener(this);
		} catch (NullPointerException e) {
			Toast.makeText(getApplicationContext(),
					"Скачайте Сервисы Google Play для работы Google maps",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("market://details?id=com.google.android.gms"));
			startActivity(intent);
		}
	}

	/**
	 * Saves the camera target and zoom so that setUpMap can restore them; commit writes
	 * synchronously before pausing continues.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor ed = sPref.edit();
		ed.putFloat("lat", camLat);
		ed.putFloat("lon", camLon);
		ed.putFloat("zoom", (float) tmpZoom);
		ed.commit();
	}

	/**
	 * Builds the full description dialog for a point read from a description file, records its
	 * coordinates in tmpLat and tmpLong, and loads up to three photos and three spoilers through
	 * showImages.
	 */
	public void showInfoDialog(double lat, double lon, String _name,
			String date, String pName, String descrip, String loc,
			String _type, String report, List<String> _tags,
			List<String> imagePath, List<String> spoilerPath) {

		infoDialog = new Dialog(GoogleMapActivity.this);
		infoDialog.setContentView(R.layout.info_dialog);
		infoDialog.setTitle("Описание");

		camera = (ImageButton) infoDialog.findViewById(R.id.camera);
		camera.setOnClickListener(this);

		route = (ImageButton) infoDialog.findViewById(R.id.route);
		route.setOnClickListener(this);

		direction = (ImageButton) infoDialog.findViewById(R.id.direction);
		direction.setOnClickListener(this);

		compass = (ImageButton) infoDialog.findViewById(R.id.compass);
		compass.setOnClickListener(this);

		deleteNode = (ImageButton) infoDialog.findViewById(R.id.delete_node);
		deleteNode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		stop = (ImageButton) infoDialog.findViewById(R.id.stop);
		stop.setOnClickListener(this);
		
		latitude = (TextView) infoDialog.findViewById(R.id.lat);
		latitude.setText("N: " + CoordinateConvector.convertPoint(lat));
		tmpLat = lat;
		longitude = (TextView) infoDialog.findViewById(R.id.lon);
		longitude.setText("E: " + CoordinateConvector.convertPoint(lon));
		tmpLong = lon;

		name = (TextView) infoDialog.findViewById(R.id.name);
		name.setText("Название места: " + _name);

		saveMyMarker = (ImageButton) infoDialog
				.findViewById(R.id.save_my_marker);
		saveMyMarker.setVisibility(View.GONE);

		internetDescription = (ImageButton) infoDialog
				.findViewById(R.id.internet_description);
		// The link uses the id field at the time of the tap, which markerDescriptionShower sets
		// right after this dialog is built; language 1 picks the ru page path, any other value the
		// uk path.
		internetDescription.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String s;
				if (language == 1) {
					s = "http://www.shukach.com/ru/node/" + id;
				} else {
					s = "http://www.shukach.com/uk/node/" + id;
				}
				Intent go = new Intent(Intent.ACTION_VIEW);
				go.setData(Uri.parse(s));
				startActivity(go);
			}
		});

		publishedDate = (TextView) infoDialog.findViewById(R.id.published_date);
		publishedDate.setText("Создано: " + date);

		publisherName = (TextView) infoDialog
				.findViewById(R.id.publisher_name);
		publisherName.setText("Создал(-а): " + pName);

		description = (TextView) infoDialog.findViewById(R.id.description);
		description.setText("Описание" + descrip);

		location = (TextView) infoDialog.findViewById(R.id.location);
		location.setText("Расположение: " + loc);

		type = (TextView) infoDialog.findViewById(R.id.type);
		type.setText("Тип: " + _type);

		// Each tag ends with a newline, including the last one.
		String sTags = "";
		for (int i = 0; i < _tags.size(); ++i)
			sTags += _tags.get(i) + "\n";

		tags = (TextView) infoDialog.findViewById(R.id.tags);
		tags.setText(sTags);

		reportvoting = (TextView) infoDialog.findViewById(R.id.reportvoting);
		reportvoting.setText("Оценка: " + report);

		image1 = (ImageView) infoDialog.findViewById(R.id.image1);
		image1.setVisibility(View.GONE);
		image1.setOnClickListener(this);

		image2 = (ImageView) infoDialog.findViewById(R.id.image2);
		image2.setVisibility(View.GONE);
		image2.setOnClickListener(this);

		image3 = (ImageView) infoDialog.findViewById(R.id.image3);
		image3.setVisibility(View.GONE);
		image3.setOnClickListener(this);

		spoilerTV = (TextView) infoDialog.findViewById(R.id.spoilerTV);
		hideSpoilers = (ImageView) infoDialog.findViewById(R.id.hideSpoilers);

		// The spoiler label and reveal button appear only when the point has spoiler paths; the
		// spoiler images themselves stay hidden until the reveal button is tapped.
		if (spoilerPath.size() > 0) {
			hideSpoilers.setVisibility(View.VISIBLE);
			spoilerTV.setVisibility(View.VISIBLE);
		} else {
			hideSpoilers.setVisibility(View.GONE);
			spoilerTV.setVisibility(View.GONE);
		}
		hideSpoilers.setOnClickListener(this);

		spoiler1 = (ImageView) infoDialog.findViewById(R.id.spoiler1);
		spoiler1.setVisibility(View.GONE);
		spoiler1.setOnClickListener(this);

		spoiler2 = (ImageView) infoDialog.findViewById(R.id.spoiler2);
		spoiler2.setVisibility(View.GONE);
		spoiler2.setOnClickListener(this);

		spoiler3 = (ImageView) infoDialog.findViewById(R.id.spoiler3);
		spoiler3.setVisibility(View.GONE);
		spoiler3.setOnClickListener(this);

		showImages(imagePath, spoilerPath);
		
		infoDialog.show();
	}

	/**
	 * A reduced dialog for searched and saved points: only coordinates, the navigation buttons and
	 * the save button stay visible. tmpMarker must already be set.
	 */
	public void showSearchInfoDialog() {

		infoDialog = new Dialog(GoogleMapActivity.this);
		infoDialog.setContentView(R.layout.info_dialog);
		infoDialog.setTitle("Описание");

		camera = (ImageButton) infoDialog.findViewById(R.id.camera);
		camera.setOnClickListener(this);

		route = (ImageButton) infoDialog.findViewById(R.id.route);
		route.setOnClickListener(this);

		direction = (ImageButton) infoDialog.findViewById(R.id.direction);
		direction.setOnClickListener(this);

		compass = (ImageButton) infoDialog.findViewById(R.id.compass);
		compass.setOnClickListener(this);

		deleteNode = (ImageButton) infoDialog.findViewById(R.id.delete_node);
		deleteNode.setVisibility(View.GONE);

		stop = (ImageButton) infoDialog.findViewById(R.id.stop);
		stop.setOnClickListener(this);
		
		latitude = (TextView) infoDialog.findViewById(R.id.lat);
		latitude.setText("N: "
				+ CoordinateConvector.convertPoint(tmpMarker.getPosition().latitude));
		longitude = (TextView) infoDialog.findViewById(R.id.lon);
		longitude.setText("E: "
				+ CoordinateConvector.convertPoint(tmpMarker.getPosition().longitude));
		// The save button saves the point of this dialog.
		searchMarker = tmpMarker;
		tmpLat = tmpMarker.getPosition().latitude;
		tmpLong = tmpMarker.getPosition().longitude;

		saveMyMarker = (ImageButton) infoDialog
				.findViewById(R.id.save_my_marker);
		saveMyMarker.setOnClickListener(this);

		name = (TextView) infoDialog.findViewById(R.id.name);
		name.setVisibility(View.GONE);

		internetDescription = (ImageButton) infoDialog
				.findViewById(R.id.internet_description);
		internetDescription.setVisibility(View.GONE);

		publishedDate = (TextView) infoDialog.findViewById(R.id.published_date);
		publishedDate.setVisibility(View.GONE);

		publisherName = (TextView) infoDialog
				.findViewById(R.id.publisher_name);
		publisherName.setVisibility(View.GONE);

		description = (TextView) infoDialog.findViewById(R.id.description);
		description.setVisibility(View.GONE);

		location = (TextView) infoDialog.findViewById(R.id.location);
		location.setVisibility(View.GONE);

		type = (TextView) infoDialog.findViewById(R.id.type);
		type.setVisibility(View.GONE);

		tags = (TextView) infoDialog.findViewById(R.id.tags);
		tags.setVisibility(View.GONE);

		reportvoting = (TextView) infoDialog.findViewById(R.id.reportvoting);
		reportvoting.setVisibility(View.GONE);

		image1 = (ImageView) infoDialog.findViewById(R.id.image1);
		image1.setVisibility(View.GONE);

		image2 = (ImageView) infoDialog.findViewById(R.id.image2);
		image2.setVisibility(View.GONE);

		image3 = (ImageView) infoDialog.findViewById(R.id.image3);
		image3.setVisibility(View.GONE);

		spoilerTV = (TextView) infoDialog.findViewById(R.id.spoilerTV);
		spoilerTV.setVisibility(View.GONE);

		hideSpoilers = (ImageView) infoDialog.findViewById(R.id.hideSpoilers);
		hideSpoilers.setVisibility(View.GONE);

		spoiler1 = (ImageView) infoDialog.findViewById(R.id.spoiler1);
		spoiler1.setVisibility(View.GONE);

		spoiler2 = (ImageView) infoDialog.findViewById(R.id.spoiler2);
		spoiler2.setVisibility(View.GONE);

		spoiler3 = (ImageView) infoDialog.findViewById(R.id.spoiler3);
		spoiler3.setVisibility(View.GONE);

		infoDialog.show();
	}

	/**
	 * Dialog for a point from a saved XML file; the caller passes the parsed name, description,
	 * type and location, and only the coordinates come from tmpMarker.
	 */
	public void showMyGpxInfoDialog(String creator, String gpxDescription,
			String gpxType, String gpxLocation) {

		infoDialog = new Dialog(GoogleMapActivity.this);
		infoDialog.setContentView(R.layout.info_dialog);
		infoDialog.setTitle("Описание");

		camera = (ImageButton) infoDialog.findViewById(R.id.camera);
		camera.setOnClickListener(this);

		route = (ImageButton) infoDialog.findViewById(R.id.route);
		route.setOnClickListener(this);

		direction = (ImageButton) infoDialog.findViewById(R.id.direction);
		direction.setOnClickListener(this);

		compass = (ImageButton) infoDialog.findViewById(R.id.compass);
		compass.setOnClickListener(this);

		deleteNode = (ImageButton) infoDialog.findViewById(R.id.delete_node);
		deleteNode.setVisibility(View.GONE);

		stop = (ImageButton) infoDialog.findViewById(R.id.stop);
		stop.setOnClickListener(this);

		latitude = (TextView) infoDialog.findViewById(R.id.lat);
		latitude.setText("N: "
				+ CoordinateConvector.convertPoint(tmpMarker.getPosition().latitude));
		longitude = (TextView) infoDialog.findViewById(R.id.lon);
		longitude.setText("E: "
				+ CoordinateConvector.convertPoint(tmpMarker.getPosition().longitude));

		name = (TextView) infoDialog.findViewById(R.id.name);
		name.setText(creator);

		saveMyMarker = (ImageButton) infoDialog
				.findViewById(R.id.save_my_marker);
		saveMyMarker.setVisibility(View.GONE);

		internetDescription = (ImageButton) infoDialog
				.findViewById(R.id.internet_description);
		internetDescription.setVisibility(View.GONE);

		publishedDate = (TextView) infoDialog.findViewById(R.id.published_date);
		publishedDate.setVisibility(View.GONE);

		publisherName = (TextView) infoDialog
				.findViewById(R.id.publisher_name);
		publisherName.setVisibility(View.GONE);

		description = (TextView) infoDialog.findViewById(R.id.description);
		description.setText(gpxDescription);

		location = (TextView) infoDialog.findViewById(R.id.location);
		location.setText(gpxLocation);

		type = (TextView) infoDialog.findViewById(R.id.type);
		type.setText(gpxType);

		tags = (TextView) infoDialog.findViewById(R.id.tags);
		tags.setVisibility(View.GONE);

		reportvoting = (TextView) infoDialog.findViewById(R.id.reportvoting);
		reportvoting.setVisibility(View.GONE);

		image1 = (ImageView) infoDialog.findViewById(R.id.image1);
		image1.setVisibility(View.GONE);

		image2 = (ImageView) infoDialog.findViewById(R.id.image2);
		image2.setVisibility(View.GONE);

		image3 = (ImageView) infoDialog.findViewById(R.id.image3);
		image3.setVisibility(View.GONE);

		spoilerTV = (TextView) infoDialog.findViewById(R.id.spoilerTV);
		spoilerTV.setVisibility(View.GONE);

		hideSpoilers = (ImageView) infoDialog.findViewById(R.id.hideSpoilers);
		hideSpoilers.setVisibility(View.GONE);

		spoiler1 = (ImageView) infoDialog.findViewById(R.id.spoiler1);
		spoiler1.setVisibility(View.GONE);

		spoiler2 = (ImageView) infoDialog.findViewById(R.id.spoiler2);
		spoiler2.setVisibility(View.GONE);

		spoiler3 = (ImageView) infoDialog.findViewById(R.id.spoiler3);
		spoiler3.setVisibility(View.GONE);

		infoDialog.show();
	}

	/**
	 * Dialog for a wpt point; the marker title serves as the name, and the internet button goes
	 * through onClick, which looks up the point's id by that title.
	 */
	public void showWptInfoDialog() {

		infoDialog = new Dialog(GoogleMapActivity.this);
		infoDialog.setContentView(R.layout.info_dialog);
		infoDialog.setTitle("Описание");

		camera = (ImageButton) infoDialog.findViewById(R.id.camera);
		camera.setOnClickListener(this);

		route = (ImageButton) infoDialog.findViewById(R.id.route);
		route.setOnClickListener(this);

		direction = (ImageButton) infoDialog.findViewById(R.id.direction);
		direction.setOnClickListener(this);

		compass = (ImageButton) infoDialog.findViewById(R.id.compass);
		compass.setOnClickListener(this);

		deleteNode = (ImageButton) infoDialog.findViewById(R.id.delete_node);
		deleteNode.setVisibility(View.GONE);

		stop = (ImageButton) infoDialog.findViewById(R.id.stop);
		stop.setOnClickListener(this);
		
		latitude = (TextView) infoDialog.findViewById(R.id.lat);
		latitude.setText("N: " + CoordinateConvector.convertPoint(tmpMarker.getPosition().latitude));
		longitude = (TextView) infoDialog.findViewById(R.id.lon);
		longitude.setText("E: " + CoordinateConvector.convertPoint(tmpMarker.getPosition().longitude));

		name = (TextView) infoDialog.findViewById(R.id.name);
		name.setText(tmpMarker.getTitle());

		saveMyMarker = (ImageButton) infoDialog
				.findViewById(R.id.save_my_marker);
		saveMyMarker.setVisibility(View.GONE);

		internetDescription = (ImageButton) infoDialog
				.findViewById(R.id.internet_description);
		internetDescription.setOnClickListener(this);

		publishedDate = (TextView) infoDialog.findViewById(R.id.published_date);
		publishedDate.setVisibility(View.GONE);

		publisherName = (TextView) infoDialog
				.findViewById(R.id.publisher_name);
		publisherName.setVisibility(View.GONE);

		description = (TextView) infoDialog.findViewById(R.id.description);
		description.setVisibility(View.GONE);

		location = (TextView) infoDialog.findViewById(R.id.location);
		location.setVisibility(View.GONE);

		type = (TextView) infoDialog.findViewById(R.id.type);
		type.setVisibility(View.GONE);

		tags = (TextView) infoDialog.findViewById(R.id.tags);
		tags.setVisibility(View.GONE);

		reportvoting = (TextView) infoDialog.findViewById(R.id.reportvoting);
		reportvoting.setVisibility(View.GONE);

		image1 = (ImageView) infoDialog.findViewById(R.id.image1);
		image1.setVisibility(View.GONE);

		image2 = (ImageView) infoDialog.findViewById(R.id.image2);
		image2.setVisibility(View.GONE);

		image3 = (ImageView) infoDialog.findViewById(R.id.image3);
		image3.setVisibility(View.GONE);

		spoilerTV = (TextView) infoDialog.findViewById(R.id.spoilerTV);
		spoilerTV.setVisibility(View.GONE);

		hideSpoilers = (ImageView) infoDialog.findViewById(R.id.hideSpoilers);
		hideSpoilers.setVisibility(View.GONE);

		spoiler1 = (ImageView) infoDialog.findViewById(R.id.spoiler1);
		spoiler1.setVisibility(View.GONE);

		spoiler2 = (ImageView) infoDialog.findViewById(R.id.spoiler2);
		spoiler2.setVisibility(View.GONE);

		spoiler3 = (ImageView) infoDialog.findViewById(R.id.spoiler3);
		spoiler3.setVisibility(View.GONE);

		infoDialog.show();
	}

	/**
	 * Opens the five-field form; the saveBtn case in onClick reads the fields and writes the
	 * point.
	 */
	public void showSaveDialog() {

		saveMyMarkerDialog = new Dialog(GoogleMapActivity.this);
		saveMyMarkerDialog.setContentView(R.layout.create_xml_dialog);
		saveMyMarkerDialog.setTitle("Сохрани свою точку");

		fileNameET = (EditText) saveMyMarkerDialog
				.findViewById(R.id.fileNameET);
		creatorET = (EditText) saveMyMarkerDialog.findViewById(R.id.creatorET);
		locationET = (EditText) saveMyMarkerDialog
				.findViewById(R.id.locationET);
		typeET = (EditText) saveMyMarkerDialog.findViewById(R.id.typeET);
		descriprtionET = (EditText) saveMyMarkerDialog
				.findViewById(R.id.descriptionET);

		saveBtn = (Button) saveMyMarkerDialog.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(this);

		saveMyMarkerDialog.show();

	}

	/**
	 * Fills image1 to image3 and spoiler1 to spoiler3 with the first three non-null paths of each
	 * list and copies paths into images and spoilers for the full-screen viewers. With an empty
	 * list the matching array keeps whatever an earlier dialog stored.
	 */
	public void showImages(List<String> imagePath, List<String> spoilerPath) {

		int imageCheck = 0, spoilerCheck = 0;

		/* not spoiler images */

		for (int i = 0; i < imagePath.size(); ++i) {
			if (!imagePath.isEmpty()) {
				if (imagePath.get(i) != null) {
					// The counter grows for every non-null path, not just the first three; with
					// five paths three slots are filled and imageCheck reaches 5.
					switch (++imageCheck) {
					case 1:
						File f1 = new File("" + imagePath.get(i));
						Bitmap b1 = BitmapFactory.decodeFile(f1
								.getAbsolutePath());
						image1.setImageBitmap(b1);
						image1.setVisibility(View.VISIBLE);
						break;
					case 2:
						File f2 = new File("" + imagePath.get(i));
						Bitmap b2 = BitmapFactory.decodeFile(f2
								.getAbsolutePath());
						image2.setImageBitmap(b2);
						image2.setVisibility(View.VISIBLE);
						break;
					case 3:
						File f3 = new File("" + imagePath.get(i));
						Bitmap b3 = BitmapFactory.decodeFile(f3
								.getAbsolutePath());
						image3.setImageBitmap(b3);
						image3.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			}
		}

		if (!imagePath.isEmpty()) {
			// Copies the first imageCheck entries in list order, so with five paths all five go to
			// the viewer, and position 0 to 2 matches image1 to image3 when none are null.
			images = new String[imageCheck];
			for (int i = 0; i < imageCheck; ++i) {
				images[i] = imagePath.get(i);
			}
		}

		/* spoiler images */

		for (int i = 0; i < spoilerPath.size(); ++i) {
			if (!spoilerPath.isEmpty()) {
				if (spoilerPath.get(i) != null) {
					// Spoiler bitmaps are set here without making the views visible; hideSpoilers
					// makes them visible.
					switch (++spoilerCheck) {
					case 1:
						File f1 = new File("" + spoilerPath.get(i));
						Bitmap b1 = BitmapFactory.decodeFile(f1
								.getAbsolutePath());
						spoiler1.setImageBitmap(b1);
						break;
					case 2:
						File f2 = new File("" + spoilerPath.get(i));
						Bitmap b2 = BitmapFactory.decodeFile(f2
								.getAbsolutePath());
						spoiler2.setImageBitmap(b2);
						break;
					case 3:
						File f3 = new File("" + spoilerPath.get(i));
						Bitmap b3 = BitmapFactory.decodeFile(f3
								.getAbsolutePath());
						spoiler3.setImageBitmap(b3);
						break;
					default:
						break;
					}
				}
			}
		}

		if (!spoilerPath.isEmpty()) {
			spoilers = new String[spoilerCheck];
			for (int i = 0; i < spoilerCheck; ++i) {
				spoilers[i] = spoilerPath.get(i);
			}
		}

	}

	/**
	 * Closes the sliding menu first, then opens a form of three fields per coordinate, e1 to e3
	 * and n1 to n3, which the find case parses.
	 */
	public void showSearchDialog() {

		slidingMenuDisactivate();
		coordDialog = new Dialog(GoogleMapActivity.this);
		coordDialog.setContentView(R.layout.search_dialog_new);
		coordDialog.setTitle("Введите координаты:");

		TextView n_o = (TextView) coordDialog.findViewById(R.id.n_o);
		TextView e_o = (TextView) coordDialog.findViewById(R.id.e_o);

		// Small superscript "o" used as the degree mark after the first field of each coordinate.
		n_o.setText(Html.fromHtml("<sup><small>o</sup></small>"));
		e_o.setText(Html.fromHtml("<sup><small>o</sup></small>"));

		e1 = (EditText) coordDialog.findViewById(R.id.e1);
		e2 = (EditText) coordDialog.findViewById(R.id.e2);
		e3 = (EditText) coordDialog.findViewById(R.id.e3);

		n1 = (EditText) coordDialog.findViewById(R.id.n1);
		n2 = (EditText) coordDialog.findViewById(R.id.n2);
		n3 = (EditText) coordDialog.findViewById(R.id.n3);

		find = (Button) coordDialog.findViewById(R.id.find);
		find.setOnClickListener(this);

		coordDialog.show();
	}

	/**
	 * Builds the main layer dialog: one group per name, each filled with the matching files of its
	 * folder by fillChildData. Expanding a group without a file list shows a hint toast.
	 */
	public void showGpxDialogOnStart(String[] layersNames) {
		dialog = new Dialog(GoogleMapActivity.this);
		dialog.setContentView(R.layout.custom_dialog_new);
		dialog.setTitle("Выберите слои:");

		final ArrayList<FileGroup> groups = new ArrayList<FileGroup>();
		ArrayList<ChildFile> children = null;

		for (String ln : layersNames) {
			FileGroup fg = new FileGroup();
			fg.setGroupName(ln);
			groups.add(fg);
		}

		fillChildData(groups, children);

		gpxDirList = (ExpandableListView) dialog.findViewById(R.id.dirList);
		mAdapter = new MyExpandableListAdapter(groups, children);
		gpxDirList.setAdapter(mAdapter);

		gpxDirList
				.setOnGroupExpandListener(new OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {

						// A group has no child list only when its folder could not be listed or
						// held no files at all; the saved-XML group gets a different hint.
						if ((groups.get(groupPosition).getChildren() == null)
								&& (groups.get(groupPosition).getChildren() == null)) {
							if (groups.get(groupPosition).getGroupName()
									.equals("Сохраненные XML")) {
								Toast.makeText(
										getApplicationContext(),
										"Создайте свои GPX файлы через Поиск",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"Скачайте необходимый файл с сайта www.shukach.com",
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});

		Button closeDialog = (Button) dialog.findViewById(R.id.closeDialog);
		closeDialog.setOnClickListener(this);
		// language 1 and 2 set the close label; any other value keeps the label from the layout.
		if (language == 1) {
			closeDialog.setText("Закрыть");
		} else if (language == 2) {
			closeDialog.setText("Зачинити");
		}

		dialog.show();
	}

	/**
	 * Same construction as the main layer dialog but for the saved-XML folder and without showing
	 * it; the my_layers button shows it and expands its single group.
	 */
	public void showMyGpxDialogOnStart(String[] layersNames) {
		myGpxDialog = new Dialog(GoogleMapActivity.this);
		myGpxDialog.setContentView(R.layout.custom_dialog_new);
		myGpxDialog.setTitle("Выберите слои:");

		final ArrayList<FileGroup> groups = new ArrayList<FileGroup>();
		ArrayList<ChildFile> children = null;

		for (String ln : layersNames) {
			FileGroup fg = new FileGroup();
			fg.setGroupName(ln);
			groups.add(fg);
		}

		fillChildData(groups, children);

		myGpxDirList = (ExpandableListView) myGpxDialog
				.findViewById(R.id.dirList);
		mAdapter = new MyExpandableListAdapter(groups, children);
		myGpxDirList.setAdapter(mAdapter);

		myGpxDirList
				.setOnGroupExpandListener(new OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {

						if ((groups.get(groupPosition).getChildren() == null)
								&& (groups.get(groupPosition).getChildren() == null)) {
							if (groups.get(groupPosition).getGroupName()
									.equals("Сохраненные XML")) {
								Toast.makeText(
										getApplicationContext(),
										"Создайте свои GPX файлы через Поиск",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"Скачайте необходимый файл с сайта www.shukach.com",
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});

		Button closeDialog = (Button) myGpxDialog
				.findViewById(R.id.closeDialog);
		closeDialog.setOnClickListener(this);
		closeDialog.setText(getString(R.string.close));
	}

	/**
	 * Group 0 is the only group of this dialog, the saved-XML folder, so a newly saved file is
	 * appended there and the list is refreshed at once.
	 */
	public void addChildToMyGpxDialog(String name) {
		ChildFile cf = new ChildFile();
		cf.setFileName(name);
		MyExpandableListAdapter adapter = (MyExpandableListAdapter) myGpxDirList
				.getExpandableListAdapter();
		// An empty folder leaves the group without a list.
		if (adapter.groups.get(0).getChildren() == null)
			adapter.groups.get(0).setChildren(new ArrayList<ChildFile>());
		adapter.groups.get(0).getChildren().add(cf);
		adapter.notifyDataSetChanged();
		isNewGpx = false;
	}

	/**
	 * Builds and shows the wpt dialog, then expands its single group 20 ms after the show call.
	 */
	public void showWptDialogOnStart(String[] layersNames) {
		wptDialog = new Dialog(GoogleMapActivity.this);
		wptDialog.setContentView(R.layout.custom_dialog_new);
		wptDialog.setTitle("Выберите файлы:");

		final ArrayList<FileGroup> groups = new ArrayList<FileGroup>();
		ArrayList<ChildFile> children = null;

		for (String ln : layersNames) {
			FileGroup fg = new FileGroup();
			fg.setGroupName(ln);
			groups.add(fg);
		}

		fillChildData(groups, children);

		wptDirList = (ExpandableListView) wptDialog.findViewById(R.id.dirList);
		mAdapter = new MyExpandableListAdapter(groups, children);
		wptDirList.setAdapter(mAdapter);

		wptDirList
				.setOnGroupExpandListener(new OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {

						if ((groups.get(groupPosition).getChildren() == null)
								&& (groups.get(groupPosition).getChildren() == null)) {
							if (groups.get(groupPosition).getGroupName()
									.equals("Сохраненные XML")) {
								Toast.makeText(
										getApplicationContext(),
										"Создайте свои GPX файлы через Поиск",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"Скачайте необходимый файл с сайта www.shukach.com",
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});

		Button closeDialog = (Button) wptDialog.findViewById(R.id.closeDialog);
		closeDialog.setOnClickListener(this);
		closeDialog.setText(getString(R.string.close));

		wptDialog.show();

		new Handler().postDelayed(new Runnable() {
			public void run() {
				wptDirList.expandGroup(0);
			}
		}, 20);

	}

	/**
	 * For each group, lists MYPATH/Shukach/<group name> and keeps the files ending in .gpx, .wpt
	 * or .xml. The children argument is not read.
	 */
	public void fillChildData(ArrayList<FileGroup> groups,
			ArrayList<ChildFile> children) {

		for (int i = 0; i < groups.size(); ++i) {
			File root = new File(MYPATH + "/Shukach/"
					+ groups.get(i).getGroupName());
			File files[] = root.listFiles();
			// A missing folder lists nothing.
			if (files == null) {
				continue;
			}
			ArrayList<ChildFile> children1 = new ArrayList<ChildFile>();
			for (File f : files) {
				if (f.getName().endsWith(".gpx") || f.getName().endsWith(".wpt")
						|| f.getName().endsWith(".xml")) {
					ChildFile cf = new ChildFile();
					cf.setFileName(f.getName());
					children1.add(cf);
				}

				// setChildren runs once per listed file, so an empty folder keeps a null list,
				// while a folder with only other files gets an empty list and shows no hint on
				// expand.
				groups.get(i).setChildren(children1);
			}
		}
	}
	
	/**
	 * While the menu is open the map's my-location and zoom buttons are turned off;
	 * slidingMenuDisactivate turns them back on.
	 */
	public void slidingMenuActivate(){
		slidingMenu.setVisibility(ViewGroup.VISIBLE);
		slidingMenuActivate.setVisibility(View.GONE);
		slidingMenuDisactivate.setVisibility(ViewGroup.VISIBLE);
		isShown = true;
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
	}
	
	public void slidingMenuDisactivate(){
		slidingMenu.setVisibility(ViewGroup.INVISIBLE);
		slidingMenuActivate.setVisibility(ViewGroup.VISIBLE);
		slidingMenuDisactivate.setVisibility(ViewGroup.GONE);
		isShown = false;
		uiSettings.setMyLocationButtonEnabled(true);
		uiSettings.setZoomControlsEnabled(true);
	}

	/**
	 * One dispatcher for the main layout buttons and every dialog button, keyed by view ID; dialog
	 * buttons reach it through setOnClickListener(this).
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Needs a location fix; the target comes from the coordinates stored when the marker was
		// tapped.
		case R.id.compass:
			if (myLocation != null) {
				Intent compass = new Intent(GoogleMapActivity.this,
						ComapassActivity.class);
				compass.putExtra("markerLatitude", tmpMarkerLat);
				compass.putExtra("markerLongitude", tmpMarkerLon);
				compass.putExtra("myLatitude", myLocation.getLatitude());
				compass.putExtra("myLongitude", myLocation.getLongitude());
				compass.putExtra("destinationName", destinationName);
				compass.putExtra("isCompassScreenOn", isCompassScreenOn);
				startActivity(compass);
			} else {
				Toast.makeText(
						getApplicationContext(),
						"Подождите пока устанавливается Ваше место положения",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// The id is "W" plus a whole number from 1 to 100000; Math.random() of 0.5 gives 1 +
		// 50000, so "W50001".
		case R.id.saveBtn:
			String id = "W" + (int) (1 + Math.random() * 100000);

			// имя файла
			String fileName;
			// Empty fields fall back to the id as file name, "Аноним" as author and " - " for the
			// three text fields.
			if (fileNameET.length() > 0) {
				fileName = fileNameET.getText().toString();
			} else {
				fileName = id;
			}

			String name;
			if (creatorET.length() > 0) {
				name = creatorET.getText().toString();
			} else {
				name = "Аноним";
			}

			String description;
			if (descriprtionET.length() > 0) {
				description = descriprtionET.getText().toString();
			} else {
				description = " - ";
			}

			String location;
			if (locationET.length() > 0) {
				location = locationET.getText().toString();
			} else {
				location = " - ";
			}

			String type;
			if (typeET.length() > 0) {
				type = typeET.getText().toString();
			} else {
				type = " - ";
			}
			/*
			 * create myxml gpx file
			 */
			MarkerCreator.saveMyMarker(MYPATH, this, fileName, id, tmpLat + "",
					tmpLong + "", name, description, location, type);

			// searchMarker, tmpLat and tmpLong hold the point whose dialog is open.
			dbController.insertAction(searchMarker.getTitle(), searchMarker
					.getPosition().latitude, searchMarker.getPosition().longitude,
					id, type, name, "custom");

			// The saved file appears at once in the saved-XML dialog under its name plus ".xml",
			// the same name the file is written under.
			isNewGpx = true;
			myGpxTmpName = fileName + ".xml";
			addChildToMyGpxDialog(myGpxTmpName);

			if (infoDialog != null) {
				infoDialog.dismiss();
			}

			if (saveMyMarkerDialog != null) {
				saveMyMarkerDialog.dismiss();
			}

			break;
		// Each of the six fields must be non-empty, the first field of each coordinate at most 2
		// characters and the others at most 3.
		case R.id.find:
			if ((e1.length() > 0) && (e2.length() > 0) && (e3.length() > 0)
					&& (e1.length() < 3) && (e2.length() < 4)
					&& (e3.length() < 4) && (n1.length() > 0)
					&& (n2.length() > 0) && (n3.length() > 0)
					&& (n1.length() < 3) && (n2.length() < 4)
					&& (n3.length() < 4)) {

				// Whole degrees plus minutes, where the second and third fields form the integer
				// and fractional parts of the minutes; 50, 26 and 150 give 50 + 26.150 / 60 =
				// 50.43583.
				tmpLat = Double.parseDouble(e1.getText().toString())
						+ Double.parseDouble(e2.getText().toString() + "."
								+ e3.getText().toString()) / 60;
				tmpLong = Double.parseDouble(n1.getText().toString())
						+ Double.parseDouble(n2.getText().toString() + "."
								+ n3.getText().toString()) / 60;
				// The title "N: …\nE: …" is also the marker's key in the database, because
				// relations and ids are looked up by title.
				searchMarker = mMap.addMarker(new MarkerOptions()
						.position(new LatLng(tmpLat, tmpLong)).title(
								"N: " + tmpLat + "\nE: " + tmpLong));

				// Recorded under relation "hovered" with id "0", so tapping it opens the search
				// dialog and the delete button removes it.
				dbController.insertAction(searchMarker.getTitle(), 
						searchMarker.getPosition().latitude, 
						searchMarker.getPosition().longitude, 
						"0", 
						"hovered", 
						searchMarker.getTitle(), 
						"hovered");

				coordDialog.dismiss();
				// Zoom 15 is above the limit of 12, so the following camera change draws the
				// stored markers too.
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						tmpLat, tmpLong), 15));
				deleteMarkers.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, "Проверте правильность координат.",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// The three layer dialogs share this close button ID, so each one that is showing is
		// dismissed.
		case R.id.closeDialog:
			if (dialog != null) {
				if (dialog.isShowing())
					dialog.dismiss();
			}
			if (wptDialog != null) {
				if (wptDialog.isShowing())
					wptDialog.dismiss();
			}
			if (myGpxDialog != null) {
				if (myGpxDialog.isShowing())
					myGpxDialog.dismiss();
			}
			break;
		case R.id.slidingMenu:
			slidingMenuDisactivate();
			isShown = false;
			break;
		// The wpt dialog is built on first use and only shown afterwards, so its checkbox states
		// persist.
		case R.id.wpt_layers:
			if (wptDialog != null) {
				wptDialog.show();
			} else {
				showWptDialogOnStart(wptlayersNames);
			}
			break;
		case R.id.dialogPusher:
			if (dialog != null) {
				dialog.show();
			} else {
				showGpxDialogOnStart(layersNames);
			}
			break;
		// After the show call the single group is expanded 20 ms later, the same delay the wpt
		// dialog uses.
		case R.id.my_layers:
			if (myGpxDialog != null) {
				myGpxDialog.show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						myGpxDirList.expandGroup(0);
					}
				}, 20);
			} else {
				showMyGpxDialogOnStart(myGpxlayersNames);
				myGpxDialog.show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						myGpxDirList.expandGroup(0);
					}
				}, 20);
			}
			break;
		// In compass mode each fix rotates and tilts the camera along the direction of travel
		// through updateCamera.
		case R.id.mapCompass:

			if (isMapComapss == true) {
				mapCompass.setBackgroundResource(R.drawable.compass_icon_white);
				isMapComapss = false;
			} else {
				mapCompass
						.setBackgroundResource(R.drawable.compass_icon_pressed);
				isMapComapss = true;
			}

			break;
		case R.id.mapStyle:
			if (mapStyleIndex == 0) {
				mapStyleIndex = 1;
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				mapStyle.setBackgroundResource(R.drawable.sattelite);
			} else {
				mapStyleIndex = 0;
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mapStyle.setBackgroundResource(R.drawable.sattelite_white);
			}
			break;
		case R.id.search:
			showSearchDialog();
			break;
		case R.id.slidingMenuActivate:
			slidingMenuActivate();
			isShown = true;
			break;
		case R.id.slidingMenuDisactivate:
			slidingMenuDisactivate();
			isShown = false;
			break;
		// Reopens the dialog for tmpMarker according to its relation in the database; a title
		// whose relation matches none of the five values does nothing.
		case R.id.listDescription:
			if(dbController.getMarkersRelation(tmpMarker.getTitle()).equals("custom")){
				showSearchInfoDialog();
			}else if(dbController.getMarkersRelation(tmpMarker.getTitle()).equals("wpt")){
				showWptInfoDialog();
			}else if(dbController.getMarkersRelation(tmpMarker.getTitle()).equals("xml")){
				myGpxDescriptionShower(tmpMarker);
			}else if(dbController.getMarkersRelation(tmpMarker.getTitle()).equals("hovered")){
				showSearchInfoDialog();
			}else if(dbController.getMarkersRelation(tmpMarker.getTitle()).equals("gpx")){
				markerDescriptionShower(tmpMarker);
			}
			break;
		// This deletes searched ("hovered") and saved "custom" points from the database, removes any line,
		// route and lone target marker, then redraws from the database and resets all navigation flags.
		case R.id.delete_markers:
			// Deletes directly in the all_markers table, matching both relations through bound
			// arguments.
			DBController_Documents.database.delete("all_markers", "relation IN (?, ?)", new String[]{"custom", "hovered"});
			if (line != null) {
				line.remove();
				// The lone target marker is removed only when a line or route was shown, which is
				// when the map holds nothing else.
				if(visibleMarker != null){
					visibleMarker.remove();
				}
				visibleMarker = null;
				
			}
			if (routeLine != null) {
				routeLine.remove();
				if(visibleMarker != null){
					visibleMarker.remove();
				}
				visibleMarker = null;
			}
			
			drawAllMarkers();
			deleteMarkers.setVisibility(View.INVISIBLE);
			directionOnMap.setVisibility(View.INVISIBLE);
			distanceOnMapTv.setVisibility(View.INVISIBLE);
			goToOnMap.setVisibility(View.INVISIBLE);
			listDescription.setVisibility(View.INVISIBLE);

			countDirectionDistance = false;
			countRoteDistance = false;
			toRedrawLine = false;
			toRedrawRoute = false;
			break;
		// The photo is named after the current id field.
		case R.id.camera:
			takePhoto();
			break;
		// Removes any previous line or route and clears the navigation flags, then, with a fix,
		// clears the map, draws only the target marker with bmp and starts a walking route that
		// each later fix recalculates.
		case R.id.route:
			if (line != null) {
				line.remove();
			}

			if (routeLine != null) {
				routeLine.remove();
			}

			directionOnMap.setVisibility(View.INVISIBLE);
			distanceOnMapTv.setVisibility(View.INVISIBLE);
			goToOnMap.setVisibility(View.INVISIBLE);
			
			countDirectionDistance = false;
			countRoteDistance = false;
			toRedrawLine = false;
			toRedrawRoute = false;
			
			if (myLocation != null) {
				// The route button lives inside infoDialog, so the dialog exists whenever this
				// runs.
				infoDialog.dismiss();

				mMap.clear();
				visibleMarker = mMap.addMarker(new MarkerOptions()
						.position(tmpMarker.getPosition())
						.title(tmpMarker.getTitle()).icon(bmp));
				
				routeHandler = new RouteHandler(this);
				routeHandler.calculateRoute(myLocation.getLatitude(),
						myLocation.getLongitude(),
						tmpMarker.getPosition().latitude,
						tmpMarker.getPosition().longitude, RouteHandler.MODE_WALKING);

				goToOnMap.setVisibility(View.VISIBLE);
				distanceOnMapTv.setVisibility(View.VISIBLE);
				listDescription.setVisibility(View.VISIBLE);
				
				toRedrawRoute = true;
				countRoteDistance = true;

			} else {
				Toast.makeText(
						getApplicationContext(),
						"Подождите пока устанавливается Ваше место положение.",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Same reset as the route button, then a green straight segment from the fix to tmpMarker,
		// which onLocationChanged redraws on every fix.
		case R.id.direction:
			if (line != null) {
				line.remove();
			}

			if (routeLine != null) {
				routeLine.remove();
			}
			
			directionOnMap.setVisibility(View.INVISIBLE);
			distanceOnMapTv.setVisibility(View.INVISIBLE);
			goToOnMap.setVisibility(View.INVISIBLE);
			
			countDirectionDistance = false;
			countRoteDistance = false;
			toRedrawLine = false;
			toRedrawRoute = false;
			
			if (myLocation != null) {
				mMap.clear();
				visibleMarker = mMap.addMarker(new MarkerOptions()
				.position(tmpMarker.getPosition())
				.title(tmpMarker.getTitle()).icon(bmp));

				infoDialog.dismiss();

				toRedrawLine = true;
				line = mMap
						.addPolyline(new PolylineOptions()
								.add(new LatLng(myLocation.getLatitude(),
										myLocation.getLongitude()), new LatLng(
										tmpMarker.getPosition().latitude,
										tmpMarker.getPosition().longitude))
								.color(Color.GREEN).width(3));

				directionOnMap.setVisibility(View.VISIBLE);
				distanceOnMapTv.setVisibility(View.VISIBLE);
				listDescription.setVisibility(View.VISIBLE);

				// loc was set from the tapped marker in onMarkerClick, so this is the straight
				// distance to the target in kilometres.
				distanceOnMapTv.setText("~"
						+ Math.round(myLocation.distanceTo(loc)) / 1000.0
						+ " км");

				countDirectionDistance = true;

			} else {
				Toast.makeText(
						getApplicationContext(),
						"Подождите пока устанавливается Ваше место положение.",
						Toast.LENGTH_SHORT).show();
			}

			break;
		// Leaves navigation: closes the dialog, removes line, route and lone marker, redraws the
		// stored markers and resets all four flags. Unticking a file in a layer dialog also
		// reaches this case.
		case R.id.stop:
			if (infoDialog != null) {
				infoDialog.dismiss();
			}
			
			if (line != null) {
				line.remove();
				if(visibleMarker != null){
					visibleMarker.remove();
				}
				visibleMarker = null;
			}
			
			if (routeLine != null) {
				routeLine.remove();
				if(visibleMarker != null){
					visibleMarker.remove();
				}
				visibleMarker = null;
			}
			
			drawAllMarkers();
			
			directionOnMap.setVisibility(View.INVISIBLE);
			distanceOnMapTv.setVisibility(View.INVISIBLE);
			goToOnMap.setVisibility(View.INVISIBLE);
			listDescription.setVisibility(View.INVISIBLE);

			countDirectionDistance = false;
			countRoteDistance = false;
			toRedrawLine = false;
			toRedrawRoute = false;
			
			break;
		case R.id.save_my_marker:
			showSaveDialog();
			break;
		// The wpt dialog's button arrives here; the id is looked up by the marker title instead of
		// using the id field.
		case R.id.internet_description:
			String s;
			if (language == 1) {
				s = "http://www.shukach.com/ru/node/" + dbController.getID(tmpMarker.getTitle());
			} else {
				s = "http://www.shukach.com/uk/node/" + dbController.getID(tmpMarker.getTitle());
			}
			Intent go = new Intent(Intent.ACTION_VIEW);
			go.setData(Uri.parse(s));
			startActivity(go);
			break;
		// With no image paths stored, tapping the first image only closes the dialog.
		case R.id.image1:
			if (images != null) {
				Intent image = new Intent(GoogleMapActivity.this,
						ImageActivity.class);
				image.putExtra("images", images);
				image.putExtra("item", 0);
				startActivity(image);
			}else{
				infoDialog.dismiss();
			}
			break;
		case R.id.image2:
			Intent image2 = new Intent(GoogleMapActivity.this,
					ImageActivity.class);
			image2.putExtra("images", images);
			image2.putExtra("item", 1);
			startActivity(image2);
			break;
		case R.id.image3:
			Intent image3 = new Intent(GoogleMapActivity.this,
					ImageActivity.class);
			image3.putExtra("images", images);
			image3.putExtra("item", 2);
			startActivity(image3);
			break;
		// The reveal button fades out and all three spoiler views fade in, including any without a
		// bitmap.
		case R.id.hideSpoilers:
			hideSpoilers.startAnimation(alphaGone);
			hideSpoilers.setVisibility(View.GONE);

			if (spoiler1 != null) {
				spoiler1.setVisibility(View.VISIBLE);
				spoiler1.startAnimation(alpha);
			}

			if (spoiler2 != null) {
				spoiler2.setVisibility(View.VISIBLE);
				spoiler2.startAnimation(alpha);
			}

			if (spoiler3 != null) {
				spoiler3.setVisibility(View.VISIBLE);
				spoiler3.startAnimation(alpha);
			}
			break;
		case R.id.spoiler1:
			Intent spoiler1 = new Intent(GoogleMapActivity.this,
					SpoilerActivity.class);
			spoiler1.putExtra("spoilers", spoilers);
			spoiler1.putExtra("item", 0);
			startActivity(spoiler1);
			break;
		case R.id.spoiler2:
			Intent spoiler2 = new Intent(GoogleMapActivity.this,
					SpoilerActivity.class);
			spoiler2.putExtra("spoilers", spoilers);
			spoiler2.putExtra("item", 1);
			startActivity(spoiler2);
			break;
		case R.id.spoiler3:
			Intent spoiler3 = new Intent(GoogleMapActivity.this,
					SpoilerActivity.class);
			spoiler3.putExtra("spoilers", spoilers);
			spoiler3.putExtra("item", 2);
			startActivity(spoiler3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {

		default:
			break;
		}
	}

	/**
	 * Stores the marker and branches on its relation in the database: custom and hovered points
	 * open the search dialog, wpt points the wpt dialog, xml points their file dialog, and
	 * anything else the description from its folder.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.d("GET", "" + marker.getTitle());
		tmpMarker = marker;
		
		if(dbController.getMarkersRelation(tmpMarker.getTitle()).equals("custom") || dbController.getMarkersRelation(tmpMarker.getTitle()).equals("hovered")){
			Log.v("","customMarkers");
			tmpMarker = marker;
			tmpMarker.setData(marker.getData());
			// loc and the target coordinates are set in every branch, because the direction, route
			// and compass buttons all read them.
			loc = new Location("marker");
			loc.setLatitude(marker.getPosition().latitude);
			loc.setLongitude(marker.getPosition().longitude);
			tmpMarkerLat = marker.getPosition().latitude;
			tmpMarkerLon = marker.getPosition().longitude;
			destinationName = marker.getTitle();
			// For custom and hovered points the id is the integer part of the latitude, so 50.437
			// gives "50".
			id = (int) marker.getPosition().latitude+"";
			showSearchInfoDialog();
		}else if(dbController.getMarkersRelation(tmpMarker.getTitle()).equals("wpt")){
			Log.v("","wptMarkers");
			tmpMarker = marker;
			tmpMarker.setData(marker.getData());
			loc = new Location("marker");
			loc.setLatitude(marker.getPosition().latitude);
			loc.setLongitude(marker.getPosition().longitude);
			tmpMarkerLat = marker.getPosition().latitude;
			tmpMarkerLon = marker.getPosition().longitude;
			id = dbController.getID(tmpMarker.getTitle());
			destinationName = marker.getTitle();
			showWptInfoDialog();
		}else if(dbController.getMarkersRelation(tmpMarker.getTitle()).equals("xml")){
			Log.v("","myGPX");
			tmpMarker = marker;
			tmpMarker.setData(marker.getData());
			loc = new Location("marker");
			loc.setLatitude(marker.getPosition().latitude);
			loc.setLongitude(marker.getPosition().longitude);
			tmpMarkerLat = marker.getPosition().latitude;
			tmpMarkerLon = marker.getPosition().longitude;
			destinationName = marker.getTitle();
			myGpxDescriptionShower(marker);
		}else{
			Log.v("","global");
			tmpMarker = marker;
			tmpMarker.setData(marker.getData());
			loc = new Location("marker");
			loc.setLatitude(marker.getPosition().latitude);
			loc.setLongitude(marker.getPosition().longitude);
			tmpMarkerLat = marker.getPosition().latitude;
			tmpMarkerLon = marker.getPosition().longitude;
			destinationName = marker.getTitle();
			markerDescriptionShower(marker);
		}
		
		// Returning false lets the map also run its default behaviour of centring on the marker
		// and opening its info window.
		return false;
	}

	@Override
	public void onRouteCalcBegin() {
		
	}

	/**
	 * Replaces the previous route with a blue line through the returned points, which must be
	 * LatLng values for addAll, and shows the route distance.
	 */
	@Override
	public void onRouteCompleted(ArrayList route) {
		if (routeLine != null) {
			routeLine.remove();
		}
		routeLine = mMap.addPolyline(new PolylineOptions().color(Color.BLUE)
				.width(4).addAll(route));
		distanceOnMapTv.setText("~" + routeHandler.getDistance() + " км");
		goToOnMap.setVisibility(View.VISIBLE);
		distanceOnMapTv.setVisibility(View.VISIBLE);
	}

	/**
	 * One listener per file checkbox, bound to that file and its group, so ticking loads the
	 * file's points and unticking removes them.
	 */
	private final class CheckUpdateListener implements
			OnCheckedChangeListener {
		private final ChildFile child;
		private final FileGroup fg;

		private CheckUpdateListener(ChildFile child, FileGroup fg) {
			this.child = child;
			this.fg = fg;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// The state is kept in the ChildFile, so getChildView restores the tick when a row is
			// rebuilt.
			child.setChecked(isChecked);

			if (isChecked) {

				// GPX and WPT files are loaded in the background through progressHandler, whose
				// final message hides the progress bar and redraws.
				if (child.getFileName().endsWith(".gpx")) {
					MyMarkers mm = new MyMarkers(GoogleMapActivity.this,
							mMap);
					mm.getMarkersFromGpxFile(MYPATH, fg.getGroupName() + "/"
							+ child.getFileName(), child.getFileName(),progressHandler);
				} else if (child.getFileName().endsWith(".wpt")) {
					Wpt wpt = new Wpt(GoogleMapActivity.this);
					File calledFile = new File(MYPATH, "/Shukach/"
							+ fg.getGroupName() + "/" + child.getFileName());
					wpt.setFileName(child.getFileName());
					wpt.setRowList(calledFile, GoogleMapActivity.this, fg.getGroupName() + "/" + child.getFileName(), progressHandler);
					Toast.makeText(GoogleMapActivity.this, "Ожидайте.", Toast.LENGTH_SHORT).show();
				} else {
					Log.d("onCheckedChanged","CUSTOM " + child.getFileName());
					File calledFile = new File(MYPATH, "/Shukach/"
							+ fg.getGroupName() + "/" + child.getFileName());
					GpxPoint gp = GpxPointReader.parseMyGpxFile(calledFile,
							GoogleMapActivity.this);
					// A file that cannot be read has no point to show.
					if (gp == null) {
						return;
					}
				
						// The title is the file name without ".xml", which myGpxDescriptionShower
						// uses to find the file again; the group/file path is the key that
						// unticking deletes by.
						dbController.insertAction(
								child.getFileName().replace(".xml", ""), 
								gp.getLat(), 
								gp.getLon(), 
								gp.getId(), 
								gp.getType(), 
								fg.getGroupName() + "/" + child.getFileName(), 
								"xml");

					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(gp.getLat(), gp.getLon()), 15));
				}
			} else {
				
				// Only this file's rows are deleted; clearing the map and running the stop case
				// redraws the remaining points and ends any navigation.
				dbController.deleteMarkers(fg.getGroupName() + "/"
						+ child.getFileName());
				mMap.clear();
				// A bare view with the stop ID sends the call through onClick's stop case.
				View v = new View(GoogleMapActivity.this);
				v.setId(R.id.stop);
				onClick(v);

			}
		}
	}

	/* adapter */

	private class MyExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * The live group list; addChildToMyGpxDialog appends to it directly and then calls
		 * notifyDataSetChanged.
		 */
		public ArrayList<FileGroup> groups;
		public ArrayList<ChildFile> children;
		private LayoutInflater inflater;

		public MyExpandableListAdapter(ArrayList<FileGroup> groups,
				ArrayList<ChildFile> children) {
			super();
			this.groups = groups;
			this.children = children;
			inflater = LayoutInflater.from(GoogleMapActivity.this);
		}

		/*
		 * ***************************Group handling************************
		 */

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parentView) {
			// A new row is inflated on every call, and convertView is not reused.
			FileGroup fg = groups.get(groupPosition);

			convertView = inflater.inflate(R.layout.expandable_list_item,
					parentView, false);
			TextView parent = (TextView) convertView
					.findViewById(R.id.expandable_list_item);
			parent.setText(fg.getGroupName());
			return convertView;
		}

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public int getGroupCount() {
			return groups.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/*
		 * ***************************Children File
		 * handling*********************************
		 */

		@SuppressLint("ViewHolder")
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parentView) {

			// getChildrenCount returns 0 for a group without a list, so this is only reached for
			// groups that have children.
			FileGroup fg = groups.get(groupPosition);

			ChildFile child = fg.getChildren().get(childPosition);

			convertView = inflater.inflate(R.layout.list_item, parentView,
					false);

			CheckBox cb = (CheckBox) convertView.findViewById(R.id.list_item);

			cb.setText(child.getFileName());
			cb.setChecked(child.isChecked());
			// setChecked only notifies when the state changes, so setting the same state again
			// here does not reload the file.
			cb.setOnCheckedChangeListener(new CheckUpdateListener(child, fg));

			if (child.isChecked()) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}

			return convertView;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getChildren().get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * A null child list counts as zero children, which is how groups of missing folders stay
		 * empty.
		 */
		public int getChildrenCount(int groupPosition) {
			int size = 0;
			if (groups.get(groupPosition).getChildren() != null)
				size = groups.get(groupPosition).getChildren().size();
			return size;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isEmpty() {
			return ((groups == null) || (groups.isEmpty()));
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Positions double as IDs, which stay the same because the lists are only appended to.
		 */
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

	}

	/**
	 * Marker payload whose value the info window shows for a non-cluster marker.
	 */
	private static class MutableData {
		private int value;
		private LatLng position;

		public MutableData(int value, LatLng position) {
			this.value = value;
			this.position = position;
		}
	}

	/**
	 * The database maps the marker title to its folder and id; the description is read from
	 * MYPATH/Shukach/<folder>/descriptions/<id>.xml, so folder "Тайники" and id "123" give
	 * …/Тайники/descriptions/123.xml. If parsing gives null, only a redraw happens.
	 */
	public void markerDescriptionShower(Marker marker) {
		
		String[] pathAndId = dbController.getGPXPathAndID(marker.getTitle());
		bmp = IconHelper.checkIcon(pathAndId[0]);
		File neededFile = new File(MYPATH + "/Shukach/" + pathAndId[0]
				+ "/descriptions/" + pathAndId[1] + ".xml");
		GpxPoint gp = GpxPointReader.parseDescriptionFile(neededFile, MYPATH
				+ "/Shukach/" + pathAndId[0], GoogleMapActivity.this);
		
		if (gp == null) {
			drawAllMarkers();
		} else {
			showInfoDialog(gp.getLat(), gp.getLon(), gp.getName(),
					gp.getPublished_date(), gp.getPublisher_name(),
					gp.getDescription(), gp.getLocation(), gp.getType(),
					gp.getReportvoting(), gp.getTags(), gp.getImages(),
					gp.getSpoilers());
			id = gp.getId();
		}
		
	}
	
	/**
	 * Uses tmpMarker's title rather than the parameter, so tmpMarker must be set first, as
	 * onMarkerClick does, and the file must lie in the saved-XML folder under that title.
	 */
	public void myGpxDescriptionShower(Marker marker){
		File neededFile = new File(MYPATH + "/Shukach/" + "Сохраненные XML" + "/" + tmpMarker.getTitle() + ".xml");
		GpxPoint gp = GpxPointReader.parseMyGpxFile(neededFile,
				GoogleMapActivity.this);
		if (gp == null) {
			drawAllMarkers();
		} else {
			showMyGpxInfoDialog(gp.getName(), gp.getDescription(),
					gp.getType(), gp.getLocation());
			id = gp.getId();
		}
	}

	/**
	 * Set by takePhoto and read on the background thread started in onActivityResult, which saves
	 * the compressed copy.
	 */
	private Uri imageUri;
	private static final int TAKE_PICTURE = 1;

	/**
	 * Picks the first free name in the report-photo folder: <id>.jpg, then "<id> (1).jpg" and so
	 * on; if the first two exist the camera writes to "<id> (2).jpg".
	 */
	public void takePhoto() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		boolean fileExist = true;
		File file = null;
		int number = 0;
		while (fileExist) {
			if (number == 0) {
				file = new File(MYPATH + "/Shukach/" + "Фото для отчета/"
						+ id + ".jpg");
			} else {
				file = new File(MYPATH + "/Shukach/" + "Фото для отчета/"
						+ id + " (" + number + ").jpg");
			}

			if (!file.exists()) {
				fileExist = false;
			} else {
				++number;
			}
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		imageUri = Uri.fromFile(file);
		startActivityForResult(cameraIntent, TAKE_PICTURE);
	}

	/**
	 * Reads only the bounds first, then picks a power-of-two sample size from the dimension that
	 * is further from the target. For 4000x3000 with a target of 800x600 the width is chosen, 4000
	 * / 800 = 5, and the floor of log2(5) gives 4.
	 */
	public Bitmap resizeBitMapImage(String filePath, int targetWidth,
			int targetHeight) {
		Bitmap bitMapImage = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		double sampleSize = 0;
		Boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math
				.abs(options.outWidth - targetWidth);
		// Images whose width times height times 1.5 stays below 16384 keep a sample size of 0,
		// which BitmapFactory treats as 1.
		if (options.outHeight * options.outWidth * 1.5 >= 16384) {
			double divisor = (scaleByHeight) ? options.outHeight / targetHeight
					: options.outWidth / targetWidth;
			sampleSize = (int) Math.pow(2,
					Math.floor(Math.log(divisor) / Math.log(2)));
		}
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[128];
		// An exception while decoding doubles the sample size and tries again until a decode
		// returns.
		while (true) {
			try {
				options.inSampleSize = (int) sampleSize;
				bitMapImage = BitmapFactory.decodeFile(filePath, options);
				break;
			} catch (Exception ex) {
				sampleSize = sampleSize * 2;
			}
		}
		return bitMapImage;
	}

	/**
	 * Takes height before width and stretches each axis on its own, so the aspect ratio changes
	 * unless the ratios match.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	/**
	 * Scales so that the longer side becomes 640 and the other keeps the ratio; 3000 wide by 4000
	 * high gives 480 by 640. Failures are only printed.
	 */
	public void resizeImageByMagick(File from, File to) {
		try {
			ImageInfo i = new ImageInfo(from.getAbsolutePath());
			MagickImage m = new MagickImage(i);

			if (m.getHeight() > m.getWidth()) {
				int newWidth = (int) ((640f / m.getHeight()) * m.getWidth());
				m = m.scaleImage(newWidth, 640);
			} else {
				int newHeight = (int) ((640f / m.getWidth()) * m.getHeight());
				m = m.scaleImage(640, newHeight);
			}
			byte[] blob;
			try {
				blob = m.imageToBlob(i);
				FileOutputStream fos = new FileOutputStream(to);
				fos.write(blob);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (MagickException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a successful photo a background thread decodes and shrinks the image, compresses it as
	 * JPEG at quality 85 and writes it to the compressed-photo subfolder, named after the id plus
	 * a random suffix.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			Log.d("Camera","Step 1");
			if ((resultCode == RESULT_OK)) {
				Log.d("Camera","Step 2");
				Thread myThread = new Thread(new Runnable() {
			         public void run() {
			        	 Log.d("Camera","Step 3");
			        	 Uri selectedImage = imageUri;
							String randomString = new RandomString(9).nextString();
							Log.d("Camera","Step 4. File path: "+ selectedImage.getPath());
							try {
								File f = new File(selectedImage.getPath());

								// A null bitmap makes compress throw, and the catch below logs the
								// error locally and to the analytics event.
								Bitmap bmp = decodeFile(f);
								if (bmp == null) {
									Log.e("Camera","Bitmap decode error");
								}

								ByteArrayOutputStream bytes = new ByteArrayOutputStream();
								bmp.compress(Bitmap.CompressFormat.JPEG, 85,
										bytes);
								
								String list[] = new File(MYPATH + "/Shukach/"
										+ "Фото для отчета" + "/" + "Сжатые фото")
										.list();

								File f1 = null;
								if ((list != null) && (list.length != 0)) {
									int count = -1;
									for (String s : list) {
										// Files whose part before the first underscore equals the
										// id count as earlier photos of this point; count starts
										// at -1 so that no match leads to an unnumbered name.
										String[] arr = s.split("\\_");
										String id_in_file = arr[0];
										if (id.equalsIgnoreCase(id_in_file)) {
											if (count < 0) {
												count = 0;
											}
											int openIndex = s.indexOf("(");
											int closeIndex = s.indexOf(")");
											if ((openIndex > 0) && (closeIndex > openIndex)) {
												String numberText = s.substring(
														openIndex + 1, closeIndex);
												int number = Integer.parseInt(numberText);
												if (number > count) {
													count = number;
												}
											}
										}
									}

									// With "W5_abc.jpg" and "W5_(2)xyz.jpg" present, count goes to
									// 0, then to 2, and the new file is numbered 3; with only
									// "W5_abc.jpg" it is numbered 1.
									++count;

									if (count == 0) {
										f1 = new File(MYPATH + "/Shukach/"
												+ "Фото для отчета"
												+ "/" + "Сжатые фото/" + id
												+ "_" + randomString + ".jpg");
									} else {
										f1 = new File(MYPATH + "/Shukach/"
												+ "Фото для отчета"
												+ "/" + "Сжатые фото/" + id
												+ "_" + "(" + count + ")"
												+ randomString + ".jpg");
									}
								} else {
									f1 = new File(
											MYPATH
													+ "/Shukach/"
													+ "Фото для отчета"
													+ "/"
													+ "Сжатые фото/" + id
													+ "_" + randomString
													+ ".jpg");

								}

								f1.createNewFile();
								FileOutputStream fo = new FileOutputStream(f1);
								fo.write(bytes.toByteArray());
								fo.close();

								bmp.recycle();
							} catch (Exception e) {
								Map<String, String> errorParams = new HashMap<String, String>();
					             errorParams.put("Error", ""+e.getLocalizedMessage());
					             FlurryAgent.logEvent("Camera_Error", errorParams);
								Log.e("Camera",""+e.getLocalizedMessage());
							}
						
			         }
			    });  
			    myThread.start();
				
			}
			break;
		}
	}

	/**
	 * Reads the bounds and the EXIF orientation, decodes at a power-of-two sample size, rotates
	 * for 90 and 270 degrees and scales the result to 700 pixels wide. Any exception gives null.
	 */
	private Bitmap decodeFile(File file) {
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			float orientation = 0;
			
			Log.d("Camera","Try to read EXIF");
			try {
				ExifInterface exif = new ExifInterface(file.getAbsolutePath());
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			} catch (Exception e) {
				Log.e("Camera",""+e.getLocalizedMessage());
			}

			
			Log.d("Camera","image rotation: "+orientation);

			final int REQUIRED_SIZE = 700;

			float rotationInDegrees = exifToDegrees(orientation);
			
			Log.d("Camera","image rotationInDegrees: "+rotationInDegrees);
			
			Matrix matrix = new Matrix();
			matrix.postRotate(rotationInDegrees);

			// Find the correct scale value. It should be the power of
			// 2.
			int scale = 1;
			// For a quarter turn the height becomes the final width, so the sample size is judged
			// on the height.
			if ((rotationInDegrees == 90.0f) || (rotationInDegrees == 270f)) {
				if (o.outHeight > REQUIRED_SIZE) {
					int halfHeight = o.outHeight / 2;
					while (halfHeight / scale > REQUIRED_SIZE) {
						scale *= 2;
					}
				}
			} else {
				if (o.outWidth > REQUIRED_SIZE) {
					int halfWidth = o.outWidth / 2;
					// For a 4000-pixel width the half is 2000, and the scale doubles while 2000 /
					// scale exceeds 700, ending at 4.
					while (halfWidth / scale > REQUIRED_SIZE) {
						scale *= 2;
					}
				}
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inJustDecodeBounds = false;
			in = new FileInputStream(file);
			Bitmap bmp = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			if ((rotationInDegrees == 90.0f) || (rotationInDegrees == 270f)) {
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
						matrix, true);
			}
			int width = REQUIRED_SIZE;
			// Height follows the ratio: a 1000x750 decode becomes 700 by 750 * 700 / 1000 = 525.
			int height = bmp.getHeight() * REQUIRED_SIZE / bmp.getWidth();

			bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
			return bmp;
		} catch (Exception e) {
			Log.e("Camera",""+e.getLocalizedMessage());
		}

		return null;
	}

	/**
	 * Maps the three rotating EXIF orientations to degrees; every other value, flips included,
	 * gives 0.
	 */
	private static float exifToDegrees(float exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/**
	 * Copies the whole file through channel transfer; both channels are closed in the finally
	 * block even when the transfer throws.
	 */
	void copyFile(File sourceFile, File destFile) throws IOException {
		FileChannel src = new FileInputStream(sourceFile).getChannel();
		FileChannel dst = new FileOutputStream(destFile).getChannel();
		try {
			src.transferTo(0, src.size(), dst);
		} finally {
			if (src != null) {
				src.close();
			}
			if (dst != null) {
				dst.close();
			}
		}

	}

	/**
	 * Follows the current fix with the given bearing, a 65.5 degree tilt and the last zoom, then
	 * redraws the markers around the new view.
	 */
	public void updateCamera(float bearing) {
		CameraPosition currentPlace = new CameraPosition.Builder()
				.target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
				.bearing(bearing)
				.tilt(65.5f).zoom((float) tmpZoom).build();
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
		
		drawAllMarkers();
		
	}

	/**
	 * Asks the database to draw stored points inside a latitude and longitude box in the order
	 * top, right, bottom, left. Nothing is drawn while the progress bar shows a load in progress.
	 */
	public void drawAllMarkers(){
		if(progressBar.getVisibility()!=View.VISIBLE){
			VisibleRegion vr = mMap.getProjection().getVisibleRegion();
			
			// For a flat, north-up camera the far-left and near-right corners bound the visible
			// area exactly.
			if(!((cp.tilt > 0.5f) || (cp.bearing != 0)) ){
				dbController.drawMarkers(
						mMap, 
						vr.farLeft.latitude, 
						vr.nearRight.longitude, 
						vr.nearRight.latitude, 
						vr.farLeft.longitude);
			}else{
				// A tilted or rotated view is not an axis-aligned box, so the box is widened by
				// 0.05 degrees on each side.
				dbController.drawMarkers(
						mMap, 
						vr.farLeft.latitude+0.05, 
						vr.nearRight.longitude+0.05, 
						vr.nearRight.latitude-0.05, 
						vr.farLeft.longitude-0.05);
			}
		}
	}
	
}
