/*
 * Keeps one file's waypoint points for the Yandex map screen, starts a WptDataLoaderYandex over a
 * file, and shows, hides or removes markers held in a string-keyed map that the caller owns.
 */
package ua.welviro.shukach.objs;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.mg6.android.maps.extensions.Marker;

import ua.welviro.shukach.YandexMapActivity;
import ua.welviro.shukach.controls.yandex.WptDataLoaderYandex;

public class WptYandex {
	
	String fileName;
	
	WptDataLoaderYandex wptDL;
	
	Context context;
	
	public List<WptPoint> wptPoints;
	

	public WptYandex(Context context){
		
		this.context = context;
		
		wptPoints = new ArrayList<WptPoint>();
		
	}


	public String getFileName() {
		return fileName;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	

	
	public void setRowList(File file, YandexMapActivity yma){
		
		// Overwrites the stored loader, so stopWptLoad cancels only the latest load started here.
		wptDL = new WptDataLoaderYandex(file, this, yma);
		wptDL.execute();
		
	}
	
	
	public void stopWptLoad() {
		if (wptDL != null) wptDL.cancel(true);
	}
	

	public List<WptPoint> getWptMarkers(){
		return wptPoints;
	}
	

	
	
	/**
	 * Calls remove on each marker but leaves the map's entries in place; clearing the map is up to
	 * the caller.
	 */
	public void deletWptMarkers(Map<String, Marker> wptMarkers){
		
		for (String key: wptMarkers.keySet()){
			Marker m = wptMarkers.get(key);
			m.remove();
		}
		
	}
	
	/**
	 * Only hides each marker, so setWptMarkersVisible can show the same markers again.
	 */
	public void setWptMarkersInvisible(Map<String, Marker> wptMarkers){
		
		for (String key: wptMarkers.keySet()){
			Marker m = wptMarkers.get(key);
			m.setVisible(false);
		}
		
	}
	
	public void setWptMarkersVisible(Map<String, Marker> wptMarkers){
		
		for (String key: wptMarkers.keySet()){
			Marker m = wptMarkers.get(key);
			m.setVisible(true);
		}
		
	}
	
	
	/**
	 * Uses a local loader not stored in wptDL, so stopWptLoad cannot cancel it; the passed wpt
	 * receives the data instead of this.
	 */
	public void restoreWptMarkers(File file, WptYandex wpt, YandexMapActivity yma){
		
		WptDataLoaderYandex wptDL = new WptDataLoaderYandex(file, wpt, yma);
		wptDL.execute();
		
	}

}
