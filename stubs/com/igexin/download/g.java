// Stand-in for the push SDK's download thread (com.igexin.download.g): fetches the row's uri over HTTP into its
// _data file and writes total_bytes, current_bytes and the final status (200, the HTTP error status, or 491 on
// a failure) back to the row.
package com.igexin.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class g extends Thread {

	private final DownloadService service;
	private final DownloadInfo info;

	g(DownloadService service, DownloadInfo info) {
		this.service = service;
		this.info = info;
	}

	@Override
	public void run() {
		Uri row = ContentUris.withAppendedId(Downloads.a, info.mId);
		ContentValues values = new ContentValues();
		File file = null;
		HttpURLConnection connection = null;
		int status;
		try {
			connection = (HttpURLConnection) new URL(info.mUri).openConnection();
			status = connection.getResponseCode();
			if (status == 200) {
				values.put("total_bytes", Integer.valueOf(connection.getContentLength()));
				service.getContentResolver().update(row, values, null, null);
				file = new File(info.mFileName);
				int current = 0;
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					// removeDownload marks a running row 490: its row is gone, so the copy stops.
					for (int n; info.mStatus != 490 && (n = in.read(buffer)) != -1; current += n)
						out.write(buffer, 0, n);
				} finally {
					in.close();
					out.close();
				}
				values.put("current_bytes", Integer.valueOf(current));
			}
		} catch (Exception e) {
			status = 491;
			if (file != null)
				file.delete();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		info.mHasActiveThread = false;
		if (info.mStatus == 490)
			return;
		values.put("status", Integer.valueOf(status));
		values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
		service.getContentResolver().update(row, values, null, null);
	}
}
