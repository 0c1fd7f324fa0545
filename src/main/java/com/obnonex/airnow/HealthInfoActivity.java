package com.obnonex.airnow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

public class HealthInfoActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_info);
		
		//Get the web view control whose information came from R.layout.health_info
	    WebView infoView;
	    // Must come after setContentView. Before it, or with a layout that lacks this id, the
	    // lookup gives null.
	    infoView = (WebView) findViewById(R.id.healthInfoWebView);
	    
	    //Load the specific health advisory web page
	    infoView.loadUrl("http://epa.gov/airnow/mobile/AQItable.htm");
	    
	    //Force the web page to show full width
	    infoView.setPadding(0, 0, 0, 0);
	    // The scale is a percentage. 1 asks for the smallest zoom the view allows.
	    infoView.setInitialScale(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		// Returning true is what makes the menu appear.
		return true;
	}
	
	/* Switch Views Based on Menu Selection */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item is consumed without opening anything. Each selection pushes a new
		// activity instance rather than returning to an existing one.
		switch(item.getItemId())
		{
			case R.id.airQualityIndex:
			{	
				Intent ani = new Intent(this, AIRNowActivity.class);
				startActivity(ani);
				break;
			}	
			case R.id.aqiMaps:
			{	
				Intent ami = new Intent(this, AQIMapsActivity.class);
				startActivity(ami);
				break;
			}
		}
		return true;
	} 
	
	
}
