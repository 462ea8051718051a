// Stand-in for the Android ImageMagick binding (not served): decodes, scales and encodes with android.graphics.
package magick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class MagickImage {

	private final Bitmap bitmap;

	public MagickImage(ImageInfo info) throws MagickException {
		bitmap = BitmapFactory.decodeFile(info.fileName);
		if (bitmap == null) {
			throw new MagickException("Cannot decode " + info.fileName);
		}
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

	public MagickImage scaleImage(int width, int height) {
		return new MagickImage(Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	/** The image as JPEG. */
	public byte[] imageToBlob(ImageInfo info) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Ignores info and always gives JPEG at quality 90, unlike the ImageMagick binding, which
		// encodes in the format info names.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
