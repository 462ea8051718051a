/*
 * Each call overwrites one shared buffer with characters picked uniformly from 62 symbols and
 * returns them as a new String. Because the buffer is shared, one instance should not serve
 * several threads at once.
 */
package ua.welviro.shukach.utils;

import java.util.Random;

/**
 * Random strings of letters and digits of a fixed length.
 */
public class RandomString {

	private static final char[] SYMBOLS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	private final Random random = new Random();
	private final char[] buf;

	public RandomString(int length) {
		if (length < 1) {
			throw new IllegalArgumentException("length < 1: " + length);
		}
		buf = new char[length];
	}

	public String nextString() {
		for (int i = 0; i < buf.length; ++i) {
			buf[i] = SYMBOLS[random.nextInt(SYMBOLS.length)];
		}
		return new String(buf);
	}
}
