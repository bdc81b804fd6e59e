// Working replacement for ThinDownloadManager: add() downloads the request's URI over HTTP into
// its destination file on a background thread, higher priorities first, and reports progress,
// completion and failure on the main thread. A failed attempt is retried while the retry policy
// allows; a resumable request continues a partial file with a Range header.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike the library, which also offers cancel, cancelAll, query and release, this stub takes
 * requests only through add(), so a queued or running download can't be stopped from outside.
 */
public class ThinDownloadManager {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<>(11, (a, b) -> ((Download) b).request.getPriority().compareTo(((Download) a).request.getPriority())));

    public int add(DownloadRequest request) {
        request.downloadId = nextId.getAndIncrement();
        executor.execute(new Download(request));
        return request.downloadId;
    }

    private final class Download implements Runnable {
        final DownloadRequest request;
        private int lastProgress = -1;

        Download(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            DefaultRetryPolicy policy = request.getRetryPolicy();
            while (true) {
                try {
                    attempt(policy.getCurrentTimeout());
                    post(() -> request.getStatusListener().onDownloadComplete(request));
                    return;
                } catch (HttpStatusException e) {
                    if (e.code < 500 || !policy.retry()) {
                        // The failure code passed on here is the HTTP status, or -1 for any other
                        // I/O error at 186, rather than the library's own ERROR_ constants.
                        fail(e.code, e.getMessage());
                        return;
                    }
                } catch (IOException e) {
                    if (!policy.retry()) {
                        fail(-1, e.toString());
                        return;
                    }
                }
            }
        }

        private void attempt(int timeoutMs) throws IOException {
            File file = new File(request.getDestinationURI().getPath());
            file.getParentFile().mkdirs();
            long existing = request.isDownloadResumable() && file.exists() ? file.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            try {
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
                if (existing > 0) connection.setRequestProperty("Range", "bytes=" + existing + "-");
                int code = connection.getResponseCode();
                if (code == 416 && existing > 0) return; // the partial file is already whole
                if (code != 200 && code != 206) throw new HttpStatusException(code, "HTTP " + code + " for " + request.getUri());
                boolean append = code == 206;
                long done = append ? existing : 0;
                long length = connection.getContentLengthLong();
                long total = length < 0 ? -1 : done + length;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        done += read;
                        progress(total, done);
                    }
                }
                if (total >= 0 && done != total) throw new IOException("download ended at " + done + " of " + total + " bytes");
                progress(done, done);
            } finally {
                connection.disconnect();
            }
        }

        private void progress(final long total, final long done) {
            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
            if (percent == lastProgress) return;
            lastProgress = percent;
            post(() -> request.getStatusListener().onProgress(request, total, done, percent));
        }

        private void fail(final int code, final String message) {
            post(() -> request.getStatusListener().onDownloadFailed(request, code, message));
        }

        private void post(Runnable runnable) {
            if (request.getStatusListener() != null) mainHandler.post(runnable);
        }
    }

    private static final class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
