/*
 * Checks that StarContextHolder keeps the app id per thread, with um as the fallback when none or
 * a blank one is set. It also checks that the inner context types run their work under the id that
 * was current where they were built, then leave the running thread at the default.
 */
package com.star.common.context;

import static org.junit.Assert.assertEquals;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StarContextHolderTest {

    private final StarContextHolder holder = StarContextHolder.getInstance();
    private final String[] seen = new String[4];

    @Test
    public void appIdIsPerThreadAndCarriedToInnerContexts() throws Exception {
        holder.remove();
        assertEquals("um", holder.getAppId());
        holder.putAppId(" ");
        assertEquals("um", holder.getAppId());
        holder.putNOAPPID();
        assertEquals("noappid", holder.getAppId());
        holder.putAppId("app1");
        assertEquals("app1", holder.getAppId());

        // Built while app1 is set, which is the id its process later sees.
        final InnerThreadContex inner = new InnerThreadContex() {
            public void process() {
                seen[0] = holder.getAppId();
            }
        };
        Thread t = new Thread(new Runnable() {
            public void run() {
                // A new thread starts at the default, not at the creator's id.
                seen[1] = holder.getAppId();
                holder.putAppId("stale");
                inner.run();
                // The second run still sees app1, and afterwards the thread reads um rather than
                // the stale id it set.
                inner.run();
                seen[2] = holder.getAppId();
            }
        });
        t.start();
        t.join(5000);
        assertEquals("app1", seen[0]);
        assertEquals("um", seen[1]);
        assertEquals("um", seen[2]);

        // a failing repeated task keeps the creator's app id, leaves the timer thread clean and the timer
        // alive
        holder.putAppId("app2");
        InnerTaskContext task = new InnerTaskContext() {
            public void process() {
                seen[3] = holder.getAppId();
                throw new IllegalStateException("boom");
            }
        };
        final CountDownLatch done = new CountDownLatch(1);
        Timer timer = new Timer(true);
        timer.schedule(task, 0, 50);
        // java.util.Timer runs both tasks on one thread, which an escaping exception would end, so
        // this 200 ms task running shows the failure was contained; seen[0] is reused here.
        timer.schedule(new TimerTask() {
            public void run() {
                seen[0] = holder.getAppId();
                done.countDown();
            }
        }, 200);
        assertEquals(true, done.await(5, TimeUnit.SECONDS));
        timer.cancel();
        assertEquals("app2", seen[3]);
        assertEquals("um", seen[0]);
        assertEquals("app2", holder.getAppId());
        holder.remove();
        assertEquals("um", holder.getAppId());
    }
}
