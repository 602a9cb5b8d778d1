package DrabeLia.Framework.AR.Core;

/**
 * Base of the library's value objects.
 */
public class VOEntityBase
{
}
