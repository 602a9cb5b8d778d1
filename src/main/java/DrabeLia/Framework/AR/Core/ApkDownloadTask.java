/*
 * A thread that connects the HttpURLConnection it holds and reads the response's Content-Type
 * header. Unless that header says text/html, it streams the body into mDownloadPath in 10 KB
 * reads. run drives the flow and downloadFile does the copy. The copy counts as successful only
 * when the bytes read equal the reported Content-Length. Any exception is printed and the thread
 * ends.
 */
package DrabeLia.Framework.AR.Core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class ApkDownloadTask extends Thread {

	/**
	 * 1024 * 10 = 10240 bytes per read.
	 */
	private static final int READ_SIZE = 1024 * 10;

	/**
	 * 60 * 10 * 1000 = 600000 ms, ten minutes.
	 */
	private static final int READ_TIME_OUT = 60 * 10 * 1000;

	private int fileSize;

	private HttpURLConnection mHttpConn;

	private String mDownloadPath;

	private ApkDownloadListener mDownloadListener;

	private String mDownloadThradID;

	private String mDownloadUrl;

	private String mAppName;

	private boolean downloadFile() throws IOException {

		int res = mHttpConn.getResponseCode();

		// Only an HTTP 200 response is copied; any other status returns false and creates no file.
		if (res == HttpURLConnection.HTTP_OK) {

			// getContentLength gives -1 when the server sends no length, so the running count
			// never matches it and the result stays false.
			fileSize = mHttpConn.getContentLength();

			InputStream is = mHttpConn.getInputStream();

			FileOutputStream fos = new FileOutputStream(mDownloadPath);

			byte[] buf = new byte[READ_SIZE];

			int ch = -1;

			int process = 0;

			boolean isSuccess = false;

			while ((ch = is.read(buf)) != -1) {
				process += ch;
				fos.write(buf, 0, ch);

				synchronized (this) {
					// The flag is set when the running total equals Content-Length exactly; for
					// 25000 bytes the reads might be 10240, 10240 and 4520.
					if (process == fileSize)
						isSuccess = true;
				}
			}

			fos.flush();
			fos.close();

			is.close();

			return isSuccess;

		}

		return false;

	}

	@Override
	public void run() {

		super.run();

		// Nothing happens unless both a connection and a target path are set.
		if (null != mHttpConn && null != mDownloadPath) {

			try
			{
				mHttpConn.connect();

				Map<String, List<String>> headers = mHttpConn
						.getHeaderFields();
				if (headers != null) {

					// contains compares whole header values, so only a value exactly equal to
					// text/html blocks the copy; a missing Content-Type header also skips it.
					List<String> cnts = headers.get("Content-Type");

					// only download when the server did not answer with an HTML page
					if (cnts != null
							&& !cnts.contains("text/html")) {
						downloadFile();
						return;
					}

				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}
}
