/*
 * Tests Money, which keeps amounts as whole minor units with CNY as the default currency, covering
 * arithmetic, comparisons, symbol text, currency mismatches, and the Chinese uppercase amount text
 * in a short and a full form.
 */
package com.star.common.lang;

import static org.junit.Assert.*;

import java.util.Currency;

import org.junit.Test;

public class MoneyTest {

	private static final Currency CNY = Currency.getInstance("CNY");

	@Test
	public void arithmeticComparisonAndText() {
		assertEquals(CNY, Money.getCurrency());
		String symbol = CNY.getSymbol() + " ";
		Money a = new Money(1.05);
		Money b = new Money(0.05);
		// 1.05 is stored as 105 minor units.
		assertEquals(105, a.getAmount());
		assertEquals(new Money(1.10), a.add(b));
		assertEquals(new Money(1L), a.subtract(b));
		assertEquals(-105, a.changeSign().getAmount());
		// Half of 105 is 52.5 minor units, which becomes 53.
		assertEquals(53, a.multiply(0.5).getAmount());
		assertTrue(a.gt(b) && a.gte(b) && a.greaterThan(b) && b.lt(a) && b.lte(a) && a.eq(new Money(1.05)));
		assertEquals(0, Money.ZERO.compareTo(new Money(0L)));
		assertEquals(symbol + "0.05", b.toString());
		assertEquals(symbol + "-123.45", new Money(-123.45).toString());
		assertEquals(symbol + "1.05", a.toString());
		assertEquals("0.00", Money.ZERO.toStringNoSymbol());
		assertEquals("-123.45", new Money(-123.45f).toStringNoSymbol());
		// 30000000 times 100 is 3000000000, which is above the int range, so the amount is held as
		// a long.
		assertEquals(3000000000L, new Money(30000000f).getAmount());
		Currency jpy = Currency.getInstance("JPY");
		// JPY has no minor unit, so 5 means five whole yen and the text has no decimals.
		assertEquals(jpy.getSymbol() + " 5", new Money(5L, jpy).toString());
		assertEquals("-5", new Money(-5.0, jpy).toStringNoSymbol());
		try {
			// Arithmetic across different currencies throws with a fixed message.
			a.add(new Money(5L, jpy));
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("money math mismatch", e.getMessage());
		}
		try {
			a.compareTo(null);
			fail();
		} catch (IllegalArgumentException e) {
		}
		assertFalse(new Money(5L, jpy).equals(new Money(0.05)));
	}

	@Test
	public void chineseCapitals() {
		String[][] cases = {
				{ "0", "￥零元整", "￥零元零分" },
				{ "0.05", "￥零元伍分", "￥零元伍分" },
				{ "1.05", "￥壹元零伍分", "￥壹元零角伍分" },
				{ "0.5", "￥零元伍角", "￥零元伍角零分" },
				{ "100", "￥壹佰元整", "￥壹佰零拾零元零角零分" },
				{ "100010", "￥拾万零壹拾元整", "￥壹拾零万零仟零佰壹拾零元零角零分" },
				{ "10001", "￥壹万零壹元整", "￥壹万零仟零佰零拾壹元零角零分" },
				{ "100000000", "￥壹亿元整", "￥壹亿零仟零佰零拾零万零仟零佰零拾零元零角零分" },
				{ "-12.34", "￥负拾贰元叁角肆分", "￥负壹拾贰元叁角肆分" } };
		for (String[] c : cases) {
			Money m = new Money(Double.parseDouble(c[0]));
			// The short form drops zero units and marks whole amounts with a closing suffix, while
			// the full form writes every unit down to fen, zeros included.
			assertEquals(c[0], c[1], m.getRMBStr());
			assertEquals(c[0], c[2], m.getRMBStrWithZero());
		}
		// An amount with too many digits returns an error text instead of throwing.
		assertEquals("数值位数过大!", new Money(2E14).getRMBStr());
	}
}
