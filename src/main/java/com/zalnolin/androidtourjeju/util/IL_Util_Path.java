/*
 * Turns a picked image Uri into a file path. A "file" Uri gives its own path; any other Uri is
 * looked up through the content resolver in the media DATA column.
 */
package com.zalnolin.androidtourjeju.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class IL_Util_Path {

	// 선택한 이미지 URI 의 실제 파일 경로 (KitKat 이하)
	public static String getRealPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();

		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		// The result is null when the resolver returns no cursor or the cursor has no rows. The
		// finally block closes the cursor on every path.
		if (cursor == null)
			return null;
		try {
			// getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
			// column.
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			return cursor.moveToFirst() ? cursor.getString(index) : null;
		} finally {
			cursor.close();
		}
	}
}
