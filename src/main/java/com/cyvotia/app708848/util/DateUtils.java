package com.cyvotia.app708848.util;

import com.cyvotia.app708848.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

	/**
	 * The date format: Thu, 03 Jan 2008 09:05:21 -0500
	 */
	public static final DateFormat FEED_ENTRY_PARSER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	
	/**
	 * Alternate format, for dates without the seconds part of the time.
	 */
	public static final DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
	
	/**
	 * The format dates are represented when a feed is parsed
	 */
	public static final DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat("dd MMM yyyy h:mm a");
	
	/**
	 * The format time is used the first string space.
	 */
	public static final DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat("h:mm a");
	
	/**
	 * The format time is used when the string space is small.
	 */
	public static final DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat("MM/dd h:mm a");

	/**
	 * The date format for the ISO8601 standard.
	 */
	public static final DateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");

	/**
	 * This method returns a Date object from a string representing a date in iso8601 format.
	 * SimpleDateFormat does not have a default that handles the letter "Z" well, so we handle it first.
	 * Also, we make sure the timezone is in the format SimpleDateFormat expects.
	 * 
	 * @param date the date in a string in iso8601 format. 
	 * @return the Date object build from the string input.
	 * @throws ParseException
	 */
	public static Date parseISO8601(String date) throws ParseException {
		
		// A trailing Z means UTC; it becomes an explicit GMT zone so the z pattern can read it,
		// e.g. 2010-05-01T10:00:00.000Z becomes 2010-05-01T10:00:00.000GMT-00:00.
		if (date.endsWith("Z")){
			date = date.substring(0, date.length()-1) + "GMT-00:00";
		}else{
			// The last six characters must be an offset such as -05:00; GMT goes before it, so
			// ...000-05:00 becomes ...000GMT-05:00. Strings shorter than six characters throw
			// here.
			date = date.substring(0, date.length() - 6) + "GMT" + date.substring(date.length()-6, date.length());
		}
		
		return ISO8601.parse(date);
	}
	
	/**
	 * Tries the form with seconds, then ISO 8601, then the form without seconds; returns null when
	 * all three fail to parse.
	 */
	public static Date parseRSSDate(String rssDate) {
		Date ret = null;
		try {
			ret = FEED_ENTRY_PARSER.parse(rssDate);
		} catch (Exception ignore) {
			try {
				ret = parseISO8601(rssDate);
			} catch (Exception ignore1) {
				try {
					ret = FEED_ENTRY_PARSER_ALT.parse(rssDate);
				} catch (Exception e) {
					ErrorHandler.handleWarning(rssDate, ignore);
				}
			}
		}
		return ret;
	}
	
}
