package DrabeLia.Framework.AR;

import DrabeLia.Framework.Utils.JsonConsumer;
import DrabeLia.Framework.Utils.MarkerVideoVO;
import DrabeLia.Framework.Utils.SubjectVO;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the AR service for the key and bucket a scan was started with: account check, subject
 * info and video info. Answers are {"code":"0","content":...}; any other code is a refusal.
 */
public final class ARManager
{
	private static final String HOST = "http://ar.example/";

	private static String key = "";
	private static String bucket = "";

	/**
	 * Records the account of the scan; returns -1 when the key or bucket is empty.
	 */
	public static int InitAR(String arKey, String arBucket, Context context)
	{
		if (arKey == null || arKey.isEmpty() || arBucket == null || arBucket.isEmpty())
			return -1;
		key = arKey;
		bucket = arBucket;
		return 0;
	}

	/**
	 * Asks the service whether the account may scan from this app; 0 when it may, -1 otherwise.
	 */
	public static int InitAccount(Activity activity)
	{
		return request("app/ar/account", "app=" + encode(activity.getPackageName())) == null ? -1 : 0;
	}

	/**
	 * The subject of the bucket with its data-set files, or null when the service gives none.
	 */
	public static SubjectVO RequestSubjectInfo()
	{
		final SubjectVO subject = new SubjectVO();
		String answer = request("app/ar/subject", null);
		if (answer == null)
			return null;
		ResDownloadController.parseJson(answer, new JsonConsumer()
		{
			@Override
			public void accept(String json) throws JSONException
			{
				JSONObject data = new JSONObject(json).getJSONObject("content");
				subject.id = data.getString("id");
				subject.version = data.getString("version");
				JSONArray files = data.getJSONArray("files");
				for (int i = 0; i < files.length(); i++)
					subject.files.add(readFile(files.getJSONObject(i)));
			}
		});
		return subject.id == null ? null : subject;
	}

	/**
	 * The video shown on the named marker, or null when the service gives none.
	 */
	public static MarkerVideoVO RequestVideoInfo(String markerName)
	{
		final MarkerVideoVO[] video = new MarkerVideoVO[1];
		String answer = request("app/ar/video", "name=" + encode(markerName));
		if (answer == null)
			return null;
		ResDownloadController.parseJson(answer, new JsonConsumer()
		{
			@Override
			public void accept(String json) throws JSONException
			{
				video[0] = readFile(new JSONObject(json).getJSONObject("content"));
			}
		});
		return video[0];
	}

	private static MarkerVideoVO readFile(JSONObject json) throws JSONException
	{
		MarkerVideoVO file = new MarkerVideoVO();
		file.id = json.optString("id", json.getString("name"));
		file.name = json.getString("name");
		file.url = json.getString("url");
		file.version = json.getString("version");
		file.extra = json.optString("extra", "");
		return file;
	}

	/**
	 * GETs the path with the account added to the query; returns the answer when its code is 0.
	 */
	private static String request(String path, String query)
	{
		try
		{
			String url = HOST + path + "?key=" + encode(key) + "&bucket=" + encode(bucket)
					+ (query == null ? "" : "&" + query);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream())
			{
				byte[] buffer = new byte[4096];
				int n;
				while (in != null && (n = in.read(buffer)) != -1)
					body.write(buffer, 0, n);
			}
			finally
			{
				conn.disconnect();
			}
			String answer = body.toString("UTF-8");
			JSONObject json = new JSONObject(answer);
			if (json.optInt("code", -1) == 0)
				return answer;
			Log.e("ARManager", path + ": " + json.optString("message"));
		}
		catch (IOException | JSONException e)
		{
			Log.e("ARManager", path + ": " + e);
		}
		return null;
	}

	private static String encode(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
