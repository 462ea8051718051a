// Stand-in for the Android ImageMagick binding (not served): names the image file to read.
package magick;

public class ImageInfo {

	final String fileName;

	public ImageInfo(String fileName) {
		this.fileName = fileName;
	}
}
