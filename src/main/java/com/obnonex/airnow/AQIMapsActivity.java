/*
 * Hosts four tabs, Forecasts, Current AQI, Ozone and PM2.5, each running its own activity through
 * an intent, and opens on the first. It inflates the same menu resource as AIRNowActivity and uses
 * it to go back to that screen or to health information.
 */
package com.obnonex.airnow;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;

public class AQIMapsActivity extends TabActivity {
	
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.aqi_maps);
		
		TabHost tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;
		
		// Each tab runs the activity named by its intent inside this TabActivity; the tag string
		// identifies the tab and the indicator text labels it.
		intent = new Intent().setClass(this, ForecastActivity.class);
		spec = tabHost.newTabSpec("forecast").setIndicator("Forecasts").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, CurrentAQIActivity.class);
		spec = tabHost.newTabSpec("current_aqi").setIndicator("Current AQI").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, OzoneActivity.class);
		spec = tabHost.newTabSpec("ozone").setIndicator("Ozone").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, PMActivity.class);
		spec = tabHost.newTabSpec("pm").setIndicator("PM2.5").setContent(intent);
		tabHost.addTab(spec);
		
		tabHost.setCurrentTab(0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
				
		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Other ids, such as aqiMaps, which would reopen this screen, fall through and are
		// ignored, but the method still returns true.
		switch(item.getItemId()) {
		case R.id.airQualityIndex: 
			Intent ani = new Intent(AQIMapsActivity.this, AIRNowActivity.class);
			startActivity(ani);
			break;
		case R.id.healthInfo:
			Intent hii = new Intent(AQIMapsActivity.this, HealthInfoActivity.class);
			startActivity(hii);
		}
		
		return true;
	}
}
