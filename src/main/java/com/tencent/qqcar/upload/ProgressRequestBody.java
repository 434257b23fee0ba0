/*
 * Wraps another OkHttp request body, passing its length and media type through, and reports upload
 * progress as a percentage. Each writeTo streams the wrapped body through a counting sink, which
 * calls the abstract onProgress after every chunk has reached the real sink.
 */
package com.tencent.qqcar.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public abstract class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody body) {
        this.body = body;
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapping sink is built on each writeTo around the sink given, since OkHttp may
        // write the body again (a retry, an interceptor reading it) into another sink.
        bufferedSink = Okio.buffer(wrapSink(sink));

        body.writeTo(bufferedSink);
        // Flushes the buffer so the last bytes reach the counting sink, and the final progress
        // call fires, before writeTo returns.
        bufferedSink.flush();
    }

    // 包装输出流, 每次写入后回调上传进度(百分比)
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            // Both counters belong to the sink built for one writeTo, so a repeated write restarts
            // progress from zero. The total is read once, through contentLength(), on the first
            // chunk.
            private long totalLength;
            private long bytesWritten;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (totalLength == 0) {
                    totalLength = contentLength();
                }

                bytesWritten += byteCount;
                int progress;
                if (bytesWritten == totalLength) {
                    progress = 100;
                } else {
                    // Integer division truncates: 500 of 2000 bytes gives 25 and 1999 gives 99.
                    // Only the exact-match branch above reports 100.
                    progress = (int) ((bytesWritten * 100) / totalLength);
                }

                onProgress(progress);
            }
        };
    }

    public abstract void onProgress(int progress);
}
