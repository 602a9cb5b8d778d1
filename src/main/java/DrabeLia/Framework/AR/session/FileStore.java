package DrabeLia.Framework.AR.session;

import DrabeLia.Framework.Utils.AppServices;
import DrabeLia.Framework.Utils.VideoSize;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * The AR file cache: the stored version of each subject and data set, and files named relative to
 * its root.
 */
public final class FileStore
{
	private static String root = "";

	private final AppServices.Preferences versions = new AppServices.Preferences("versions.properties");

	public void init(String rootPath)
	{
		root = rootPath;
	}

	public int getVersion(String id)
	{
		return versions.getInt(id);
	}

	public void setVersion(String id, int version)
	{
		versions.putInt(id, version);
	}

	public static boolean exists(String name)
	{
		return file(name).exists();
	}

	public static boolean delete(String name)
	{
		return file(name).delete();
	}

	/**
	 * The size of the screen the video is drawn on.
	 */
	public static VideoSize getVideoSize(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		VideoSize size = new VideoSize();
		size.width = metrics.widthPixels;
		size.height = metrics.heightPixels;
		return size;
	}

	private static File file(String name)
	{
		File file = new File(name);
		return file.isAbsolute() ? file : new File(root, name);
	}
}
