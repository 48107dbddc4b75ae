package com.star.common.lang;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {
	/**
	 * 以给定的年、月、日等等增加/减少给定的Calendar对象
	 * 
	 * @param calendar
	 *            给定的Calendar对象
	 * @param addedYear
	 *            增加的年，可以为负数
	 * @param addedMonth
	 *            增加的月，可以为负数
	 * @param addedDay
	 *            增加的日，可以为负数
	 * @param addedHour
	 *            增加的小时，可以为负数
	 * @param addedMin
	 *            增加的分钟，可以为负数
	 * @param addedSecond
	 *            增加的秒，可以为负数
	 * @return 返回增加过的Calendar对象
	 */
	private static Calendar getAddedCalendar(Calendar calendar, int addedYear, int addedMonth, int addedDay, int addedHour, int addedMin, int addedSecond) {
		// Works on a fresh Calendar in the default time zone and locale. The argument is never
		// modified, and its own time zone is not carried over.
		Calendar result = Calendar.getInstance();
		result.setTime(calendar.getTime());
		// Fields are added in the order year, month, day, hour, minute, second, and each step
		// clamps the day of month. For Jan 30 with +1 month and +1 day, the month step gives Feb
		// 28 and then the day step gives Mar 1. Adding the day first would give Jan 31, then Feb
		// 28.
		result.add(Calendar.YEAR, addedYear);
		result.add(Calendar.MONTH, addedMonth);
		result.add(Calendar.DAY_OF_MONTH, addedDay);
		result.add(Calendar.HOUR_OF_DAY, addedHour);
		result.add(Calendar.MINUTE, addedMin);
		result.add(Calendar.SECOND, addedSecond);
		return result;
	}

	/**
	 * Returns a new Calendar exactly one second later.
	 */
	public static Calendar getNextSecondCalendar(Calendar calendar) {
		return getAddedCalendar(calendar, 0, 0, 0, 0, 0, 1);
	}

	/**
	 * 在给定的日期上增加给定的月份数
	 * 
	 * @param calendar
	 *            给定的Calendar对象
	 * @param addMonth
	 *            给定需要增加的月数,可以为负数，当负数的时候，返回的是比当前日期还小的月份
	 * @return 返回要寻求的Calendar对象,对于超出的天数,返回所在月的最后一天的日期
	 */
	public static Calendar addSpecialMonthNums(Calendar calendar, int addMonth) {
		// Overflowing days clamp to the month end, e.g. Mar 31 plus 1 month gives Apr 30.
		return getAddedCalendar(calendar, 0, addMonth, 0, 0, 0, 0);
	}

	/**
	 * 在给定的日期上增加给定的月份数
	 * 
	 * @param date
	 *            给定的Date对象
	 * @param addedMonth
	 *            给定需要增加的月数,可以为负数，当负数的时候，返回的是比当前日期还小的月份
	 * @return 返回要寻求的Calendar对象,对于超出的天数,返回所在月的最后一天的日期
	 */
	public static Calendar addSpecialMonthNums(Date date, int addedMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		return getAddedCalendar(calendar, 0, addedMonth, 0, 0, 0, 0);
	}

	/**
	 * 在给定的日期上增加给定的天数
	 * 
	 * @param date
	 *            给定的Date对象
	 * @param addedDays
	 *            给定需要增加的天数,可以为负数，当负数的时候，返回的是比当前日期还小的日期
	 * @return 返回要寻求的Calendar对象
	 */
	public static Calendar addSpecialDayNums(Date date, int addedDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		return getAddedCalendar(calendar, 0, 0, addedDays, 0, 0, 0);
	}

	/**
	 * 在给定的日期上增加给定的天数
	 * 
	 * @param calendar
	 *            给定的Calendar对象
	 * @param addedDays
	 *            给定需要增加的天数,可以为负数，当负数的时候，返回的是比当前日期还小的日期
	 * @return 返回要寻求的Calendar对象
	 */
	public static Calendar addSpecialDayNums(Calendar calendar, int addedDays) {
		return getAddedCalendar(calendar, 0, 0, addedDays, 0, 0, 0);
	}

}
