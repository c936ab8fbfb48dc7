/*
 * Wraps an RxJava Observable behind this package's own functional interfaces, so callers chain
 * map, filter, scan, distinctUntilChanged, thread switches and combineLatest without touching
 * RxJava types. Each operator applies the matching RxJava operator and returns a new Recipe; the
 * receiver is left unchanged. Every Recipe subscribes a caching consumer in its constructor, which
 * is what lastProvider returns. Private wrapper classes translate the local Function, Predicate,
 * BiFunction, Consumer and Observer into their RxJava counterparts.
 */
package com.ur.lang.react;

import com.ur.util.Predicate;
import com.ur.util.event.Subscription;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiPredicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public class Recipe<T> {
  /**
   * Holds the latest value emitted and the Disposable of the subscription made in the constructor.
   */
  private CacheLastItemObserver<T> provider = new CacheLastItemObserver<T>();
  protected Observable<T> observable;

  Recipe(Observable<T> observable) {
    // Because every Recipe subscribes here, a cold source starts running as soon as the Recipe is
    // built, and runs again for each later subscriber.
    provider.insertSubscription(observable.subscribe(new ConsumerWrapper<T>(provider)));
    this.observable = observable;
  }

  @Override
  protected void finalize() throws Throwable {
    provider = null;
    super.finalize();
  }

  public <R> Recipe<R> map(Function<T, R> function) {
    Observable<R> result = observable.map(new FunctionWrapper<T, R>(function));
    return new Recipe<R>(result);
  }

  public Recipe<T> distinctUntilChanged() {
    // Arrays are compared by content, so emitting an int array of 1 and 2 followed by a new array
    // with the same elements passes only the first.
    Observable<T> result = observable.distinctUntilChanged(new ArrayAwareComparer());
    return new Recipe<T>(result);
  }

  public Recipe<T> executeOn(Executor executor) {
    // observeOn moves only the delivery of values downstream onto the executor; upstream work
    // stays on its original thread.
    Observable<T> result = observable.observeOn(io.reactivex.schedulers.Schedulers.from(executor));
    return new Recipe<T>(result);
  }

  public Recipe<T> executeOnUIThread() {
    // Values are then delivered on the Swing event dispatch thread.
    return executeOn(Schedulers.ui());
  }

  public Recipe<T> executeOnIOThread() {
    // subscribeOn, unlike executeOn, moves where subscription and upstream emission happen, here
    // onto RxJava's IO pool.
    return new Recipe<T>(observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()));
  }

  public Recipe<T> executeOnComputationThread() {
    // Same as executeOnIOThread but on RxJava's computation pool.
    return new Recipe<T>(observable.subscribeOn(io.reactivex.schedulers.Schedulers.computation()));
  }

  public Recipe<T> filter(Predicate<T> predicate) {
    Observable<T> result = observable.filter(new PredicateWrapper<T>(predicate));
    return new Recipe<T>(result);
  }

  public <U> Recipe<U> scan(U identity, BiFunction<U, T, U> accumulator) {
    // Emits the identity first and then each running result; with identity 0, an adding
    // accumulator and inputs 1, 2, 3, the output is 0, 1, 3, 6.
    Observable<U> result = observable.scan(identity, new BiFunctionWrapper<U, T, U>(accumulator));
    return new Recipe<U>(result);
  }

  public Provider<T> lastProvider() {
    // get returns null until this Recipe has emitted at least once.
    return provider;
  }

  public Subscription subscribe(Consumer<T> consumer) {
    // Disposing the returned Subscription stops delivery to this consumer only.
    Disposable subscription = observable.subscribe(new ConsumerWrapper<T>(consumer));
    return new SubscriptionWrapper(subscription);
  }

  public void subscribe(Observer<T> observer) {
    // No handle is returned, so delivery ends only when the source completes or errors.
    observable.subscribe(new ObserverWrapper<T>(observer));
  }

  /**
   * Nothing is emitted until every input has emitted once; after that each new value calls the
   * function with the latest value of each input, in the order the recipes were passed. For inputs
   * a and b, a emitting 1 then b emitting 2 gives the array [1, 2].
   */
  public static <T> Recipe<T> combineLatest(Function<Object[], T> function, Recipe... recipes) {
    List<Observable<?>> rawRecipes = new ArrayList<Observable<?>>();
    for (Recipe each : recipes) {
      rawRecipes.add(each.observable);
    }
    return new Recipe<T>(Observable.combineLatest(rawRecipes, new FunctionWrapper(function)));
  }

  /**
   * Typed two-input form with the same rule: no output until both sides have a value.
   */
  public static <T, X, Y> Recipe<T> combineLatest(Recipe<X> xRecipe, Recipe<Y> yRecipe, BiFunction<X, Y, T> combineFunction) {
    return new Recipe<T>(Observable.combineLatest(xRecipe.observable, yRecipe.observable, new BiFunctionWrapper<X, Y, T>(combineFunction)));
  }

  public void forEach(Consumer<T> consumer) {
    // Like subscribe with a Consumer, but no handle is returned to stop delivery.
    observable.forEach(new ConsumerWrapper<T>(consumer));
  }

  /**
   * Unlike Broadcaster's cache, this one also keeps the constructor's Disposable so it can dispose
   * it when finalized.
   */
  private static class CacheLastItemObserver<T> implements Provider<T>, Consumer<T> {
    private T lastValue;
    private Disposable subscription;

    public void insertSubscription(Disposable subscription) {
      this.subscription = subscription;
    }

    @Override
    protected void finalize() throws Throwable {
      subscription.dispose();
      super.finalize();
    }

    @Override
    public T get() {
      return lastValue;
    }

    @Override
    public void accept(T o) {
      lastValue = o;
    }
  }

  // Compares arrays by content so that equal arrays are not re-emitted as changes
  private static class ArrayAwareComparer implements BiPredicate<Object, Object> {
    /**
     * Returning true tells distinctUntilChanged the new value equals the previous one, so it is
     * dropped.
     */
    @Override
    public boolean test(Object left, Object right) {
      boolean result;
      if (left == null) {
        result = (right == null);
      } else {
        // Object arrays compare deeply, so nested arrays also compare by content; each primitive
        // array type needs its own Arrays.equals overload.
        if ((left instanceof Object[]) && (right instanceof Object[])) {
          result = Arrays.deepEquals((Object[]) left, (Object[]) right);
        } else if ((left instanceof byte[]) && (right instanceof byte[])) {
          result = Arrays.equals((byte[]) left, (byte[]) right);
        } else if ((left instanceof short[]) && (right instanceof short[])) {
          result = Arrays.equals((short[]) left, (short[]) right);
        } else if ((left instanceof int[]) && (right instanceof int[])) {
          result = Arrays.equals((int[]) left, (int[]) right);
        } else if ((left instanceof long[]) && (right instanceof long[])) {
          result = Arrays.equals((long[]) left, (long[]) right);
        } else if ((left instanceof char[]) && (right instanceof char[])) {
          result = Arrays.equals((char[]) left, (char[]) right);
        } else if ((left instanceof float[]) && (right instanceof float[])) {
          result = Arrays.equals((float[]) left, (float[]) right);
        } else if ((left instanceof double[]) && (right instanceof double[])) {
          result = Arrays.equals((double[]) left, (double[]) right);
        } else if ((left instanceof boolean[]) && (right instanceof boolean[])) {
          result = Arrays.equals((boolean[]) left, (boolean[]) right);
        } else {
          // Mismatched array types, such as an int array against a long array, reach equals, which
          // for arrays compares identity, so they count as changed.
          result = left.equals(right);
        }
      }
      return result;
    }
  }

  /**
   * Exposes RxJava's Disposable through this package's Subscription type.
   */
  private class SubscriptionWrapper implements Subscription {
    private Disposable subscription;

    public SubscriptionWrapper(Disposable subscription) {
      this.subscription = subscription;
    }

    @Override
    public void dispose() {
      subscription.dispose();
    }
  }

  /**
   * This and the following wrappers only forward each RxJava callback to the matching method of
   * the local interface.
   */
  private static class ConsumerWrapper<T> implements io.reactivex.functions.Consumer<T> {
    private Consumer<T> consumer;

    public ConsumerWrapper(Consumer<T> consumer) {
      this.consumer = consumer;
    }

    @Override
    public void accept(T t) throws Exception {
      consumer.accept(t);
    }
  }

  private static class PredicateWrapper<T> implements io.reactivex.functions.Predicate<T> {
    private Predicate<T> predicate;

    public PredicateWrapper(Predicate<T> predicate) {
      this.predicate = predicate;
    }

    @Override
    public boolean test(T t) {
      return predicate.test(t);
    }
  }

  private static class FunctionWrapper<T, R> implements io.reactivex.functions.Function<T, R> {
    private Function<T, R> function;

    public FunctionWrapper(Function<T, R> function) {
      this.function = function;
    }

    @Override
    public R apply(T o) {
      return function.call(o);
    }
  }

  private static class BiFunctionWrapper<U, T, R> implements io.reactivex.functions.BiFunction<U, T, R> {
    private BiFunction<U, T, R> biFunction;

    public BiFunctionWrapper(BiFunction<U, T, R> biFunction) {
      this.biFunction = biFunction;
    }

    @Override
    public R apply(U u, T t) {
      return biFunction.apply(u, t);
    }
  }

  private static class ObserverWrapper<T> implements io.reactivex.Observer<T> {
    private Observer<T> observer;

    public ObserverWrapper(Observer<T> observer) {
      this.observer = observer;
    }

    @Override
    public void onComplete() {
      observer.onCompleted();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
      observer.onError(e);
    }

    @Override
    public void onNext(T t) {
      observer.onNext(t);
    }
  }
}
