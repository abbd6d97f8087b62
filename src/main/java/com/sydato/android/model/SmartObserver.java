package com.sydato.android.model;

/**
 * Receives each value a SmartObservable is given.
 */
public interface SmartObserver<T> {
    void update(T data);
}
