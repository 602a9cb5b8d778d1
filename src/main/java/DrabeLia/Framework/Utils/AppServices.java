package DrabeLia.Framework.Utils;

import DrabeLia.Framework.AR.session.FileStore;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Shared state of the AR screens: the cache root, the version store, preferences and named values.
 */
public final class AppServices
{
	private static final AppServices instance = new AppServices();

	public String rootPath = "";

	public final FileStore fileStore = new FileStore();

	public final Preferences preferences = new Preferences("preferences.properties");

	private final Hashtable<String, Object> values = new Hashtable<String, Object>();

	public static AppServices getInstance()
	{
		return instance;
	}

	public Object get(String key)
	{
		return values.get(key);
	}

	public void put(String key, Object value)
	{
		values.put(key, value);
	}

	/**
	 * Whole numbers by name, kept in a file under rootPath; a missing name reads as 0.
	 */
	public static final class Preferences
	{
		private final String fileName;
		private Properties entries;

		public Preferences(String fileName)
		{
			this.fileName = fileName;
		}

		public synchronized int getInt(String key)
		{
			String value = load().getProperty(key);
			return value == null ? 0 : Integer.parseInt(value);
		}

		public synchronized void putInt(String key, int value)
		{
			load().setProperty(key, String.valueOf(value));
			try (OutputStream out = new FileOutputStream(new File(instance.rootPath, fileName)))
			{
				entries.store(out, null);
			}
			catch (IOException e)
			{
				Log.e("AppServices", fileName + ": " + e);
			}
		}

		private Properties load()
		{
			if (entries == null)
			{
				entries = new Properties();
				File file = new File(instance.rootPath, fileName);
				if (file.exists())
				{
					try (InputStream in = new FileInputStream(file))
					{
						entries.load(in);
					}
					catch (IOException e)
					{
						Log.e("AppServices", fileName + ": " + e);
					}
				}
			}
			return entries;
		}
	}
}
