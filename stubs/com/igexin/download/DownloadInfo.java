// Stand-in for the push SDK's download record (com.igexin.download.DownloadInfo): one row of Downloads.a as
// DownloadService keeps it, with the rules for when it may start or restart.
package com.igexin.download;

class DownloadInfo {

	int mId;
	String mUri;
	boolean mNoIntegrity;
	String mHint;
	String mFileName;
	String mMimeType;
	int mDestination;
	int mVisibility;
	int mControl;
	int mStatus;
	int mNumFailed;
	int mRetryAfter;
	int mRedirectCount;
	long mLastMod;
	long mCreateMod;
	String mExtras;
	String mCookies;
	String mUserAgent;
	String mReferer;
	int mTotalBytes;
	int mCurrentBytes;
	String mETag;
	String mData9;
	boolean mMediaScanned;
	volatile boolean mHasActiveThread;
	boolean mNotice;

	// The data_1..data_8, data_10 and iswebicon columns are read by the service but used by nothing here.
	DownloadInfo(int id, String uri, boolean noIntegrity, String hint, String fileName, String mimeType,
			int destination, int visibility, int control, int status, int numFailed, int retryAfter,
			int redirectCount, long lastMod, long createMod, String extras, String cookies, String userAgent,
			String referer, int totalBytes, int currentBytes, String eTag, String data1, String data2,
			String data3, String data4, String data5, String data6, String data7, String data8, String data9,
			long data10, int webIcon, boolean mediaScanned) {
		mId = id;
		mUri = uri;
		mNoIntegrity = noIntegrity;
		mHint = hint;
		mFileName = fileName;
		mMimeType = mimeType;
		mDestination = destination;
		mVisibility = visibility;
		mControl = control;
		mStatus = status;
		mNumFailed = numFailed;
		mRetryAfter = retryAfter;
		mRedirectCount = redirectCount;
		mLastMod = lastMod;
		mCreateMod = createMod;
		mExtras = extras;
		mCookies = cookies;
		mUserAgent = userAgent;
		mReferer = referer;
		mTotalBytes = totalBytes;
		mCurrentBytes = currentBytes;
		mETag = eTag;
		mData9 = data9;
		mMediaScanned = mediaScanned;
	}

	// The row's own retry delay when it has one, else 30 s more for each failure, counted from its last change.
	long restartTime() {
		return mLastMod + (mRetryAfter > 0 ? mRetryAfter : 30000L * mNumFailed);
	}

	boolean canUseNetwork(boolean networkAvailable, boolean networkRoaming) {
		return networkAvailable;
	}

	// A new row also starts when it was left running (192) by an earlier service.
	boolean isReadyToStart(long now) {
		return mStatus == 192 || isReadyToRestart(now);
	}

	boolean isReadyToRestart(long now) {
		return mStatus == 190 || (mStatus == 193 && restartTime() <= now);
	}

	boolean hasCompletionNotification() {
		return Downloads.isStatusCompleted(mStatus) && mVisibility == 1;
	}
}
