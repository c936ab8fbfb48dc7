/*
 * Source Recipe backed by an RxJava BehaviorSubject, so each new subscriber first gets the latest
 * pushed value, or the initial one if given. next, completed and error push into the subject, and
 * every Recipe derived from it sees those events. latestProvider subscribes a caching consumer to
 * any Recipe and hands it back as a Provider.
 */
package com.ur.lang.react;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import javax.inject.Provider;

public class Broadcaster<T> extends Recipe<T> {
  private final Subject<T> subject;

  public Broadcaster(T initialValue) {
    super(BehaviorSubject.createDefault(initialValue));
    // The cast holds because Recipe's constructor stores exactly the subject passed to super.
    subject = (Subject<T>) observable;
  }

  public Broadcaster() {
    super(BehaviorSubject.<T>create());
    subject = (Subject<T>) observable;
  }

  public void next(T value) {
    subject.onNext(value);
  }

  public void completed() {
    subject.onComplete();
  }

  public void error(Throwable e) {
    subject.onError(e);
  }

  /**
   * Subscribing at once means a BehaviorSubject with a value fills the cache immediately;
   * otherwise get returns null until the first emission.
   */
  public static <T> Provider<T> latestProvider(final Recipe<T> broadcaster) {
    CacheLastItemObserver<T> provider = new CacheLastItemObserver<T>();
    broadcaster.subscribe(provider);
    return provider;
  }

  private static class CacheLastItemObserver<T> implements Provider<T>, Consumer<T> {

    private T lastValue;

    @Override
    public void accept(T o) {
      lastValue = o;
    }

    @Override
    public T get() {
      return lastValue;
    }
  }
}
