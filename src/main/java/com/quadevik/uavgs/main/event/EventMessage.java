/*
 * Pairs an action string with an optional Bundle of extras. The one-argument constructor leaves
 * extras null, and EventBus.send then leaves them out of the intent.
 */
package com.quadevik.uavgs.main.event;

import android.os.Bundle;

/**
 * Describe: Event Message Bean
 */
public class EventMessage
{
    private String action = "";
    private Bundle extras = null;

    public EventMessage(String action) {
        this(action, null);
    }

    public EventMessage(String action, Bundle extras) {
        this.action = action;
        this.extras = extras;
    }

    public String getAction() {
        return action;
    }

    public Bundle getExtras() {
        return extras;
    }
}
