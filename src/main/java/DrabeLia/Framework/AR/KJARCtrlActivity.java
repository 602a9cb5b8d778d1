package DrabeLia.Framework.AR;

import DrabeLia.Framework.Utils.AppServices;
import DrabeLia.Framework.Utils.DownloadTask;
import DrabeLia.Framework.Utils.ResultCallback;
import DrabeLia.Framework.Utils.SubjectVO;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow: onCreate asks for subject info (type 1). dispatchMessage(1) compares versions and syncs
 * files. Once every download callback has arrived, startTracking runs.
 */
public abstract class KJARCtrlActivity extends KJARActivity implements ResultCallback
{
	Object responseData;
	
	private int pendingDownloads = 0;
	
	/**
	 * Deletes each local xml/dat pair whose id is missing from the subject list, has no stored
	 * version above 0, or has a newer server version. It then downloads every listed file whose
	 * .xml is absent.
	 */
	private void syncSubjectFiles(SubjectVO subjectVO)
	{
		// 待下载文件
		String path = AppServices.getInstance().rootPath + subjectVO.id;
		List<String> xmlNameList = ResDownloadController.listFileNames(path);
		List<String> deleteFileList = new ArrayList<String>();
		for ( int i = 0; i < xmlNameList.size(); i++ )
		{
			String strFileName = xmlNameList.get(i);
			if ( strFileName.toLowerCase().endsWith(".xml") == false ) 
				continue;
			int index = strFileName.lastIndexOf('.');
			String xmlId = strFileName.substring(0, index);
			// 本地数据库里判断版本是否更新
			int oldVersion = AppServices.getInstance().fileStore.getVersion(xmlId);
			//若未被其他文件关联则放入待删除列表
			boolean isRelated = false;
			if ( oldVersion > 0 )
			{
				int j;
				for ( j = 0; j < subjectVO.files.size(); j++ )
				{
					if ( subjectVO.files.get(j).name.equals(xmlId) )
					{
						// A non-numeric version throws here. The exception is caught in
						// dispatchMessage, and the sync stops part way.
						int newVersion = Integer.parseInt(subjectVO.files.get(j).version);
						isRelated = true;
						if ( newVersion > oldVersion )
							deleteFileList.add(xmlId);
						break;
					}
				}
				// j reaching the list size means no subject file matched this id.
				if(j == subjectVO.files.size())
					isRelated = false;
			}
			if(!isRelated)
				deleteFileList.add(xmlId);
		}	
		// 删除文件列表
		for ( int i = 0; i < deleteFileList.size(); i++ )
		{
			String xmlId = deleteFileList.get(i);
			// The stored version is reset to 0 so the id is no longer treated as current.
			AppServices.getInstance().fileStore.setVersion(xmlId, 0);
			ResDownloadController.deleteFile(path + "/" + xmlId + ".xml");
			ResDownloadController.deleteFile(path + "/" + xmlId + ".dat");
		}
		// 待下载的文件
		List<String> namesToDown = new ArrayList<String>();
		List<String> urlsToDown = new ArrayList<String>();
		for(int i = 0; i < subjectVO.files.size(); i++ )
		{
			String filePath = path + "/" + subjectVO.files.get(i).name + ".xml";
			// Only the .xml decides whether a file is fetched again. The version is stored before
			// its download has finished.
			if(!ResDownloadController.fileExists(filePath))
			{
				namesToDown.add(subjectVO.files.get(i).name);
				urlsToDown.add(subjectVO.files.get(i).url);
				//私有数据库中保存该文件的版本
				AppServices.getInstance().fileStore.setVersion(subjectVO.files.get(i).name,
						Integer.parseInt(subjectVO.files.get(i).version));
			}
		}
		downloadSubjectFiles(path, namesToDown, urlsToDown);
	}
	
	private void downloadSubjectFiles(String path, List<String> namesToDownload, List<String> urlsToDownload)
	{
		// Each name needs two downloads (.dat and .xml), so the counter is twice the count. For
		// example, 3 files gives 6 callbacks to wait for.
		pendingDownloads = namesToDownload.size() << 1;
		for(int j = 0; j < namesToDownload.size(); j++)
		{
			String xmlId = namesToDownload.get(j);
			String url = urlsToDownload.get(j);
			String fullPath = path + '/' + xmlId + ".dat";
			String fullUrl = url + ".dat";
			// Type 3 marks the .dat download and type 2 the .xml. Each completion decrements
			// pendingDownloads once.
			DownloadTask task = new DownloadTask(this, fullPath,
					3);//开始下载AR数据文件
			task.execute(fullUrl);
			fullPath = path + '/' + xmlId + ".xml";
			fullUrl = url + ".xml";
			task = new DownloadTask(this, fullPath,
					2);//开始下载Tracker文件
			task.execute(fullUrl);
		}
		// With nothing to download no callback arrives, so tracking starts here.
		startWhenReady();
	}
	
	private void startWhenReady()
	{
		// Tracking starts only after every download callback has arrived. Using <= covers a
		// counter that drops below zero.
		if(pendingDownloads <= 0)
			startTracking();
	}
	
	@Override
	public final void dispatchMessage(int message, Object data)
	{
		// Message 1 is the subject-info reply posted back for requestInfoAsync(1).
		if(message == 1)
		{
			//主题准备请求发回
			SubjectVO subjectVO = (SubjectVO)data;
			
			if(subjectVO != null)
			{
				try
				{
					AppServices.getInstance().put("subject_vo", subjectVO);
					String path = AppServices.getInstance().rootPath + subjectVO.id;
					if (ResDownloadController.fileExists(path) == false)
					{
						// 创建缓存目录
						ResDownloadController.ensureDirectory(path);
					}
					// 对比主题包版本
					
					int oldVersion = AppServices.getInstance().fileStore.getVersion(subjectVO.id);
					int newVersion = Integer.parseInt(subjectVO.version);
					// Only a newer subject version triggers a file sync. Otherwise tracking starts
					// on the cached files.
					if (newVersion > oldVersion)
					{
						syncSubjectFiles(subjectVO);
					}
					else
						startTracking();
					// The subject version is saved as soon as the sync is started, before its
					// downloads complete.
					AppServices.getInstance().fileStore.setVersion(subjectVO.id, newVersion);
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
			else
			{
				super.showError("您的数据错误！");
			}
		}
		// Every message is also passed on to the render controller, which stays null until
		// startTracking runs.
		super.dispatchMessage(message, data);
	}

	@Override
	public final void onTaskFinished(Object data, boolean success, int type)
	{
		// Every reply from InfoRequestTask and every successful download is routed through
		// dispatchMessage by its type.
		if(success)
			dispatchMessage(type, data);

		if(type == 3)
		{
			pendingDownloads--;
			startWhenReady();
		}
		else if(type == 2)
		{
			pendingDownloads--;
			startWhenReady();
		}
	}
	
	/**
	 * Runs the request on a new thread. The result lands in responseData and is delivered on the
	 * main thread by ResponseHandler.
	 */
	public final void requestInfoAsync(int type, Object data)
	{
		responseData = null;
		InfoRequestTask infoRequestTask = new InfoRequestTask(this, type, data);
		Thread t = new Thread(infoRequestTask);
		t.start();
	}

	@Override
	protected void onCreate(Bundle icicle)
	{
		Log.d("KJARCtrlActivity", "onCreate");
		super.onCreate(icicle);
		// Missing extras throw inside this block and are only logged, so no subject request is
		// sent.
		try {
			
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			String key = bundle.getString("ar_key");
			String bucket = bundle.getString("ar_bucket");
			if(key != null && !key.equals(""))
			{
				if(bucket != null && !bucket.equals(""))
				{
					// An init failure is only logged; the subject request is still sent.
					if(ARManager.InitAR(key, bucket, this) < 0)
						Log.e("ARLib", "ar初始化失败！");
					requestInfoAsync(1, null);// 1-主题包
					
				}
				else
					Log.e("ARLib", "bucket错误！");
			}
			else
				Log.e("ARLib", "账号key错误！");
		} catch (Exception e) {
			Log.e("KJARCtrlActivity", e.getMessage());
		}
	}
}
