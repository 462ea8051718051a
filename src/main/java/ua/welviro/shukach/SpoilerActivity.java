/*
 * Shows a swipeable full-screen gallery of the image files whose paths arrive in the "spoilers"
 * string-array extra, opening at the "item" index. onResume builds a fresh pager on each run and
 * sets it as the content view. The static adapter reads the paths through the static spoilers
 * array, so the array has to be filled before the adapter is attached.
 */
package ua.welviro.shukach;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import ua.welviro.shukach.controls.HackyViewPager;

import uk.co.senab.photoview.PhotoView;

public class SpoilerActivity extends Activity {

	private ViewPager mViewPager;
	Intent intent;
	/**
	 * Static so the static nested adapter can read it; it is replaced on every onResume.
	 */
	private static String[] spoilers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		intent = getIntent();
		spoilers = intent.getStringArrayExtra("spoilers");
		// Defaults to 0, the first image.
		int item = intent.getIntExtra("item", 0);
		mViewPager = new HackyViewPager(this);

		setContentView(mViewPager);

		mViewPager.setAdapter(new SamplePagerAdapter());
		
		mViewPager.setCurrentItem(item);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * {@link PagerAdapter} that just returns a {@link PhotoView} for
	 * each spoiler image.
	 * 
	 */
	static class SamplePagerAdapter extends PagerAdapter {

		
		
		@Override
		public int getCount() {
			return spoilers.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// decodeFile returns null when the file cannot be decoded; the PhotoView then gets a
			// null bitmap, and the log line shows the path that failed.
			Bitmap bmp = BitmapFactory.decodeFile(spoilers[position]);
			Log.d("BMP", "bmp: "+bmp+" path: "+spoilers[position]);
			photoView.setImageBitmap(bmp);
			Log.d("PHOTOVIEW", "photoView: "+photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view added in instantiateItem; the page object is that view itself,
			// which is why isViewFromObject compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
