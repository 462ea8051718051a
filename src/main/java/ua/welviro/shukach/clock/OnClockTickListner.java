/*
 * Clock calls OnSecondTick every second, and OnMinuteTick as well when the minute value changes.
 */
package ua.welviro.shukach.clock;

import android.text.format.Time;

/**
 * Receives the ticks of a {@link Clock} on the main thread.
 */
public interface OnClockTickListner {

	void OnSecondTick(Time currentTime);

	void OnMinuteTick(Time currentTime);
}
