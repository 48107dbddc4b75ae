/*
 * Normalises a money string so that it starts with exactly one currency symbol. The currency comes
 * from the default locale, a NumberFormat or a Currency. Every overload ends in the Currency one,
 * which falls back to the China locale's currency when none is given.
 */
package com.star.common.lang.util;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public final class MoneyUtils {
	
	private MoneyUtils(){
		
	}

	public static String checkCurrencyFormat(final String proposedResult) {
		Currency currency = Currency.getInstance(Locale.getDefault());
		return checkCurrencyFormat(currency, proposedResult);
	}
	
	public static String checkCurrencyFormat(final NumberFormat format,final String proposedResult) {
		Currency currency = null;
		if(format!=null){
			currency = format.getCurrency();
		}else{
			currency = Currency.getInstance(Locale.CHINA);
		}
		return checkCurrencyFormat(currency, proposedResult);
	}

	public static String checkCurrencyFormat(final Currency currency,final String proposedResult) {
		
		Currency useCurrency = currency;
		if(useCurrency==null){
			useCurrency = Currency.getInstance(Locale.CHINA);
		}
		final String symbol = useCurrency.getSymbol();

		// Null or empty input becomes the symbol followed by 0.00.
		if (proposedResult == null || proposedResult.length() == 0) {
			return symbol + "0.00";
		}

		// A leading symbol is stripped and then added back, so with symbol $ both "$12.5" and
		// "12.5" give "$12.5". Text that NumberUtils.isFloat rejects gives null.
		if (proposedResult.startsWith(symbol)) {
			final String number = proposedResult.substring(symbol.length());
			return checkNumber(number, symbol);
		}
		return checkNumber(proposedResult, symbol);
	}

	private static String checkNumber(final String number, final String symbol) {
		if (NumberUtils.isFloat(number)) {
			return symbol + number;
		}
		return null;
	}

}
