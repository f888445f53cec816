// Stand-in for the push SDK's download notification helper (com.igexin.download.e): DownloadService only creates
// it, so it holds nothing.
package com.igexin.download;

class e {

	e(DownloadService service) {
	}
}
