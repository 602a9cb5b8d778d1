package DrabeLia.Framework.Utils;

/**
 * A file of the AR service: a marker data set of a subject, or the video of a marker.
 */
public final class MarkerVideoVO
{
	public String id;

	public String name;

	public String url;

	public String version;

	public String extra;
}
