/*
 * Packs a calendar date into one int, with the year in bits 16 to 30, the month in bits 8 to 11
 * and the day in bits 0 to 4. Conversions go through one shared GregorianCalendar whose fields
 * each call overwrites. The month is zero-based, as Calendar.MONTH returns it.
 */
package com.telsadex.fruit.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class IntDate {

	private static final int yearMask = 0x7FFF0000;
	private static final int yearOffset = 16;
	private static final int monthMask = 0x00000F00;
	private static final int monthOffset = 8;
	private static final int dayMask = 0x0000001F;
	private static final int dayOffset = 0;
	private static Calendar cal = new GregorianCalendar();

	public static Date date(int intDate) {
		cal.set(year(intDate), month(intDate), day(intDate), 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new Date(cal.getTimeInMillis());
	}

	public static int day(int intDate) {
		return ((intDate & dayMask) >> dayOffset);
	}

	/**
	 * Each part is masked after shifting, so an oversized part is cut off instead of spilling into
	 * its neighbour. For example, intDate(1, 2, 3) gives 65536 + 512 + 3 = 66051.
	 */
	public static int intDate(int year, int month, int day) {
		return ((year << yearOffset) & yearMask) | ((month << monthOffset) & monthMask)
			| ((day << dayOffset) & dayMask);
	}

	public static int intDate(Date date) {
		cal.setTime(date);
		return intDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	public static int month(int intDate) {
		return ((intDate & monthMask) >> monthOffset);
	}

	public static int now() {
		cal.setTimeInMillis(System.currentTimeMillis());
		return intDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	public static int year(int intDate) {
		return ((intDate & yearMask) >> yearOffset);
	}

}
