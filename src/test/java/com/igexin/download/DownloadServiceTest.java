/*
 * Tests the download service against rows in its content provider and files served by a local HTTP
 * server. Inserting a row with a source URI and a target file queues it. The started service
 * downloads it and writes back an HTTP-style status. The other tests build the service without
 * starting it, set its download list directly, and call its retry, scheduling and removal methods.
 */
package com.igexin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.welrorex.host.UploadServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

	private Uri insert(String uri, String name) {
		ContentValues values = new ContentValues();
		values.put("uri", uri);
		values.put("_data", new File(dir, name).getPath());
		return resolver.insert(Downloads.a, values);
	}

	private int status(Uri row) {
		try (Cursor cursor = resolver.query(row, new String[] { "status" }, null, null, null)) {
			// Gives -1 once the row is gone, so a deleted row never reads as finished.
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		}
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms and fails after 10 seconds, because the service works on its own
		// threads.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20))
			assertTrue("timed out", System.currentTimeMillis() < end);
	}

	private static DownloadInfo info(int status, int numFailed, int retryAfter, int destination, File file) {
		// Only id 1, the file path, destination, status, failure count and retry delay are set.
		// Every other field is null, 0 or false.
		return new DownloadInfo(1, null, false, null, file == null ? null : file.getPath(), null, destination, 0, 0,
				status, numFailed, retryAfter, 0, 0, 0, null, null, null, null, 0, 0, null, null, null, null, null,
				null, null, null, null, null, 0, 0, false);
	}

	@Test
	public void downloadsEachQueuedRowAndMarksItDone() throws Exception {
		// The server is shared across tests and put returns the URL that serves the stored bytes.
		UploadServer.ensureStarted(18089);
		DownloadService service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1).get();
		byte[] text = "first file".getBytes();
		byte[] data = new byte[50000];
		Arrays.fill(data, (byte) 7);
		Uri first = insert(UploadServer.put("a.txt", text), "a.txt");
		Uri second = insert(UploadServer.put("b.bin", data), "b.bin");
		// No file was put under this name, so the server answers 404. The test then checks that no
		// file is left behind.
		Uri missing = insert("http://localhost:18089/files/none", "none");
		waitFor(() -> status(first) == 200 && status(second) == 200 && Downloads.isStatusCompleted(status(missing)));
		assertArrayEquals(text, Files.readAllBytes(new File(dir, "a.txt").toPath()));
		assertArrayEquals(data, Files.readAllBytes(new File(dir, "b.bin").toPath()));
		assertEquals(404, status(missing));
		assertFalse(new File(dir, "none").exists());

		resolver.delete(first, null, null);
		// Deleting a row makes the service drop its entry. The remaining head is the second
		// inserted row, id 2.
		waitFor(() -> service.mDownloads.size() == 2);
		assertEquals(2, ((DownloadInfo) service.mDownloads.get(0)).mId);
	}

	@Test
	public void retryDelayWaitsOnlyForAFailedRowUntilItsRestartTime() {
		DownloadService service = Robolectric.buildService(DownloadService.class).get();
		service.mDownloads = new ArrayList(Arrays.asList(info(200, 1, 5000, 0, null), info(190, 1, 5000, 0, null),
				info(193, 0, 5000, 0, null), info(193, 1, 5000, 0, null)));
		// The expected values fit a restart time of 5000 for a failed row (status 193, one
		// failure). At time 3000 the wait is 5000 − 3000 = 2000; at 6000 that time has passed, so
		// the wait is 0. A completed row gives -1, and pending or never-failed rows give 0.
		assertEquals(-1, DownloadService.getRetryDelay(service, 0, 3000));
		assertEquals(0, DownloadService.getRetryDelay(service, 1, 3000));
		assertEquals(0, DownloadService.getRetryDelay(service, 2, 3000));
		assertEquals(2000, DownloadService.getRetryDelay(service, 3, 3000));
		assertEquals(0, DownloadService.getRetryDelay(service, 3, 6000));
	}

	@Test
	public void rowOverTheRunningLimitWaitsPendingUntilThereIsRoom() throws Exception {
		DownloadService service = Robolectric.buildService(DownloadService.class).get();
		service.mDownloads = new ArrayList();
		ContentValues running = new ContentValues();
		// A row already at status 192 uses the only running slot while the limit is 1.
		running.put("status", 192);
		resolver.insert(Downloads.a, running);
		Uri row = insert("http://localhost:18089/files/none", "none");
		SdkDownLoader.a = 1;
		try (Cursor cursor = resolver.query(row, null, null, null, null)) {
			cursor.moveToFirst();
			service.readDownloadRow(cursor, 0, true, false, 0);
			DownloadInfo info = (DownloadInfo) service.mDownloads.get(0);
			// With no room, the new row stays pending (190) and gets no thread.
			assertEquals(190, info.mStatus);
			assertFalse(info.mHasActiveThread);
			SdkDownLoader.a = 2;
			// Raising the limit to 2 gives room, so the update starts the row. The finally block
			// restores the static limit for other tests.
			service.updateDownloadRow(cursor, 0, true, false, 0);
		} finally {
			SdkDownLoader.a = 1;
		}
		waitFor(() -> Downloads.isStatusCompleted(status(row)));
	}

	@Test
	public void removingARunningRowKeepsItsFileAndAFinishedRowLosesIt() throws Exception {
		DownloadService service = Robolectric.buildService(DownloadService.class).get();
		File[] files = { new File(dir, "running"), new File(dir, "done"), new File(dir, "kept") };
		for (File file : files)
			assertTrue(file.createNewFile());
		DownloadInfo running = info(192, 0, 0, 1, files[0]);
		service.mDownloads = new ArrayList(Arrays.asList(running, info(200, 0, 0, 1, files[1]),
				info(200, 0, 0, 0, files[2])));
		// Each call removes the head of the list. A running row is first set to 490 and keeps its
		// file. A finished row with destination 1 loses its file, while the one with destination 0
		// keeps it.
		service.removeDownload(0);
		assertEquals(490, running.mStatus);
		service.removeDownload(0);
		service.removeDownload(0);
		assertTrue(service.mDownloads.isEmpty());
		assertTrue(files[0].exists());
		assertFalse(files[1].exists());
		assertTrue(files[2].exists());
	}
}
