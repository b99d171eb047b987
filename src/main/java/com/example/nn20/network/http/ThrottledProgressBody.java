/*
 * Wraps fileBody so that every write goes through a ThrottledProgressSink. That sink reports
 * progress to listener and logs through uploader at most about every 500 ms. Length and type are
 * delegated unchanged. The fields are assigned directly and must be set before the body is
 * written.
 */
package com.example.nn20.network.http;

import com.example.nn20.utils.KLog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

class ThrottledProgressBody extends RequestBody {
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
        ThrottledProgressSink progressSink = new ThrottledProgressSink(this, sink);
        // Buffering above the counting sink batches the source's writes, so progress reports
        // follow buffered segments.
        BufferedSink bufferedSink = Okio.buffer(progressSink);
        try {
            fileBody.writeTo(bufferedSink);
            // Without this flush, the tail could stay buffered and the last progress report would
            // fall short of the full length.
            bufferedSink.flush();
            KLog.a("文件数据写入完成");
        } catch (IOException e) {
            KLog.b("文件写入异常: " + e.getMessage());
            // The IOException is logged, then rethrown so OkHttp ends the call with a failure.
            throw e;
        }

    }
}
