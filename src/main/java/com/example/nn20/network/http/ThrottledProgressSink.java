/*
 * Forwards writes to the wrapped sink while counting them. It notifies the body's listener on
 * every write and logs the percent only when more than 500 ms have passed since the last log.
 */
package com.example.nn20.network.http;

import com.example.nn20.utils.KLog;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;

class ThrottledProgressSink extends ForwardingSink {
    long bytesWritten = 0;
    /**
     * Starts at construction time, so the first log can come only after 500 ms of writing.
     */
    long lastLogTime = System.currentTimeMillis();
    ThrottledProgressBody body;

    public ThrottledProgressSink(ThrottledProgressBody progressTrackingBody, BufferedSink sink) {
        super(sink);
        this.body = progressTrackingBody;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        bytesWritten += byteCount;

        // 每隔500ms打印一次日志
        long now = System.currentTimeMillis();
        // The throttle applies only to the log line and needs a listener. Progress callbacks below
        // are not throttled.
        if (now - lastLogTime > 500 && body.listener != null) {
            lastLogTime = now;
            long contentLength = body.fileBody.contentLength();
            // Whole-number percent. For example, 750000 of 1000000 gives 75.
            int progressPercent = (int)((bytesWritten * 100) / contentLength);
            KLog.a( "上传中: " + progressPercent + "% (" +
                    body.uploader.formatSize(bytesWritten) + "/" + body.uploader.formatSize(contentLength) + ")");
        }

        if (body.listener != null) {
            // The length is read again from fileBody for each report, so it matches what the body
            // declared to OkHttp.
            body.listener.onProgress(bytesWritten, body.fileBody.contentLength());
        }
    }
}
