package com.sydato.android.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a value and pushes every setData to its observers, in the order they were added.
 */
public class SmartObservable<T> {

    private final List<SmartObserver<T>> observers = new CopyOnWriteArrayList<>();
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        // A copy-on-write list lets an observer remove itself (e.g. a finishing activity) while
        // being notified.
        for (SmartObserver<T> observer : observers) {
            observer.update(data);
        }
    }

    public void addObserver(SmartObserver<T> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(SmartObserver<T> observer) {
        observers.remove(observer);
    }
}
