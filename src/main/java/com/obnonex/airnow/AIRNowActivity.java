/*
 * Collects a place from either a five-digit zip code or the first location fix, fetches
 * air-quality data for it on a background thread, and shows the results as swipeable pages. The
 * click and location callbacks show a progress dialog, build an AQIResultsService and start an
 * AQIResultsThread. On success the thread messages its Handler, which swaps the instructions for
 * the paging layout and calls displayAQIData; that calls setupPaging, which fills each page
 * through calculateResultsView. Each page shows non-ozone data on its left half and ozone data on
 * its right. The dialog must be shown before the thread is constructed, because the thread copies
 * the field at that moment.
 */
package com.obnonex.airnow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtatra.pagingscroller.PageIndicator;
import com.galtatra.pagingscroller.Pager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class AIRNowActivity extends Activity implements LocationListener {
	
	private EditText zipField;
	/**
	 * Null until the GPS button is pressed, which is why onDestroy checks it before removing
	 * updates.
	 */
	private LocationManager locationManager;
	/**
	 * This and indicator are looked up again on every setupPaging call and stay null until the
	 * first result is shown.
	 */
	private Pager scroller;
	private PageIndicator indicator;
	/**
	 * Replaced by each lookup just before that lookup's thread is built.
	 */
	private ProgressDialog progressDialog;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        // buttons
		Button goBtn = (Button)findViewById(R.id.Go);
		// The listener fields are set by field initializers, which run before onCreate, so they
		// are non-null here; zipField is assigned below but before any click can be delivered.
		goBtn.setOnClickListener(goClickListener);
		ImageButton gps = (ImageButton)findViewById(R.id.gpsbutton);
		gps.setOnClickListener(gpsClickListener); 
        
        zipField = (EditText)findViewById(R.id.zipCode);
		
    }
    
    /** A fix that arrives after the screen is gone must not start a lookup. */
    @Override
    protected void onDestroy() {
    	if(locationManager != null) {
    		locationManager.removeUpdates(this);
    	}
    	super.onDestroy();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
    	menuInflater.inflate(R.menu.menu, menu);
		return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
		// Any id other than these two falls through to return true, so an item such as
		// airQualityIndex from the same menu resource does nothing on this screen.
		switch(item.getItemId()) {
		case R.id.aqiMaps: 
			Intent ami = new Intent(AIRNowActivity.this, AQIMapsActivity.class);
			startActivity(ami);
			break;
		case R.id.healthInfo:
			Intent hii = new Intent(AIRNowActivity.this, HealthInfoActivity.class);
			startActivity(hii);
		}
		
		return true;
	}
    
    private void displayToastAlert(String alertString) {
    	Toast toast = Toast.makeText(this, alertString, Toast.LENGTH_SHORT);
		toast.show();
    }
    
    private void getGPSLocation() {
		locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.NO_REQUIREMENT);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		
		// With enabledOnly true, only providers that are currently enabled are considered; null
		// means none is, so the user is told to turn one on or use a zip code.
		String bestProvider = locationManager.getBestProvider(criteria, true);
		if(bestProvider == null) {
			displayToastAlert("Please enable a location provider or enter a zip code.");
			return;
		}
				
		// Asks for updates with no minimum time and a 100 m minimum distance; onLocationChanged
		// removes them after the first fix it receives.
		locationManager.requestLocationUpdates(bestProvider, 0, 100, this);
	}
    
    private void switchToPagingView() {
        LinearLayout instructions = (LinearLayout)findViewById(R.id.instructions);
		instructions.setVisibility(View.GONE);
		LinearLayout pagingLayout = (LinearLayout)findViewById(R.id.pagingLayout);
		pagingLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Undoes switchToPagingView and also hides the heading and location labels that displayAQIData
     * shows; the null checks allow the layout to lack those labels.
     */
    private void switchToInitialView() {
    	LinearLayout instructions = (LinearLayout)findViewById(R.id.instructions);
		instructions.setVisibility(View.VISIBLE);
		LinearLayout pagingLayout = (LinearLayout)findViewById(R.id.pagingLayout);
		pagingLayout.setVisibility(View.GONE);
		
		TextView uvHeadingField = (TextView)this.findViewById(R.id.uvHeading);
		if(uvHeadingField != null) {
			uvHeadingField.setVisibility(View.INVISIBLE);
		}
    	
    	TextView uvLocationField = (TextView)this.findViewById(R.id.uvLocation);
    	if(uvLocationField != null) {
    		uvLocationField.setVisibility(View.INVISIBLE);
    	}
    	
    }
    
    private void displayAQIData(AQIResult[] currentData, AQIResult[] forecastedData) {
    	
    	// It does not return here, so setupPaging still runs with both arrays null and clears the
    	// pager without adding pages.
    	if(currentData==null && forecastedData==null) {
    		displayToastAlert("There are no results available.");
    		switchToInitialView();
    	}
    	
    	// The heading and reporting area are shown only when there is at least one current entry;
    	// the area comes from the first entry and is left as it was when that value is null.
    	if(currentData != null && currentData.length > 0) {
    		TextView uvHeadingField = (TextView)this.findViewById(R.id.uvHeading);
    		if(uvHeadingField != null) {
    			uvHeadingField.setVisibility(View.VISIBLE);
    		}
    		
    		TextView uvLocationField = (TextView)this.findViewById(R.id.uvLocation);
    		if(uvLocationField != null) {
    			uvLocationField.setVisibility(View.VISIBLE);
	    		if(currentData[0].getReportingArea() != null) {
	    			uvLocationField.setText(currentData[0].getReportingArea());
	    		}
    		}
    	}
    	
    	setupPaging(currentData, forecastedData);
    }
    
    private void setupPaging(AQIResult[] currentResults, AQIResult[] forecastedResults) {
    	
    	// Old pages are cleared first so repeated lookups do not pile up pages.
    	scroller = (Pager)findViewById(R.id.scrollMapsView);
    	
    	// remove all the pages in this scroller
    	if(scroller.getPageCount() > 0) {
    		scroller.removeAllPages();
    	}
    	
    	LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View currentDatePageView;
    	int i;
    	
    	// 1st the current date
    	if (currentResults != null) {
    		boolean currentOzoneFound = false;
    		boolean currentPMFound = false;
    		currentDatePageView = layoutInflater.inflate(R.layout.page, null);
    		// Entries whose parameter name equals OZONE, ignoring case, fill the right half
    		// (category 1) and every other parameter fills the left; a later entry of the same
    		// kind overwrites an earlier one.
    		for(i = 0; i < currentResults.length; i++) {
    			if (currentResults[i].getParameterName().equalsIgnoreCase("OZONE")) {
    				currentDatePageView = calculateResultsView(currentDatePageView, currentResults[i], 0, 1);
    				currentOzoneFound = true;
    			} else {
    				currentDatePageView = calculateResultsView(currentDatePageView, currentResults[i], 0, 0);
    				currentPMFound = true;
    			}
    		}
    		
    		// A half with no entry still gets its period label, with No Observation in place of a
    		// date.
    		if(!currentPMFound) {
	    		TextView leftTimePeriod = (TextView)currentDatePageView.findViewById(R.id.leftTimePeriod);
				TextView leftDateForecast = (TextView)currentDatePageView.findViewById(R.id.leftDateForecast);
				leftTimePeriod.setText("Current");
				leftDateForecast.setText("No Observation");
			}
	    	
    		if(!currentOzoneFound) {
    			TextView rightTimePeriod = (TextView)currentDatePageView.findViewById(R.id.rightTimePeriod);
				TextView rightDateForecast = (TextView)currentDatePageView.findViewById(R.id.rightDateForecast);
				rightTimePeriod.setText("Current");
				rightDateForecast.setText("No Observation");
    		}
	    	
	    	scroller.addPage(currentDatePageView);
	    }
    	
    	// Pages are added in the order current, today, tomorrow; when forecastedResults is
    	// non-null but empty, both forecast pages are still added and show No Observation on both
    	// halves.
    	if(forecastedResults != null) {
	    	View todayPageView = layoutInflater.inflate(R.layout.page, null);
	    	View tomorrowPageView = layoutInflater.inflate(R.layout.page, null);
	    	
	    	boolean todayOzoneFound = false;
	    	boolean todayPMFound = false;
	    	boolean tomorrowOzoneFound = false;
	    	boolean tomorrowPMFound = false;
	    	
	    	for(i = 0; i < forecastedResults.length; i++) {
	    		if(forecastedResults[i].getParameterName().equalsIgnoreCase("OZONE")) {
	    			// An entry counts as today's when its forecast date string equals its issue
	    			// date string, ignoring case; any other date goes to tomorrow.
	    			if(forecastedResults[i].getDateForecast().equalsIgnoreCase(forecastedResults[i].getDateIssue())) {
	    				todayPageView = calculateResultsView(todayPageView, forecastedResults[i], 1, 1);
	    				todayOzoneFound = true;
	    			} else {
	    				// Only the first later-dated ozone entry fills tomorrow: with two such
	    				// entries the second is skipped because tomorrowOzoneFound is already
	    				// true. Today's entries instead overwrite each other.
	    				if(!tomorrowOzoneFound) {
	    					tomorrowPageView = calculateResultsView(tomorrowPageView, forecastedResults[i], 2, 1);
	    					tomorrowOzoneFound = true;
	    				}
	    			}
	    		} else {
	    			if(forecastedResults[i].getDateForecast().equalsIgnoreCase(forecastedResults[i].getDateIssue())) {
	    				todayPageView = calculateResultsView(todayPageView, forecastedResults[i], 1, 0);
	    				todayPMFound = true;
	    			} else {
	    				if(!tomorrowPMFound) {
	    					tomorrowPageView = calculateResultsView(tomorrowPageView, forecastedResults[i], 2, 0);
	    					tomorrowPMFound = true;
	    				}
	    			}
	    		}
	    	}
	    	
	    	// If there is no PM forecast information, then you must fill in the information for it
	    	if(!todayPMFound) {
	    		TextView leftTimePeriod = (TextView)todayPageView.findViewById(R.id.leftTimePeriod);
				TextView leftDateForecast = (TextView)todayPageView.findViewById(R.id.leftDateForecast);
				leftTimePeriod.setText("Today's\nForecast");
				leftDateForecast.setText("No Observation");
	    	}

	    	if(!todayOzoneFound) {
	    		TextView rightTimePeriod = (TextView)todayPageView.findViewById(R.id.rightTimePeriod);
				TextView rightDateForecast = (TextView)todayPageView.findViewById(R.id.rightDateForecast);
				rightTimePeriod.setText("Today's\nForecast");
				rightDateForecast.setText("No Observation");
	    	}
	    	
	    	if(!tomorrowPMFound) {
	    		TextView leftTimePeriod = (TextView)tomorrowPageView.findViewById(R.id.leftTimePeriod);
				TextView leftDateForecast = (TextView)tomorrowPageView.findViewById(R.id.leftDateForecast);
				leftTimePeriod.setText("Tomorrow's\nForecast");
				leftDateForecast.setText("No Observation");
	    	}

	    	if(!tomorrowOzoneFound) {
	    		TextView rightTimePeriod = (TextView)tomorrowPageView.findViewById(R.id.rightTimePeriod);
				TextView rightDateForecast = (TextView)tomorrowPageView.findViewById(R.id.rightDateForecast);
				// Unlike the other placeholders, this one also hides the right pollutant and
				// parameter-name labels.
				TextView rightPollutant = (TextView)tomorrowPageView.findViewById(R.id.rightPollutant);
				TextView rightParameterName = (TextView)tomorrowPageView.findViewById(R.id.rightParameterName);
				rightTimePeriod.setText("Tomorrow's\nForecast");
				rightDateForecast.setText("No Observation");
				rightPollutant.setVisibility(View.INVISIBLE);
				rightParameterName.setVisibility(View.INVISIBLE);
	    	}
	    	scroller.addPage(todayPageView);
	    	scroller.addPage(tomorrowPageView);
    	}
    	
    	// The indicator is attached again after the pages are added, on every lookup.
    	indicator = (PageIndicator)findViewById(R.id.mapsIndicator);
    	
    	indicator.setPager(scroller);
    }
    
    /**
	 * Method will take each element from AQIResults and update the screen accordingly
	 * @param results the AQI results
	 * @category 0 = parameter is PM, 1 = parameter is OZONE
	 */
    private View calculateResultsView(View pageView, AQIResult results, int mode, int category) {
    	// mode 0 means current, 1 today and any other value tomorrow; category 0 writes the left
    	// half and any other value the right. A null result leaves the page untouched, and the
    	// same view object is always returned.
    	if(results != null) {
    		TextView leftTimePeriod = (TextView)pageView.findViewById(R.id.leftTimePeriod);
    		TextView rightTimePeriod = (TextView)pageView.findViewById(R.id.rightTimePeriod);
			TextView leftDateForecast = (TextView)pageView.findViewById(R.id.leftDateForecast);
			TextView rightDateForecast = (TextView)pageView.findViewById(R.id.rightDateForecast);
			TextView leftHourObserved = (TextView)pageView.findViewById(R.id.leftHourObserved);
			TextView rightHourObserved = (TextView)pageView.findViewById(R.id.rightHourObserved);
			TextView leftAQI = (TextView)pageView.findViewById(R.id.leftAQI);
			TextView rightAQI = (TextView)pageView.findViewById(R.id.rightAQI);
			TextView leftActionDay = (TextView)pageView.findViewById(R.id.leftActionDay);
			TextView rightActionDay = (TextView)pageView.findViewById(R.id.rightActionDay);
			TextView leftCategoryName = (TextView)pageView.findViewById(R.id.leftCategoryName);
			TextView rightCategoryName = (TextView)pageView.findViewById(R.id.rightCategoryName);
			ImageView leftImage = (ImageView)pageView.findViewById(R.id.leftImage);
			ImageView rightImage = (ImageView)pageView.findViewById(R.id.rightImage);
			
			// The period label is written on both halves whatever the category, so a page with
			// only one kind of entry still labels both.
			if(mode == 0) {
				leftTimePeriod.setText("Current");
				rightTimePeriod.setText("Current");
			} else if(mode == 1) {
				leftTimePeriod.setText("Today's\nForecast");
				rightTimePeriod.setText("Today's\nForecast");
			} else {
				leftTimePeriod.setText("Tomorrow's\nForecast");
				rightTimePeriod.setText("Tomorrow's\nForecast");
			}
			
			if(mode == 0) {
				if(category == 0) {
					// The date must contain a space: only the text before the first space is
					// shown, and without one indexOf returns -1, which makes substring throw.
					leftDateForecast.setText(results.getDateObserved().substring(0, results.getDateObserved().indexOf(" ")));
				} else {
					rightDateForecast.setText(results.getDateObserved().substring(0, results.getDateObserved().indexOf(" ")));
				}
				if(category == 0) {
					leftHourObserved.setText(getTimeHourObserved(results.getHourObserved()) + " " + results.getLocalTimeZone());
				} else {
					rightHourObserved.setText(getTimeHourObserved(results.getHourObserved()) + " " + results.getLocalTimeZone());
				}
				leftHourObserved.setPadding(0, 0, 0, 2);
				rightHourObserved.setPadding(0, 0, 0, 2);
			} else {
				if(category == 0) {
					leftDateForecast.setText(results.getDateForecast().substring(0, results.getDateForecast().indexOf(" ")));
				} else {
					rightDateForecast.setText(results.getDateForecast().substring(0, results.getDateForecast().indexOf(" ")));
				}
				// Forecast pages have no observation hour, so both hour views are removed from the
				// layout rather than blanked.
				leftHourObserved.setVisibility(View.GONE);
				rightHourObserved.setVisibility(View.GONE);
			}
			// An AQI of "-1" leaves the AQI view showing its layout text.
			if(!results.getAQI().equalsIgnoreCase("-1")) {
				if(category == 0) {
					leftAQI.setText(results.getAQI());
				} else {
					rightAQI.setText(results.getAQI());
				}
			}
			// Only an ActionDay of True, ignoring case, shows the banner; anything else, including
			// null, hides that half's banner.
			if(results.getActionDay() != null && results.getActionDay().compareToIgnoreCase("True") == 0) {
				if(category == 0) {
					leftActionDay.setText("Action Day!");
				} else {
					rightActionDay.setText("Action Day!");
				}
			} else {
				if(category == 0) {
					leftActionDay.setVisibility(View.INVISIBLE);
				} else {
					rightActionDay.setVisibility(View.INVISIBLE);
				}
			}
			// This changes the name stored on the result object itself, not just the text shown.
			if(results.getCategoryNumber().equals("3")) {
				results.setCategoryName("Unhealthy for\nSensitive Groups");
			}
			if(category == 0) {
				leftCategoryName.setText(results.getCategoryName());
			} else {
				rightCategoryName.setText(results.getCategoryName());
			}
			
			// getImageForForecast returns 0 for numbers outside 1 to 6, and then the image keeps
			// its layout default; a non-numeric string makes parseInt throw NumberFormatException.
			if(results.getCategoryNumber() != null && results.getCategoryNumber().length() > 0) {
				int imageValue = getImageForForecast(Integer.parseInt(results.getCategoryNumber()));
				if(imageValue != 0) {
					if(category == 0) {
						leftImage.setImageResource(imageValue);
					} else {
						rightImage.setImageResource(imageValue);
					}
				}
			}
    	}
    	return pageView;
    }
    
    /**
	 * Method gets the image for a forecast category
	 * @param categoryNumber category number for which image to choose
	 * @return the drawable resource id, or 0 for an unknown category
	 */
	private int getImageForForecast(int categoryNumber) {
		// The 0 default is what calculateResultsView tests for to skip setting an image.
		int value = 0;
		switch(categoryNumber) {
		// Good
		case 1: 
			value = R.drawable.airnowgood;
			break;
		// Moderate
		case 2: value = R.drawable.airnowmoderate;
			break;
		// USG
		case 3: value = R.drawable.airnowusg;
			break;
		// unhealthy
		case 4: value = R.drawable.airnowunhealthy;
			break;
		// very unhealthy
		case 5: value = R.drawable.airnowveryunhealthy;
			break;
		// Hazardous
		case 6: value = R.drawable.airnowhazardous;
			break;
		}
		return value;
	}
    
    /**
     * Turns a 0–23 hour into a 12-hour label: 0 gives 12:00 AM, 11 gives 11:00 AM, 12 drops to 0
     * and becomes 12:00 PM, 13 gives 1:00 PM, 23 gives 11:00 PM.
     */
    private String getTimeHourObserved(int hourObserved) {
    	boolean am = true;
    		
    	if(hourObserved > 11) {
    		am = false;
    		hourObserved = hourObserved - 12;
    	}
    	
    	if(hourObserved == 0) hourObserved = 12;
    	
    	return am ? Integer.toString(hourObserved) + ":00 AM" : Integer.toString(hourObserved) + ":00 PM";
    }
    
    /**
     * Opens the address with URL.getContent and returns the resulting object; a malformed address
     * throws MalformedURLException and a failed connection IOException.
     */
    public Object fetch(String address) throws MalformedURLException, IOException {
        URL url = new URL(address);
        Object content = url.getContent();
        return content;
     }
    
    // GoTextClickListener
    View.OnClickListener goClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			String zipCode = zipField.getText().toString();
			
			try {
				// matches needs the whole string to be exactly five digits, so 12345 passes while
				// 1234, 12345-6789 or text with spaces fails.
				if(!zipCode.matches("\\d\\d\\d\\d\\d")) {
					displayToastAlert("Please enter a valid zip code.");
					
				} else {
					
					// close the keyboard
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(zipField.getWindowToken(), 0);
					
					// The trailing true and false make the dialog indeterminate and not
					// cancelable, so it stays up until the thread dismisses it.
					progressDialog = ProgressDialog.show(
							 AIRNowActivity.this,"","Loading. Please wait...",true,false);
					
					// create the AQIResultsService
					AQIResultsService resultsService = new AQIResultsService(zipCode);
					
					// spawn a new AQIResultsThread
					AQIResultsThread resultsThread = new AQIResultsThread(resultsService);
					
					// say go!
					resultsThread.start();
				}
				
			} catch (Exception e) {
				displayToastAlert("There was an error retrieving AQI results. Please try again.");
				e.printStackTrace();
			}
		}
	};
	
	View.OnClickListener gpsClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			getGPSLocation();
		}
	};
	
	/**
	 * Runs retrieveResults off the UI thread and hands the outcome back through its Handler on
	 * success or runOnUiThread on failure, so the dialog is dismissed on the UI thread on both
	 * paths.
	 */
	private class AQIResultsThread extends Thread {
		
		private AQIResultsService resultsService;
		// The dialog shown for this lookup. A lookup started before this one ends keeps its own.
		private ProgressDialog progressDialog = AIRNowActivity.this.progressDialog;
		
		public AQIResultsThread(AQIResultsService resultsService) {
			this.resultsService = resultsService;
		}
		
		@Override
		public void run() {
			try {
				// Retrieve the AQIResults
				resultsService.retrieveResults();
				// The message value is ignored; handleMessage reads the results directly from
				// resultsService.
				handler.sendEmptyMessage(0);
				
			} catch (Exception ce) {
				// dialog and toast must be handled on the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						displayToastAlert("There was an error retrieving AQI results. Please try again.");
					}
				});
			}
		}
		
		/**
		 * Handler() binds to the looper of the thread that constructs it; this initializer runs
		 * when the thread object is built inside a click or location callback on the UI thread,
		 * not in run, so handleMessage runs on the UI thread.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The paging view is shown first; displayAQIData may switch back to the initial
				// view when both result arrays are null.
				switchToPagingView();
				displayAQIData(resultsService.getCurrentResults(), resultsService.getForecastResults());
				progressDialog.dismiss();
			}
		};
	}

	// LocationListener functions 
	public void onLocationChanged(Location location) {
		
		try {
			
			progressDialog = ProgressDialog.show(
					 AIRNowActivity.this,"","Loading. Please wait...",true,false);
			
			// create the AQIResultsService
			AQIResultsService resultsService = 
				new AQIResultsService(Double.toString(location.getLongitude()), Double.toString(location.getLatitude()));
			
			// spawn a new AQIResultsThread
			AQIResultsThread resultsThread = new AQIResultsThread(resultsService);
			
			// go!
			resultsThread.start();
			
		} catch (Exception e) {
			displayToastAlert("There was an error retrieving AQI results. Please try again.");
			e.printStackTrace();
		} finally {
			// Placed in finally so updates stop after the first fix even if starting the lookup
			// threw; locationManager is non-null here because updates are only requested after it
			// is assigned.
			try { 
				locationManager.removeUpdates(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empty bodies required by LocationListener; provider changes are not tracked.
	 */
	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
    
}
