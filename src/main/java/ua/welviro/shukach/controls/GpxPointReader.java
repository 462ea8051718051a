/*
 * Parses a file into a DOM, then fills a GpxPoint from elements found anywhere below the root,
 * taking the first match of each name. The description parser adds the fields that only
 * description files carry and prefixes image and spoiler names with the folder. Every failure,
 * from a missing file to a malformed number, is caught, logged and turned into null, so callers
 * must check for null.
 */
package ua.welviro.shukach.controls;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ua.welviro.shukach.objs.GpxPoint;

/**
 * Reads the point files: a saved point (see MarkerCreator) and a layer's description file
 * descriptions/&lt;id&gt;.xml. Each element is looked up by name anywhere under the root.
 */
public class GpxPointReader {

	private static final String TAG = "GpxPointReader";

	/**
	 * Returns the saved point, or null when the file is missing or unreadable.
	 */
	public static GpxPoint parseMyGpxFile(File file, Context context) {
		try {
			return readPoint(root(file));
		} catch (Exception e) {
			Log.e(TAG, "Saved point " + file + ": " + e);
			return null;
		}
	}

	/**
	 * Returns the described point, or null when the file is missing or unreadable. Image and
	 * spoiler paths in the file are relative to folder and come back as full paths.
	 */
	public static GpxPoint parseDescriptionFile(File file, String folder, Context context) {
		try {
			Element root = root(file);
			GpxPoint gp = readPoint(root);
			// An element missing from the file leaves its field null. The tags list is extended,
			// not replaced.
			gp.setPublished_date(text(root, "published_date"));
			gp.setPublisher_name(text(root, "publisher_name"));
			gp.setReportvoting(text(root, "reportvoting"));
			gp.getTags().addAll(texts(root, "tag"));
			for (String image : texts(root, "image")) {
				// A folder of /x/Shukach/kiev and an image a.jpg give /x/Shukach/kiev/a.jpg.
				gp.getImages().add(folder + "/" + image);
			}
			for (String spoiler : texts(root, "spoiler")) {
				gp.getSpoilers().add(folder + "/" + spoiler);
			}
			return gp;
		} catch (Exception e) {
			Log.e(TAG, "Description " + file + ": " + e);
			return null;
		}
	}

	private static GpxPoint readPoint(Element root) {
		GpxPoint gp = new GpxPoint();
		gp.setId(text(root, "id"));
		gp.setName(text(root, "name"));
		// lat and lon are required: a missing element gives null, and parseDouble then throws,
		// which the public methods turn into null.
		gp.setLat(Double.parseDouble(text(root, "lat")));
		gp.setLon(Double.parseDouble(text(root, "lon")));
		gp.setType(text(root, "type"));
		gp.setDescription(text(root, "description"));
		gp.setLocation(text(root, "location"));
		return gp;
	}

	private static Element root(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getDocumentElement();
	}

	private static String text(Element root, String tag) {
		NodeList nl = root.getElementsByTagName(tag);
		// Only the first element of that name counts, searched in document order at any depth.
		return nl.getLength() > 0 ? nl.item(0).getTextContent() : null;
	}

	private static List<String> texts(Element root, String tag) {
		List<String> list = new ArrayList<String>();
		NodeList nl = root.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); ++i) {
			list.add(nl.item(i).getTextContent());
		}
		return list;
	}
}
