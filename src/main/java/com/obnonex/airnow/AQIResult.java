/*
 * Holds one air-quality record, either an observation or a forecast, as plain fields with one
 * getter and one setter each and no validation. All values are strings except the hour.
 * AIRNowActivity gives some of them meaning: it compares DateForecast with DateIssue, parses
 * CategoryNumber and treats an AQI of "-1" as missing.
 */
package com.obnonex.airnow;

@SuppressWarnings({"UnusedDeclaration"})
public class AQIResult {
	
	// When shown, only the text before the first space is used, so the value must contain one.
	private String DateObserved;
	// Read as an hour from 0 to 23 when it is turned into a 12-hour label.
	private int HourObserved;
	private String LocalTimeZone;
	private String DateIssue;
	private String DateForecast;
	private String ReportingArea;
	private String StateCode;
	private String Latitude;
	private String Longitude;
	private String ParameterName;
	private String AQI;
	// Kept as a string and parsed to an int only when an image is chosen; the value "3" also
	// causes CategoryName to be replaced.
	private String CategoryNumber;
	private String CategoryName;
	// Counts as set only when it equals True, ignoring case.
	private String ActionDay;
	private String Discussion; 
	
	//date and time observed
	public String getDateObserved() { return DateObserved; }
	public void setDateObserved(String dateObserved) { DateObserved = dateObserved; }
	
	public int getHourObserved() { return HourObserved; }
	public void setHourObserved(int hourObserved) { HourObserved = hourObserved; }
	
	public String getLocalTimeZone() { return LocalTimeZone; }
	public void setLocalTimeZone(String localTimeZone) { LocalTimeZone = localTimeZone; }
	
	//forecast
	public String getDateIssue() { return DateIssue; }
	public void setDateIssue(String dateIssue) { DateIssue = dateIssue; }
	
	public String getDateForecast() { return DateForecast; }
	public void setDateForecast(String dateForecast) { DateForecast = dateForecast; }
	
	//location
	public String getReportingArea() { return ReportingArea; }
	public void setReportingArea(String reportingArea) { ReportingArea = reportingArea; }
	
	public String getStateCode() { return StateCode; }
	public void setStateCode(String stateCode) { StateCode = stateCode; }
	
	public String getLatitude() { return Latitude; }
	public void setLatitude(String latitude) { Latitude = latitude; }
	
	public String getLongitude() { return Longitude; }
	public void setLongitude(String longitude) { Longitude = longitude; }
	
	//air info
	public String getParameterName() { return ParameterName; }
	public void setParameterName(String parameterName) { ParameterName = parameterName; }
	
	public String getAQI() { return AQI; }
	public void setAQI(String aqi) { AQI = aqi; }
	
	public String getCategoryNumber() { return CategoryNumber; }
	public void setCategoryNumber(String categoryNumber) { CategoryNumber = categoryNumber; }
	
	public String getCategoryName() { return CategoryName; }
	// Also called by AIRNowActivity while displaying category 3, replacing the stored name.
	public void setCategoryName(String categoryName) { CategoryName = categoryName; }
	
	public String getActionDay() { return ActionDay; }
	public void setActionDay(String actionDay) { ActionDay = actionDay; }
	
	public String getDiscussion() { return Discussion; }
	public void setDiscussion(String discussion) { Discussion = discussion; }
	
}
