/*
 * Lazily created singleton that opens an SQLite file stored in a beautipop folder under external
 * storage through SqliteWrapper and returns every row of the faq_ko table. The wrapper is held in
 * a static field that the private constructor sets, so it exists only after the first getInstance
 * call.
 */
package com.veldador.beautipop.data;

import android.content.Context;

import com.hwj4477.androidlib.sqlite.SqliteWrapper;
import com.hwj4477.androidlib.utilities.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FAQDataPool {
	
	private static FAQDataPool instance = null;
	private static SqliteWrapper sqlite = null;
	private static final String FILE_PATH = FileUtil.getRootExternalStoragePath() + "/beautipop/";
	private static final String FILE_NAME = "faq.sqlite";
	
	private FAQDataPool(Context context) {
		sqlite = new SqliteWrapper(context, FILE_PATH, FILE_NAME, FILE_NAME);
	}
	
	/**
	 * Only the first call's context is used; later contexts are ignored once the instance exists.
	 */
	public static synchronized FAQDataPool getInstance(Context context) {
		if (instance == null) {
			instance = new FAQDataPool(context);
		}
		return instance;
	}
	
	/**
	 * Returns exactly what SqliteWrapper.selectQuery produces for all rows, with no filtering or
	 * ordering.
	 */
	public ArrayList<HashMap<String, Object>> getFaqData() {
		ArrayList<HashMap<String, Object>> result = sqlite.selectQuery("select * from faq_ko;");
		
		return result;
	}

}
