// Stand-in for the Android ImageMagick binding (not served): names the image file to read or the format to write.
package magick;

/**
 * The file an image is read from; its name also picks the encoding (".png" gives PNG, anything else JPEG).
 */
public class ImageInfo {

	private final String fileName;

	public ImageInfo(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	/** True when the file name ends in ".png" (any case). */
	boolean isPng() {
		return fileName != null && fileName.toLowerCase(java.util.Locale.ROOT).endsWith(".png");
	}
}
