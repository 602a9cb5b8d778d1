package DrabeLia.Framework.Utils;

/**
 * Receives the result of a finished background task of the given type.
 */
public interface ResultCallback
{
	void onTaskFinished(Object result, boolean success, int type);
}
