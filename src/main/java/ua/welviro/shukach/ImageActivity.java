/*
 * Decodes the file at position item of the images extra into a bitmap and shows it in a zoomable
 * PhotoView; item defaults to 0.
 */
package ua.welviro.shukach;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows the image file images[item] from the extras, zoomable.
 */
public class ImageActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
		String[] images = getIntent().getStringArrayExtra("images");
		int item = getIntent().getIntExtra("item", 0);
		PhotoView photoView = (PhotoView) findViewById(R.id.viewChatImage);
		photoView.setImageBitmap(BitmapFactory.decodeFile(images[item]));
	}
}
