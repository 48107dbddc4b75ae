/*
 * Tests how MsrException and MsrRuntimeException gather message codes, arguments and flags, and
 * how a Spring StaticMessageSource resolves them. One test builds a cause chain and checks the
 * order of the codes and which message is picked. The other checks the level, codes and flags that
 * each static factory sets.
 */
package com.star.common.exception;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;
import org.springframework.context.support.StaticMessageSource;

public class MsrExceptionTest {

	@Test
	public void codesResolveThroughMessageSourceInOrder() {
		StaticMessageSource ms = new StaticMessageSource();
		ms.addMessage("cause.b", Locale.ENGLISH, "B {0}");
		ms.addMessage("last", Locale.ENGLISH, "L");
		MsrException cause = new MsrException("cause.a");
		cause.pushCode("cause.b");
		// The null code is dropped, because getCodes below returns four entries.
		cause.addCode(null);
		MsrRuntimeException e = new MsrRuntimeException("own", cause);
		e.addCode("last");
		e.setArguments(new Object[] { "x" });
		// The order is the outer exception's own message code, then the cause's codes with the
		// pushed code ahead of its constructor code, and then the code added to the outer
		// exception last.
		assertArrayEquals(new String[] { "own", "cause.b", "cause.a", "last" }, e.getCodes());
		// The source tries the codes in order; "own" and "cause.a" have no message, so "cause.b"
		// wins and fills in argument x to give "B x".
		assertEquals("B x", ms.getMessage(e, Locale.ENGLISH));
		assertEquals("own", e.getMessage());
		assertEquals("own", e.getDefaultMessage());

		MsrException wrapped = new MsrException(e);
		// Wrapping an exception yields a null message but copies the wrapped exception's codes.
		assertNull(wrapped.getMessage());
		assertArrayEquals(e.getCodes(), wrapped.getCodes());
		assertEquals(MsrException.ERROR_MESSAGE, wrapped.getMessageLevel());
		assertTrue(wrapped.isShowStackTrace() && wrapped.isWriteLog());
		wrapped.setShowStackTrace(false);
		// Turning off the stack trace also makes isWriteLog report false here.
		assertFalse(wrapped.isWriteLog());
		assertNull(new MsrRuntimeException().getCodes());
	}

	@Test
	public void factoryLevels() {
		MsrRuntimeException info = MsrRuntimeException.newInfo("i", 1, "a");
		MsrRuntimeException warning = MsrRuntimeException.newWarning("w");
		MsrRuntimeException error = MsrRuntimeException.newError("e");
		assertEquals(MsrException.INFORMATION_MESSAGE, info.getMessageLevel());
		assertEquals(MsrException.WARNING_MESSAGE, warning.getMessageLevel());
		assertEquals(MsrException.ERROR_MESSAGE, error.getMessageLevel());
		assertArrayEquals(new Object[] { 1, "a" }, info.getArguments());
		assertEquals(0, warning.getArguments().length);
		for (MsrRuntimeException e : new MsrRuntimeException[] { info, warning, error }) {
			assertFalse(e.isShowStackTrace() || e.isWriteLog());
			// Each factory stores its text as a single code and leaves both the stack-trace and
			// log flags off.
			assertEquals(1, e.getCodes().length);
		}
	}
}
