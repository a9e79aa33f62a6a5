package com.rentalix.sa;

import static org.junit.Assert.assertTrue;

import com.rentalix.Sequence;

import java.awt.EventQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A sequence whose residues the first panel work thread to read them (neither the test's thread
 * nor the event thread) waits for until the test releases it, so that a test can make a second
 * request while the first run is still going. Its clones share the hold.
 */
public class HeldSequence extends Sequence {
    /**
     * Captured while the object is built, so this is the test's thread.
     */
    private final Thread tester = Thread.currentThread();
    /**
     * Set once by compareAndSet, so only the first thread that qualifies is held; later reads pass
     * straight through.
     */
    private final AtomicReference<Thread> held = new AtomicReference<>();
    private final CountDownLatch reached = new CountDownLatch(1);
    /**
     * With no permits, the held thread blocks until release adds one.
     */
    private final Semaphore gate = new Semaphore(0);

    public HeldSequence(String residues) {
        super(residues);
    }

    @Override
    public String getSequence() {
        Thread current = Thread.currentThread();
        // the fields are still unset while Sequence's constructor runs
        if (tester != null && current != tester && !EventQueue.isDispatchThread() && held.compareAndSet(null, current)) {
            reached.countDown();
            gate.acquireUninterruptibly();
        }
        return super.getSequence();
    }

    /** Waits until the first run is held. */
    public void awaitHeld() throws InterruptedException {
        assertTrue("a work thread reads the sequence", reached.await(5, TimeUnit.SECONDS));
    }

    /**
     * Lets the held run end after the panel's newest one (or before it, where the newest waits for a
     * lock the held run has, as Format's and Composition's do), then lets the event thread show what they sent.
     */
    public void release(AnalysisPanel panel) throws Exception {
        Thread newest = panel.workThread;
        // Waits up to 500 x 10 ms = 5 s for the newest run to end or to block on a lock.
        for (int i = 0; i < 500 && newest != null && newest != held.get() && newest.isAlive()
                && newest.getState() != Thread.State.BLOCKED; i++)
            Thread.sleep(10);
        gate.release();
        // The joins are bounded, so a run that never ends cannot hang the test.
        held.get().join(5000);
        if (newest != null) newest.join(5000);
        // Several empty round trips let results posted to the event thread run, and anything those
        // post in turn.
        for (int i = 0; i < 3; i++) {
            EventQueue.invokeAndWait(() -> { });
        }
    }
}
