package com.obnonex.airnow;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

/**
 * Holds one location (a zip code, or a latitude/longitude pair) and the observed and forecast AQI
 * results fetched for it. When both coordinates are set, retrieveResults uses them in place of the
 * zip code.
 */
public class AQIResultsService {

	private String zipCode; //zip code input specified from user
	private String longitude; //longitude
	private String latitude; //latitude
	private AQIResult[] currentResults; //current AQI observed results
	private AQIResult[] forecastResults; //AQI forecasted results
	
	/**
	 * Gets the zip code associated with this object
	 * 
	 * @return The zip code
	 */
	public String getZipCode() {
		return zipCode;
	}
	
	/**
	 * Sets the zip code associated with this object
	 * 
	 * @param zip The zip code
	 */
	public void setZipCode(String zip) {
		zipCode = zip;
	}
	
	/**
	 * Gets the longitude associated with this object
	 * 
	 * @return The longitude
	 */
	public String getLongitude() {
		return longitude;
	}
	
	/**
	 * Sets the longitude associated with this object
	 * 
	 * @param l The longitude
	 */
	public void setLongitude(String l) {
		longitude = l;
	}
	
	/**
	 * Gets the latitude associated with this object
	 * 
	 * @return The latitude
	 */
	public String getLatitude() {
		return latitude;
	}
	
	/**
	 * Sets the latitude associated with this object
	 * 
	 * @param l The latitude
	 */
	public void setLatitude(String l) {
		latitude = l;
	}
	
	/**
	 * Gets the current AQI results for this object
	 * 
	 * @return The current AQI results
	 */
	public AQIResult[] getCurrentResults()
	{
		return currentResults;
	}
	
	/**
	 * Sets the current AQI results for this object
	 * 
	 * @param results The current AQI results
	 */
	public void setCurrentResults(AQIResult[] results) {
		currentResults = results;
	}
	
	/**
	 * Gets the forecasted AQI results for this object
	 * 
	 * @return The forecasted AQI results
	 */
	public AQIResult[] getForecastResults() {
		return forecastResults;
	}
	
	/**
	 * Sets the forecasted AQI results for this object
	 * 
	 * @param results The forecasted AQI results
	 */
	public void setForecastResults(AQIResult[] results) {
		forecastResults = results;
	}
	
	/**
	 * Constructs a new instance of AQIResultsService with the specified zip code
	 * 
	 * @param zip The zip code
	 */
	public AQIResultsService(String zip) {
		zipCode = zip;
	}
	
	/**
	 * Constructs a new instance of AQIResultsService with the specified
	 * latitude and longitude
	 * 
	 * @param lon The longitude
	 * @param lat The latitude
	 */
	public AQIResultsService(String lon, String lat) {
		longitude = lon;
		latitude = lat;
	}
	
	/**
	 * Retrieves the results for this object and sets the value of ZipCode 
	 * if latitude and longitude is set
	 * 
	 * @throws Exception when there is an error retrieving the AQI results
	 */
	public void retrieveResults() throws Exception {
		// Both coordinates must be set. The looked-up zip then overwrites any zip set earlier,
		// even when the lookup fails and returns null, which skips the AQI calls.
		if (latitude != null && longitude != null) {
			zipCode = getLatLongForZip();
		}
		if (zipCode != null) {
			try {
				// Failures are printed and passed on to the caller.
				callURLforAQI();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}
	
	/**
	 * Retrieves the results for this object by making an HTTP 
	 * request to AirNow web services
	 * 
	 * @throws Exception when there is an error retrieving results
	 */
	private void callURLforAQI() throws Exception {
		// Observed is fetched first. If it throws, neither array changes. If only the forecast
		// throws, the current results are already replaced.
		currentResults = getAQIData("observedbyzipcode");
		forecastResults = getAQIData("forecastbyzipcode");
	}
	
	/**
	 * Returns an array of AQIResult from AirNow web services 
	 * for the specified service 
	 * 
	 * @param urlMethod Method used in web services' url
	 * @return Array of AQIResult
	 * @throws Exception when there is an error retrieving results
	 */
	private AQIResult[] getAQIData(String urlMethod) throws Exception
	{
		AQIResult[] results = null;
		if (zipCode != null)
		{
			try
			{
				String zipCodeURL = System.getProperty("aqi.gateway", "https://ws.airnowgateway.org") + "/GatewayWebServiceREST/Gateway.svc/" + urlMethod + "?key=YOUR_AIRNOW_API_KEY&zipcode=" + zipCode + "&format=json";

				InputStream is = new URL(zipCodeURL).openConnection().getInputStream();
				StreamToString sts = new StreamToString();
				String jsonResults = sts.convertStreamToString(is);
				// Keeps only the text from the first '[' to the last ']', so a wrapper such as
				// {"d":[...]} becomes [...]. With no '[' in the reply, substring throws and the
				// failure is rethrown below.
				jsonResults = jsonResults.substring(jsonResults.indexOf("["), jsonResults.lastIndexOf("]") + 1);
				Gson gson = new Gson();
				results = gson.fromJson(jsonResults, AQIResult[].class);
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				throw new Exception(ex);
			}
		}
		return results;
	}
	
	/**
	 * Gets the zip code associated with the latitude and longitude values
	 * 
	 * @return The corresponding zip code for the latitude and longitude
	 */
	private String getLatLongForZip() {
		String zipCode = null;
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			String expression = "//GeocodeResponse/result/address_component[type=\"postal_code\"]/long_name/text()";
			// The URL is passed as the source's system ID, so the XPath evaluation fetches and
			// parses the response itself. Latitude comes before longitude in the query.
			InputSource inputSource = new InputSource(System.getProperty("aqi.geocoder", "https://maps.googleapis.com") + "/maps/api/geocode/xml?latlng=" + latitude + "," + longitude + "&sensor=true");
			// A STRING result takes the text of the first matching postal_code node in document
			// order.
			zipCode = (String) xpath.evaluate(expression, inputSource, XPathConstants.STRING);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		
		return zipCode;
	}

}
