package DrabeLia.Framework.AR;

import DrabeLia.Framework.AR.session.SessionException;

import android.content.pm.ActivityInfo;
import android.util.Log;

import com.vuforia.CameraDevice;
import com.vuforia.DataSet;
import com.vuforia.ObjectTracker;
import com.vuforia.Tracker;
import com.vuforia.TrackerManager;
import com.vuforia.Vuforia;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads up to 10 xml data sets from the subject folder into the object tracker.
 */
public final class ObjectTrackerLoader extends TrackerBase
{
	private List<DataSet> dataSets = new ArrayList<DataSet>();
	private String dataPath;
	private int loadCount;
	private List<String> fileNames; //xml文件列表

	public ObjectTrackerLoader(KJARActivity ar, String path)
	{
		super(ar);
		dataPath = path;
		// The file list is read once at construction, so files added later are not seen.
		fileNames = ResDownloadController.listFilesWithSuffix(path, ".xml");
		loadCount = 0;
	}
	
	@Override
	public final void initialize()
	{
        super.initialize();
        session.configure(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public final boolean loadDataSets()
	{
		ObjectTracker objectTracker = (ObjectTracker) TrackerManager
				.getInstance().getTracker(ObjectTracker.getClassType());
		if (objectTracker != null)
		{
			// At most 10 data sets are loaded. With 14 files only the first 10 in listing order
			// load. With 0 files it returns true and loads nothing.
			loadCount = 10;
            if (loadCount > fileNames.size())
            	loadCount = fileNames.size();
            // 迭代载入所选文件
            for ( int i = 0; i < loadCount; i++ )
            {
                String trackerDataSetPath = dataPath + "/" + fileNames.get(i);
	            DataSet dataSet = objectTracker.createDataSet();
	            if (dataSet == null)
	            {
	            	Log.d("DeviceRecognitionCreator",
	                        "Failed to create a new tracking data.");
	                // Returns on the first failure. Sets already activated stay in dataSets, so
	                // destroyDataSets can still free them.
	                return false;
	            }
	            if (!dataSet.load(trackerDataSetPath, DataSet.STORAGE_ABSOLUTE))
	            {
	            	Log.d("DeviceRecognitionCreator",
	                        "Failed to load data set.");
	                return false;
	            }
	            if (!objectTracker.activateDataSet(dataSet))
	            {
	            	Log.d("DeviceRecognitionCreator",
	                        "Failed to activate data set.");
	                return false;
	            }
	            dataSets.add(dataSet);
            }
            Log.d("DeviceRecognitionCreator", "Successfully first load data set.");
            return true;
		}
		else
		{
			Log.d("DeviceRecognitionCreator",
	                    "Failed to load tracking data set because the ObjectTracker has not been initialized.");
			return false;
		}
	}

	@Override
	public final boolean destroyDataSets()
	{
		 	ObjectTracker objectTracker = (ObjectTracker) TrackerManager.getInstance().getTracker(
			                ObjectTracker.getClassType());
	        if (objectTracker == null)
	        {
	        	Log.d("DeviceRecognitionCreator",
				                    "Failed to destroy the tracking data set because the ObjectTracker has not been initialized.");
	            return false;
	        }
	
	        boolean allsuc = true;
	        
	        for (int i = 0; i < dataSets.size();i++)
	        {
	        	DataSet ds = dataSets.get(i);
	            // Each active set is deactivated first. If that fails, the set is not destroyed.
	            if (ds.isActive() && !objectTracker.deactivateDataSet(ds))
	            {
	            	Log.d("DeviceRecognitionCreator",
	                        "Failed to destroy the tracking data because the data set could not be deactivated.");
	                allsuc = false;
	            }
	            else if (!objectTracker.destroyDataSet(ds))
	            {
	            	Log.d("DeviceRecognitionCreator",
	                        "Failed to destroy the tracking data set.");
	                allsuc = false;
	            }
	        }
	        // The list is cleared even after failures, so a second call does not retry them.
	        dataSets.clear();
	        return allsuc;
	}

	@Override
	public final boolean startTracker()
	{
		Tracker objectTracker = TrackerManager.getInstance().getTracker(
				ObjectTracker.getClassType());
		if (objectTracker != null)
		{
			objectTracker.start();
            Vuforia.setHint(0L, 2);
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public final boolean stopTracker()
	{
		Tracker objectTracker = TrackerManager.getInstance().getTracker(
				ObjectTracker.getClassType());
		if (objectTracker != null)
		{
			objectTracker.stop();
			return true;
		} else
		{
			return false;
		}
	}
	
	/**
	 * Also reveals the overlay and starts the session. A session or focus failure is only logged.
	 */
	@Override
	public final void enableAutoFocus() 
	{
		activity.showOverlay();
        try
        {
            session.start(0);
        }
        catch (SessionException ex)
        {
            Log.e("DeviceRecognitionCreator", ex.getErrorMessage());
        }
	    // 自动聚焦
        if (!CameraDevice.getInstance().setFocusMode(2))
        {
            Log.e("DeviceRecognitionCreator",
                 "Unable to enable continuous autofocus");
        }
	}
}
