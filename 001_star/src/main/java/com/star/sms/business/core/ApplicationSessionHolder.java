/*
 * Keeps one ApplicationSession per thread inside a ThreadLocal wrapper that also carries a clear
 * flag. put creates the wrapper on the thread's first use and afterwards only swaps the session,
 * so a flag set by clear stays set across later puts. remove drops the wrapper, which resets both
 * the session and the flag for that thread.
 */
package com.star.sms.business.core;

import com.star.sms.model.core.ApplicationSession;

public final class ApplicationSessionHolder {
    private static final ThreadLocal<ApplicationSessionHolder> LOCAL_SESSION = new ThreadLocal<ApplicationSessionHolder>();
    private boolean clear;
    private ApplicationSession session;

    private ApplicationSessionHolder(ApplicationSession session) {
        this.session = session;
    }

    /**
     * Only marks the holder; getApplicationSession still returns the session. Does nothing when
     * the thread has no holder.
     */
    public static void clear() {
        ApplicationSessionHolder holder = LOCAL_SESSION.get();
        if (holder != null) {
            holder.clear = true;
        }
    }

    public static boolean isClear() {
        ApplicationSessionHolder holder = LOCAL_SESSION.get();
        if (holder != null) {
            return holder.clear;
        }
        // A thread that never called put reports false.
        return false;
    }

    public static ApplicationSession getApplicationSession() {
        ApplicationSessionHolder holder = LOCAL_SESSION.get();
        if (holder == null) {
            return null;
        }
        return holder.session;
    }

    public static void put(ApplicationSession session) {
        ApplicationSessionHolder holder = LOCAL_SESSION.get();
        if (holder == null) {
            holder = new ApplicationSessionHolder(session);
            LOCAL_SESSION.set(holder);
        } else {
            holder.session = session;
        }
    }

    public static void remove() {
        ApplicationSessionHolder holder = LOCAL_SESSION.get();
        if (holder == null) {
            return;
        }
        // After this the next put on the thread builds a fresh holder whose clear flag is false.
        LOCAL_SESSION.set(null);
    }
}
