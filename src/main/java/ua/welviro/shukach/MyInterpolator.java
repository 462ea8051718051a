/*
 * Subclasses the platform Interpolator, passing valueCount to its constructor and adding nothing
 * else.
 */
package ua.welviro.shukach;

import android.graphics.Interpolator;

public class MyInterpolator extends Interpolator{

	public MyInterpolator(int valueCount) {
		super(valueCount);
	}
	
	
}
