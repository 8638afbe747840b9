/*
 * Singleton that remembers one image Uri in a static field and reads that image's orientation from
 * MediaStore.
 */
package com.veldador.beautipop.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class PictureValueManager {
	private static PictureValueManager instance = null;
	private static Uri imageUri = null;
	
	public static synchronized PictureValueManager getInstance(Context context) {
		if (instance == null) {
			instance = new PictureValueManager();
		}
		return instance;
	}
	
	public void setImageUri(Uri uri) {
		imageUri = uri;
	}
	
	public Uri getImageUri() {
		return imageUri;
	}
	
	/**
	 * Queries only the ORIENTATION column for imageUri. It returns 0 when the cursor is null, has
	 * no row, or holds a null value, and otherwise returns the stored int; callers should call
	 * setImageUri first.
	 */
	public int getOrientation(Context context) {
		String[] projection = {MediaStore.Images.Media.ORIENTATION};
		
		Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, null);
		
		int result = 0;
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
			
			if (cursor.moveToFirst()) {
				if (cursor.isNull(columnIndex)) {
					result = 0;
				} else {
					result = cursor.getInt(columnIndex);
				}
			}
			
			// Closed on every path that got a cursor, after the value has been read.
			cursor.close();
			
		}
		
		return result;
	}
}
