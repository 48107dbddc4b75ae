/*
 * Tests that Assert methods throw MsrRuntimeException carrying the given code, level and flags,
 * and checks the messages built for null, blank and all-null failures.
 */
package com.star.common.lang.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.star.common.exception.MsrRuntimeException;

public class AssertTest {

	/**
	 * Runs the action and returns the MsrRuntimeException it throws, failing the test if none is
	 * thrown.
	 */
	private static MsrRuntimeException fails(Runnable r) {
		try {
			r.run();
		} catch (MsrRuntimeException e) {
			return e;
		}
		fail("no MsrRuntimeException");
		return null;
	}

	@Test
	public void msrRuntimeExceptionVariants() {
		// The arguments are condition, code, level, show-stack-trace and write-log, as the checks
		// below confirm.
		MsrRuntimeException e = fails(() -> Assert.isTrue(false, "code.x", 2, false, true));
		assertEquals("code.x", e.getCodes()[0]);
		assertEquals(2, e.getMessageLevel());
		assertFalse(e.isShowStackTrace());
		assertTrue(e.isWriteLog());
		Assert.isTrue(true, "code.x", 2, false, true);
		assertEquals(0, fails(() -> Assert.onlyOne(null, "one", 0, true, true)).getMessageLevel());
		Assert.onlyOne(Collections.singletonList(1), "one", 0, true, true);
		assertEquals("id is not permitted null", fails(() -> Assert.notNull(null, "id")).getMessage());
		assertEquals("name must have a text", fails(() -> Assert.hasText(" ", "name")).getMessage());
		assertEquals("there must be one not null in [a b ]",
				fails(() -> Assert.notAllNull(new Object[2], new String[] { "a", "b" })).getMessage());
		assertEquals("objs is not permitted null", fails(() -> Assert.notAllNull(null, null)).getMessage());
		Assert.notAllNull(new Object[] { null, 1 }, null);
		try {
			// noMoreOne throws a plain IllegalArgumentException whose message is the given text.
			Assert.noMoreOne(Arrays.asList(1, 2), "more");
			fail();
		} catch (IllegalArgumentException ex) {
			assertEquals("more", ex.getMessage());
		}
	}
}
