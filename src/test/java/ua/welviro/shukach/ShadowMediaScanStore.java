package ua.welviro.shukach;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

/**
 * Robolectric's MediaStore with the device's media provider as far as a camera Intent uses it: the
 * scan that SDK 35 runs for a file:// EXTRA_OUTPUT answers with the file's Uri.
 */
@Implements(MediaStore.class)
public class ShadowMediaScanStore extends ShadowMediaStore {

	@Implementation
	protected static Uri scanFile(ContentResolver resolver, File file) {
		// The resolver is not used.
		return Uri.fromFile(file);
	}
}
