/*
 * Drives a Robolectric service, Worker, whose overrides let each test decide which start requests
 * end early and when the queued ones may finish. In the first test, the gate semaphore keeps both
 * requests blocked until the test has checked that the service is still running. Shutting down the
 * executor and then calling awaitTermination is how the tests wait for queued work before reading
 * the results. The last test checks a_3.a with null, with a local instance and with a plain
 * Binder.
 */
package com.google.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** Library parts: EnhancedIntentService and IObjectWrapper.a_3.a. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    public static class Worker extends EnhancedIntentService {
        /**
         * Copy-on-write because a runs on the executor thread while the test thread reads the
         * list.
         */
        final List<String> done = new CopyOnWriteArrayList<>();
        /**
         * Starts with no permits, so each call to a blocks until the test releases one.
         */
        final Semaphore gate = new Semaphore(0);

        @Override
        public void a(Intent intent) {
            gate.acquireUninterruptibly();
            done.add(intent.getAction());
        }

        @Override
        protected Intent b(Intent input) {
            return "skip".equals(input.getAction()) ? null : input;
        }

        @Override
        public boolean c(Intent intent) {
            return "done".equals(intent.getAction());
        }
    }

    private static Worker worker() {
        // create runs the service's onCreate, so its executor exists before any start.
        return Robolectric.buildService(Worker.class).create().get();
    }

    /** Two starts run in order on the executor; the service stops itself after the last, with its id. */
    @Test
    public void runsStartsAndStopsAfterTheLast() throws Exception {
        Worker w = worker();
        // A request that reaches the executor gets START_REDELIVER_INTENT.
        assertEquals(Service.START_REDELIVER_INTENT, w.onStartCommand(new Intent("one"), 0, 1));
        w.onStartCommand(new Intent("two"), 0, 2);
        // Both calls to a are still blocked on the gate, so the service has not stopped yet.
        assertFalse(shadowOf(w).isStoppedBySelf());
        // Two permits let both queued requests through.
        w.gate.release(2);
        w.executor.shutdown();
        // Shutdown lets the queued tasks finish, and awaitTermination waits up to 10 s for them.
        assertTrue(w.executor.awaitTermination(10, TimeUnit.SECONDS));
        // The order "one" then "two" shows the requests ran in the order they were started.
        assertEquals(List.of("one", "two"), w.done);
        assertTrue(shadowOf(w).isStoppedBySelf());
        // The stop uses 2, the id of the last start.
        assertEquals(2, shadowOf(w).getStopSelfResultId());
        // Every onBind call returns the same binder object.
        assertSame(w.onBind(new Intent("x")), w.onBind(new Intent("y")));
    }

    /** b() giving null and c() giving true each end the request at once, without the executor. */
    @Test
    public void hooksEndARequestAtOnce() throws Exception {
        for (String action : new String[] {"skip", "done"}) {
            Worker w = worker();
            // A request that ends early returns START_NOT_STICKY and stops the service at once
            // with id 5.
            assertEquals(Service.START_NOT_STICKY, w.onStartCommand(new Intent(action), 0, 5));
            assertTrue(shadowOf(w).isStoppedBySelf());
            assertEquals(5, shadowOf(w).getStopSelfResultId());
            w.executor.shutdown();
            assertTrue(w.executor.awaitTermination(10, TimeUnit.SECONDS));
            // a never ran for either action.
            assertTrue(w.done.isEmpty());
        }
    }

    /** a_3.a: null for null, the object itself in the same process, a proxy b for a foreign binder. */
    @Test
    public void wrapsBinders() {
        assertNull(IObjectWrapper.a_3.a(null));
        IObjectWrapper.a_3 local = new IObjectWrapper.a_3();
        // A local instance comes back as itself.
        assertSame(local, IObjectWrapper.a_3.a(local));
        Binder foreign = new Binder();
        IObjectWrapper proxy = IObjectWrapper.a_3.a(foreign);
        assertTrue(proxy instanceof b);
        // The proxy returns the Binder it was built from.
        assertSame(foreign, proxy.asBinder());
    }
}
