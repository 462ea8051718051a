// Stand-in for the Android ImageMagick binding (not served): the checked error of the magick calls.
package magick;

public class MagickException extends Exception {

	public MagickException(String message) {
		super(message);
	}
}
