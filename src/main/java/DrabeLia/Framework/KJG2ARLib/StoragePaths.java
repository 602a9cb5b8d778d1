/*
 * Holds the app's root directory on external storage, built by appending KJG2ARLib/ to the storage
 * path.
 */
package DrabeLia.Framework.KJG2ARLib;

import android.os.Environment;

public final class StoragePaths
{
	public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/KJG2ARLib/";
	
	static
	{
		new StringBuilder(rootDir).append("temp_takephoto.jpg");
	}
}
