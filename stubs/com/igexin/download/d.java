// Stand-in for the push SDK's download observer (com.igexin.download.d): a change under Downloads.a wakes
// DownloadService's update thread.
package com.igexin.download;

import android.database.ContentObserver;

class d extends ContentObserver {

	private final DownloadService service;

	d(DownloadService service) {
		super(null);
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		service.ensureThreadStarted();
	}
}
