/*
 * Fetches the national animated air-quality GIF in onCreate and shows it as the whole screen in a
 * plain ImageView.
 */
package com.obnonex.airnow;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

public class AnimatedActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the animated gif
		ImageRetriever imgRetriever = new ImageRetriever();
		// The aqi.maps system property overrides the EPA host.
		Drawable image = imgRetriever.FetchImage(this, System.getProperty("aqi.maps", "http://www.epa.gov") + "/airnow/today/anim_aqi_usa.gif", "image.gif");

		
		ImageView imgView = new ImageView(this);
		imgView.setImageDrawable(image);
		// Scales the image to fit while keeping its aspect ratio.
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imgView);
	}

}
