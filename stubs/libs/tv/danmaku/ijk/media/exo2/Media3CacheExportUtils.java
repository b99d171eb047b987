// Stand-in for GSYVideoPlayer's Media3CacheExportUtils (gsyvideoplayer-exo2, not served here): saves a played video's bytes to a file.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Copies the media a player was given (a file path, a file:// or content:// Uri, or an http(s)
 * URL) into a file. The one-letter members are the names the app's callers use: a does the copy
 * (on a worker thread), d and e hand the outcome to an ExportCallback.
 */
public final class Media3CacheExportUtils {
    /** The outcome of an export. */
    public interface ExportCallback {
        void onExportSuccess(File file);

        void onExportFailed(Exception e);
    }

    private Media3CacheExportUtils() {
    }

    /** Writes the media at url into outFile; throws IllegalStateException when it cannot be read or written. */
    public static void a(Context context, File outFile, String url) {
        File parent = outFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = open(context, url); OutputStream out = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            outFile.delete();
            throw new IllegalStateException("Cannot export " + url + " to " + outFile, e);
        }
    }

    /** Reports a finished export. */
    public static void d(ExportCallback callback, File file) {
        callback.onExportSuccess(file);
    }

    /** Reports a failed export. */
    public static void e(ExportCallback callback, Exception error) {
        callback.onExportFailed(error);
    }

    private static InputStream open(Context context, String url) throws IOException {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new java.io.FileInputStream(scheme == null ? url : uri.getPath());
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            return connection.getInputStream();
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No content for " + url);
        }
        return in;
    }
}
