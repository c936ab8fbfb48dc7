/*
 * Checks the Recipe chain that hangs off Broadcaster sources. Values pushed with next flow through
 * map, filter, scan, distinctUntilChanged, combineLatest and executeOn to the subscribed
 * consumers, and each recipe exposes its last value through lastProvider. Every test subscribes
 * before pushing values, and completion and error signals are checked with a recording observer.
 * The error test changes RxJava's global error handler, so it resets that handler in a finally
 * block.
 */
package com.ur.lang.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.util.Predicate;
import com.ur.util.event.Subscription;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class RecipeTest {

    /**
     * Subscribes a consumer that appends each delivered value to a list and returns that live
     * list, so later assertions see values pushed after this call.
     */
    private static <T> List<T> collect(Recipe<T> recipe) {
        final List<T> values = new ArrayList<T>();
        recipe.subscribe(new Consumer<T>() {
            public void accept(T value) { values.add(value); }
        });
        return values;
    }

    @Test
    public void broadcastValuesFlowThroughMapFilterAndScan() {
        // The constructor argument is an initial value that subscribers also receive: the scan
        // output below starts with its seed 0 and then 1.
        Broadcaster<Integer> numbers = new Broadcaster<Integer>(1);
        Recipe<Integer> evenDoubled = numbers.map(new Function<Integer, Integer>() {
            public Integer call(Integer value) { return value * 2; }
        }).filter(new Predicate<Integer>() {
            public boolean test(Integer value) { return value % 4 == 0; }
        });
        // Trace: 1, 2, 3 and 4 double to 2, 4, 6 and 8, and only multiples of four pass, giving 4
        // and 8.
        List<Integer> filtered = collect(evenDoubled);
        // scan emits its seed first and then each running total: 0, then 0+1, +2, +3 and +4 give
        // 0, 1, 3, 6, 10.
        List<Integer> sums = collect(numbers.scan(0, new BiFunction<Integer, Integer, Integer>() {
            public Integer apply(Integer sum, Integer value) { return sum + value; }
        }));
        numbers.next(2);
        numbers.next(3);
        numbers.next(4);
        assertEquals(Arrays.asList(4, 8), filtered);
        assertEquals(Arrays.asList(0, 1, 3, 6, 10), sums);
        // lastProvider gives the recipe's latest output (8), while latestProvider gives the last
        // value pushed into the broadcaster (4).
        assertEquals(8, (int) evenDoubled.lastProvider().get());
        assertEquals(4, (int) Broadcaster.latestProvider(numbers).get());
    }

    @Test
    public void equalArraysAreNotRepeated() {
        // This broadcaster has no initial value, so nothing is delivered before the first next.
        Broadcaster<int[]> arrays = new Broadcaster<int[]>();
        // Arrays are compared by content: the second {1} is a different object but equal to the
        // first, so it is dropped and only two arrays are seen.
        List<int[]> seen = collect(arrays.distinctUntilChanged());
        arrays.next(new int[] { 1 });
        arrays.next(new int[] { 1 });
        arrays.next(new int[] { 2 });
        Broadcaster<String> words = new Broadcaster<String>("a");
        // The initial "a" is delivered, the repeated next("a") is suppressed, and "b" passes.
        List<String> distinctWords = collect(words.distinctUntilChanged());
        words.next("a");
        words.next("b");
        assertEquals(2, seen.size());
        assertEquals(2, seen.get(1)[0]);
        assertEquals(Arrays.asList("a", "b"), distinctWords);
    }

    @Test
    public void combineLatestJoinsTheLastValues() {
        Broadcaster<Integer> x = new Broadcaster<Integer>(1);
        Broadcaster<String> y = new Broadcaster<String>("a");
        // Both sources have initial values; after x becomes 2 and y becomes "b", the last combined
        // output is "2b".
        Recipe<String> pair = Recipe.combineLatest(x, y, new BiFunction<Integer, String, String>() {
            public String apply(Integer number, String text) { return number + text; }
        });
        // The varargs form passes the sources' latest values as an array in argument order, so
        // Arrays.toString gives "[2, b]".
        Recipe<String> all = Recipe.combineLatest(new Function<Object[], String>() {
            public String call(Object[] values) { return Arrays.toString(values); }
        }, x, y);
        x.next(2);
        y.next("b");
        assertEquals("2b", pair.lastProvider().get());
        assertEquals("[2, b]", all.lastProvider().get());
    }

    @Test
    public void aDisposedSubscriptionHearsNothingMore() {
        Broadcaster<Integer> numbers = new Broadcaster<Integer>();
        final List<Integer> values = new ArrayList<Integer>();
        Subscription subscription = numbers.subscribe(new Consumer<Integer>() {
            public void accept(Integer value) { values.add(value); }
        });
        numbers.next(1);
        // After dispose the consumer receives nothing, so only the value pushed before it is
        // recorded.
        subscription.dispose();
        numbers.next(2);
        assertEquals(Arrays.asList(1), values);
    }

    @Test
    public void executeOnDeliversOnTheGivenExecutor() {
        final List<Runnable> tasks = new ArrayList<Runnable>();
        Broadcaster<Integer> numbers = new Broadcaster<Integer>();
        // The executor only queues tasks, so delivery waits until the test runs them by hand.
        List<Integer> values = collect(numbers.executeOn(new Executor() {
            public void execute(Runnable task) { tasks.add(task); }
        }));
        numbers.next(1);
        assertTrue(values.isEmpty());
        // Looping over a copy keeps the loop unaffected if running a task adds another to tasks.
        for (Runnable each : new ArrayList<Runnable>(tasks)) {
            each.run();
        }
        assertEquals(Arrays.asList(1), values);
    }

    /**
     * Records values, a completion marker and errors in arrival order, so one list shows the
     * sequence of signals.
     */
    private static class RecordingObserver extends ObserverTemplate<Integer> {
        final List<Object> seen = new ArrayList<Object>();
        public void onNext(Integer value) { seen.add(value); }
        public void onCompleted() { seen.add("completed"); }
        public void onError(Throwable e) { seen.add(e); }
    }

    @Test
    public void anObserverIsToldOfCompletionAndErrors() {
        Broadcaster<Integer> completing = new Broadcaster<Integer>(1);
        RecordingObserver observer = new RecordingObserver();
        completing.subscribe(observer);
        // The observer receives the initial value 1 on subscribing and then the completion.
        completing.completed();
        assertEquals(Arrays.<Object>asList(1, "completed"), observer.seen);

        Broadcaster<Integer> failing = new Broadcaster<Integer>();
        RecordingObserver told = new RecordingObserver();
        failing.map(new Function<Integer, Integer>() {
            public Integer call(Integer value) { return value; }
        }).subscribe(told);
        RuntimeException error = new RuntimeException("broken");
        RxJavaPlugins.setErrorHandler(ignored -> { }); // the recipes' own last-value subscriptions have no error handler
        try {
            // The error passes through map to the observer; the test checks that it is the same
            // instance.
            failing.error(error);
        } finally {
            // Resetting in finally restores RxJava's global handler even if error throws.
            RxJavaPlugins.reset();
        }
        assertSame(error, told.seen.get(0));
        // A source that never had a value reports null as its last value, and the error does not
        // set one.
        assertNull(failing.lastProvider().get());
    }
}
