/*
 * Counts bytes as they pass to the real sink and reports each write to the body's listener. It
 * also logs progress, with body.uploader formatting the sizes. A log line needs either a changed
 * percent or 500 ms since the last check, and the percent must be a multiple of 10.
 */
package com.example.nn20.network.http;

import com.example.nn20.utils.KLog;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;

class ProgressTrackingSink extends ForwardingSink {
    long bytesWritten = 0;
    long lastLogTime = System.currentTimeMillis();
    /**
     * Starting at -1 means the first write always counts as a change.
     */
    long lastProgressPercent = -1;
    ProgressTrackingBody body;

    public ProgressTrackingSink(ProgressTrackingBody progressTrackingBody, BufferedSink sink) {
        super(sink);
        this.body = progressTrackingBody;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        bytesWritten += byteCount;

        // The length is asked of fileBody on each write. It must be positive for the percent
        // division.
        long contentLength = body.fileBody.contentLength();
        // Truncated to a whole percent. For example, 50000 of 200000 gives 25.
        int progressPercent = (int)((bytesWritten * 100) / contentLength);

        // 每隔500ms或进度百分比变化时打印日志
        long now = System.currentTimeMillis();
        // Time and percent are tracked only while a listener is set, so with no listener nothing
        // is logged.
        if ((now - lastLogTime > 500 || progressPercent != lastProgressPercent) && body.listener != null) {
            lastLogTime = now;
            lastProgressPercent = progressPercent;

            // 只在进度为10%的整数倍或完成时打印日志
            if (progressPercent % 10 == 0 || progressPercent == 100) {
                // Needs body.uploader whenever a listener is set, since it formats the sizes.
                KLog.a( "上传中: " + progressPercent + "% (" +
                        body.uploader.formatSize(bytesWritten) + "/" + body.uploader.formatSize(contentLength) + ")");
            }
        }

        // 通知监听器进度更新
        if (body.listener != null) {
            // Reports after every forwarded write, independent of the logging throttle.
            body.listener.onProgress(bytesWritten, contentLength);
        }
    }
}
