/*
 * Stand-in for the Retrofit download adapter's Download: fetches the call off the main thread,
 * writes a successful body into the target file while reporting progress, and hands the result
 * and the progress to the main thread, as Retrofit's own callbacks are.
 */
package com.github.samizerouta.retrofit2.adapter.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class Download {
    private final Builder builder;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private Download(Builder builder) {
        this.builder = builder;
    }

    private void run(final Callback<ResponseBody> callback) {
        final Call<ResponseBody> call = builder.call;
        try {
            final Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                write(response.body());
            }
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(call, response);
                }
            });
        } catch (final IOException e) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(call, e);
                }
            });
        }
    }

    private void write(ResponseBody body) throws IOException {
        final long start = System.currentTimeMillis();
        final long contentLength = body.contentLength();
        byte[] buffer = new byte[8192];
        long total = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(builder.file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                final long bytesRead = total;
                final long elapsed = System.currentTimeMillis() - start;
                if (builder.listener != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            builder.listener.onProgress(Download.this, elapsed, bytesRead, contentLength);
                        }
                    });
                }
            }
        }
    }

    public static final class Builder {
        private final Call<ResponseBody> call;
        private ProgressListener listener;
        private File file;

        Builder(Call<ResponseBody> call) {
            this.call = call;
        }

        public Builder progress(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder to(File file) {
            this.file = file;
            return this;
        }

        public Download enqueue(final Callback<ResponseBody> callback) {
            final Download download = new Download(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download.run(callback);
                }
            }).start();
            return download;
        }
    }
}
