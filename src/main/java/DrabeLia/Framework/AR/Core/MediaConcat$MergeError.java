package DrabeLia.Framework.AR.Core;

/**
 * Why a merge failed; content carries the details.
 */
enum MediaConcat$MergeError
{
	NO_SPACE, OTHER;

	String content;
}
