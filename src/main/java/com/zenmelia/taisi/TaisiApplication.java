package com.zenmelia.taisi;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's start: sets up the image loader once, before any screen shows an image.
 */
public class TaisiApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any displayImage call, because the loader throws if it is used
		// uninitialized.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
