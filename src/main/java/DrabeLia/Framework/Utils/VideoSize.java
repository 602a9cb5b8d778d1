package DrabeLia.Framework.Utils;

/**
 * Width and height in pixels of the surface a video is shown on.
 */
public final class VideoSize
{
	public int width;

	public int height;
}
