/*
 * Wraps fileBody and routes every write through a ProgressTrackingSink, which reads this body's
 * fileBody, listener and uploader. Length and type come straight from fileBody. The fields have no
 * constructor, so they must be assigned before OkHttp writes the request.
 */
package com.example.nn20.network.http;

import com.example.nn20.utils.KLog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

class ProgressTrackingBody extends RequestBody {
    RequestBody fileBody;
    HttpUploader.UploadListener listener;
    HttpUploader uploader;

    @Override
    public long contentLength() throws IOException {
        return fileBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return fileBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        ProgressTrackingSink progressSink = new ProgressTrackingSink(this, sink);
        // Buffering above the tracking sink groups small writes, so progress arrives per buffered
        // segment rather than per tiny write.
        BufferedSink bufferedSink = Okio.buffer(progressSink);
        try {
            fileBody.writeTo(bufferedSink);
            // Flushing sends the last buffered bytes through the tracking sink so that the final
            // progress report reaches 100 %.
            bufferedSink.flush();
            KLog.a("文件数据写入完成");
        } catch (IOException e) {
            KLog.b("文件写入异常: " + e.getMessage());
            // Rethrowing lets OkHttp fail the call, so the Callback's onFailure runs.
            throw e;
        }
    }
}
