// Stand-in for the push SDK's download entry (com.igexin.download.SdkDownLoader): holds only the number of
// downloads DownloadService lets run at once.
package com.igexin.download;

public class SdkDownLoader {

	public static int a = 1;
}
