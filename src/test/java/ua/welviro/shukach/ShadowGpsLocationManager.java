/*
 * Keeps GpsStatus listeners in a list and remembers one last status. simulateGpsStatus builds that
 * status through the hidden GpsStatus.create and then calls every listener with
 * GPS_EVENT_SATELLITE_STATUS, so a listener that calls getGpsStatus from its callback already
 * reads the new value.
 */
package ua.welviro.shukach;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's LocationManager with the GpsStatus calls a device keeps for apps that target SDK 30
 * or lower: it takes GpsStatus listeners and answers getGpsStatus with the last status simulated.
 */
@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {
	/**
	 * Kept in the order added. A listener added twice is stored and called twice, and one remove
	 * drops only its first entry.
	 */
	private final List<GpsStatus.Listener> listeners = new ArrayList<>();
	/**
	 * Null until the first simulateGpsStatus, so getGpsStatus returns null before that.
	 */
	private GpsStatus status;

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return listeners.add(listener);
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		listeners.remove(listener);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus unused) {
		return status;
	}

	/** Makes gnss the current status, as the platform's GpsStatus.create does, and tells the listeners. */
	public void simulateGpsStatus(GnssStatus gnss) {
		status = ReflectionHelpers.callStaticMethod(GpsStatus.class, "create",
				ClassParameter.from(GnssStatus.class, gnss), ClassParameter.from(int.class, 0));
		// Loops over a copy, so a listener can add or remove listeners inside its callback without
		// a ConcurrentModificationException.
		for (GpsStatus.Listener l : new ArrayList<>(listeners)) {
			l.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
	}
}
