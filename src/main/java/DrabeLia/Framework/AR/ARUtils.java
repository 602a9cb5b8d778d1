package DrabeLia.Framework.AR;

/**
 * File and error-log helpers of the AR library for callers outside this package.
 */
public final class ARUtils
{
	public static void logError(String tag, String msg)
	{
		ResDownloadController.logError(tag, msg);
	}

	public static boolean fileExists(String path)
	{
		return ResDownloadController.fileExists(path);
	}

	public static boolean ensureDirectory(String path)
	{
		return ResDownloadController.ensureDirectory(path);
	}
}
