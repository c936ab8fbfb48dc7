/*
 * Tests the event system: listeners registered under a listener interface are reached through
 * fireEvent, which hands each one to a NotificationStrategy that makes the call. Subscriptions
 * returned on registration undo it when disposed, vetoes block delivery, conditions hold it back
 * and error handlers receive listener exceptions. Registrations live in a shared service, so
 * clearAll wipes it after every test to keep tests independent.
 */
package com.ur.util.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class EventsTest {

    public interface Ping {
        void ping(String text);
    }

    static class Recorder implements Ping {
        final List<String> heard = new ArrayList<String>();
        public void ping(String text) { heard.add(text); }
    }

    private final EventManager events = new EventManagerImpl();

    /**
     * Fires to every Ping listener with the given text; the strategy object is what invokes ping
     * on each one.
     */
    private void fire(String text) {
        events.fireEvent(Ping.class, new NotificationStrategy<Ping>() {
            public void notify(Ping listener) { listener.ping(text); }
        });
    }

    @After
    public void clearAll() {
        EventNotificationService.testingClearAll();
    }

    @Test
    public void listenersAreNotifiedUntilDisposed() {
        Recorder strong = new Recorder();
        Recorder weak = new Recorder();
        Object owner = new Object();
        // The strong listener is added twice, yet it hears "one" only once and a single dispose
        // silences it, so duplicates are not expected to double up.
        Subscription strongSubscription = events.addStrongListener(Ping.class, strong);
        Subscription weakSubscription = events.addWeakListener(owner, Ping.class, weak);
        // A second weak listener under the same owner keeps hearing after the first one's
        // subscription is disposed, so disposal is per listener, not per owner.
        Recorder sameOwner = new Recorder();
        events.addWeakListener(owner, Ping.class, sameOwner);
        events.addStrongListener(Ping.class, strong);
        fire("one");
        strongSubscription.dispose();
        weakSubscription.dispose();
        fire("two");
        assertEquals(Arrays.asList("one"), strong.heard);
        assertEquals(Arrays.asList("one"), weak.heard);
        assertEquals(Arrays.asList("one", "two"), sameOwner.heard);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aWeakListenerThatIsAnInnerClassOfItsOwnerIsRefused() {
        // An anonymous inner class holds a reference to this test, which is also its owner, so
        // registering it weakly under that owner must fail with IllegalArgumentException.
        events.addWeakListener(this, Ping.class, new Ping() {
            public void ping(String text) { }
        });
    }

    @Test
    public void aVetoStopsNotificationUntilDisposed() {
        Recorder recorder = new Recorder();
        events.addStrongListener(Ping.class, recorder);
        Subscription veto = events.addVeto(Ping.class);
        fire("vetoed");
        veto.dispose();
        fire("heard");
        assertEquals(Arrays.asList("heard"), recorder.heard);
    }

    @Test
    public void errorHandlersAreToldOfAListenersException() throws Exception {
        final RuntimeException failure = new RuntimeException("listener failed");
        final Throwable[] told = new Throwable[1];
        final CountDownLatch latch = new CountDownLatch(1);
        // The latch lets the test wait for the handler whichever thread calls it, and the
        // one-element array carries the exception out of the anonymous class.
        EventNotificationService.addErrorHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                told[0] = e;
                latch.countDown();
            }
        });
        events.addStrongListener(Ping.class, new Ping() {
            public void ping(String text) { throw failure; }
        });
        Recorder after = new Recorder();
        events.addStrongListener(Ping.class, after);
        fire("x");
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertSame(failure, told[0]);
        // A throwing listener must not stop delivery to the one registered after it.
        assertEquals(Arrays.asList("x"), after.heard);
    }

    @Test
    public void aConditionHoldsNotificationBack() {
        JLabel label = new JLabel();
        Recorder recorder = new Recorder();
        // With a null owner and an isVisible condition, the event fired while the label is hidden
        // is expected to be dropped, not delivered later when it shows.
        EventNotificationService.register(null, Ping.class, recorder, NotifyWhenFactory.isVisible(label));
        label.setVisible(false);
        fire("hidden");
        label.setVisible(true);
        fire("shown");
        assertEquals(Arrays.asList("shown"), recorder.heard);
    }

    @Test
    public void aListenerListHoldsEachListenerOnce() {
        ListenerList<Ping> list = new ListenerList<Ping>();
        final List<String> order = new ArrayList<String>();
        Ping first = new Ping() { public void ping(String text) { order.add("first"); } };
        Ping second = new Ping() { public void ping(String text) { order.add("second"); } };
        list.add(first);
        list.add(second);
        list.add(first);
        NotificationStrategy<Ping> call = new NotificationStrategy<Ping>() {
            public void notify(Ping listener) { listener.ping(""); }
        };
        list.notify(call);
        // The second add of first is ignored, so it keeps its place, and notification runs from
        // the latest added back, giving second then first.
        assertEquals("the latest added first", Arrays.asList("second", "first"), order);
        list.remove(second);
        order.clear();
        list.notify(call);
        assertEquals(Arrays.asList("first"), order);
        list.clear();
        order.clear();
        list.notify(call);
        assertTrue(order.isEmpty());
    }

    @Test
    public void groupedSubscriptionsDisposeAllTheyHold() {
        final List<String> disposed = new ArrayList<String>();
        Subscription a = new Subscription() { public void dispose() { disposed.add("a"); } };
        Subscription b = new Subscription() { public void dispose() { disposed.add("b"); } };
        CompoundSubscription compound = new CompoundSubscription(a);
        compound.add(b);
        compound.dispose();
        // Disposing a compound twice records each subscription only once, while an Aggregate
        // disposes in the order its members were added.
        compound.dispose();
        assertEquals(Arrays.asList("a", "b"), disposed);
        Subscription.Aggregate aggregate = new Subscription.Aggregate();
        aggregate.add(b);
        aggregate.add(a);
        aggregate.dispose();
        assertEquals(Arrays.asList("a", "b", "b", "a"), disposed);
    }
}
