/*
 * Runs each job's GET on its own new thread. It applies the job's timeout and headers, streams the
 * body into a numbered file of the cache folder, reports progress while reading, then calls the
 * job's _complete with the outcome. _process_globals must have set _tempfolder first. The job's
 * _progress and _complete run on that worker thread, not the main one.
 */
package pritania.download.song.video.forwesing;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import anywheresoftware.b4a.BA;

/** Sends the jobs' requests off the main thread; each response body goes to a file of the temp folder. */
public class httputils2service {
    public static String _tempfolder = "";
    /**
     * Shared by all worker threads, so incrementAndGet gives each body file its own name in this
     * process: job1, job2, and so on.
     */
    private static final AtomicInteger taskCounter = new AtomicInteger();

    public static String _process_globals() throws Exception {
        _tempfolder = BA.applicationContext.getCacheDir().getAbsolutePath();
        return "";
    }

    public static void _submitjob(final httpjob _job) {
        new Thread(() -> {
            try {
                httpjob._httprequest req = _job._getrequest();
                HttpURLConnection connection = (HttpURLConnection) new URL(req.url).openConnection();
                connection.setConnectTimeout(req.timeout);
                connection.setReadTimeout(req.timeout);
                for (Map.Entry<String, String> header : req.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int code = connection.getResponseCode();
                // A status of 300 or more is a failure, including a redirect that
                // HttpURLConnection did not follow by itself.
                if (code >= 300) {
                    throw new java.io.IOException(code + " " + connection.getResponseMessage());
                }
                // This is -1 when the server sends no length, and then no progress is reported.
                long total = connection.getContentLengthLong();
                _job._bodyfile = "job" + taskCounter.incrementAndGet();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new java.io.File(_tempfolder, _job._bodyfile))) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    long reportedPercent = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Reports only when the whole percent changes. With a total of 100000 and
                        // full 8192-byte reads, the calls come at 8%, 16%, 24% and so on, one per
                        // distinct percent.
                        if (total > 0 && done * 100 / total != reportedPercent) {
                            reportedPercent = done * 100 / total;
                            _job._progress(done, total);
                        }
                    }
                }
                _job._complete(true);
            } catch (Exception e) {
                Log.w("httputils2service", "job failed", e);
                _job._complete(false);
            }
        }).start();
    }
}
