package DrabeLia.Framework.AR;

import DrabeLia.Framework.AR.session.SessionException;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Adds back, lock and flip buttons plus a hint image. These are built only after AR init succeeds.
 */
public abstract class KJARScanActivity extends
		KJARCtrlActivity
{
	public static String resourcePath = cacheDir;
	private RelativeLayout scanLayout;
	private ImageButton backButton;
	ImageButton lockButton;
	private ImageButton flipButton;
	ImageView hintView;
	Drawable[] hintFrames; // 提示动画帧
	boolean destroyed = false; //Activity是否已销毁
	boolean locked = false; //锁定状态
	int hintCount = 0;
	int hintFrameDelayMs = 100;
	public Handler handler = new Handler();
	public Runnable hintAnimationTask = new HintAnimationTask(this);
	boolean lockRequested = false;

	// 按锁定状态切换锁按钮图标并通知渲染器
	static void applyLockState(KJARScanActivity activity, boolean locked)
	{
		// Keys 10008/10009 are the locked and unlocked icons. If either is missing, the lock state
		// stays unchanged. This needs lockButton and renderer, which exist only after
		// onInitFinished.
		int idimglock = activity.getResourceId(10008);
		int idunlock = activity.getResourceId(10009);
		if (idimglock != -1 && idunlock != -1)
		{
			activity.locked = locked;
			ImageButton button;
			Drawable drawable;
			if (activity.locked)
			{
				button = activity.lockButton;
				drawable = activity.getResources().getDrawable(idimglock);
			}
			else
			{
				button = activity.lockButton;
				drawable = activity.getResources().getDrawable(idunlock);
			}
			button.setImageDrawable(drawable);
			activity.renderer.setLocked(activity.locked);
			return;
		}
		ResDownloadController.logError("ARLib", "ar arscan_lock,arscan_unlock error!");
	}

	/**
	 * getHintFrameIds must return at least 9 ids. Fewer throws, and the exception is caught in
	 * onInitFinished.
	 */
	private void loadHintFrames()
	{
		int[] frameIds = getHintFrameIds();
		hintFrames = new Drawable[9];
		for (int i = 0; i < 9; i++)
		{
			hintFrames[i] = getResources().getDrawable(frameIds[i]);
		}
	}

	@Override
	public final void onInitFinished(SessionException exception)
	{
		// The superclass adds the GL view first, so the scan layout added below sits above it.
		super.onInitFinished(exception);
		if (exception == null)
		{
			try
			{
				int idMenu = getResourceId(10003);
				int idback = getResourceId(10004);
				int idlock = getResourceId(10005);
				int idflip = getResourceId(10006);
				int idHint = getResourceId(10007);
				int idunlock = getResourceId(10009);
				if(idMenu != -1 && idback != -1 && idlock != -1 && idflip != -1 && idHint != -1)
				{
					if(idunlock != -1 && idback != -1)
					{
						scanLayout = (RelativeLayout) LayoutInflater.from(this).inflate(idMenu, null, false);
						scanLayout.setVisibility(View.VISIBLE);
						// 获取图标按钮对象
						backButton = (ImageButton) scanLayout.findViewById(idback);
						lockButton = (ImageButton) scanLayout.findViewById(idlock);
						flipButton = (ImageButton) scanLayout.findViewById(idflip);
						// 注册监听器
						backButton.setOnClickListener(new BackClickListener(this));
						lockButton.setOnClickListener(new LockClickListener(this));
						flipButton.setOnClickListener(new FlipClickListener(this));
						// The button starts with the unlocked icon, matching locked = false.
						lockButton.setImageDrawable(getResources().getDrawable(idunlock));
						addContentView(scanLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
						hintView = (ImageView) scanLayout.findViewById(idHint);
						hintView.setVisibility(View.INVISIBLE);
						
						// 加载提示动画帧
						loadHintFrames();
						// The hint task runs after hintFrameDelayMs, 100 ms by default.
						this.handler.postDelayed(this.hintAnimationTask, this.hintFrameDelayMs);
					}
					else
					{
						ResDownloadController.logError("ARLib", "ar arscan_unlock error!");
					}
				}
				else
				{
					ResDownloadController.logError("ARLib", "ar resource arscan_menu, back,lock,flip error!");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void setLocked(boolean shouldForceLocked)
	{
		// This only records the request. The button and renderer are not updated here.
		lockRequested = shouldForceLocked;
	}
	
	protected abstract int[] getHintFrameIds();

	@Override
	public void onDestroy()
	{
		// The flag is set before the superclass releases the player and tracker.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Did the user hit the back key?
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Yes, now close this activity
			finish();
			// Back is handled here by finishing directly, so onBackPressed is not reached from
			// this key.
			return false;
		}

		else
		{
			// Sends all other key events to superclass
			return super.onKeyDown(keyCode, event);
		}
	}
}
