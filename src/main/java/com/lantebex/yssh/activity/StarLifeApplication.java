/*
 * Application that, when created, registers itself for activity lifecycle callbacks and then sets
 * up the image loader, push, the bundled database and a local HTTP server on port 8765. The
 * callbacks count started activities for isForeground and clear mainActivity when that activity is
 * destroyed. getInstance returns the application created last. Setup failures for the database or
 * the server are logged and do not stop the start.
 */
package com.lantebex.yssh.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.lantebex.app.db.DataBaseCreateHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;

import DrabeLia.Framework.KJG2ARLib.MainApp;
import cn.jpush.android.api.JPushInterface;
import net.tsz.afinal.FinalDb;

/**
 * The application: sets up image loading, push, the districts database and the local HTTP server.
 */
public class StarLifeApplication extends MainApp implements Application.ActivityLifecycleCallbacks {
	private static final String TAG = "StarLifeApplication";
	public static final int HTTP_SERVER_PORT = 8765;

	/**
	 * Null until onCreate has run.
	 */
	private static StarLifeApplication instance;
	/** One local server per process; a new application instance of the same process takes it over. */
	private static HttpServer httpServer;

	public MainActivity mainActivity;
	public FinalDb shareDb;
	/**
	 * Raised on each start and lowered on each stop, so it equals the number of activities
	 * currently started.
	 */
	private int startedActivities = 0;

	public static StarLifeApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the rest of setup, so getInstance is not null while that setup runs.
		instance = this;
		// Registered in onCreate, ahead of any activity start, so the start and stop counts stay
		// paired.
		registerActivityLifecycleCallbacks(this);
		initImageLoader();
		JPushInterface.init(this);
		initDataBase();
		try {
			// A server is created only when none exists in this process. It is stored only after
			// execute returns without throwing, so a failed start is tried again on the next
			// onCreate.
			if (httpServer == null) {
				HttpServer server = new HttpServer();
				server.execute(this, HTTP_SERVER_PORT);
				httpServer = server;
			}
			// Whether the server is new or reused, it is pointed at the current application.
			httpServer.aContext = this;
		} catch (Exception e) {
			Log.e(TAG, "HttpServer not started: " + e.getMessage());
		}
	}

	private void initImageLoader() {
		// With LIFO processing, the newest requests are served first, and the lowered thread
		// priority keeps decoding behind the UI thread.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	private void initDataBase() {
		try {
			// The bundled database is created before FinalDb opens it by file name; if creation
			// throws, shareDb stays null.
			new DataBaseCreateHelper(this).createDataBase();
			shareDb = FinalDb.create(this, DataBaseCreateHelper.DATABASE_FILENAME);
		} catch (IOException e) {
			Log.e(TAG, "districts database not created: " + e.getMessage());
		}
	}

	public boolean isForeground() {
		// True while at least one activity is between onStart and onStop.
		return startedActivities > 0;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedActivities++;
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		startedActivities--;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// The reference is cleared only when the destroyed activity is the one stored, so another
		// activity's destruction leaves it in place.
		if (activity == mainActivity) {
			mainActivity = null;
		}
	}
}
