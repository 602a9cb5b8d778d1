package com.lantebex.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.lantebex.yssh.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * 数据库的创建
 * */
public class DataBaseCreateHelper {
	public static String DATABASE_FILENAME = "wetown1.db";
	/**
	 * Static, so each new helper overwrites the path used by every instance.
	 */
	private static String DATABASE_PATH = "";
	private final Context myContext;

	public DataBaseCreateHelper(Context context) {
		this.myContext = context;
		DATABASE_PATH = myContext.getDatabasePath(DATABASE_FILENAME).getParent() + "/";
	}

	/**
	 * Deletes the old "wetown.db" first, then copies the bundled file only if DATABASE_FILENAME is
	 * missing, so an existing copy is never replaced. An IOException escaping the copy is rethrown
	 * as an Error.
	 */
	public void createDataBase() throws IOException {
		deleteOldDataBase();
		boolean dbExist = checkDataBase();

		if (dbExist) {
			Log.w("DB", "already have DataBase!");
		} else {
			try {
				Log.w("DB", "new DataBase!");
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	private boolean checkDataBase() {

		try {
			String DATABASE_FILE = DATABASE_PATH + DATABASE_FILENAME;
			File file = new File(DATABASE_FILE);
			if (file.exists())
				return true;
			else
				return false;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * resetSyncUpdateTime runs whenever the old path exists, even when it is a directory and
	 * nothing is deleted.
	 */
	private void deleteOldDataBase() {

		try {
			String DATABASE_FILE = DATABASE_PATH + "wetown.db";
			File dataFile = new File(DATABASE_FILE);
			if (dataFile.exists()) {
				if (dataFile.isFile()) {
					dataFile.delete();
					Log.e("DB", "delete " + DATABASE_FILE);
				}
				resetSyncUpdateTime(myContext);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Has an empty body, so calling it has no effect.
	 */
	public static void resetSyncUpdateTime(Context context) {
	}

	/**
	 * mkdir creates only the last directory level. The raw resource is copied in 8192-byte chunks
	 * until read returns 0 or less. When the file cannot be opened nothing is copied.
	 */
	private void copyDataBase() throws IOException {

		String DATABASE_FILE = DATABASE_PATH + DATABASE_FILENAME;
		File file = new File(DATABASE_PATH);
		if (!file.exists()) {
			file.mkdir();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(DATABASE_FILE);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		// Copy the bundled raw database into the databases directory
		InputStream databaseInput = myContext.getResources().openRawResource(
				R.raw.wetown);
		byte[] buffer = new byte[8192];
		int length;

		try {
			while ((length = databaseInput.read(buffer)) > 0) {
				out.write(buffer, 0, length);
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// a partial copy would pass checkDataBase, so it is removed and the next start copies again
			new File(DATABASE_FILE).delete();
		}

		// Close the streams
		try {
			databaseInput.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
