/*
 * Serializes seven fixed elements under a point root with XmlSerializer and tells the user by
 * toast whether the save worked. No folder is created here, so the target folder has to exist
 * already, otherwise opening the stream fails and the error toast shows. A file with the same name
 * is overwritten.
 */
package ua.welviro.shukach.controls;

import android.content.Context;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a user's own point as &lt;fileName&gt;.xml into Shukach/Сохраненные XML, the file that
 * GpxPointReader.parseMyGpxFile reads back.
 */
public class MarkerCreator {

	private static final String TAG = "MarkerCreator";

	/**
	 * Tells the user in a toast that the point was saved, or why not.
	 */
	public static void saveMyMarker(String myPath, Context context, String fileName, String id,
			String lat, String lon, String name, String description, String location, String type) {
		File file = new File(myPath + "/Shukach/Сохраненные XML/" + fileName + ".xml");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				XmlSerializer xml = Xml.newSerializer();
				xml.setOutput(out, "UTF-8");
				xml.startDocument("UTF-8", true);
				xml.startTag(null, "point");
				element(xml, "id", id);
				element(xml, "name", name);
				element(xml, "lat", lat);
				element(xml, "lon", lon);
				element(xml, "description", description);
				element(xml, "location", location);
				element(xml, "type", type);
				xml.endTag(null, "point");
				xml.endDocument();
			} finally {
				// The stream is closed even when serializing fails, and the error then reaches the
				// catch below.
				out.close();
			}
			Toast.makeText(context, "Точка сохранена: " + file.getName(), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Log.e(TAG, "Save " + file + ": " + e);
			Toast.makeText(context, "Точка не сохранена: " + e.getLocalizedMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	private static void element(XmlSerializer xml, String tag, String text) throws IOException {
		xml.startTag(null, tag);
		// Null becomes an empty element, so the reader gets back an empty string, not null.
		xml.text(text == null ? "" : text);
		xml.endTag(null, tag);
	}
}
