/*
 * Fetches resource files into KJARScanActivity.resourcePath on request. requestDownload asks the
 * activity for resource info under task code 4. handleTask takes the returned MarkerVideoVO and
 * checks that its name stays inside the resource directory. It then records the entry by id and
 * drops any local copy older than the server's version. If the file is neither present nor in
 * flight, it starts a DownloadTask to a temporary name under task code 5. onTaskFinished then
 * renames that file to its final name and clears the in-flight entry. The remaining static methods
 * are standalone file and logging helpers.
 */
package DrabeLia.Framework.AR;

import DrabeLia.Framework.AR.session.FileStore;
import DrabeLia.Framework.KJG2ARLib.StoragePaths;
import DrabeLia.Framework.Utils.AppServices;
import DrabeLia.Framework.Utils.DownloadTask;
import DrabeLia.Framework.Utils.JsonConsumer;
import DrabeLia.Framework.Utils.MarkerVideoVO;
import DrabeLia.Framework.Utils.ResultCallback;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

public class ResDownloadController implements ResultCallback
{
	public Activity activity;
	
	/**
	 * Resource entries keyed by the server id, read by getName and getExtra.
	 */
	private Hashtable<String,ResourceEntry> resources = new Hashtable<String,ResourceEntry>();
		
	/**
	 * Maps final file path to URL for downloads started and not yet finished, so the same path is
	 * not fetched twice at once.
	 */
	private Hashtable<String,String> downloadUrls = new Hashtable<String,String>();
	
	/**
	 * Set by requestDownload and cleared by handleTask; a request made while it is set is dropped,
	 * not queued.
	 */
	private boolean busy = false;
	
	public final String getName(String ref)
	{
		// An unknown ref gives an empty string rather than null.
		return resources.containsKey(ref) ? resources.get(ref).name : "";
	}
	
	public final String getExtra(String ref)
	{
		return resources.containsKey(ref) ? resources.get(ref).extra : "";
	}
	
	/**
	 * Sends an info request with task code 4 through the activity, which must be a
	 * KJARCtrlActivity or the cast throws.
	 */
	public final void requestDownload(String ref)
	{
		if(busy)
		{
			return;
		}
		else
		{
			busy = true;
		}
		
		((KJARCtrlActivity)activity).requestInfoAsync(4, ref);
	}
	
	/**
	 * Task codes other than 4 return without touching busy; every other path clears busy before it
	 * leaves.
	 */
	public final void handleTask(int task, Object data)
	{
		if(task != 4)
		{
			return;
		}
		MarkerVideoVO res = (MarkerVideoVO)data;
		if(res == null)
		{
			busy = false;
			return;
		}
		try
		{
			// Rejects names that resolve outside resourcePath, such as "../x.mp4".
			if(res.name == null || !isUnderResourcePath(res.name))
			{
				busy = false;
				return;
			}
			ResourceEntry entry = new ResourceEntry();
			entry.url = res.url;
			entry.name = res.name;
			entry.extra = res.extra;
			resources.put(res.id, entry);
			
			int storedVersion = AppServices.getInstance().preferences.getInt(entry.name);
			// A non-numeric version throws here; the catch below logs it and busy is still
			// cleared.
			int version = Integer.parseInt(res.version);
			// a newer version makes the local copy stale
			if(version > storedVersion)
			{
				// With stored version 2 and server version 3, the file is deleted and 3 is saved,
				// so the existence check below fails and the file is fetched again.
				deleteFile(KJARScanActivity.resourcePath+entry.name);
				
				AppServices.getInstance().preferences.putInt(entry.name,version);
			}
			
			String finalName = KJARScanActivity.resourcePath + entry.name;
			// Stops here when the file is already on disk or already downloading.
			if(downloadUrls.containsKey(finalName) || FileStore.exists(finalName))
			{
				busy = false;
				return;
			}
			downloadUrls.put(finalName,entry.url);
			
			// The download goes to a prefixed name, so a partial file never carries the final
			// name; onTaskFinished strips the prefix.
			String tempName = "temp_$_" + entry.name;
			if(FileStore.exists(tempName))
			{
				FileStore.delete(tempName);
			}
			
			// Task code 5 is what onTaskFinished recognises for these downloads.
			DownloadTask download = new DownloadTask(this, KJARScanActivity.resourcePath + tempName, 5);
			download.execute(entry.url);
		}
		catch(Exception ex)
		{
			Log.e("ResDownloadController", ex.getMessage());
		}
		// Reached after a download starts or after a caught exception, so busy does not wait for
		// the download itself.
		busy = false;
	}
	
	private static boolean isUnderResourcePath(String name)
	{
		try
		{
			// Canonical paths resolve "..", and the separator added below keeps a sibling
			// directory such as res2 from matching base res.
			String base = new File(KJARScanActivity.resourcePath + ".").getCanonicalPath();
			String target = new File(KJARScanActivity.resourcePath + name).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		}
		catch(IOException ex)
		{
			return false;
		}
	}
	
	@Override
	public final void onTaskFinished(Object result, boolean success, int task)
	{
		// The result's string form is taken as the path of the downloaded temporary file.
		if(task == 5 && result != null)
		{
			// the download went to a temporary file; move it to its final name
			String tempFile = result.toString();
			// With no prefix in the name, or a failed download, no rename happens.
			String tar = tempFile.replace("temp_$_", "");
			if(success && !tar.equals(tempFile))
			{
				File file = new File(tempFile);
				file.renameTo(new File(tar));
			}
			// Removed even when the download failed, so a later request can retry;
			// "/res/temp_$_a.mp4" gives the key "/res/a.mp4", the same key handleTask stored.
			downloadUrls.remove(tar);
		}
	}
	
	/**
	 * Hands the raw string to the callback; a JSONException from it is logged, not rethrown.
	 */
	public static void parseJson(String json, JsonConsumer callback)
	{
		try
		{
			callback.accept(json);
		}
		catch(JSONException ex)
		{
			Log.e("JsonHelper, JsonToObject2", ex.getMessage());
		}
	}
	
	
    /**
     * Creates the file and its parent directories first, writes the bytes in the platform default
     * charset, and returns false on any exception.
     */
    public static boolean writeFile(String path, String contents)
    {
    	try
    	{
    		if(createFile(path))
    		{
    			FileOutputStream stream = new FileOutputStream(path);
    			stream.write(contents.getBytes());
    			stream.close();
    			return true;
    		}
    		return false;
    	}
    	catch(Exception ex)
    	{
    		return false;
    	}
    }
    
    /**
     * Returns bare names of direct entries ending in suffix; a path that is missing or not a
     * readable directory gives an empty list.
     */
    public static List<String> listFilesWithSuffix(String path, String suffix)
    {
    	List<String> result=new ArrayList<String>();
        File[] fileList = new File(path).listFiles();
        if(fileList == null)
        {
        	return result;
        }
        
        String name;
        for(File file : fileList)
        {
        	name = file.getName();
        	if(name.endsWith(suffix))
        	{
        		result.add(name);
        	}
        }
        return result;
    }
        
    public static void logError(String tag, String msg)
    {
    	msg = "["+tag+"]"+msg;
		if(msg == null || msg.isEmpty())
		{
			return;
		}
		Log.e("KJFrameworkError", msg);
		try
		{
			Calendar c =  Calendar.getInstance();
			int y = c.get(Calendar.YEAR);
			int m = c.get(Calendar.MONTH) + 1;
			int d = c.get(Calendar.DATE);
			// One file per calendar day; Calendar.MONTH counts from zero, hence the +1, and month
			// and day are not zero-padded.
			String filePath  = "error_" + String.valueOf(y) + String.valueOf(m) + String.valueOf(d) + ".txt";
			filePath = StoragePaths.rootDir + filePath;
			if(!fileExists(filePath))
			{
				createFile(filePath);
			}
			// Opened in append mode, so each call adds the message, a timestamp and a dashed
			// separator to that day's file.
			FileWriter fw = new FileWriter(filePath, true);
			fw.write(msg);
			Date date = new Date();
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			fw.write("\n"+format.format(date));
			
			fw.write("---------------------------------------------------------\n\n");
			fw.close();
		}
		catch(Exception ex)
		{
			Log.e("KJFrameworkLib", ex.getMessage());
		}
    }
    
    public static boolean fileExists(String path)
    {
    	File file = new File(path);
    	return file.exists();
    }
    
    /**
     * Returns true if something already exists at path, even a plain file, or if mkdirs succeeds.
     */
    public static boolean ensureDirectory(String path)
    {
    	File file = new File(path);
  	  	if(!file.exists())
  	  	{
  	  	  return file.mkdirs();
  	  	}
    	return true;
    }
    
    /**
     * Returns true also when the file already existed. A path with no parent makes getParentFile
     * return null, which lands in the catch and gives false.
     */
    public static boolean createFile(String path)
	{
		try
		{
			File file = new File(path);
			if(!file.exists())
			{
				File dir = file.getParentFile();
		  	  	if(!dir.exists())
		  	  	{
		  	  		dir.mkdirs();
		  	  	}
		  	  	file.createNewFile();
			}
			return true;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
    
    /**
     * A missing file counts as deleted and returns true.
     */
    public static boolean deleteFile(String path)
    {
    	File file = new File(path);
    	if(file.exists())
    	{
    		return file.delete();
    	}
    	return true;
    }
    
    /**
     * Reads the whole file as UTF-8, sized by available(); a missing file or any exception gives
     * null.
     */
    public static String readFile(String path)
    {
    	try
    	{
    		File file = new File(path);
        	String data = null;
            if (file.exists()) 
            {
    			FileInputStream stream = new FileInputStream(path);
    			int length = stream.available(); 
    			byte[] buffer = new byte[length];
    			stream.read(buffer);
    			data= EncodingUtils.getString(buffer, "UTF-8");
            }
            return data;
    	}
    	catch(Exception ex)
    	{
    		return null;
    	}
    }
          
    /**
     * Names of every direct entry; an empty list when path is not a readable directory.
     */
    public static List<String> listFileNames(String path)
    {
    	List<String> result=new ArrayList<String>();
        File[] fileList = new File(path).listFiles();
        if(fileList == null)
        {
        	return result;
        }
        for(File file : fileList)
        {
        	result.add(file.getName());
        }
        return result;
    }
}
