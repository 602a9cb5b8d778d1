package DrabeLia.Framework.AR.Core;

/**
 * A merge task's report: the task's name and the native message.
 */
final class MediaConcat$MainHandler$CatMessage
{
	String catString;

	String catMsg;
}
