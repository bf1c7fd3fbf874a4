/*
 * A process-wide event bus built on LocalBroadcastManager. Listeners register per action string.
 * send wraps an EventMessage into an Intent, and onReceive turns each delivered Intent back into
 * an EventMessage for every listener of that action. The receiver is registered lazily, with one
 * filter per action, the first time a listener for that action is added. The listener map lives
 * only in this object.
 */
package com.quadevik.uavgs.main.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.quadevik.uavgs.UavgsApplication;
import com.quadevik.uavgs.callback.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Describe: Event Bus
 */
public class EventBus extends BroadcastReceiver
{

    private static EventBus instance = null;

    private Map<String, ArrayList<EventListener>> listeners = new HashMap<String, ArrayList<EventListener>>();
    private LocalBroadcastManager localBroadcastManager = null;

    public EventBus() {
        // Needs UavgsApplication.getContext() to be available when the bus is first created.
        localBroadcastManager = LocalBroadcastManager.getInstance(UavgsApplication.getContext());
    }

    public static EventBus getInstance()
    {
        if (instance == null) {
            // Double-checked creation: the lock is taken only while instance is still null.
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    private void registerAction(String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // Each new action adds a separate registration of this same receiver, with a one-action
        // filter.
        localBroadcastManager.registerReceiver(this, filter);
    }

    /**
     * add event listener
     */
    public void addListener(String action, EventListener listener) {
        ArrayList<EventListener> listenerList = listeners.get(action);
        // The first listener for an action creates its list and registers the action; later
        // listeners only join the list. A listener added twice is called twice.
        if (listenerList == null) {
            // not exist
            listenerList = new ArrayList<EventListener>() ;
            listeners.put(action, listenerList);

            // register to broadcast manager
            registerAction(action) ;
        }

        listenerList.add(listener);
    }

    /**
     * remove event listener
     */
    public void removeListener(String action, EventListener listener) {
        ArrayList<EventListener> listenerList = listeners.get(action);
        // Removes one occurrence only. The action stays registered even when its list becomes
        // empty, so its broadcasts still arrive but reach no listener.
        if (listenerList != null && listener != null) {
            listenerList.remove(listener);
        }
    }

    public void send(EventMessage msg) {
        Intent intent = new Intent();
        Bundle extras = msg.getExtras() ;
        // Null extras are skipped, and the intent then carries only the action.
        if (extras != null) {
            intent.putExtras(extras);
        }

        intent.setAction(msg.getAction());
        // Delivery goes through LocalBroadcastManager, so listeners run from onReceive, not inside
        // send.
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An empty action string is dropped before any lookup.
        if ("".equals(action)) {
            return ;
        }

        // create event object
        EventMessage msg = new EventMessage(action, intent.getExtras());

        // send event to all listeners
        ArrayList<EventListener> listenerList = listeners.get(action);
        if (listenerList != null) {
            for (int i = 0; i < listenerList.size(); ++i) {
                // Listeners are called in the order they were added.
                listenerList.get(i).onEvent(msg);
            }
        }
    }
}
