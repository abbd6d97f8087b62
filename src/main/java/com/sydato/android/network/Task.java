package com.sydato.android.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A queued background job: onPreExecute() on the main thread, execute() on a worker thread, then
 * onPostExecute() on the main thread, where getResult() holds what execute() returned (null when
 * it was cancelled or failed).
 */
public abstract class Task<T> {

    private static final String TAG = "Task";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Task");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Thrown by execute() when the job should end without a result.
     */
    public static class Cancelled extends Exception {
    }

    private volatile T result;

    protected abstract T execute() throws Cancelled;

    protected void onPreExecute() {
    }

    protected void onPostExecute() {
    }

    public T getResult() {
        return result;
    }

    public void queue() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable post = new Runnable() {
            @Override
            public void run() {
                onPostExecute();
            }
        };
        final Runnable work = new Runnable() {
            @Override
            public void run() {
                T value = null;
                try {
                    value = execute();
                } catch (Cancelled e) {
                    Log.d(TAG, getClass().getName() + " cancelled");
                } catch (RuntimeException e) {
                    Log.w(TAG, getClass().getName() + " failed", e);
                }
                result = value;
                handler.post(post);
            }
        };
        Runnable start = new Runnable() {
            @Override
            public void run() {
                onPreExecute();
                EXECUTOR.execute(work);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            handler.post(start);
        }
    }
}
