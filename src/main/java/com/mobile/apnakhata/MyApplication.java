package com.mobile.apnakhata;

import android.app.Application;

/**
 * The app's Application class.
 */
public class MyApplication extends Application {
}
