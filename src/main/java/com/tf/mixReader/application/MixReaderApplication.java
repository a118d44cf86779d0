/*
 * Application subclass that sets up the Netroid request machinery at startup and exposes itself
 * through a static getter, which returns null until onCreate has run.
 */
package com.tf.mixReader.application;

import android.app.Application;

public class MixReaderApplication extends Application {

	private static MixReaderApplication mInstance = null;
	public static MixReaderApplication getInstance() {
		return mInstance;
	}
    
    @Override
    public void onCreate() {
        super.onCreate();
        Netroid.init(this);
        mInstance = this;
    }

}
