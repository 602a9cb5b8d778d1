package DrabeLia.Framework.AR;

/**
 * How a video that is loaded to play at once is shown: on its marker, or over the whole view.
 */
public enum TextureMode
{
	ON_TEXTURE_FULLSCREEN, FULLSCREEN
}
