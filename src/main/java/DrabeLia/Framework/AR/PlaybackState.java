package DrabeLia.Framework.AR;

/**
 * State of the video player.
 */
public enum PlaybackState
{
	NOT_READY, READY, PLAYING, PAUSED, REACHED_END, ERROR
}
