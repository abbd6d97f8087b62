/*
 * Keeps listeners per key in a static map shared by every instance, and tags each one with the
 * application context of the manager that registered it. send posts a task to the main looper.
 * That task copies the matching listeners under the map's lock and then calls them outside it, so
 * a listener may register or unregister while a message is being delivered.
 */
package com.sydato.android.core.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide messages by key ("ITEM" after a to-do item changed, "CONTENT" after guide content
 * changed). Listeners are kept per application and called on the main thread, after the sender's
 * current work, whatever thread sends.
 */
public class BroadcastMessageManager {

    /**
     * Static so that every manager sees the same registrations; register, unregister and lookup
     * all synchronize on this map.
     */
    private static final Map<String, List<Registration>> LISTENERS = new HashMap<>();

    private final Context application;

    public BroadcastMessageManager(Context context) {
        application = context.getApplicationContext();
    }

    public void registerListener(String key, MessageListener listener) {
        synchronized (LISTENERS) {
            List<Registration> list = LISTENERS.get(key);
            if (list == null) {
                list = new ArrayList<>();
                LISTENERS.put(key, list);
            }
            list.add(new Registration(application, listener));
        }
    }

    public void unregisterListener(String key, MessageListener listener) {
        synchronized (LISTENERS) {
            List<Registration> list = LISTENERS.get(key);
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    // Compares by identity and walks backwards so that removing one entry does not
                    // skip the next; a listener registered twice under a key is removed entirely.
                    if (list.get(i).listener == listener) {
                        list.remove(i);
                    }
                }
            }
        }
    }

    public void send(final String key) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listenersOf(key)) {
                    listener.onMessage();
                }
            }
        });
    }

    private List<MessageListener> listenersOf(String key) {
        List<MessageListener> result = new ArrayList<>();
        synchronized (LISTENERS) {
            List<Registration> list = LISTENERS.get(key);
            if (list != null) {
                for (Registration registration : list) {
                    // Only listeners registered through a manager with the same application
                    // context are returned; entries from another application stay in the map but
                    // are not called.
                    if (registration.application == application) {
                        result.add(registration.listener);
                    }
                }
            }
        }
        return result;
    }

    private static class Registration {
        final Context application;
        final MessageListener listener;

        Registration(Context application, MessageListener listener) {
            this.application = application;
            this.listener = listener;
        }
    }
}
