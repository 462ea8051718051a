/*
 * Keeps one file's waypoint points for the Google map screen and starts a WptDataLoader that is
 * given this object, the file, the activity, a file name and an optional handler. The load is
 * started with execute and can be cancelled through stopWptLoad.
 */
package ua.welviro.shukach.objs;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ua.welviro.shukach.GoogleMapActivity;
import ua.welviro.shukach.controls.google.WptDataLoader;

public class Wpt {
	
	String fileName;
	
	WptDataLoader wptDL;
	
	Context context;
	
	public List<WptPoint> wptPoints;
	

	public Wpt(Context context){
		
		this.context = context;
		
		// Starts empty, so getWptMarkers returns a non-null list unless the public field is
		// reassigned.
		wptPoints = new ArrayList<WptPoint>();
		
	}


	public String getFileName() {
		return fileName;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	
	public void setRowList(File file, GoogleMapActivity gma, String fileName){
		
		setRowList(file, gma, fileName, null);
		
	}

	
	public void setRowList(File file, GoogleMapActivity gma, String fileName, Handler handler){

		// Replaces any earlier loader reference, so stopWptLoad cancels only the most recent load.
		wptDL = new WptDataLoader(file, this, gma, fileName, handler);
		wptDL.execute();
		
	}
	
	public void stopWptLoad() {
		// Skips cancelling when setRowList has never been called.
		if (wptDL != null) wptDL.cancel(true);
	}
	

	public List<WptPoint> getWptMarkers(){
		return wptPoints;
	}

}
