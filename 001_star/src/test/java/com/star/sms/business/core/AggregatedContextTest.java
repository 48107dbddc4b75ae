/*
 * Exercises BeanFactoryHolder, which merges several Spring contexts into one view, and two
 * components that build on it. Registered contexts are searched together for beans, types and
 * messages, and a context drops out of the view once it is closed. ApplicationContextFactoryBean
 * resolves module names to config lists, builds a context and registers it with the holder.
 * SmsResourceBundleMessageSource formats an apostrophe differently depending on the JVM default
 * locale.
 */
package com.star.sms.business.core;

import static org.junit.Assert.*;

import com.star.common.message.SmsResourceBundleMessageSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.support.StaticListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class AggregatedContextTest {

	@Test
	public void registeredContextsAreSearchedTogetherUntilClosed() {
		ClassPathXmlApplicationContext one = new ClassPathXmlApplicationContext("aggr/one.xml");
		ClassPathXmlApplicationContext two = new ClassPathXmlApplicationContext("aggr/two.xml");
		try {
			BeanFactoryHolder.setContext(one);
			BeanFactoryHolder.setContext(two);
			BeanFactoryHolder.setContext(one);
			ApplicationContext all = BeanFactoryHolder.get();
			Object list = two.getBean("aggrList");
			// Both files define aggrName. The value "one" shows that the context registered first
			// wins a name clash.
			assertEquals("one", all.getBean("aggrName").toString());
			assertSame(list, all.getBean("aggrList"));
			assertSame(list, all.getBean("aggrList", ArrayList.class));
			// Passing null constructor arguments still resolves the existing singleton from the
			// context that owns it.
			assertSame(list, all.getBean("aggrList", (Object[]) null));
			assertSame(list, all.getBean(ArrayList.class));
			assertEquals(ArrayList.class, all.getType("aggrList"));
			assertTrue(all.isTypeMatch("aggrList", ArrayList.class));
			assertTrue(all.isSingleton("aggrList"));
			assertTrue(all.getBeansOfType(ArrayList.class).containsValue(list));
			// getBeanNamesForType collects names from every live context, so the shared name
			// appears once per context.
			assertEquals(2, Collections.frequency(Arrays.asList(all.getBeanNamesForType(StringBuilder.class)), "aggrName"));
			// The message with a default is found in a registered context; an unknown code falls
			// back to the default.
			assertEquals("hello", all.getMessage("aggr.hi", null, "dflt", Locale.ROOT));
			assertEquals("dflt", all.getMessage("aggr.none", null, "dflt", Locale.ROOT));
			assertEquals("hello", all.getMessage("aggr.hi", null, Locale.ROOT));
			try {
				// Without a default, a code that no context knows raises NoSuchMessageException.
				all.getMessage("aggr.none", null, Locale.ROOT);
				fail();
			} catch (NoSuchMessageException e) {
			}
			// After two is closed its beans disappear from the aggregate while one's beans stay
			// visible.
			two.close();
			assertFalse(all.containsBean("aggrList"));
			try {
				all.getBean("aggrList");
				fail();
			} catch (NoSuchBeanDefinitionException e) {
			}
			assertEquals("one", all.getBean("aggrName").toString());
		} finally {
			one.close();
			// two may already be closed at this point; it is closed again here so that it is
			// released even if an assertion failed earlier.
			two.close();
		}
	}

	@Test
	public void factoryBeanBuildsAndRegistersModuleContext() throws Exception {
		// The static factory maps each module name to its list of config files. The ".jobs" entry
		// adds the job config for a module.
		StaticListableBeanFactory modules = new StaticListableBeanFactory();
		modules.addBean("m", Arrays.asList("aggr/one.xml"));
		modules.addBean("m.jobs", Arrays.asList("aggr/two.xml"));
		for (boolean startJob : new boolean[] { false, true }) {
			ApplicationContextFactoryBean factory = new ApplicationContextFactoryBean();
			factory.setBeanFactory(modules);
			// The leading space and trailing comma are expected to be trimmed and skipped, leaving
			// the single module m.
			factory.setModules(" m ,");
			factory.setStartJob(startJob);
			ClassPathXmlApplicationContext context = (ClassPathXmlApplicationContext) factory.getObject();
			try {
				assertTrue(context.isActive());
				// When startJob is true, m.jobs is loaded after m in the same context, so
				// two.xml's aggrName replaces one.xml's.
				assertEquals(startJob ? "two" : "one", context.getBean("aggrName").toString());
				assertEquals(startJob, BeanFactoryHolder.get().containsBean("aggrList"));
				// Each built context is added to the holder's list of bundle contexts, so the
				// aggregate sees its beans.
				assertTrue(((com.star.sms.compatible.FrameworkApplicationContext) BeanFactoryHolder.get())
						.getBundleApplicationContexts().contains(context));
			} finally {
				context.close();
			}
		}
		ApplicationContextFactoryBean factory = new ApplicationContextFactoryBean();
		factory.setBeanFactory(modules);
		// An unknown module name makes getObject fail, and the message names that module.
		factory.setModules("m,x");
		try {
			factory.getObject();
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("x"));
		}
	}

	/**
	 * With an English default locale, "Can't open {0}" formats to "Can't open x", so the lone
	 * quote is doubled before MessageFormat sees it. Under CHINA the quote opens a quoted section
	 * instead, which drops it and leaves {0} unfilled.
	 */
	@Test
	public void englishDefaultLocaleDoublesQuotesInArgumentMessages() {
		Locale old = Locale.getDefault();
		try {
			for (Locale locale : new Locale[] { Locale.ENGLISH, Locale.CHINA }) {
				Locale.setDefault(locale);
				SmsResourceBundleMessageSource source = new SmsResourceBundleMessageSource();
				source.setBasename("aggr/msg");
				assertEquals(locale == Locale.ENGLISH ? "Can't open x" : "Cant open {0}",
						source.getMessage("aggr.open", new Object[] { "x" }, Locale.ROOT));
			}
		} finally {
			// Restores the JVM default locale so that later tests do not inherit ENGLISH or CHINA.
			Locale.setDefault(old);
		}
	}
}
