/*
 * Holds the map controller and overlay manager that drawing code uses, and adds one overlay per
 * call of drawWptMarkers. A balloon keeps only its point's name, so a tap looks the description up
 * through descriptionGetter, which other code fills. When the name has no entry there, or the file
 * can't be read, the dialog shows the name itself.
 */
package ua.welviro.shukach;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.OverlayManager;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.overlay.balloon.OnBalloonListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;

import ua.welviro.shukach.controls.GpxPointReader;
import ua.welviro.shukach.objs.GpxPoint;
import ua.welviro.shukach.objs.WptPoint;
import ua.welviro.shukach.objs.WptYandex;

/**
 * The Yandex map that the controls.yandex classes draw on. Every point gets a balloon with its
 * name; a tap on a balloon shows the point's description.
 */
public class YandexMapActivity extends ShukachActivity implements OnBalloonListener {

	public MapController mMapController;
	public OverlayManager mOverlayManager;
	/**
	 * From a point's name to "&lt;folder&gt;,&lt;id&gt;", where its description file lies.
	 */
	public Map<String, String> descriptionGetter = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yandex_map);
		MYPATH = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("MYPATH", "");
		MapView mapView = (MapView) findViewById(R.id.ya_map);
		mMapController = mapView.getMapController();
		mOverlayManager = mMapController.getOverlayManager();
	}

	public void drawWptMarkers(WptYandex wpt) {
		// Each call adds a new overlay, so repeated calls stack overlays instead of replacing
		// them.
		Overlay overlay = new Overlay(mMapController);
		for (WptPoint point : wpt.getWptMarkers()) {
			OverlayItem oi = new OverlayItem(new GeoPoint(point.getLat(), point.getLon()),
					getResources().getDrawable(R.drawable.def_marker));
			BalloonItem balloon = new BalloonItem(this, oi.getGeoPoint());
			balloon.setText(point.getName());
			balloon.setOnBalloonListener(this);
			oi.setBalloonItem(balloon);
			overlay.addOverlayItem(oi);
		}
		mOverlayManager.addOverlay(overlay);
	}

	@Override
	public void onBalloonViewClick(BalloonItem balloon, View view) {
		String name = balloon.getText();
		// Points that share a name share one entry, so their balloons open the same description.
		String folderAndId = descriptionGetter.get(name);
		GpxPoint gp = null;
		if (folderAndId != null) {
			// For the value "kiev,17" this opens MYPATH/Shukach/kiev/descriptions/17.xml.
			String[] parts = folderAndId.split(",");
			String folder = MYPATH + "/Shukach/" + parts[0];
			gp = GpxPointReader.parseDescriptionFile(new File(folder + "/descriptions/" + parts[1] + ".xml"),
					folder, this);
		}
		// parseDescriptionFile returns null on any read error, and the name then becomes the
		// message.
		new AlertDialog.Builder(this).setTitle(name).setMessage(gp != null ? gp.getDescription() : name)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
