/*
 * Holds one resource's download URL, file name and extra string.
 */
package DrabeLia.Framework.AR;

final class ResourceEntry
{
	public String url;
	
	public String name;
	
	public String extra;
}
