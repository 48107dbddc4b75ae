/*
 * Tests DateRange set arithmetic, ordering, parsing and text, together with TimeLong parsing,
 * TimeRange equality and CalendarUtils month and day shifts. The helper r builds ranges from
 * millisecond longs. Both ends are inclusive, so ranges that touch at one instant intersect.
 */
package com.star.common.lang;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;

import com.star.common.lang.util.DateRangeUtils;

public class DateRangeTest {

	private static DateRange r(long s, long e) {
		return new DateRange(s, e);
	}

	@Test
	public void setOperations() {
		assertTrue(DateRange.intersect(r(1, 5), r(5, 9)));
		assertFalse(DateRange.intersect(r(1, 5), r(6, 9)));
		// Touching ranges intersect in the single instant 5 to 5, and disjoint ranges give null.
		assertEquals(r(5, 5), DateRange.and(r(1, 5), r(5, 9)));
		assertNull(DateRange.and(r(1, 5), r(6, 9)));
		// Overlapping ranges merge into one; 1–5 and 6–9 share no instant, so they stay two,
		// ordered by start.
		assertArrayEquals(new DateRange[] { r(1, 9) }, DateRange.or(r(5, 9), r(1, 6)));
		assertArrayEquals(new DateRange[] { r(1, 5), r(6, 9) }, DateRange.or(r(6, 9), r(1, 5)));
		// Subtracting an inner part leaves pieces that end and begin at the removed bounds.
		assertArrayEquals(new DateRange[] { r(0, 3), r(5, 10) }, DateRange.subtract(r(0, 10), r(3, 5)));
		// When the removed part starts at the same point, a zero-length 0–0 piece remains.
		assertArrayEquals(new DateRange[] { r(0, 0), r(5, 10) }, DateRange.subtract(r(0, 10), r(0, 5)));
		assertArrayEquals(new DateRange[] { r(0, 10) }, DateRange.subtract(r(0, 10), r(20, 30)));
		// A range fully covered by the subtrahend leaves nothing.
		assertEquals(0, DateRange.subtract(r(3, 5), r(0, 10)).length);
		// Each range in the set is removed in turn from 0–100, which leaves the gaps 0–10, 20–50
		// and 60–100.
		List<DateRange> rest = r(0, 100).substractMany(new LinkedHashSet<DateRange>(Arrays.asList(r(10, 20), r(50, 60))));
		assertEquals(Arrays.asList(r(0, 10), r(20, 50), r(60, 100)), rest);
		assertTrue(DateRange.include(r(0, 10), r(0, 10)) && r(0, 10).include(10L) && !r(0, 10).include(r(5, 11)));
		// A null end means unbounded, so a null start includes Long.MIN_VALUE.
		assertTrue(new DateRange(null, null).isAllRange() && new DateRange(null, new Date(5)).include(Long.MIN_VALUE));
		// Ordering looks only at starts, so 1–9 and 1–2 compare equal.
		assertTrue(r(1, 2).compareTo(r(2, 3)) < 0 && r(1, 9).compareTo(r(1, 2)) == 0);
		assertEquals(Integer.MIN_VALUE, new DateRange(null, null).compareTo(r(0, 1)));
		// A range with an open start sorts before every range with a start, and the rest sort by
		// ascending start.
		DateRange open = new DateRange(null, new Date(1705708800000L));
		List<DateRange> sorted = Arrays.asList(r(1705276800000L, 1705708800000L), r(-631152000000L, 0), open,
				r(1704067200000L, 1705708800000L));
		Collections.sort(sorted);
		assertEquals(Arrays.asList(open, r(-631152000000L, 0), r(1704067200000L, 1705708800000L),
				r(1705276800000L, 1705708800000L)), sorted);
		// instance swaps reversed ends, while the constructor rejects them.
		assertEquals(r(1, 5), DateRange.instance(5, 1));
		try {
			r(5, 1);
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			DateRange.and(null, r(1, 2));
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void parseRoundTrip() {
		Date start = new GregorianCalendar(2024, Calendar.FEBRUARY, 3).getTime();
		Date end = new GregorianCalendar(2024, Calendar.DECEMBER, 31).getTime();
		DateRange range = new DateRange(start, end);
		// Text from toString parses back to an equal range, including when either end is open.
		assertEquals(range, DateRangeUtils.parse(range.toString()));
		DateRange open = new DateRange(null, end);
		// A null start is printed with the open-start marker.
		assertEquals("-\u221e", open.toString().substring(0, 2));
		assertEquals(open, DateRangeUtils.parse(open.toString()));
		assertEquals(new DateRange(start, null), DateRangeUtils.parse(new DateRange(start, null).toString()));
		assertTrue(DateRangeUtils.parse("-\u221e ~ +\u221e").isAllRange());
		try {
			// A single value with no range separator is rejected.
			DateRangeUtils.parse("2024");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void timeLongRangeAndCalendar() {
		// Text before the time and a trailing space are tolerated; 01:02:03 is 3600000 + 120000 +
		// 3000 = 3723000 ms.
		TimeLong t = new TimeLong("x 01:02:03 ");
		assertEquals(3723000, t.getMillis());
		assertArrayEquals(new long[] { 1, 2, 3 }, t.getHMS());
		assertEquals("01:02:03", t.toString());
		assertEquals("01:02", t.hhmmString());
		// Minutes above 59 are accepted: 1 hour plus 90 minutes is 9000000 ms.
		assertEquals(9000000, new TimeLong("1:90:00").getMillis());
		assertTrue(t.compareTo(new TimeLong(0)) > 0 && t.compareTo(null) > 0);
		// A huge negative difference gives Integer.MIN_VALUE instead of a wrapped int.
		assertEquals(Integer.MIN_VALUE, new TimeLong(Long.MIN_VALUE / 2).compareTo(t));
		try {
			new TimeLong("01:02");
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// getHMS rejects negative milliseconds.
			new TimeLong(-1).getHMS();
			fail();
		} catch (IllegalArgumentException e) {
		}

		TimeRange range = TimeRange.getInstance("08:00", "12:00");
		assertEquals("08:00~12:00", range.toString());
		assertEquals(range, TimeRange.getInstance("08:00", "12:00"));
		assertEquals(range.hashCode(), TimeRange.getInstance("08:00", "12:00").hashCode());
		// Equality includes the end, and ranges with a null start are equal and have equal hashes.
		assertNotEquals(range, TimeRange.getInstance("08:00", null));
		assertEquals(TimeRange.getInstance(null, "1"), TimeRange.getInstance(null, "1"));
		assertEquals(TimeRange.getInstance(null, "1").hashCode(), TimeRange.getInstance(null, "1").hashCode());

		Calendar jan31 = new GregorianCalendar(2023, Calendar.JANUARY, 31, 10, 0, 0);
		// Adding one month to January 31 of a non-leap year lands on February 28; going back one
		// month from March 31 of a leap year lands on February 29.
		assertEquals(new GregorianCalendar(2023, Calendar.FEBRUARY, 28, 10, 0, 0).getTime(),
				CalendarUtils.addSpecialMonthNums(jan31, 1).getTime());
		assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 10, 0, 0).getTime(),
				CalendarUtils.addSpecialMonthNums(new GregorianCalendar(2024, Calendar.MARCH, 31, 10, 0, 0).getTime(), -1).getTime());
		assertEquals(new GregorianCalendar(2023, Calendar.FEBRUARY, 1, 10, 0, 0).getTime(),
				CalendarUtils.addSpecialDayNums(jan31, 1).getTime());
		assertEquals(new GregorianCalendar(2023, Calendar.JANUARY, 31, 10, 0, 1).getTime(),
				CalendarUtils.getNextSecondCalendar(jan31).getTime());
		// The input calendar is left unchanged by the calls above.
		assertEquals(31, jan31.get(Calendar.DAY_OF_MONTH));
	}
}
