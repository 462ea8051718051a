// Stand-in for android-maps-extensions' SupportMapFragment (no map library here): a plain view standing for the map, and its GoogleMap.
package pl.mg6.android.maps.extensions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public SupportMapFragment() {
	}

	/**
	 * Returns an empty FrameLayout, whereas the library's fragment makes a view that draws the
	 * map.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/** The fragment's one map, made on first use. */
	public GoogleMap getExtendedMap() {
		if (map == null) {
			map = new GoogleMap(this);
		}
		return map;
	}
}
