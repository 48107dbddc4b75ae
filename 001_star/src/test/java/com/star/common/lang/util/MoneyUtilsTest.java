/*
 * Checks that MoneyUtils.checkCurrencyFormat normalises money text to a currency-prefixed string,
 * or returns null when the text cannot be read. The expected values are built from the CNY symbol
 * that Currency reports for the default locale. The cases cover plain digits, text that already
 * has the symbol, blank and null input, malformed numbers, and both the Currency and the
 * NumberFormat overloads.
 */
package com.star.common.lang.util;

import static org.junit.Assert.*;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import org.junit.Test;

public class MoneyUtilsTest {

	@Test
	public void checkCurrencyFormat() {
		Currency cny = Currency.getInstance("CNY");
		String s = cny.getSymbol();
		assertEquals(s + "12", MoneyUtils.checkCurrencyFormat(cny, "12"));
		assertEquals(s + "-3.50", MoneyUtils.checkCurrencyFormat(cny, s + "-3.50"));
		// A null Currency and an empty string are expected to give the CNY symbol with 0.00, so
		// missing currency falls back to CNY and blank text counts as zero.
		assertEquals(s + "0.00", MoneyUtils.checkCurrencyFormat((Currency) null, ""));
		assertEquals(s + "0.00", MoneyUtils.checkCurrencyFormat(cny, null));
		assertNull(MoneyUtils.checkCurrencyFormat(cny, "12a"));
		assertNull(MoneyUtils.checkCurrencyFormat(cny, "1.2.3"));
		// Two leading symbols are rejected, so only a single prefix is accepted as already
		// formatted.
		assertNull(MoneyUtils.checkCurrencyFormat(cny, s + s + "1"));
		assertEquals("$7.5", MoneyUtils.checkCurrencyFormat(NumberFormat.getCurrencyInstance(Locale.US), "$7.5"));
		// A null NumberFormat also falls back to the CNY symbol, and the digits are kept as
		// written rather than padded to 1.00.
		assertEquals(s + "1", MoneyUtils.checkCurrencyFormat((NumberFormat) null, "1"));
	}
}
