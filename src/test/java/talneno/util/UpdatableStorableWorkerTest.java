/*
 * Tests the worker that keeps a set of UpdatableStorable objects refreshed. Adding an object calls
 * its update once, each round calls update_and_store on every registered object, and removed
 * objects are left out. The shared instance is also run as a service until three rounds have
 * passed. A separate instance checks that an object's exception reaches the caller without
 * stopping later rounds.
 */
package talneno.util;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import talneno.Fx;

public class UpdatableStorableWorkerTest {

    /**
     * Counts calls separately: updates for the one-off update on registration, rounds for each
     * update_and_store.
     */
    static class Counter implements UpdatableStorable {
        AtomicInteger updates = new AtomicInteger();
        AtomicInteger rounds = new AtomicInteger();
        public void update() { updates.incrementAndGet(); }
        public void store() { }
        public void update_and_store() { rounds.incrementAndGet(); }
    }

    @Test
    public void registeredObjectsAreUpdatedOnceThenEveryRound() throws Exception {
        UpdatableStorableWorker worker = UpdatableStorableWorker.getInstance();
        Counter counter = new Counter();
        worker.addUpdatable(counter);
        // Adding the same object twice still gives one update and, below, one round, so
        // registration ignores duplicates.
        worker.addUpdatable(counter);
        assertEquals(1, counter.updates.get());
        worker.updateAll();
        assertEquals(1, counter.rounds.get());

        Counter removed = new Counter();
        worker.addUpdatable(removed);
        worker.removeUpdatable(removed);
        Fx.run(() -> worker.start());
        // Polling every 200 ms for up to 30 seconds waits for three service rounds. Exactly three
        // must have run for counter and none for the removed object.
        long end = System.currentTimeMillis() + 30000;
        while (counter.rounds.get() < 3 && System.currentTimeMillis() < end) Thread.sleep(200);
        assertEquals(3, counter.rounds.get());
        assertEquals(0, removed.rounds.get());
        Fx.run(() -> worker.cancel());
        worker.reset();
    }

    /**
     * The timeout turns a round that blocks after an earlier failure into a test failure rather
     * than a hang.
     */
    @Test(timeout = 10000)
    public void aThrowingObjectLeavesThePermitFree() {
        UpdatableStorableWorker worker = new UpdatableStorableWorker();
        Counter failing = new Counter() {
            public void update() { throw new IllegalStateException("no database"); }
            public void update_and_store() { super.update_and_store(); throw new IllegalStateException("no database"); }
        };
        worker.addUpdatable(failing);
        Counter counter = new Counter();
        worker.addUpdatable(counter);
        // Registering the failing object did not throw even though its update does, and the next
        // object still got its update.
        assertEquals(1, counter.updates.get());
        for (int round = 0; round < 2; round++) {
            try {
                worker.updateAll();
                fail("the failing object's exception was lost");
            } catch (IllegalStateException expected) {
            }
        }
        // Both rounds reached the failing object's update_and_store, so the first exception did
        // not block the second round.
        assertEquals(2, failing.rounds.get());
    }
}
