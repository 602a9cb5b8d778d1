package DrabeLia.Framework.AR.Core;

/**
 * Listener of an APK download.
 */
public interface ApkDownloadListener
{
}
