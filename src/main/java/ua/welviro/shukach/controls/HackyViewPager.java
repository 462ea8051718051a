/*
 * Delegates interception to ViewPager and treats the exception as "not intercepted", so the
 * touched child keeps the gesture.
 */
package ua.welviro.shukach.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A ViewPager that survives the IllegalArgumentException that PhotoView's multi-touch zoom raises
 * inside ViewPager.onInterceptTouchEvent: the event is then not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
