// Replacement for hwj4477 androidlib (not served by any registry): opens a database shipped in the assets, copying it out first.
package com.hwj4477.androidlib.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SqliteWrapper {
	private SQLiteDatabase db;

	public SqliteWrapper(Context context, String dirPath, String fileName, String assetName) {
		File file = new File(dirPath, fileName);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				InputStream in = context.getAssets().open(assetName);
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	public ArrayList<HashMap<String, Object>> selectQuery(String sql) {
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				Object value;
				switch (c.getType(i)) {
					case Cursor.FIELD_TYPE_INTEGER: value = c.getLong(i); break;
					case Cursor.FIELD_TYPE_FLOAT: value = c.getDouble(i); break;
					case Cursor.FIELD_TYPE_BLOB: value = c.getBlob(i); break;
					case Cursor.FIELD_TYPE_NULL: value = null; break;
					default: value = c.getString(i);
				}
				row.put(c.getColumnName(i), value);
			}
			rows.add(row);
		}
		c.close();
		return rows;
	}
}
