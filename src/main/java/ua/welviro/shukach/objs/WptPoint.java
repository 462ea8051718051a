/*
 * A mutable holder filled field by field. The Yandex map draws each waypoint from its latitude,
 * longitude and name, and uses the name as the text of its balloon.
 */
package ua.welviro.shukach.objs;

/**
 * One waypoint of an OziExplorer .wpt file: id digits, type letters, position and name.
 */
public class WptPoint {

	private String id;
	private String type;
	private double lat;
	private double lon;
	private String name;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
