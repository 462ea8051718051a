/*
 * A mutable bean that GpxPointReader fills field by field. The three lists are created with the
 * object and handed out by their getters without a copy. Callers therefore add to them in place,
 * and any change made through a getter changes the point.
 */
package ua.welviro.shukach.objs;

import java.util.ArrayList;
import java.util.List;

/**
 * A point as a description file or a saved-point file gives it. Tags, images and spoilers start
 * empty; image and spoiler entries are full file paths.
 */
public class GpxPoint {

	private String id;
	private String name;
	/**
	 * Latitude and longitude are in decimal degrees and are 0 until set.
	 */
	private double lat;
	private double lon;
	private String type;
	/**
	 * published_date, publisher_name and reportvoting are filled only from description files;
	 * saved points leave them null.
	 */
	private String published_date;
	private String publisher_name;
	private String description;
	private String location;
	private String reportvoting;
	/**
	 * These lists have no setters, so they are never null.
	 */
	private List<String> tags = new ArrayList<String>();
	private List<String> images = new ArrayList<String>();
	private List<String> spoilers = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPublished_date() {
		return published_date;
	}

	public void setPublished_date(String published_date) {
		this.published_date = published_date;
	}

	public String getPublisher_name() {
		return publisher_name;
	}

	public void setPublisher_name(String publisher_name) {
		this.publisher_name = publisher_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getReportvoting() {
		return reportvoting;
	}

	public void setReportvoting(String reportvoting) {
		this.reportvoting = reportvoting;
	}

	public List<String> getTags() {
		return tags;
	}

	public List<String> getImages() {
		return images;
	}

	public List<String> getSpoilers() {
		return spoilers;
	}
}
