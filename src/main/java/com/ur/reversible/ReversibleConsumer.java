/*
 * Declares a consumer of reversibles, with calls to start and end a sequence and to ask whether
 * one is started.
 */
package com.ur.reversible;

/**
 * An object that consumes Reversibles.
 */

public interface ReversibleConsumer<T> {

    public boolean isSequenceStarted();

    public void startSequence();

    public void endSequence();

    public void consume(Reversible<T> reversible);
}
