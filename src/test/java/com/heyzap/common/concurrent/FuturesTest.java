/*
 * Unit tests for the future helpers: withTimeout failing a pending future, forward copying a value
 * or a failure between futures, the Queue handing out one slot at a time, LifecycleState.forEntry
 * narrowing creative types and Utils.isVersionAtLeast comparing versions. One single-thread
 * scheduled executor serves all listeners and timers and is shut down after each test.
 */
package com.heyzap.common.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.waterfall.Waterfall;

import org.junit.After;
import org.junit.Test;

import java.util.EnumSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FuturesTest {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    @After
    public void tearDown() {
        executor.shutdownNow();
    }

    @Test
    public void withTimeoutFailsTheSameFutureAndLateListenersStillRun() throws Exception {
        ResultFuture<String> future = ResultFuture.create();
        // withTimeout returns the future it was given, and after 50 ms with no value it fails that
        // future with a TimeoutException.
        assertSame(future, FutureTimeouts.withTimeout(future, executor, 50, TimeUnit.MILLISECONDS));
        try {
            future.get();
            fail("expected a timeout");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof TimeoutException);
        }
        ResultFuture<Throwable> seen = ResultFuture.create();
        // Added after the future already failed, the listener still runs with the stored error.
        future.addListener((result, error) -> seen.set(error), executor);
        assertTrue(seen.get() instanceof TimeoutException);
    }

    @Test
    public void forwardCarriesValuesAndFailures() throws Exception {
        ResultFuture<String> from = ResultFuture.create();
        ResultFuture<String> to = ResultFuture.create();
        FutureTimeouts.forward(from, to, executor);
        from.set("ad");
        assertEquals("ad", to.get());

        ResultFuture<String> failing = ResultFuture.create();
        ResultFuture<String> failed = ResultFuture.create();
        FutureTimeouts.forward(failing, failed, executor);
        IllegalStateException boom = new IllegalStateException("boom");
        failing.setException(boom);
        try {
            failed.get();
            fail("expected the failure");
        } catch (ExecutionException e) {
            assertSame(boom, e.getCause());
        }
    }

    @Test
    public void queueGrantsTheNextSlotOnlyWhenTheBoundHandleCompletes() throws Exception {
        Queue queue = new Queue(executor);
        ResultFuture<CompletionHandle> first = queue.acquire();
        ResultFuture<CompletionHandle> second = queue.acquire();
        // The first acquire is granted at once, and the second waits behind it.
        assertTrue(first.isDone());
        CompletionHandle handle = FutureTimeouts.bind(first, new CompletionHandle());
        // Gives the executor 100 ms to grant the second slot if it were going to, so the next
        // assertion checks that the slot stays pending while the bound handle is open.
        Thread.sleep(100);
        assertFalse(second.isDone());

        handle.complete();
        // Completing the handle must release the second slot; the 5 second timeout keeps the test
        // from hanging if it does not.
        FutureTimeouts.withTimeout(second, executor, 5, TimeUnit.SECONDS).get();
    }

    @Test
    public void forEntryNarrowsToTheEntryCreativeType() {
        LifecycleState state = new LifecycleState(Constants.AdUnit.INTERSTITIAL, "default", null, null,
                EnumSet.of(Constants.CreativeType.STATIC, Constants.CreativeType.VIDEO));
        Waterfall.WaterfallEntry video = new Waterfall.WaterfallEntry("1", 1, "net", Constants.CreativeType.VIDEO, 1, 1000);
        Waterfall.WaterfallEntry offerWall = new Waterfall.WaterfallEntry("2", 1, "net", Constants.CreativeType.OFFERWALL, 1, 1000);

        assertEquals(EnumSet.of(Constants.CreativeType.VIDEO), LifecycleState.forEntry(state, video).build().creativeTypes);
        // OFFERWALL is not in the state's STATIC and VIDEO set, so narrowing leaves no creative
        // type.
        assertTrue(LifecycleState.forEntry(state, offerWall).build().creativeTypes.isEmpty());
    }

    @Test
    public void versionsCompareAsDottedNumbers() {
        // Compared number by number, 9 is below 21, so 8.9.0 is older; a plain string comparison
        // would put "8.9.0" after "8.21.0".
        assertFalse(Utils.isVersionAtLeast("8.9.0", "8.21.0"));
        assertTrue(Utils.isVersionAtLeast("8.21.0", "8.21.0"));
        // 9 beats 8 in the first part, so the shorter version still counts as newer.
        assertTrue(Utils.isVersionAtLeast("9.0", "8.21.0"));
    }
}
