/*
 * Represents a closed time span as two epoch-millisecond bounds, where Long.MIN_VALUE and
 * Long.MAX_VALUE stand for an open start or end. A null Date passed in becomes that open bound,
 * and an open bound comes back as a null Date. The constructors reject a start after the end,
 * unless the three-argument one is told to allow it, and instance swaps the bounds instead of
 * rejecting them. intersect, and, or and subtract work from include and from the max or min of the
 * bounds, and substractMany repeats subtract over a working list. Both bounds count as inside, so
 * ranges that touch at one millisecond intersect.
 */
package com.star.common.lang;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 日期段
 */
public class DateRange implements Serializable, Comparable<DateRange> {

	/**
	 * Inclusive lower bound; equals and hashCode read both bounds, while compareTo reads only this
	 * one.
	 */
	private long start;
	/** If DateRange is ALL date,then start=Long.MIN_VALUE,end=Long.MAX_VALUE */
	private long end;

	private static final long serialVersionUID = 3257003237679772979L;
	private static final int MOVE_CODE = 32;// 2的五次方等于32。

	/** If DateRange is ALL date,then start=Long.MIN_VALUE,end=Long.MAX_VALUE */
	@Deprecated
	public DateRange() {
		this.start = Long.MIN_VALUE;
		this.end = Long.MAX_VALUE;
	}

	public DateRange(Date start, Date end) {
		this(start != null ? start.getTime() : Long.MIN_VALUE, end != null ? end.getTime() : Long.MAX_VALUE);
	}

	/**
	 * Equal bounds are allowed and give a range that includes only that instant.
	 */
	public DateRange(long startTime, long endTime) {
		this.start = startTime;
		this.end = endTime;
		if (this.start > this.end) {
			throw new IllegalArgumentException("endtime less than start.");
		}
	}

	/**
	 * Orders the bounds first, so instance(10, 3) yields [3, 10] instead of throwing.
	 */
	public static DateRange instance(long startTime, long endTime) {
		return new DateRange(Math.min(startTime, endTime), Math.max(startTime, endTime));
	}

	public static DateRange instance(Date start, Date end) {
		if (start != null && end != null) {
			return instance(start.getTime(), end.getTime());
		}
		// With a null, that side becomes an open bound, which can never fall on the wrong side of
		// the other, so the constructor cannot throw.
		return new DateRange(start, end);
	}

	public DateRange(Date start, Date end, boolean endIsLessStart) {
		long startTime = start != null ? start.getTime() : Long.MIN_VALUE;
		long endTime = end != null ? end.getTime() : Long.MAX_VALUE;
		// With endIsLessStart true, an inverted range such as start 10, end 3 is kept;
		// include(long) then matches no instant, and intersect with it is always false.
		if (!endIsLessStart && startTime > endTime) {
			throw new IllegalArgumentException("endtime less than start.");
		}
		this.start = startTime;
		this.end = endTime;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public boolean hasStart() {
		if (this.start != Long.MIN_VALUE) {
			return true;
		}
		return false;
	}

	public boolean hasEnd() {
		if (this.end != Long.MAX_VALUE) {
			return true;
		}
		return false;
	}

	/** If DateRange don't have start date,then null */
	public Date getStartDate() {
		// Builds a new Date on each call, so changing the returned Date leaves this range
		// unchanged.
		if (hasStart()) {
			return new Date(this.start);
		} else {
			return null;
		}
	}

	@Deprecated
	public void setStartDate(Date startDate) {
		// A null opens the bound as in the constructors, but no order check follows, so start can
		// end up after end.
		this.start = startDate != null ? startDate.getTime() : Long.MIN_VALUE;
	}

	/** If DateRange don't have end date,then null */
	public Date getEndDate() {
		if (hasEnd()) {
			return new Date(this.end);
		} else {
			return null;
		}
	}

	@Deprecated
	public void setEndDate(Date endDate) {
		this.end = endDate != null ? endDate.getTime() : Long.MAX_VALUE;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof DateRange && equals((DateRange) other)) {
			return true;
		}
		return false;
	}

	public boolean equals(DateRange other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}

		if (getStart() == other.getStart() && getEnd() == other.getEnd()) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds end's high half into start, keeping the low 32 bits: start 5 and end 2^32 + 7 give
		// 5 ^ 1 = 4.
		return (int) (getStart() ^ (getEnd() >>> MOVE_CODE));
	}

	@Override
	public String toString() {
		// Uses the default locale's medium date style, so the time of day is dropped from the
		// text.
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
		String startText = hasStart() ? format.format(getStartDate()) : "-∞";
		String endText = hasEnd() ? format.format(getEndDate()) : "+∞";
		return (startText + " ~ " + endText);
	}

	/** 判断两个日期段是否相交 */
	public static boolean intersect(DateRange range1, DateRange range2) {
		// Overlap runs from the later start to the earlier end; [0, 5] and [5, 9] give start 5 and
		// end 5, so they intersect.
		if (range1 == null || range2 == null) {
			throw new IllegalArgumentException(range1 == null ? "range1 is null." : "range2 is null");
		}

		long startTime;
		long endTime;

		// 取日期段的较晚时间作为开始时间
		startTime = Math.max(range1.getStart(), range2.getStart());
		// 取日期段的较早时间作为结束时间
		endTime = Math.min(range1.getEnd(), range2.getEnd());

		if (startTime > endTime) {
			return (false);
		} else {
			return (true);
		}
	}

	/**
	 * 求交集
	 * 
	 * @return 若两个区间无交集则返回空，否则返回非空。
	 */
	public static DateRange and(DateRange range1, DateRange range2) {
		if (range1 == null || range2 == null) {
			throw new IllegalArgumentException(range1 == null ? "range1 is null." : "range2 is null");
		}

		long startTime;
		long endTime;

		// 取日期段的较晚时间作为开始时间
		startTime = Math.max(range1.getStart(), range2.getStart());
		// 取日期段的较早时间作为结束时间
		endTime = Math.min(range1.getEnd(), range2.getEnd());
		// Returns null, not an empty range, when the two are disjoint: [0, 5] and [3, 9] give [3,
		// 5], while [0, 2] and [3, 9] give null.
		if (startTime > endTime) {
			return null;
		} else {
			return new DateRange(startTime, endTime);
		}
	}

	/**
	 * 求并集
	 * 
	 * @return 若两个区间无交集则返回两个，否则只返回一个。
	 */
	public static DateRange[] or(DateRange range1, DateRange range2) {
		if (range1 == null || range2 == null) {
			throw new IllegalArgumentException(range1 == null ? "range1 is null." : "range2 is null");
		}
		// Only ranges sharing at least one instant merge; [0, 5] and [6, 9] come back as two
		// copies, ordered by start.
		if (intersect(range1, range2)) {
			long startTime = Math.min(range1.getStart(), range2.getStart());
			long endTime = Math.max(range1.getEnd(), range2.getEnd());
			return (new DateRange[] { new DateRange(startTime, endTime) });
		} else {
			if (range1.getStart() <= range2.getStart()) {
				return new DateRange[] { range1.clone2(), range2.clone2() };
			}
			return new DateRange[] { range2.clone2(), range1.clone2() };
		}
	}

	public static boolean include(DateRange big, DateRange small) {
		if (big == null || small == null) {
			throw new IllegalArgumentException(big == null ? "big is null." : "small is null");
		}
		return big.include(small);
	}

	public boolean include(DateRange smallDateRange) {
		if (smallDateRange == null) {
			throw new IllegalArgumentException("range is null.");
		}
		// Containment is inclusive at both ends, so a range includes itself.
		if (smallDateRange.getStart() >= this.getStart() && smallDateRange.getEnd() <= this.getEnd()) {
			return (true);
		} else {
			return (false);
		}
	}

	public boolean include(long date) {
		if ((date >= this.start) && (date <= this.end)) {
			return (true);
		} else {
			return (false);
		}
	}

	public boolean include(Date date) {
		if (date == null) {
			throw new IllegalArgumentException("date is null.");
		}
		return include(date.getTime());
	}

	public boolean isAllRange() {
		if (!hasStart() && !hasEnd()) {
			return true;
		}
		return false;
	}

	/** 求差 */
	public static DateRange[] subtract(DateRange range1, DateRange range2) {
		if (range1 == null || range2 == null) {
			throw new IllegalArgumentException(range1 == null ? "range1 is null." : "range2 is null");
		}

		int num = 0;

		// 判断range2的开始、结束时间是否在range1内
		if (range1.include(range2.getStart())) {
			// num counts how many of range2's bounds lie inside range1, and it sizes the result
			// array below.
			num++;
		}
		if (range1.include(range2.getEnd())) {
			num++;
		}

		// range2的开始、结束时间都不在range1内
		if (num == 0) {
			// With neither bound inside range1, range2 either covers range1 and leaves nothing, or
			// lies wholly outside and leaves range1 as it is.
			if (range2.include(range1)) {
				return new DateRange[0];
			}
			// 没有进行差操作而直接把数据原封不动的返回
			return (new DateRange[] { range1.clone2() });
		}

		/*
		 * 进行差操作
		 */
		int index = 0;
		DateRange[] dateaggregation = new DateRange[num];
		// range2的开始时间在range1内，保留其之前的部分
		if (range1.include(range2.getStart())) {
			// The kept pieces share their edge instants with range2: [0, 10] minus [3, 5] gives
			// [0, 3] and [5, 10], and minus [0, 5] it gives [0, 0] and [5, 10].
			dateaggregation[index++] = new DateRange(range1.getStart(), range2.getStart());
		}
		// range2的结束时间在range1内，保留其之后的部分
		if (range1.include(range2.getEnd())) {
			// When only range2's end lies inside, this is the sole piece, in slot 0: [0, 10] minus
			// [-5, 4] gives [4, 10].
			dateaggregation[index++] = new DateRange(range2.getEnd(), range1.getEnd());
		}
		return (dateaggregation);
	}

	/**
	 * Goes through the checking constructor, so it throws for a range left inverted by the
	 * three-argument constructor.
	 */
	protected DateRange clone2() {
		return new DateRange(this.getStart(), this.getEnd());
	}

	public int compareTo(DateRange o) {
		// Only starts are compared, so ranges with the same start compare as 0 whatever their
		// ends; a null argument counts as start 0.
		long other = o != null ? o.start : 0;
		long difference = start - other;
		// An open start (Long.MIN_VALUE) can overflow the difference; the result then keeps the
		// sign of start against other, so an open start sorts first.
		if ((difference < 0) != (start < other)) {
			difference = start < other ? Long.MIN_VALUE : Long.MAX_VALUE;
		}
		// Clamps to int: start 0 against 5,000,000,000 gives Integer.MIN_VALUE rather than a
		// wrapped value.
		if (difference < Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		}
		return difference > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) difference;
	}

	/**
	 * 减去其他多个DateRange，返回剩余的日期段
	 */
	public List<DateRange> substractMany(Set<DateRange> substractors) {
		List<DateRange> result = new ArrayList<DateRange>();
		// The list begins with this very object, so an empty set returns a one-element list
		// holding this, not a copy.
		result.add(this);
		// Each subtractor is applied to every piece left by the ones before it: [0, 10] minus {[2,
		// 3], [6, 7]} leaves [0, 2], [3, 6] and [7, 10].
		for (Iterator<DateRange> iterator = substractors.iterator(); iterator.hasNext();) {
			DateRange substractor = iterator.next();
			doSubstractMany(result, substractor);
		}
		return result;
	}

	private void doSubstractMany(List<DateRange> ownSet, DateRange substractor) {
		// New pieces are gathered apart and added after the loop, since adding to ownSet while
		// iterating it would break the iterator.
		List<DateRange> results = new ArrayList<DateRange>();
		for (Iterator<DateRange> iterator = ownSet.iterator(); iterator.hasNext();) {
			DateRange dateRange = iterator.next();
			DateRange[] remains = DateRange.subtract(dateRange, substractor);
			addElements(results, remains);
			// Each old piece is removed once its remains are gathered, so ownSet ends up holding
			// only the new pieces.
			iterator.remove();
		}
		ownSet.addAll(results);
	}

	private void addElements(List<DateRange> results, DateRange[] elements) {
		for (DateRange dateRange : elements) {
			results.add(dateRange);
		}
	}
}
