// Stand-in for the Android ImageMagick binding (not served): the checked error of the magick calls.
package magick;

/**
 * Thrown when an image cannot be read, scaled or encoded.
 */
public class MagickException extends Exception {

	private static final long serialVersionUID = 1L;

	public MagickException(String message) {
		super(message);
	}

	public MagickException(String message, Throwable cause) {
		super(message, cause);
	}
}
