// Stand-in for the Pangle download API (com.ss.android.download.api.download), part of the Pangle
// ad SDK, not served by any registry: the app-download an ad offers.
package com.ss.android.download.api.download;

public interface DownloadModel {
}
