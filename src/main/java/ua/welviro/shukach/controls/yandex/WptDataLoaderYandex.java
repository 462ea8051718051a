/*
 * Parses a comma-separated waypoint file in the Cp1251 charset on a background thread into
 * WptPoint objects appended to the given WptYandex. Then, on the main thread, it hands that object
 * to the activity's drawWptMarkers. Lines are split the same way as in WptDataLoader, but nothing
 * is written to the database.
 */
package ua.welviro.shukach.controls.yandex;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import ua.welviro.shukach.YandexMapActivity;
import ua.welviro.shukach.objs.WptPoint;
import ua.welviro.shukach.objs.WptYandex;

public class WptDataLoaderYandex extends AsyncTask<List<WptPoint>, Void, List<WptPoint>> {

	File mWptFile;
	WptYandex mWptObj;
	YandexMapActivity mYma;

	public WptDataLoaderYandex(File wptFile, WptYandex wptObj, YandexMapActivity yma) {
		mWptFile = wptFile;
		mWptObj = wptObj;
		mYma = yma;
	}

	@Override
	protected List<WptPoint> doInBackground(List<WptPoint>... params) {

		String line;
		String[] data = new String[18];
		try {
			FileInputStream fileStream = new FileInputStream(mWptFile);
			DataInputStream in = new DataInputStream(fileStream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "Cp1251"));// 1251 for russian
			String tmpString = "";

			int i, k;
			String id = "";
			String type = "";

			while ((line = br.readLine()) != null) {
				// if the first char is digit, means we have data string in the
				// file
				if (line.length() > 0 && Character.isDigit(line.charAt(0))) {

					// get data.
					tmpString = "";
					k = 0;
					// Only a field followed by a comma is stored; in "a,b,c" the c is never saved.
					for (i = 0; i < line.length(); i++) {
						if (line.charAt(i) == ',') {
							// Fields past the 18th, as newer files have, are not read.
							if (k < data.length) {
								data[k] = tmpString;
							}
							k++;
							tmpString = "";
						} else {
							tmpString += line.charAt(i);
						}
					}
					// split the second field into id digits and type letters
					id = "";
					type = "";
					for (i = 0; i < data[1].length(); i++) {
						if (Character.isDigit(data[1].charAt(i))) {
							id += data[1].charAt(i);
						} else {
							type += data[1].charAt(i);
						}
					}
					// A second field of "12AB" gives ID "12" and type "AB"; fields 2, 3 and 10
					// give latitude, longitude and name.
					WptPoint wptPoint = new WptPoint();
					wptPoint.setID(id);
					wptPoint.setType(type);
					wptPoint.setLat(Double.parseDouble(data[2]));
					wptPoint.setLon(Double.parseDouble(data[3]));
					wptPoint.setName(data[10]);
					mWptObj.wptPoints.add(wptPoint);
				}

			}
			br.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns the shared list itself, which onPostExecute reaches again through mWptObj.
		return mWptObj.wptPoints;
	}

	@Override
	protected void onProgressUpdate(Void... values) {

		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(List<WptPoint> cases) {
		super.onPostExecute(cases);

		mYma.drawWptMarkers(mWptObj);
		System.gc();
	}
}
