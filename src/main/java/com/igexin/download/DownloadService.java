/*
 * Keeps an in-memory list of DownloadInfo entries built from cursor rows under Downloads.a and
 * decides, row by row, whether to start a g for each. readDownloadRow builds and inserts a new
 * entry, while updateDownloadRow refreshes an existing one. Both then apply the same kinds of
 * gates (network, the "wifi" value in mData9 with h.b, readiness, and a cap on rows whose status
 * is 192) and write status changes back to the provider. Index arguments are positions in
 * mDownloads, so inserts and removals shift later entries. onCreate sets up the list, the observer
 * d and the helper e, and each start command calls ensureThreadStarted.
 */
package com.igexin.download;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.os.IBinder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DownloadService extends Service {

	/**
	 * Holds DownloadInfo objects, and every index argument in this class is a position in this
	 * list.
	 */
	ArrayList mDownloads;
	/**
	 * Set under the service lock each time ensureThreadStarted runs.
	 */
	boolean mPending;
	f mThread;
	e mHelper;
	d mObserver;
	Object mMediaScanner;
	/**
	 * Scratch buffers reused by getStringColumn across calls, so comparing columns does not
	 * allocate each time.
	 */
	CharArrayBuffer mPrevBuffer;
	CharArrayBuffer mCharBuffer;
	boolean mEnabled;

	static boolean sFlag = false;

	/**
	 * Returns -1 for a completed status, 0 when the entry may go now, and otherwise the time left
	 * until restartTime(). Only status 193 with at least one failure can wait: with restartTime
	 * 5000 and now 3000 the result is 2000, and with now 6000 it is 0.
	 */
	private long getRetryDelay(int index, long now) {
		DownloadInfo info = (DownloadInfo) this.mDownloads
				.get(index);
		if (Downloads.isStatusCompleted(info.mStatus))
			return -1L;
		if (info.mStatus != 193)
			return 0L;
		if (info.mNumFailed == 0)
			return 0L;
		long restartTime = info.restartTime();
		if (restartTime <= now)
			return 0L;
		return restartTime - now;
	}

	/**
	 * Package-visible static bridge to the private method, for callers elsewhere in this package.
	 */
	static long getRetryDelay(DownloadService service, int index, long now) {
		return service.getRetryDelay(index, now);
	}

	// Returns the old string when the cursor column still holds the same text, to avoid a new allocation.
	private String getStringColumn(String old, Cursor cursor,
			String column) {
		// getColumnIndexOrThrow fails on a missing column before any comparison is made.
		int columnIndex = cursor.getColumnIndexOrThrow(column);
		if (old == null)
			return cursor.getString(columnIndex);
		if (this.mCharBuffer == null)
			this.mCharBuffer = new CharArrayBuffer(128);
		cursor.copyStringToBuffer(columnIndex, this.mCharBuffer);
		int length = this.mCharBuffer.sizeCopied;
		// Equal lengths are compared char by char from the end. For old "abc" against column
		// "abd", the strings differ at position 2, so a new String "abd" is built from the buffer.
		// An identical column returns old unchanged, and a different length falls through to a
		// fresh read.
		if (length == old.length()) {
			if ((this.mPrevBuffer == null) || (this.mPrevBuffer.sizeCopied < length))
				this.mPrevBuffer = new CharArrayBuffer(length);
			char[] oldChars = this.mPrevBuffer.data;
			char[] newChars = this.mCharBuffer.data;
			old.getChars(0, length, oldChars, 0);
			for (int pos = length - 1; pos >= 0; pos--) {
				if (oldChars[pos] != newChars[pos]) {
					old = new String(newChars, 0, length);
					return old;
				}
			}
			return old;
		}
		return cursor.getString(columnIndex);
	}

	/**
	 * Holds the service lock so two callers cannot both create an f; when mThread is already set,
	 * only mPending is raised.
	 */
	final void ensureThreadStarted() {
		synchronized (this) {
			this.mPending = true;
			if (this.mThread == null) {
				this.mThread = new f(this);
				this.mThread.start();
			}
			return;
		}
	}

	final void readDownloadRow(Cursor cursor, int index,
			boolean networkAvailable, boolean networkRoaming, long now) {
		int statusColumn = cursor.getColumnIndexOrThrow("status");
		int numFailedColumn = cursor.getColumnIndexOrThrow("numfailed");
		// low 28 bits hold the retry delay, the high bits the redirect count
		int method = cursor.getInt(cursor
				.getColumnIndexOrThrow("method"));
		// Each entry is built fresh from every column and inserted at index, pushing later entries
		// up by one. For method 0x20000005 the retry delay is 5 and the redirect count is 2.
		DownloadInfo info = new DownloadInfo(cursor
				.getInt(cursor.getColumnIndexOrThrow("_id")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("uri")), cursor
						.getInt(cursor
								.getColumnIndexOrThrow("no_integrity")) == 1,
				cursor.getString(cursor
						.getColumnIndexOrThrow("hint")), cursor
						.getString(cursor
								.getColumnIndexOrThrow("_data")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("mimetype")),
				cursor.getInt(cursor
						.getColumnIndexOrThrow("destination")),
				cursor.getInt(cursor
						.getColumnIndexOrThrow("visibility")),
				cursor.getInt(cursor
						.getColumnIndexOrThrow("control")),
				cursor.getInt(statusColumn), cursor.getInt(numFailedColumn),
				method & 0xFFFFFFF, method >> 28, cursor.getLong(cursor
						.getColumnIndexOrThrow("lastmod")), cursor
						.getLong(cursor
								.getColumnIndexOrThrow("createmod")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("extras")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("cookiedata")), cursor
						.getString(cursor
								.getColumnIndexOrThrow("useragent")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("referer")), cursor
						.getInt(cursor
								.getColumnIndexOrThrow("total_bytes")),
				cursor.getInt(cursor
						.getColumnIndexOrThrow("current_bytes")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("etag")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("data_1")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("data_2")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("data_3")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("data_4")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("data_5")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("data_6")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("data_7")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("data_8")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("data_9")),
				cursor.getLong(cursor
						.getColumnIndexOrThrow("data_10")),
				cursor.getInt(cursor
						.getColumnIndexOrThrow("iswebicon")),
				cursor.getInt(cursor
						.getColumnIndexOrThrow("scanned")) == 1);
		this.mDownloads.add(index, info);
		// An entry that cannot use the network stays in the list but gets no g.
		if (!info.canUseNetwork(networkAvailable, networkRoaming))
			return;
		// A row whose mData9 is "wifi" goes on only when h.b(this) returns true; any other value
		// skips that test.
		if ((!"wifi".equals(info.mData9))
				|| (h.b(this))) {
			if (!info.isReadyToStart(now))
				return;
			// When the count of status-192 rows has reached SdkDownLoader.a, the entry is set to
			// 190 and that status is written back. The early return on an existing 190 avoids a
			// repeated provider update.
			if (!isUnderLimit(SdkDownLoader.a)) {
				if (info.mStatus == 190)
					return;
				info.mStatus = 190;
				ContentValues pendingValues = new ContentValues();
				pendingValues.put("status",
						Integer.valueOf(info.mStatus));
				getContentResolver().update(
						ContentUris.withAppendedId(Downloads.a,
								info.mId), pendingValues,
						null, null);
				return;
			}
			// Keeps a second g from being started for the same entry.
			if (info.mHasActiveThread)
				return;
			// The provider is written only when the status is not already 192.
			if (info.mStatus != 192) {
				info.mStatus = 192;
				ContentValues runningValues = new ContentValues();
				runningValues.put("status",
						Integer.valueOf(info.mStatus));
				getContentResolver().update(
						ContentUris.withAppendedId(Downloads.a,
								info.mId), runningValues,
						null, null);
			}
			g downloadThread = new g(this,
					info);
			// The flag is set before start, so a later pass over the same entry takes the
			// mHasActiveThread return.
			info.mHasActiveThread = true;
			downloadThread.start();
			info.mNotice = false;
			return;
		}
	}

	private boolean isUnderLimit(int downloadingCount) {
		// A null cursor leaves the result false, so a failed query is treated as being at the
		// limit. With a limit of 3 and three matching rows, 3 < 3 is false.
		boolean isUnderLimit = false;
		Cursor cursor = this.getContentResolver().query(Downloads.a,
				new String[] { "_id" },
				"status == '192'", null, null);

		if (cursor != null) {
			isUnderLimit = cursor.getCount() < downloadingCount;
			cursor.close();
		}
		return isUnderLimit;
	}

	/**
	 * Calls scanFile(String, String) on mMediaScanner by reflection under the service lock.
	 * Returns false while the scanner is null or when any exception is thrown.
	 */
	private boolean scanFileForMedia(Cursor cursor, int arrayPos) {
		DownloadInfo downloadInfo = (DownloadInfo) this.mDownloads.get(arrayPos);
		synchronized (this) {
			if (mMediaScanner == null)
				return false;
			try {
				Method scanFileMethod = mMediaScanner.getClass().getMethod(
						"scanFile", String.class, String.class);
				scanFileMethod.invoke(this.mMediaScanner, downloadInfo.mFileName,
						downloadInfo.mMimeType);
				downloadInfo.mMediaScanned = true;
				// The scanned flag is written to the row whose _id the cursor points at, not to
				// downloadInfo.mId. With a null cursor only the in-memory flag changes.
				if (cursor != null) {
					ContentValues values = new ContentValues();
					values.put("scanned", Integer.valueOf(1));
					getContentResolver().update(
							ContentUris.withAppendedId(
									Downloads.a,
									cursor.getLong(cursor
											.getColumnIndexOrThrow("_id"))),
							values, null, null);
				}
				return true;
			} catch (SecurityException e) {
				return false;
			} catch (NoSuchMethodException e) {
				return false;
			} catch (IllegalArgumentException e) {
				return false;
			} catch (IllegalAccessException e) {
				return false;
			} catch (InvocationTargetException e) {
				return false;
			} catch (Exception e) {
				return false;
			}
		}
	}

	static boolean scanFileForMedia(DownloadService service, Cursor cursor, int arrayPos) {
		return service.scanFileForMedia(cursor, arrayPos);
	}

	private boolean isMimeTypeScannable(String mimeType) {
		return true;
	}

	/**
	 * An entry with status 192 only has its in-memory status set to 490, with no file deleted and
	 * nothing written. Other entries lose their file when destination is non-zero and a file name
	 * is known. The entry is then removed, shifting later indexes down.
	 */
	final void removeDownload(int index)
	{
		DownloadInfo info = (DownloadInfo)this.mDownloads.get(index);
		if (info.mStatus == 192)
			info.mStatus = 490;
		else if ((info.mDestination != 0) && (info.mFileName != null))
			new File(info.mFileName).delete();
		this.mDownloads.remove(index);
	}

	/**
	 * Refreshes an existing entry in place. String fields go through getStringColumn, so unchanged
	 * values keep their String objects.
	 */
	final void updateDownloadRow(Cursor cursor, int index, boolean networkAvailable, boolean networkRoaming, long now) {
		DownloadInfo info = (DownloadInfo) this.mDownloads
				.get(index);
		int statusColumn = cursor.getColumnIndexOrThrow("status");
		int numFailedColumn = cursor.getColumnIndexOrThrow("numfailed");
		info.mId = cursor.getInt(cursor
				.getColumnIndexOrThrow("_id"));
		info.mUri = getStringColumn(info.mUri,
				cursor, "uri");
		info.mNoIntegrity = (cursor.getInt(cursor
				.getColumnIndexOrThrow("no_integrity")) == 1);
		info.mHint = getStringColumn(info.mHint,
				cursor, "hint");
		info.mFileName = getStringColumn(info.mFileName,
				cursor, "_data");
		info.mMimeType = getStringColumn(info.mMimeType,
				cursor, "mimetype");
		info.mDestination = cursor.getInt(cursor
				.getColumnIndexOrThrow("destination"));
		info.mVisibility = cursor.getInt(cursor
				.getColumnIndexOrThrow("visibility"));
		// mControl is written while holding the entry's own lock, unlike the other fields.
		synchronized (info) {
			info.mControl = cursor.getInt(cursor
					.getColumnIndexOrThrow("control"));
		}
		info.mStatus = cursor.getInt(statusColumn);
		info.mNumFailed = cursor.getInt(numFailedColumn);
		// low 28 bits hold the retry delay, the high bits the redirect count
		int method = cursor.getInt(cursor
				.getColumnIndexOrThrow("method"));
		info.mRetryAfter = method & 0xFFFFFFF;
		info.mRedirectCount = method >> 28;
		info.mLastMod = cursor.getLong(cursor
				.getColumnIndexOrThrow("lastmod"));
		info.mCreateMod = cursor.getLong(cursor
				.getColumnIndexOrThrow("createmod"));
		info.mCookies = getStringColumn(
				info.mCookies, cursor, "cookiedata");
		info.mExtras = getStringColumn(info.mExtras,
				cursor, "extras");
		info.mUserAgent = getStringColumn(
				info.mUserAgent, cursor, "useragent");
		info.mReferer = getStringColumn(info.mReferer,
				cursor, "referer");
		info.mTotalBytes = cursor.getInt(cursor
				.getColumnIndexOrThrow("total_bytes"));
		info.mCurrentBytes = cursor.getInt(cursor
				.getColumnIndexOrThrow("current_bytes"));
		info.mETag = getStringColumn(info.mETag,
				cursor, "etag");
		if (!info.canUseNetwork(networkAvailable, networkRoaming))
			return;
		if ((!"wifi".equals(info.mData9))
				|| (h.b(this))) {
			// Uses isReadyToRestart rather than the isReadyToStart check of readDownloadRow.
			if (!info.isReadyToRestart(now))
				return;
			if (!isUnderLimit(SdkDownLoader.a)) {
				if (info.mStatus == 190)
					return;
				info.mStatus = 190;
				ContentValues pendingValues = new ContentValues();
				pendingValues.put("status",
						Integer.valueOf(info.mStatus));
				getContentResolver().update(
						ContentUris.withAppendedId(Downloads.a,
								info.mId), pendingValues,
						null, null);
				return;
			}
			if (info.mHasActiveThread)
				return;
			// Unlike readDownloadRow, this writes status 192 to the provider each time a g is
			// started here, even if the row already held 192.
			info.mStatus = 192;
			ContentValues runningValues = new ContentValues();
			runningValues.put("status",
					Integer.valueOf(info.mStatus));
			getContentResolver().update(
					ContentUris.withAppendedId(Downloads.a,
							info.mId), runningValues,
					null, null);
			g downloadThread = new g(this,
					info);
			info.mHasActiveThread = true;
			downloadThread.start();
			info.mNotice = false;
			return;
		}
	}

	final boolean hasMediaScanner() {
		return this.mMediaScanner != null;
	}

	final boolean hasCompletionNotice(int index) {
		return ((DownloadInfo) this.mDownloads.get(index))
				.hasCompletionNotification();
	}

	final boolean needsMediaScan(int arrayPos) {
		DownloadInfo downloadInfo = (DownloadInfo) this.mDownloads.get(arrayPos);
		return (downloadInfo.mMediaScanned == false) && (downloadInfo.mDestination == 0) && (Downloads.isStatusSuccess(downloadInfo.mStatus)) && (!isMimeTypeScannable(downloadInfo.mMimeType));
	}

	/**
	 * Binding always throws, so the service can only be used through start commands.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException(
				"Cannot bind to Download Manager Service");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The list comes from com.google.android.collect.Lists by reflection when that class and
		// method are reachable. Every failure is ignored, and the null check below falls back to a
		// plain ArrayList.
		try {
			Class listsClass = Class
					.forName("com.google.android.collect.Lists");
			Method newArrayListMethod = listsClass.getMethod("newArrayList");
			this.mDownloads = ((ArrayList) newArrayListMethod.invoke(null));

		} catch (ClassNotFoundException e) {
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		if (this.mDownloads == null)
			this.mDownloads = new ArrayList();
		// The observer d is registered for changes under Downloads.a and its descendants, and is
		// unregistered in onDestroy.
		this.mObserver = new d(this);
		getContentResolver().registerContentObserver(Downloads.a, true,
				this.mObserver);
		this.mMediaScanner = null;
		this.mEnabled = false;
		this.mHelper = new e(this);
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(this.mObserver);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Every start command calls this, so repeated starts reuse an existing f and only raise
		// mPending.
		ensureThreadStarted();
	}

}
