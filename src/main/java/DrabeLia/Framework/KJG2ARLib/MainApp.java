/*
 * At process start, initializes LibManager with the application and creates the external-storage
 * root directory from StoragePaths if it does not already exist.
 */
package DrabeLia.Framework.KJG2ARLib;

import DrabeLia.Framework.AR.ARUtils;

import android.app.Application;

public class MainApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		LibManager manager = LibManager.getInstance();
		manager.init(this);
        if (!ARUtils.fileExists(StoragePaths.rootDir))
        {
        	ARUtils.ensureDirectory(StoragePaths.rootDir);
        }
	}


	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}
}
