// Stand-in for android-maps-extensions' GoogleMap (no map library here): renders nothing, keeps markers, lines, map type and camera.
package pl.mg6.android.maps.extensions;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** The fragment whose view stands for the map, or null for a map on no fragment. */
	private final SupportMapFragment fragment;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMarkerClickListener onMarkerClickListener;

	/** A map on no fragment; its visible region uses the display's size. */
	public GoogleMap() {
		this(null);
	}

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public Marker addMarker(MarkerOptions options) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("MarkerOptions has no position");
		}
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/** The markers now on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	void removeMarker(Marker marker) {
		markers.remove(marker);
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		polylines.add(polyline);
		return polyline;
	}

	/** The lines now on the map, in the order they were added. */
	public List<Polyline> getPolylines() {
		return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
	}

	void removePolyline(Polyline polyline) {
		polylines.remove(polyline);
	}

	/** Removes all markers and lines. */
	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	/**
	 * Does nothing, whereas the library's map turns on its layer showing the device's location.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Ignores the settings, so no markers are ever grouped into clusters, whereas the library's
	 * map clusters them when the settings enable it.
	 */
	public void setClustering(ClusteringSettings settings) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	/** A marker tap is a call to this listener's onMarkerClick. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * Sets the camera at once; the OnCameraChangeListener set at delivery hears of the new position
	 * in a message posted on the main thread, so after this call returns.
	 */
	public void animateCamera(CameraUpdate update) {
		final CameraPosition position = update.apply(camera);
		camera = position;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnCameraChangeListener listener = onCameraChangeListener;
				if (listener != null) {
					listener.onCameraChange(position);
				}
			}
		});
	}

	/** Works out what the map view shows from the camera and the view's size in dp. */
	public Projection getProjection() {
		View view = fragment == null ? null : fragment.getView();
		Resources resources;
		if (view != null) {
			resources = view.getResources();
		} else if (fragment != null && fragment.getActivity() != null) {
			resources = fragment.getActivity().getResources();
		} else {
			resources = Resources.getSystem();
		}
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int width = view == null ? 0 : view.getWidth();
		int height = view == null ? 0 : view.getHeight();
		if (width <= 0 || height <= 0) {
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		float density = metrics.density > 0 ? metrics.density : 1;
		return new Projection(camera, width / density, height / density);
	}
}
