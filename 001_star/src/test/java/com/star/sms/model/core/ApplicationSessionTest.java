/*
 * Tests ApplicationSession and the per-thread ApplicationSessionHolder. A session carries a UUID
 * id, an attribute map that the HttpSession-style value methods also reach, and an access time
 * that marks it no longer new. The holder keeps one session per thread. Its clear flag records
 * that the current thread's session was cleared without removing it, and remove drops both the
 * session and the flag.
 */
package com.star.sms.model.core;

import static org.junit.Assert.*;

import com.star.sms.business.core.ApplicationSessionHolder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ApplicationSessionTest {

	@Test
	public void sessionHoldsAttributesAndTracksAccess() {
		ApplicationSession session = ApplicationSession.create();
		// The id must be a UUID in canonical string form, since parsing and printing it gives the
		// same text.
		assertEquals(session.getId(), UUID.fromString(session.getId()).toString());
		assertNotEquals(session.getId(), ApplicationSession.create().getId());
		assertTrue(session.isNew());
		// A new session reports zero as its last access time until updateLastAccessedTime is
		// called.
		assertEquals(0, session.getLastAccessedTime());
		session.setAttribute("a", 1);
		// putValue and getValue reach the same map as setAttribute and getAttribute.
		session.putValue("b", 2);
		assertEquals(2, session.getAttribute("b"));
		assertEquals(1, session.getValue("a"));
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), new HashSet<String>(Arrays.asList(session.getValueNames())));
		// Removing a name from the returned name set removes the attribute, so the set is a live
		// view of the map.
		session.getAttributeNames().remove("a");
		session.removeValue("b");
		assertEquals(0, session.getValueNames().length);
		session.updateLastAccessedTime();
		assertFalse(session.isNew());
		assertTrue(session.getLastAccessedTime() >= session.getCreationTime());
	}

	@Test
	public void holderKeepsOneSessionPerThread() throws Exception {
		ApplicationSession session = ApplicationSession.create();
		// clear with no session held does not set the clear flag.
		ApplicationSessionHolder.clear();
		assertFalse(ApplicationSessionHolder.isClear());
		ApplicationSessionHolder.put(session);
		try {
			assertSame(session, ApplicationSessionHolder.getApplicationSession());
			// Another thread sees no session, because the holder is per thread.
			FutureTask<ApplicationSession> other = new FutureTask<ApplicationSession>(() -> ApplicationSessionHolder.getApplicationSession());
			new Thread(other).start();
			assertNull(other.get(10, TimeUnit.SECONDS));
			assertFalse(ApplicationSessionHolder.isClear());
			ApplicationSessionHolder.clear();
			// clear marks the session as cleared but still returns it, so code later in the same
			// call can keep using it.
			assertTrue(ApplicationSessionHolder.isClear());
			assertSame(session, ApplicationSessionHolder.getApplicationSession());
		} finally {
			// remove runs in finally so that the thread does not keep the session into other
			// tests; afterwards both the session and the flag are gone.
			ApplicationSessionHolder.remove();
		}
		assertNull(ApplicationSessionHolder.getApplicationSession());
		assertFalse(ApplicationSessionHolder.isClear());
	}
}
