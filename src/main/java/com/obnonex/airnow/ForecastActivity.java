/*
 * Fetches today's national AQI forecast map, whose file name carries the device date, and shows it
 * zoomable as the whole screen.
 */
package com.obnonex.airnow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.rickreation.ui.ZoomableImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ForecastActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageRetriever imgRetriever = new ImageRetriever();
		// yyyyMMdd puts eight digits, year then month then day, between forecast_aqi_ and
		// _usa.jpg; the day is the device's, in its default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		Drawable image = imgRetriever.FetchImage(this, System.getProperty("aqi.maps", "http://www.epa.gov") + "/airnow/today/forecast_aqi_" + dateFormat.format(cal.getTime()) + "_usa.jpg", "image.jpg");

		ZoomableImageView imgView = new ZoomableImageView(this);
		// The cast needs FetchImage to return a BitmapDrawable.
		imgView.setBitmap(((BitmapDrawable)image).getBitmap());
		setContentView(imgView);
	}

}
