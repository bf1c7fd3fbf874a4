package com.quadevik.uavgs.main;

import android.app.Activity;

/**
 * Common parent of the app's activities.
 */
public class BaseActivity extends Activity {
}
