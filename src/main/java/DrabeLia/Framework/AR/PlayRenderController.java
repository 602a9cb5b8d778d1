package DrabeLia.Framework.AR;

import DrabeLia.Framework.AR.session.FileStore;
import DrabeLia.Framework.Utils.VideoSize;

import java.io.File;

/**
 * One per activity. It hands downloads to ResDownloadController and drives the shared VideoPlayer.
 */
public class PlayRenderController
{
	private ResDownloadController mediaHelper; //媒体下载、播放辅助类
	private String currentPath; //影像文件名
	private String currentName;
	private int position;
	private KJARActivity activity;//用于回调的AR界面
	private VideoPlayer player;
	
	public PlayRenderController(KJARActivity activity, VideoPlayer videoPlayer)
	{
		mediaHelper =  new ResDownloadController();
		this.currentPath = "";
		this.currentName = "";
		this.position = 0;
		this.activity = activity;
		this.player = videoPlayer;
		mediaHelper.activity = activity;
	}
	
	/**
	 * Ratio = (player height / player width) × (videoSize width / height). For example, player
	 * 640×360 with size 1280×720 gives 0.5625 × 1.778 = 1.0. A player width of 0 yields Infinity
	 * or NaN.
	 */
	public float GetVideoHeightRatio()
	{
		VideoSize videoSize = FileStore.getVideoSize(activity);
		int width = player.getWidth();
		return (float)player.getHeight() / width * (videoSize.width / (float)videoSize.height);  
	}
	
	/**
	 * Same, but with the size ratio inverted. For example, 640×360 with 1280×720 gives 0.5625 ×
	 * 0.5625 ≈ 0.316.
	 */
	public float GetVideoHeightRatio2()
	{
		VideoSize videoSize = FileStore.getVideoSize(activity);
		int width = player.getWidth();
		return (float)player.getHeight() / width * (videoSize.height / (float)videoSize.width);  
	}
	
	//发送处理消息
	public final void sendMessage(
			int message, Object data)
	{
		mediaHelper.handleTask(message, data);
	}
		
	/**
	 * An empty local name means the file is not cached, so a download is requested. A new path
	 * only pauses the old video and records the new one. Playback begins on a later call with the
	 * same path.
	 */
	public final void playVideo(String fileFullName)
	{
		String videoName = mediaHelper.getName(fileFullName);
		currentName = mediaHelper.getExtra(fileFullName);
		//若本地文件未下载，则发起下载请求
		if(videoName.equals("") )
		{
			mediaHelper.requestDownload(fileFullName);
		}
		//否则，若发起播放请求
		else
		{
			if(currentPath.equals(fileFullName))
			{
				String fullPath = KJARActivity.cacheDir + videoName;
				// Does nothing until the file is on disk.
				if(new File(fullPath).exists() == false)
					return;
				PlaybackState videoState = player.getState();
				if (videoState == PlaybackState.NOT_READY)
				{
					player.load(fullPath, TextureMode.ON_TEXTURE_FULLSCREEN, false, position);
				} 
				else if (videoState == PlaybackState.READY)
				{
					position = 0;
					player.play(false, position);
				}
				else if (videoState == PlaybackState.PAUSED)
				{

					// A paused video resumes from the player's own position, not the stored one.
					position = player.getPosition();
					player.play(false, position);
				} 
				else if (videoState == PlaybackState.REACHED_END)
				{
					position = 0;
					player.play(false, position);
				} 
			}
			else
			{
				//暂停当前文件，然后记录新文件
				if(!currentPath.equals("")) 
				{
					player.ready = false;
					player.pause();
				}
				currentPath = fileFullName;
			}
		}
	}
	
	public final boolean isVideoReady()
	{
		return player.ready;
	}
	
	public final boolean isPlaying()
	{
		return player.getState() == PlaybackState.PLAYING;
	}
	
	public final String getCurrentName()
	{
		return currentName;
	}

	/**
	 * The local file name of the current target's video, "" while it has none.
	 */
	public final String getCurrentFile()
	{
		return mediaHelper.getName(currentPath);
	}

}
