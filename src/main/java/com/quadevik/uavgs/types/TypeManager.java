/*
 * Lazily creates one shared instance under the class lock; init stores the context it is given,
 * and a later call replaces it.
 */
package com.quadevik.uavgs.types;

import android.content.Context;

/**
 * Holds the application context handed over when the application starts.
 */
public class TypeManager {

    private static TypeManager instance;
    private Context context;

    public static synchronized TypeManager getInstance() {
        if (instance == null) {
            instance = new TypeManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
