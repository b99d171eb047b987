/*
 * Replaces MediaMetadataRetriever under Robolectric by running the ffprobe and ffmpeg command-line
 * tools on the file given as the data source. The setDataSource methods only store a path.
 * extractMetadata and getFrameAtTime read that path on each call and return null when there is
 * none. run is the one place a process is started, and it turns a non-zero exit into empty output.
 */
package com.example.nn20;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's part of android.media.MediaMetadataRetriever in the tests: a video file's real duration and frames,
 * read from the file by Debian's ffprobe and ffmpeg as a phone's decoder reads them. Its sources are file paths and
 * file:// URIs; other sources have no metadata and no frames.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowVideoFileRetriever {
    private String path;

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        // Only the duration key is answered; any other key returns null, as does a retriever with
        // no source.
        if (path == null || keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION) {
            return null;
        }
        String seconds = new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", path)).trim();
        // ffprobe prints seconds, and the platform answers in milliseconds as a string. Example:
        // "2.5005" becomes 2500.5 ms, which rounds to "2501". Empty output, from a failed run,
        // gives null.
        return seconds.isEmpty() ? null : String.valueOf(Math.round(Double.parseDouble(seconds) * 1000));
    }

    /** The frame shown at that time (the end's for a time at or past the end). */
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (path == null) {
            return null;
        }
        // timeUs is in microseconds, and -ss takes seconds. Example: 1500000 / 1e6 = 1.5.
        byte[] png = run("ffmpeg", "-v", "error", "-ss", String.valueOf(timeUs / 1e6), "-i", path,
                "-frames:v", "1", "-f", "image2pipe", "-c:v", "png", "-");
        // A seek at or past the end yields no frame, so the frame 0.1 s before the end is decoded
        // instead.
        if (png.length == 0) {
            png = run("ffmpeg", "-v", "error", "-sseof", "-0.1", "-i", path, "-frames:v", "1", "-f", "image2pipe",
                    "-c:v", "png", "-");
        }
        return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static byte[] run(String... command) {
        try {
            // stderr is discarded so the child cannot stall on a full error pipe while stdout is
            // read.
            Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] out = p.getInputStream().readAllBytes();
            // stdout is read to its end before waitFor. A non-zero exit returns empty bytes, which
            // callers treat as "no value".
            return p.waitFor() == 0 ? out : new byte[0];
        } catch (Exception e) {
            // Failing to start the tool, or an interruption, fails the test instead of looking
            // like an empty result.
            throw new AssertionError(e);
        }
    }
}
