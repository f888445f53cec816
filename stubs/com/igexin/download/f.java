// Stand-in for the push SDK's download update thread (com.igexin.download.f): while DownloadService.mPending is
// set it walks the rows of Downloads.a against mDownloads by id.
package com.igexin.download;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class f extends Thread {

	private final DownloadService service;

	f(DownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (true) {
			synchronized (service) {
				if (!service.mPending) {
					service.mThread = null;
					return;
				}
				service.mPending = false;
			}
			NetworkInfo network = ((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			boolean available = network != null && network.isConnected();
			boolean roaming = network != null && network.isRoaming();
			long now = System.currentTimeMillis();
			Cursor cursor = service.getContentResolver().query(Downloads.a, null, null, null, "_id");
			if (cursor == null)
				continue;
			int index = 0;
			int idColumn = cursor.getColumnIndexOrThrow("_id");
			while (cursor.moveToNext()) {
				int id = cursor.getInt(idColumn);
				while (index < service.mDownloads.size() && info(index).mId < id)
					service.removeDownload(index);
				if (index < service.mDownloads.size() && info(index).mId == id)
					service.updateDownloadRow(cursor, index, available, roaming, now);
				else
					service.readDownloadRow(cursor, index, available, roaming, now);
				index++;
			}
			cursor.close();
			while (index < service.mDownloads.size())
				service.removeDownload(index);
		}
	}

	private DownloadInfo info(int index) {
		return (DownloadInfo) service.mDownloads.get(index);
	}
}
