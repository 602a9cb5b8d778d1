package DrabeLia.Framework.AR;

import DrabeLia.Framework.AR.session.SessionException;
import DrabeLia.Framework.Utils.AppServices;
import DrabeLia.Framework.Utils.SubjectVO;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vuforia.Vuforia;

import java.io.File;

/**
 * Base AR screen that owns the GL view, renderer, tracker and video player. Subclasses supply
 * layout and view ids through getResourceId.
 */
public abstract class KJARActivity extends Activity
{
	private ArGLView glView; 						// OpenGL ES view
	public static String cacheDir = Environment.getExternalStorageDirectory().getPath()+"/kjg2ar/";
    private VideoPlayer videoPlayer = null;
    protected VideoRenderer renderer;	// Renderer class
    protected TrackerBase tracker;
    
	//AR层、视频下载控制器
	private RelativeLayout overlayLayout;
    public PlayRenderController renderController;
    private OverlayHandler overlayHandler;
    private int savedPosition = 0;
    private String pendingVideo = "";
    
	/**
	 * A null exception means AR init succeeded. The renderer reads tracker.getRenderData(), so
	 * startTracking must have set the tracker before this runs. On failure the error dialog is
	 * shown instead.
	 */
	public void onInitFinished(SessionException exception)
	{
		if (exception == null)
		{
			final boolean translucent = Vuforia.requiresAlpha();
			// Create the GL view:
			glView = new ArGLView(this);
			Log.i("Vuforia_SampleGLView", "Using OpenGL ES 2.0");
			Log.i("Vuforia_SampleGLView", "Using " + (translucent ? "translucent" : "opaque")
					+ " GLView, depth buffer size: 16" + ", stencil size: 0");
			// The surface format has to match the config chosen below. Translucent needs an 8-bit
			// alpha channel, while opaque uses 5-6-5 RGB with no alpha. Both use a 16-bit depth
			// buffer and no stencil.
			if (translucent)
				glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			glView.setEGLContextFactory(new EglContextFactory());
			glView.setEGLConfigChooser(translucent ? new EglConfigChooser(8, 8, 8, 8, 16, 0)
					: new EglConfigChooser(5, 6, 5, 0, 16, 0));
			// Setup the GL view with a renderer
			renderer = new VideoRenderer(this, tracker.getRenderData());
			renderer.setVideoPlayer(videoPlayer);
			glView.setRenderer(renderer);
			renderer.vertices.setData(new float[] { 0.0f, 0.0f, 0.0f });
			renderer.textureIndex = -1;
			renderer.visible = true; 
	        addContentView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.MATCH_PARENT));
	        //开启自动聚焦
	        tracker.enableAutoFocus();
		} else
		{
			Log.e("KJARActivity", exception.getErrorMessage());
			showError(exception.getErrorMessage());
		}
	}

	public void setLocked(boolean shouldForceLocked) {}

	public final boolean loadTrackers()
	{
		Log.d("KJARActivity", "doLoadTrackersData");
		return 	tracker.loadDataSets();
	}
	
	public final boolean startTrackers()
	{
		return tracker.startTracker();
	}

	public final boolean stopTrackers()
	{
		return  tracker.stopTracker();
	}

	public final boolean destroyTrackers()
	{
		return tracker.destroyDataSets();
	}
	
	/**
	 * This clears the black background set in onCreate so the camera image shows through. It needs
	 * overlayLayout, which onCreate sets only when both overlay ids resolve.
	 */
	public final void showOverlay()
	{
		overlayLayout.bringToFront();
		overlayHandler.sendEmptyMessage(0);
		overlayLayout.setBackgroundColor(Color.TRANSPARENT);
	}
	
	//显示错误对话框
	protected final void showError(final String messageValue)
	  {
		// The dialog must be built on the UI thread, so showError can be called from worker
		// threads.
		runOnUiThread(new ErrorDialogTask(this, messageValue));
	  }
	
	AlertDialog errorDialog;
	
    public void dispatchMessage(int message, Object data)
    {
       if(renderController != null)
    	   renderController.sendMessage(message, data);
    }

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
  @Override
  protected void onCreate(Bundle icicle)
  {
    Log.d("KJARActivity", "onCreate");
    super.onCreate(icicle);
    File path = new File(cacheDir);   
	// If the cache folder cannot be made, onCreate stops here. The overlay handler and layout then
	// stay null.
	if (!path.exists()) {
		if(!path.mkdirs()){
			Log.e("KJARActivity", "文件缓存路径创建失败！");
			return;
		}
	}
    AppServices appServices = AppServices.getInstance();
	appServices.rootPath = cacheDir;
	appServices.fileStore.init(appServices.rootPath);

    overlayHandler = new OverlayHandler(this);
    // -1 means the subclass has no resource for that key. The overlay is added only when both ids
    // resolve.
    int overlayId = getResourceId(10001);
    int indicatorId = getResourceId(10002);
    if(overlayId != -1 && indicatorId != -1)
    {
	    overlayLayout = (RelativeLayout) View.inflate(this, overlayId, null);
	    overlayLayout.setVisibility(View.VISIBLE);
	    // The overlay stays opaque black until showOverlay makes it transparent.
	    overlayLayout.setBackgroundColor(Color.BLACK);
	    View loadingIndicator = overlayLayout.findViewById(indicatorId);
	    overlayHandler.view = loadingIndicator;
	    overlayHandler.sendEmptyMessage(1);
	
	    // Adds the inflated layout to the view
	    addContentView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	        ViewGroup.LayoutParams.MATCH_PARENT));
    }
    else
    {
    	ResDownloadController.logError("ARLib", "ar resource camera_overlay, loading_indicator error!");
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    Log.d("KJARActivity", "onConfigurationChanged");
    super.onConfigurationChanged(newConfig);

    if (tracker != null)
    	tracker.onConfigurationChanged();
  }

  @Override
  public void onDestroy()
  {
    Log.d("KJARActivity", "onDestroy");
    super.onDestroy();

    if (videoPlayer != null)
    	videoPlayer.release();
    videoPlayer = null;
    if (tracker != null)
    	tracker.onDestroy();
    
    System.gc();
  }

  @Override
  protected void onPause()
  {
    Log.d("KJARActivity", "onPause");
    super.onPause();

    if (glView != null)
    {
    	glView.setVisibility(View.INVISIBLE);
    	glView.onPause();
    }
    
    // The position is saved only while the video is playing. startTracking later resumes from it.
    if (videoPlayer != null && videoPlayer.isPlaying())
    {
    	savedPosition = videoPlayer.getPosition();
    	pendingVideo = renderController.getCurrentFile();
    }

    if (videoPlayer != null)
    	videoPlayer.pause();

    if (tracker != null)
    	tracker.onPause();
    
  }
  
	/**
	 * Must return -1 when no resource exists for the given key. Every caller checks for -1.
	 */
	protected abstract int getResourceId(int resourceType);
	
	/**
	 * Returns silently when no "subject_vo" has been stored yet. It builds a tracker over rootPath
	 * + subject id, a new video player and a render controller, then resumes the GL view.
	 */
	protected final void startTracking()
	{
		SubjectVO subject = (SubjectVO) AppServices.getInstance().get("subject_vo");
		if(subject == null)
			return;
		String dataPath = AppServices.getInstance().rootPath + subject.id;
		tracker = new ObjectTrackerLoader(this, dataPath);
		
		tracker.initialize();
		
        videoPlayer = new VideoPlayer();
        videoPlayer.create();
        videoPlayer.setActivity(this);

		renderController = new PlayRenderController(this, videoPlayer);
		
		if(tracker != null)
		{
			tracker.onStart();
		}
		if (glView != null)
    	{
			glView.setVisibility(View.VISIBLE);
	    	glView.onResume();
    	}

		// An empty pendingVideo means there is nothing to resume.
		if (renderer != null && !pendingVideo.equals(""))
	    	renderer.playFromPosition(pendingVideo, savedPosition, false);

    }
  

@Override
protected void onResume()
{
  Log.d("KJARActivity", "onResume");
  super.onResume();
  // What onPause stopped starts again; before startTracking there is neither tracker nor view.
  if (tracker != null)
  	tracker.onStart();
  if (glView != null)
  {
  	glView.setVisibility(View.VISIBLE);
  	glView.onResume();
  }
}

}
