/*
 * Turns a picked uri into a filesystem path. getPath chooses a route by the uri's authority or
 * scheme, and for content-style uris getDataColumn reads the DATA column through the content
 * resolver. Null means no path was found.
 */
package com.prilavik.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of a picked image on API 19 and later, where the picker may hand back a document uri.
 */
public class GetPathFromUri4kitkat {

	public static String getPath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids read as type:value; for example, primary:DCIM/a.jpg splits into primary
			// and DCIM/a.jpg, and image:42 splits into image and 42.
			String[] split = docId.split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// Only the primary volume is resolved; ids for other volumes fall through to the
				// final null.
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// A raw: id carries the path itself, so raw:/storage/x.pdf yields /storage/x.pdf
				// once the four-character prefix is dropped.
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				try {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// For a type other than image, video or audio, contentUri stays null and
				// getDataColumn returns null.
				return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		if (uri == null) {
			return null;
		}
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null, and getColumnIndexOrThrow throws when the provider has
			// no DATA column.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
		} finally {
			cursor.close();
		}
	}
}
