package DrabeLia.Framework.AR;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

/**
 * Plays one video file at a time onto the renderer's texture and keeps its playback state.
 */
public final class VideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	/**
	 * True while the loaded video is the one wanted; pause() on a player that is not ready unloads it.
	 */
	public volatile boolean ready = false;

	private MediaPlayer mediaPlayer;
	private volatile PlaybackState state = PlaybackState.NOT_READY;
	private SurfaceTexture texture;
	private volatile boolean fullscreen = false;

	public void create()
	{
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	public void setActivity(KJARActivity activity)
	{
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public void setTexture(SurfaceTexture surfaceTexture)
	{
		texture = surfaceTexture;
	}

	/**
	 * Prepares the file and seeks to position; with playNow it starts at once in the given mode.
	 */
	public void load(String path, TextureMode mode, boolean playNow, int position)
	{
		try
		{
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			if (texture != null)
			{
				Surface surface = new Surface(texture);
				mediaPlayer.setSurface(surface);
				surface.release();
			}
			mediaPlayer.prepare();
			state = PlaybackState.READY;
			ready = true;
			if (playNow)
				play(mode == TextureMode.FULLSCREEN, position);
			else
				mediaPlayer.seekTo(position);
		}
		catch (Exception e)
		{
			Log.e("VideoPlayer", path + ": " + e);
			state = PlaybackState.ERROR;
			ready = false;
		}
	}

	public void play(boolean fullscreen, int position)
	{
		if (state == PlaybackState.NOT_READY || state == PlaybackState.ERROR)
			return;
		this.fullscreen = fullscreen;
		mediaPlayer.seekTo(position);
		mediaPlayer.start();
		state = PlaybackState.PLAYING;
	}

	public void pause()
	{
		if (!ready)
		{
			mediaPlayer.reset();
			state = PlaybackState.NOT_READY;
		}
		else if (state == PlaybackState.PLAYING)
		{
			mediaPlayer.pause();
			state = PlaybackState.PAUSED;
		}
	}

	public void release()
	{
		mediaPlayer.release();
		state = PlaybackState.NOT_READY;
		ready = false;
	}

	public PlaybackState getState()
	{
		return state;
	}

	public boolean isPlaying()
	{
		return state == PlaybackState.PLAYING;
	}

	public boolean isFullscreen()
	{
		return fullscreen;
	}

	public int getPosition()
	{
		return ready ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getWidth()
	{
		return mediaPlayer.getVideoWidth();
	}

	public int getHeight()
	{
		return mediaPlayer.getVideoHeight();
	}

	@Override
	public void onCompletion(MediaPlayer player)
	{
		state = PlaybackState.REACHED_END;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra)
	{
		Log.e("VideoPlayer", "error " + what + "/" + extra);
		state = PlaybackState.ERROR;
		ready = false;
		return true;
	}
}
