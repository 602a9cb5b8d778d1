package DrabeLia.Framework.AR.Core;

/**
 * Listener of a merge task.
 */
interface MediaConcat$OnMergeListener
{
}
