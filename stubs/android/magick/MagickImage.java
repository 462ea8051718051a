// Stand-in for the Android ImageMagick binding (not served): decodes, scales and encodes with android.graphics.
package magick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * An image held as a Bitmap: read with BitmapFactory, scaled with Bitmap.createScaledBitmap,
 * written with Bitmap.compress.
 */
public class MagickImage {

	private static final int JPEG_QUALITY = 90;

	private final Bitmap bitmap;

	/** Decodes the file named by info; throws MagickException when it cannot be decoded. */
	public MagickImage(ImageInfo info) throws MagickException {
		if (info == null || info.getFileName() == null) {
			throw new MagickException("No file name to read");
		}
		Bitmap decoded = BitmapFactory.decodeFile(info.getFileName());
		if (decoded == null) {
			throw new MagickException("Cannot decode image: " + info.getFileName());
		}
		bitmap = decoded;
	}

	private MagickImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	/** A new image scaled to width x height; this image is left as it is. */
	public MagickImage scaleImage(int width, int height) throws MagickException {
		if (width <= 0 || height <= 0) {
			throw new MagickException("Bad size: " + width + "x" + height);
		}
		return new MagickImage(Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	/** The image encoded as PNG when info's file name ends in ".png", else as JPEG. */
	public byte[] imageToBlob(ImageInfo info) throws MagickException {
		boolean png = info != null && info.isPng();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean ok = bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		if (!ok) {
			throw new MagickException("Cannot encode image");
		}
		return out.toByteArray();
	}
}
