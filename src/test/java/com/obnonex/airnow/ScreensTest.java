/*
 * Checks the three screens under Robolectric without touching the network. It covers the main
 * screen's zip check and starting visibility, the maps screen's four tabs and the screens they
 * launch, and the page the health screen loads. It also checks that each options menu starts the
 * other two screens but not its own.
 */
package com.obnonex.airnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void mainScreenRejectsZipThatIsNotFiveDigits() {
		AIRNowActivity activity = Robolectric.setupActivity(AIRNowActivity.class);
		// On start only the instructions show, and the paging layout stays hidden until a lookup
		// succeeds.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.instructions).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pagingLayout).getVisibility());

		((EditText) activity.findViewById(R.id.zipCode)).setText("2000");
		activity.findViewById(R.id.Go).performClick();

		assertEquals("Please enter a valid zip code.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aqiMapsScreenHoldsFourMapTabs() {
		AQIMapsActivity activity = Robolectric.setupActivity(AQIMapsActivity.class);
		TabHost tabHost = activity.getTabHost();
		ShadowTabHost tabs = shadowOf(tabHost);

		// The forecast tab is the one selected when the screen opens.
		assertEquals("forecast", tabHost.getCurrentTabTag());
		assertTab(tabs, "forecast", "Forecasts", ForecastActivity.class);
		assertTab(tabs, "current_aqi", "Current AQI", CurrentAQIActivity.class);
		assertTab(tabs, "ozone", "Ozone", OzoneActivity.class);
		assertTab(tabs, "pm", "PM2.5", PMActivity.class);
	}

	private static void assertTab(ShadowTabHost tabs, String tag, String label, Class<?> screen) {
		// Looks the tab up by tag, then checks both its indicator label and the activity class
		// named in its content Intent.
		ShadowTabHost.ShadowTabSpec spec = shadowOf(tabs.getSpecByTag(tag));
		assertEquals(label, spec.getIndicatorLabel());
		assertEquals(screen.getName(), spec.getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void healthInfoScreenLoadsTheAqiTable() {
		HealthInfoActivity activity = Robolectric.setupActivity(HealthInfoActivity.class);
		WebView webView = (WebView) activity.findViewById(R.id.healthInfoWebView);
		assertEquals("http://epa.gov/airnow/mobile/AQItable.htm", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void optionsMenusStartTheOtherScreens() {
		// The arguments line up with the items airQualityIndex, aqiMaps and healthInfo in that
		// order, and each screen's own item is null.
		assertMenu(Robolectric.setupActivity(AIRNowActivity.class), null, AQIMapsActivity.class, HealthInfoActivity.class);
		assertMenu(Robolectric.setupActivity(AQIMapsActivity.class), AIRNowActivity.class, null, HealthInfoActivity.class);
		assertMenu(Robolectric.setupActivity(HealthInfoActivity.class), AIRNowActivity.class, AQIMapsActivity.class, null);
	}

	/** Selects each menu item in turn; a null screen means the item starts nothing there. */
	private static void assertMenu(Activity activity, Class<?>... screens) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		int[] items = { R.id.airQualityIndex, R.id.aqiMaps, R.id.healthInfo };
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++) {
			activity.onOptionsItemSelected(menu.findItem(items[i]));
			// getNextStartedActivity also takes the Intent off the queue, so each check sees only
			// the start caused by this item.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (screens[i] == null) {
				assertNull(started);
			} else {
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
			}
		}
	}
}
