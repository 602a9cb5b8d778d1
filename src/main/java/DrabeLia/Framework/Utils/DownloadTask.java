package DrabeLia.Framework.Utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file and reports the file path and whether the download succeeded to its callback.
 */
public final class DownloadTask extends AsyncTask<String, Void, String>
{
	private final ResultCallback callback;
	private final String path;
	private final int type;

	public DownloadTask(ResultCallback callback, String path, int type)
	{
		this.callback = callback;
		this.path = path;
		this.type = type;
	}

	@Override
	protected String doInBackground(String... urls)
	{
		File file = new File(path);
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				conn.disconnect();
				return null;
			}
			file.getParentFile().mkdirs();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file))
			{
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			}
			finally
			{
				conn.disconnect();
			}
			return path;
		}
		catch (IOException e)
		{
			Log.e("DownloadTask", urls[0] + ": " + e);
			file.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		callback.onTaskFinished(path, result != null, type);
	}
}
