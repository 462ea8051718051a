// Stand-in for the Yandex MapKit renderer (not served): a point on the screen, in pixels.
package ru.yandex.yandexmapkit.utils;

/**
 * An immutable (x, y) screen position.
 */
public class ScreenPoint {

	private final float x;
	private final float y;

	public ScreenPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ScreenPoint)) {
			return false;
		}
		ScreenPoint other = (ScreenPoint) o;
		return Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
	}

	@Override
	public String toString() {
		return "ScreenPoint(" + x + ", " + y + ")";
	}
}
