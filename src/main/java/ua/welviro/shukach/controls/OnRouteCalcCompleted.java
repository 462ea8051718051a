package ua.welviro.shukach.controls;

import java.util.ArrayList;

import com.google.android.gms.maps.model.LatLng;

/**
 * Listener of a RouteHandler. Both methods are called on the main thread.
 */
public interface OnRouteCalcCompleted {

	/** Called when the route request starts. */
	void onRouteCalcBegin();

	/** Called with the route's points in order when the route has arrived. */
	void onRouteCompleted(ArrayList<LatLng> route);
}
