/*
 * Posts a runnable to the main looper that schedules itself again 1000 ms after each run, so ticks
 * drift by the time each run takes. Listeners may be added at any time and receive every later
 * tick. lastMinute starts at -1, so the first tick never fires OnMinuteTick.
 */
package ua.welviro.shukach.clock;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticks on the main thread once a second from the moment it is made: every listener gets the
 * current time through OnSecondTick, and through OnMinuteTick when the minute turns. It stops
 * once its activity is finishing.
 */
public class Clock {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<OnClockTickListner> listeners = new ArrayList<OnClockTickListner>();
	private int lastMinute = -1;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Returning without posting again ends the loop for good. A context that isn't an
			// activity never stops it.
			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				return;
			}
			Time now = new Time();
			now.setToNow();
			for (OnClockTickListner l : listeners) {
				l.OnSecondTick(now);
			}
			if (lastMinute != -1 && now.minute != lastMinute) {
				for (OnClockTickListner l : listeners) {
					l.OnMinuteTick(now);
				}
			}
			lastMinute = now.minute;
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * @param firstTickDelay milliseconds before the first tick; 0 ticks at once
	 */
	public Clock(Context context, int firstTickDelay) {
		this.context = context;
		handler.postDelayed(tick, firstTickDelay);
	}

	public void AddClockTickListner(OnClockTickListner listener) {
		listeners.add(listener);
	}
}
