// Stands in for AndroidEventBus's org.simple.eventbus.EventBus, which the Maven registry here does
// not serve. Only the members the app calls: getDefault, register, unregister, post(event, tag).
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * post(event, tag) calls, on the main thread, every method of a registered object (private ones
 * too, also those declared in its superclasses) that is annotated @Subscriber with that tag and
 * has one parameter whose (reference) type accepts the event. From the main thread the call is
 * direct; from another thread it is posted to the main looper, and the receivers are those still
 * registered when it runs there.
 */
public class EventBus {
    private static EventBus sDefault;
    private final List<Object> mSubscribers = new ArrayList<Object>();
    private Handler mHandler;

    public static synchronized EventBus getDefault() {
        if (sDefault == null) sDefault = new EventBus();
        return sDefault;
    }

    public void register(Object subscriber) {
        synchronized (mSubscribers) {
            if (!mSubscribers.contains(subscriber)) mSubscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscribers) {
            mSubscribers.remove(subscriber);
        }
    }

    public void post(final Object event, final String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
            return;
        }
        synchronized (this) {
            if (mHandler == null) mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event, tag);
            }
        });
    }

    private void deliver(Object event, String tag) {
        Object[] targets;
        synchronized (mSubscribers) {
            targets = mSubscribers.toArray();
        }
        for (Object target : targets) {
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber s = m.getAnnotation(Subscriber.class);
                    if (s == null || !s.tag().equals(tag)) continue;
                    Class<?>[] params = m.getParameterTypes();
                    if (params.length != 1) continue;
                    if (event != null && !params[0].isInstance(event)) continue;
                    m.setAccessible(true);
                    try {
                        m.invoke(target, event);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                        if (cause instanceof Error) throw (Error) cause;
                        throw new RuntimeException(cause);
                    }
                }
            }
        }
    }
}
