/*
 * Keeps a list of observers per name. Add and remove change it under the instance lock, and post
 * delivers a name and an optional object to each observer registered for that name at the time of
 * the post.
 */
package com.s.core.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named notifications inside the SDK: post hands the object to every observer of the name.
 */
public final class SNotificationCenter {
    private static SNotificationCenter instance;
    private final Map<String, List<Observer>> observers = new HashMap<>();

    public interface Observer {
        void onNotification(String name, Object object);
    }

    public static synchronized SNotificationCenter getInstance() {
        if (instance == null) {
            instance = new SNotificationCenter();
        }
        return instance;
    }

    public synchronized void addObserver(String name, Observer observer) {
        if (!observers.containsKey(name)) {
            observers.put(name, new ArrayList<Observer>());
        }
        // A list, not a set: an observer added twice is called twice per post and needs two
        // removals.
        observers.get(name).add(observer);
    }

    public synchronized void removeObserver(String name, Observer observer) {
        if (observers.containsKey(name)) {
            observers.get(name).remove(observer);
        }
    }

    public void post(String name) {
        post(name, null);
    }

    public void post(String name, Object object) {
        List<Observer> list;
        synchronized (this) {
            // The copy is taken under the lock and the observers are called outside it, so a
            // callback may add or remove observers without changing this loop.
            list = observers.containsKey(name) ? new ArrayList<>(observers.get(name)) : new ArrayList<Observer>();
        }
        for (Observer observer : list) {
            observer.onNotification(name, object);
        }
    }
}
