// Stand-in for AndroidEventBus's EventBus: post(event, tag) calls, on the main thread, every
// registered object's @Subscriber methods (private ones, and those inherited from app classes,
// too) whose tag equals the tag and whose single parameter accepts the event.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, List<Method>> methods = new ConcurrentHashMap<>();
    private Handler mainHandler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        for (Object o : subscribers) if (o == subscriber) return;
        subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        for (Object o : subscribers) if (o == subscriber) subscribers.remove(o);
    }

    public void post(Object event, String tag) {
        // Every subscriber runs on the main thread here, as under the library's default MAIN mode;
        // its other thread modes have no counterpart in this stub.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
            return;
        }
        synchronized (this) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> deliver(event, tag));
    }

    private void deliver(Object event, String tag) {
        for (Object subscriber : subscribers) {
            if (!subscribers.contains(subscriber)) continue; // unregistered by an earlier call
            for (Method m : subscriberMethods(subscriber.getClass())) {
                if (!m.getAnnotation(Subscriber.class).tag().equals(tag)
                        || !box(m.getParameterTypes()[0]).isInstance(event)) continue;
                try {
                    m.invoke(subscriber, event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private List<Method> subscriberMethods(Class<?> type) {
        List<Method> found = methods.get(type);
        if (found != null) return found;
        found = new ArrayList<>();
        Set<String> seen = new HashSet<>(); // an override is called once, through its subclass
        for (Class<?> c = type; c != null && !c.getName().matches("(android|java)x?\\..*"); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(Subscriber.class) || m.getParameterTypes().length != 1) continue;
                String key = m.getName() + m.getParameterTypes()[0].getName();
                if (Modifier.isPrivate(m.getModifiers())) key = c.getName() + "#" + key;
                if (!seen.add(key)) continue;
                m.setAccessible(true);
                found.add(m);
            }
        }
        methods.put(type, found);
        return found;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == boolean.class) return Boolean.class;
        if (t == double.class) return Double.class;
        if (t == float.class) return Float.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        return Character.class;
    }
}
