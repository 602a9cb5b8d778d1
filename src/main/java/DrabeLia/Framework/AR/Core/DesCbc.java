/*
 * Declares a public class with no fields or methods.
 */
package DrabeLia.Framework.AR.Core;

public class DesCbc
{	
}
