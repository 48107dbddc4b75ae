/*
 * Tests EnumUtils lookups by ordinal, a value list that starts with null, and message lookup for
 * enum constants, plus ValueEnumUtil over an enum whose constants carry string values. GREEN has a
 * body, so its runtime class is an anonymous subclass, and BLUE repeats RED's value.
 */
package com.star.common.lang.jdk5enum;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.StaticMessageSource;

public class EnumUtilsTest {

	public enum Color implements IValueEnum<String> {
		RED("r"), GREEN("g") {
		}, BLUE("r");
		private final String value;
		Color(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}

	@Test
	public void ordinalsAndMessages() {
		assertSame(Color.GREEN, EnumUtils.getEnumfromOrdinal(Color.class, 1));
		assertEquals("BLUE", EnumUtils.getNamefromOrdinal(Color.class, 2));
		// For an ordinal out of range, the name lookup returns null while the enum lookup throws.
		assertNull(EnumUtils.getNamefromOrdinal(Color.class, 3));
		try {
			EnumUtils.getEnumfromOrdinal(Color.class, 3);
			fail();
		} catch (IllegalArgumentException e) {
		}
		assertEquals(Arrays.asList(null, Color.RED, Color.GREEN, Color.BLUE), EnumUtils.getEnumListWithNull(Color.class));

		// A Spring LocaleContextHolder locale is set for the lookups and reset in finally.
		LocaleContextHolder.setLocale(Locale.ENGLISH);
		try {
			StaticMessageSource ms = new StaticMessageSource();
			ms.addMessage("color.RED", Locale.ENGLISH, "Red");
			ms.addMessage("BLUE", Locale.ENGLISH, "Blue");
			ms.addMessage("enumUtilsTest.Color.GREEN", Locale.ENGLISH, "Green");
			ms.addMessage("color.GREEN", Locale.ENGLISH, "Green2");
			// The enum-typed overload resolves "color.GREEN" ahead of the outer-class-prefixed
			// key, and BLUE falls back to the bare constant name as its key.
			assertEquals("Green2", EnumUtils.getMessage(Color.GREEN, ms));
			assertEquals("Red", EnumUtils.getMessage(Color.RED, ms));
			assertEquals("Blue", EnumUtils.getMessage(Color.BLUE, ms));
			// The Object overload picks the outer-class-prefixed key for GREEN yet still resolves
			// RED through "color.RED"; a non-enum argument is rejected.
			assertEquals("Green", EnumUtils.getMessage((Object) Color.GREEN, ms));
			assertEquals("Red", EnumUtils.getMessage((Object) Color.RED, ms));
			try {
				EnumUtils.getMessage((Object) "RED", ms);
				fail();
			} catch (IllegalArgumentException e) {
			}
		} finally {
			LocaleContextHolder.resetLocaleContext();
		}
	}

	@Test
	public void valueEnums() {
		assertArrayEquals(new Object[] { "r", "g", "r" }, ValueEnumUtil.getValues(Color.class));
		// The duplicate value "r" maps to the first constant carrying it, RED.
		assertEquals("RED", ValueEnumUtil.getNameFromValue(Color.class, "r"));
		assertEquals("GREEN", ValueEnumUtil.getNameFromValue(Color.class, "g"));
		assertNull(ValueEnumUtil.getNameFromValue(Color.class, "x"));
	}
}
