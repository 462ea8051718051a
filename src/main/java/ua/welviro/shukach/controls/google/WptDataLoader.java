/*
 * Reads a comma-separated waypoint text file in the Cp1251 charset on a background thread and
 * stores each data line through DBController_Documents in one transaction. Messages 0 and 1 go to
 * the optional progressHandler before and after the work. The four-argument constructor leaves the
 * handler null, and both callbacks check for that.
 */
package ua.welviro.shukach.controls.google;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import ua.welviro.shukach.GoogleMapActivity;
import ua.welviro.shukach.database.DBController_Documents;
import ua.welviro.shukach.objs.Wpt;

public class WptDataLoader extends AsyncTask<Void, Void, Void> {

	File mWptFile;
	Wpt mWptObj;
	GoogleMapActivity mGma;
	String fileName;
	int icon;
	Handler progressHandler;

	public WptDataLoader(File wptFile, Wpt wptObj, GoogleMapActivity gma, String fileName) {
		this(wptFile, wptObj, gma, fileName, null);
	}

	public WptDataLoader(File wptFile, Wpt wptObj, GoogleMapActivity gma, String fileName, Handler progressHandler) {
		mWptFile = wptFile;
		mWptObj = wptObj;
		mGma = gma;
		this.fileName = fileName;
		this.progressHandler = progressHandler;
	}

	@Override
	protected void onPreExecute() {
		if (progressHandler != null) {
			progressHandler.sendEmptyMessage(0);
		}
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {

		String line;
		String[] data = new String[18];
		// Any exception while reading or inserting skips setTransactionSuccessful, so
		// endTransaction discards every row stored from this file.
		DBController_Documents.database.beginTransaction();
		try {

			try {
				FileInputStream fileStream = new FileInputStream(mWptFile);
				DataInputStream in = new DataInputStream(fileStream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in, "Cp1251"));// 1251
				StringBuilder tmpString = new StringBuilder();

				int i, k;
				StringBuilder id = new StringBuilder();
				StringBuilder type = new StringBuilder();

				while ((line = br.readLine()) != null) {
					// if the first char is digit, means we have data string in
					// the file
					if (line.length() > 0 && Character.isDigit(line.charAt(0))) {

						// get data.
						tmpString.setLength(0);
						k = 0;
						// A field is written only when a comma follows it, so k counts commas and
						// text after the last comma is not stored; "a,b," fills data[0] and
						// data[1].
						for (i = 0; i < line.length(); i++) {
							if (line.charAt(i) == ',') {
								// Fields past the 18th, as newer files have, are not read.
								if (k < data.length) {
									data[k] = tmpString.toString();
								}
								k++;
								tmpString.setLength(0);
							} else {
								tmpString.append(line.charAt(i));
							}
						}
						// split the second field into id digits and type letters
						id.setLength(0);
						type.setLength(0);
						// A second field of "12AB" yields id "12" and type "AB". Digits and
						// letters are collected wherever they occur, so "A1B2" gives "12" and
						// "AB".
						for (i = 0; i < data[1].length(); i++) {
							if (Character.isDigit(data[1].charAt(i))) {
								id.append(data[1].charAt(i));
							} else {
								type.append(data[1].charAt(i));
							}
						}

						// Fields 10, 2 and 3 supply the name, latitude and longitude passed to
						// insertAction, with the file name as the sixth argument.
						DBController_Documents.insertAction(data[10], Double.parseDouble(data[2]),
								Double.parseDouble(data[3]), id.toString(), type.toString(), fileName, "wpt");

					}
				}
				br.close();
				DBController_Documents.database.setTransactionSuccessful();

			} catch (Exception e) {
				Log.w("WptDataLoader", "On insert: " + e);
			}
		} finally {
			DBController_Documents.database.endTransaction();
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(Void result) {

		super.onPostExecute(null);

		if (progressHandler != null) {
			progressHandler.sendEmptyMessage(1);
		}
	}
}
