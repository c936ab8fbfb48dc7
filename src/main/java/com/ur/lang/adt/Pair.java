/*
 * Holds two values of independent types, returned unchanged by two getters.
 */
package com.ur.lang.adt;

public class Pair<Fst, Snd> {
  Fst fst;
  Snd snd;

  public Pair(Fst f, Snd s) {
    fst = f;
    snd = s;
  }

  public Fst getFirst() {
    return fst;
  }

  public Snd getSecond() {
    return snd;
  }
}
