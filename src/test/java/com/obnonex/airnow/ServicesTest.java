/*
 * Runs the lookup and map screens end to end against a ServiceStandIn HTTP server on a free local
 * port. The server is fed a small table of observations and forecasts for zips 20001 and 94103,
 * plus two map images. The system properties aqi.gateway, aqi.geocoder and aqi.maps point the app
 * at that server before each test and are cleared after it. Lookups finish behind a progress
 * dialog, so the tests wait by idling the main looper until the dialog closes. They then read the
 * texts of the pages built in the Pager.
 */
package com.obnonex.airnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtatra.pagingscroller.Pager;
import com.rickreation.ui.ZoomableImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandIn;

/** The lookups and map screens, run against the stand-in services in stubs/standin. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * These are the column names of the table, and ServiceStandIn uses them as keys, so every row
	 * below must keep this order of tab-separated cells.
	 */
	private static final String HEADER = "ZipCode\tDateObserved\tHourObserved\tLocalTimeZone\tDateIssue\tDateForecast\t"
			+ "ReportingArea\tLatitude\tLongitude\tParameterName\tAQI\tCategoryNumber\tCategoryName\tActionDay\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ServiceStandIn standIn;

	@Before
	public void startStandIn() throws Exception {
		File data = folder.newFile("data.tsv");
		// Empty cells decide a row's kind: a row with DateObserved is served as an observation,
		// and one with DateForecast as a forecast. 20001 gets one observation and forecasts for
		// three days, and 94103 gets one of each. The tests expect the dates shown without their
		// trailing space.
		Files.writeString(data.toPath(), HEADER
				+ "20001\t2026-12-16 \t15\tEST\t\t\tDowntown\t38.9\t-77.0\tOZONE\t42\t1\tGood\t\n"
				+ "20001\t\t\t\t2026-12-16 \t2026-12-16 \tDowntown\t38.9\t-77.0\tPM2.5\t60\t2\tModerate\tFalse\n"
				+ "20001\t\t\t\t2026-12-16 \t2026-12-17 \tDowntown\t38.9\t-77.0\tOZONE\t105\t3\tUSG\tTrue\n"
				+ "20001\t\t\t\t2026-12-16 \t2026-12-18 \tDowntown\t38.9\t-77.0\tOZONE\t150\t4\tUnhealthy\tFalse\n"
				+ "94103\t2026-12-16 \t9\tPST\t\t\tBay Area\t37.8\t-122.4\tPM2.5\t161\t4\tUnhealthy\t\n"
				+ "94103\t\t\t\t2026-12-16 \t2026-12-16 \tBay Area\t37.8\t-122.4\tOZONE\t-1\t1\tGood\tFalse\n");
		File maps = folder.newFolder("maps");
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The forecast map is written under today's date in yyyyMMdd, the name under which the
		// Forecasts screen is expected to ask for it.
		ImageIO.write(solid(40, 20, 0xFF0000), "jpg", new File(maps, "forecast_aqi_" + today + "_usa.jpg"));
		ImageIO.write(solid(30, 10, 0x0000FF), "gif", new File(maps, "anim_aqi_usa.gif"));
		// Port 0 lets the server bind any free port, and getPort then reports the one it took.
		standIn = new ServiceStandIn(0, data.toPath(), maps.toPath());
		String root = "http://localhost:" + standIn.getPort();
		// All three services share one root, since ServiceStandIn answers the gateway, geocoder
		// and map paths from the same server.
		System.setProperty("aqi.gateway", root);
		System.setProperty("aqi.geocoder", root);
		System.setProperty("aqi.maps", root);
	}

	@After
	public void stopStandIn() {
		// Each test starts a new server on a new port, so the properties are cleared along with
		// it.
		standIn.stop();
		System.clearProperty("aqi.gateway");
		System.clearProperty("aqi.geocoder");
		System.clearProperty("aqi.maps");
	}

	/**
	 * Builds an opaque image of one colour: red 40x20 for the forecast JPEG and blue 30x10 for the
	 * GIF.
	 */
	private static BufferedImage solid(int width, int height, int rgb) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		return image;
	}

	/** Runs the main looper until the latest lookup's progress dialog is dismissed. */
	private static void awaitLookup() throws InterruptedException {
		// The latest dialog is the progress dialog the lookup just opened, and it must still be
		// showing, or the wait below would prove nothing.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		awaitDismissal(progress);
	}

	/** Runs the main looper until none of these progress dialogs shows. */
	private static void awaitDismissal(Dialog... progress) throws InterruptedException {
		// Polls for up to 400 rounds of 25 ms, about 10 seconds, idling the main looper each time
		// so that results posted to it get delivered. After that the assertions fail instead of
		// the test hanging.
		for (int i = 0; i < 400 && Arrays.stream(progress).anyMatch(Dialog::isShowing); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (Dialog dialog : progress) {
			assertFalse(dialog.isShowing());
		}
	}

	/** Delivers a fix nearest the 94103 rows to the screen's location listener. */
	private static void deliverFix(LocationManager locationManager) {
		// The fix lies about 0.14 degrees from the 94103 rows, since (0.1² + 0.1²) gives 0.02
		// before the root, and much farther from 20001's, so the geocoder answers 94103.
		Location fix = new Location(locationManager.getBestProvider(new Criteria(), true));
		fix.setLatitude(37.7);
		fix.setLongitude(-122.3);
		shadowOf(locationManager).simulateLocation(fix);
		// Idling the main looper delivers the simulated fix to the listener the screen registered.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static AIRNowActivity lookUpZip(String zipCode) throws InterruptedException {
		AIRNowActivity activity = Robolectric.setupActivity(AIRNowActivity.class);
		((EditText) activity.findViewById(R.id.zipCode)).setText(zipCode);
		activity.findViewById(R.id.Go).performClick();
		awaitLookup();
		return activity;
	}

	@Test
	public void zipLookupShowsCurrentTodayAndTomorrowPages() throws Exception {
		AIRNowActivity activity = lookUpZip("20001");

		// A successful lookup swaps the instructions for the paging layout.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pagingLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.instructions).getVisibility());
		assertEquals("Downtown", text(activity.getWindow().getDecorView(), R.id.uvLocation));
		Pager pager = (Pager) activity.findViewById(R.id.scrollMapsView);
		// There are three pages: current conditions, today's forecast and tomorrow's forecast.
		assertEquals(3, pager.getPageCount());
		ViewGroup pages = (ViewGroup) pager.getChildAt(0);

		// The sides follow the parameter: PM2.5 rows fill the left column and OZONE rows the
		// right. So 20001's ozone observation lands on the right, and its left shows No
		// Observation.
		View current = pages.getChildAt(0);
		assertEquals("No Observation", text(current, R.id.leftDateForecast));
		assertEquals("2026-12-16", text(current, R.id.rightDateForecast));
		// HourObserved 15 with LocalTimeZone EST is shown as 3:00 PM EST.
		assertEquals("3:00 PM EST", text(current, R.id.rightHourObserved));
		assertEquals("42", text(current, R.id.rightAQI));
		assertEquals("Good", text(current, R.id.rightCategoryName));

		View today = pages.getChildAt(1);
		assertEquals("Today's\nForecast", text(today, R.id.leftTimePeriod));
		assertEquals("60", text(today, R.id.leftAQI));
		// The Moderate category picks the airnowmoderate image, checked through the resource the
		// drawable was made from.
		assertEquals(R.drawable.airnowmoderate,
				shadowOf(((ImageView) today.findViewById(R.id.leftImage)).getDrawable()).getCreatedFromResId());
		assertEquals("No Observation", text(today, R.id.rightDateForecast));

		// tomorrow's page keeps the first later forecast and drops the day after
		View tomorrow = pages.getChildAt(2);
		assertEquals("2026-12-17", text(tomorrow, R.id.rightDateForecast));
		assertEquals("105", text(tomorrow, R.id.rightAQI));
		// The row's CategoryName USG is shown as the full name on two lines, and ActionDay True
		// adds the Action Day line.
		assertEquals("Unhealthy for\nSensitive Groups", text(tomorrow, R.id.rightCategoryName));
		assertEquals("Action Day!", text(tomorrow, R.id.rightActionDay));

		// the page indicator is bound to the pager and redraws on its changes
		View indicator = activity.findViewById(R.id.mapsIndicator);
		// The flag is cleared first, so the check proves the redraw came from removeAllPages
		// reaching the indicator's onPageCountChange.
		shadowOf(indicator).clearWasInvalidated();
		pager.removeAllPages();
		assertTrue(shadowOf(indicator).wasInvalidated());
	}

	@Test
	public void gpsLookupShowsTheNearestZipCodeOnce() throws Exception {
		AIRNowActivity activity = Robolectric.setupActivity(AIRNowActivity.class);
		LocationManager locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
		ShadowLocationManager shadowLocationManager = shadowOf(locationManager);

		activity.findViewById(R.id.gpsbutton).performClick();
		// Pressing the GPS button registers exactly one location listener before any fix arrives.
		assertEquals(1, shadowLocationManager.getLocationUpdateListeners().size());

		deliverFix(locationManager);
		awaitLookup();

		assertEquals("Bay Area", text(activity.getWindow().getDecorView(), R.id.uvLocation));
		Pager pager = (Pager) activity.findViewById(R.id.scrollMapsView);
		ViewGroup pages = (ViewGroup) pager.getChildAt(0);
		// 94103's PM2.5 observation, AQI 161, is on the left of the first page.
		assertEquals("161", text(pages.getChildAt(0), R.id.leftAQI));
		// an AQI of -1 leaves the layout's text
		assertEquals("N/A", text(pages.getChildAt(1), R.id.rightAQI));
		// The listener is gone once the fix is used, so a later fix starts no second lookup.
		assertTrue(shadowLocationManager.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void locationRequestNeedsAProviderAndEndsWithTheScreen() throws Exception {
		ActivityController<AIRNowActivity> controller = Robolectric.buildActivity(AIRNowActivity.class).setup();
		LocationManager locationManager = (LocationManager) controller.get().getSystemService(Activity.LOCATION_SERVICE);
		ShadowLocationManager shadowLocationManager = shadowOf(locationManager);
		for (String provider : locationManager.getAllProviders()) {
			shadowLocationManager.setProviderEnabled(provider, false);
		}
		controller.get().findViewById(R.id.gpsbutton).performClick();
		// With every provider disabled, the GPS button ends in this toast.
		assertEquals("Please enable a location provider or enter a zip code.", ShadowToast.getTextOfLatestToast());

		shadowLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		controller.get().findViewById(R.id.gpsbutton).performClick();
		assertEquals(1, shadowLocationManager.getLocationUpdateListeners().size());
		controller.pause().stop().destroy();
		// Enabling GPS alone is enough to make a request, and destroying the screen through the
		// controller must remove its listener.
		assertTrue(shadowLocationManager.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void zipLookupDuringAwaitedFixDismissesBothDialogs() throws Exception {
		AIRNowActivity activity = Robolectric.setupActivity(AIRNowActivity.class);
		LocationManager locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
		activity.findViewById(R.id.gpsbutton).performClick();
		((EditText) activity.findViewById(R.id.zipCode)).setText("20001");
		activity.findViewById(R.id.Go).performClick();
		Dialog zipProgress = ShadowDialog.getLatestDialog();

		deliverFix(locationManager);
		Dialog fixProgress = ShadowDialog.getLatestDialog();
		// The zip lookup opened the first dialog and the fix opened a second, and both must close,
		// not only the latest.
		assertNotSame(zipProgress, fixProgress);
		awaitDismissal(zipProgress, fixProgress);
	}

	@Test
	public void failedServicesBringBackTheFirstView() throws Exception {
		// With the server stopped every request fails, so the lookup shows the error toast and the
		// screen falls back to the instructions.
		standIn.stop();
		AIRNowActivity activity = lookUpZip("20001");

		assertEquals("There was an error retrieving AQI results. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.instructions).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pagingLayout).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mapScreensShowTheServedMaps() {
		// the Current AQI, Ozone and PM2.5 screens take the Forecasts screen's path
		ForecastActivity forecast = Robolectric.setupActivity(ForecastActivity.class);
		View map = ((ViewGroup) forecast.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(map instanceof ZoomableImageView);
		map.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 100, 100);
		Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// Fitting 40x20 into 100x100 scales by min(100/40, 100/20) = 2.5, giving a 100x50 image
		// drawn from y 25 to 75. So (50, 50) is red and (50, 5) stays transparent, and the loose
		// red and green bounds allow for JPEG compression.
		map.draw(new Canvas(shown));
		// the 40x20 map is fitted to the width, so it fills the middle and leaves the top empty
		assertTrue(Color.red(shown.getPixel(50, 50)) > 200 && Color.green(shown.getPixel(50, 50)) < 60);
		assertEquals(0, Color.alpha(shown.getPixel(50, 5)));

		AnimatedActivity animated = Robolectric.setupActivity(AnimatedActivity.class);
		ImageView animation = (ImageView) ((ViewGroup) animated.findViewById(android.R.id.content)).getChildAt(0);
		// An intrinsic width of 30 matches the 30x10 GIF written in setup.
		assertEquals(30, animation.getDrawable().getIntrinsicWidth());
	}
}
