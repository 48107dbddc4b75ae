/*
 * Tests EnumUtils lookups by enum class or class name, and i18n values resolved through the
 * message source of the context registered in BeanFactoryHolder.
 */
package com.star.common.lang.util;

import static org.junit.Assert.*;

import java.util.Locale;
import java.util.Properties;

import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.context.support.StaticApplicationContext;

import com.star.sms.business.core.BeanFactoryHolder;

public class EnumUtilsTest {

	public enum Level {
		LOW, HIGH {
		}
	}

	@Test
	public void valuesByClassAndName() {
		assertArrayEquals(Level.values(), EnumUtils.getValues(Level.class));
		assertArrayEquals(Level.values(), EnumUtils.getValues(Level.class.getName()));
		// A non-enum class, an unknown class name and an out-of-range ordinal all give null
		// instead of throwing.
		assertNull(EnumUtils.getValues(String.class));
		assertNull(EnumUtils.getValues("NoSuchEnum"));
		assertSame(Level.HIGH, EnumUtils.getValue(Level.class, 1));
		assertNull(EnumUtils.getValue(Level.class, 2));
		assertSame(Level.LOW, EnumUtils.getValue(Level.class, "LOW"));
		assertSame(Level.HIGH, EnumUtils.getValue(Level.class.getName(), "HIGH"));
		assertSame(Level.LOW, EnumUtils.getValue(Level.class.getName(), 0));
	}

	@Test
	public void i18nValueThroughRegisteredContext() {
		Properties messages = new Properties();
		messages.setProperty("level.HIGH", "High");
		StaticApplicationContext context = new StaticApplicationContext();
		// The key for HIGH is "level.HIGH", the enum's simple name with a lowercase first letter
		// followed by the constant name.
		context.registerSingleton("messageSource", ReloadableResourceBundleMessageSource.class,
				new MutablePropertyValues().add("commonMessages", messages));
		context.refresh();
		BeanFactoryHolder.setContext(context);
		LocaleContextHolder.setLocale(Locale.ENGLISH);
		try {
			assertEquals("High", EnumUtils.getEnumI18NValue(Level.HIGH));
			// A constant without a message falls back to its name, and a non-enum argument gives
			// null.
			assertEquals("LOW", EnumUtils.getEnumI18NValue(Level.LOW));
			assertNull(EnumUtils.getEnumI18NValue("HIGH"));
		} finally {
			LocaleContextHolder.resetLocaleContext();
			context.close();
		}
		// After the context is closed, the lookup gives null.
		assertNull(EnumUtils.getEnumI18NValue(Level.HIGH));
	}
}
