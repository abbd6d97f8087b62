package com.sydato.android.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's inflation hook: layouts may name the app's own views by their simple name
 * (e.g. &lt;DownloadButton&gt;); this factory finds them in the app's view packages. Other tags go on
 * to the inflater's own factories.
 */
public class LayoutInterceptor implements LayoutInflater.Factory2 {

    private static final String[] PACKAGES = {
            "com.sydato.android.app.activity.discovery.download.",
            "com.sydato.android.mapview."
    };

    /** simple name -> constructor; null when no app view has that name */
    private static final Map<String, Constructor<? extends View>> CONSTRUCTORS = new HashMap<>();

    /**
     * Installs the hook on a fresh inflater (e.g. one from cloneInContext); an inflater takes only
     * one.
     */
    public static void apply(LayoutInflater inflater) {
        inflater.setFactory2(new LayoutInterceptor());
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (name.indexOf('.') >= 0) {
            return null;
        }
        Constructor<? extends View> constructor = find(name);
        if (constructor == null) {
            return null;
        }
        try {
            return constructor.newInstance(context, attrs);
        } catch (Exception e) {
            InflateException error = new InflateException("cannot create <" + name + ">");
            error.initCause(e);
            throw error;
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private static synchronized Constructor<? extends View> find(String name) {
        if (CONSTRUCTORS.containsKey(name)) {
            return CONSTRUCTORS.get(name);
        }
        Constructor<? extends View> found = null;
        for (String prefix : PACKAGES) {
            try {
                Class<? extends View> type = Class.forName(prefix + name, false, LayoutInterceptor.class.getClassLoader())
                        .asSubclass(View.class);
                found = type.getConstructor(Context.class, AttributeSet.class);
                break;
            } catch (ClassNotFoundException | ClassCastException | NoSuchMethodException e) {
                // not an app view of that package
            }
        }
        CONSTRUCTORS.put(name, found);
        return found;
    }
}
