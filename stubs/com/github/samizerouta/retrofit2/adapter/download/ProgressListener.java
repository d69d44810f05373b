/* Stand-in for the Retrofit download adapter's progress callback. */
package com.github.samizerouta.retrofit2.adapter.download;

public interface ProgressListener {
    void onProgress(Download download, long elapsed, long bytesRead, long contentLength);
}
