/*
 * Fetches the current national AQI map image in onCreate and shows it in a ZoomableImageView as
 * the whole screen.
 */
package com.obnonex.airnow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.rickreation.ui.ZoomableImageView;

public class CurrentAQIActivity extends Activity {
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageRetriever imgRetriever = new ImageRetriever();
		// The aqi.maps system property overrides the EPA host.
		Drawable image = imgRetriever.FetchImage(this, System.getProperty("aqi.maps", "http://www.epa.gov") + "/airnow/today/cur_aqi_usa.jpg", "image.jpg");

		ZoomableImageView imgView = new ZoomableImageView(this);
		// The zoomable view takes a Bitmap, so FetchImage must return a BitmapDrawable here or the
		// cast fails.
		imgView.setBitmap(((BitmapDrawable)image).getBitmap());
		setContentView(imgView);
	}
}
