/*
 * Gzips outgoing request bodies and decodes replies that the server marks with a
 * P-Content-Encoding of mpzstd. Such a reply is a zstd-compressed MessagePack string, and it is
 * turned back into plain text. intercept passes through requests that have no body or already have
 * a Content-Encoding. Otherwise it gzips the body and buffers it in memory so the compressed
 * length is known, then adds headers with the compression ratio and the time taken. It rewrites
 * the response body after the call returns.
 */
package com.syvovan.android.logging.endpoint;

import com.github.luben.zstd.ZstdInputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.msgpack.value.Value;

final class ZstdCompressionInterceptor implements Interceptor {
    /**
     * Writing into memory here runs the wrapped gzip step right away, so intercept's timing covers
     * the compression and contentLength reports the real compressed size instead of -1.
     */
    private RequestBody bufferBody(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink out) throws IOException {
                // snapshot copies the bytes without draining the buffer, so the body can be
                // written again if OkHttp repeats the request.
                out.write(buffer.snapshot());
            }
        };
    }

    /**
     * Expects one MessagePack string value. Any failure, including a value that is not a string,
     * prints the stack trace and yields null.
     */
    private String unpackMessage(byte[] bytes) {
        try {
            Value msg = org.msgpack.core.MessagePack.newDefaultUnpacker(bytes).unpackValue();
            return new String(msg.asStringValue().asByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
        try (arrayStream; inputStream) {
            byte[] buffer = new byte[16384];
            int count;

            while ((count = inputStream.read(buffer)) > 0) {
                arrayStream.write(buffer, 0, count);
            }

            inputStream.close();
            return arrayStream.toByteArray();
        }
    }

    private RequestBody gzipBody(RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing writes the gzip trailer; without it the compressed output would be
                // incomplete.
                gzipSink.close();
            }

            @Override
            public long contentLength() {
                // -1 means the length is unknown until bufferBody measures the result.
                return -1;
            }
        };
    }

    private ResponseBody decompressResponse(ResponseBody body) throws IOException {
        ZstdInputStream zis = new ZstdInputStream(body.byteStream());

        byte[] unresponse = readAll(zis);
        String message = unpackMessage(unresponse);

        return ResponseBody.create(body.contentType(), message);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        if (request.body() == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request);
        }

        // A body of unknown length reports -1 here, which makes the ratio negative.
        float origLen = request.body().contentLength();
        long start = System.nanoTime();
        RequestBody compressedRequestBody = bufferBody(gzipBody(request.body()));
        long took = System.nanoTime() - start;
        float ratio = origLen / compressedRequestBody.contentLength();

        Request.Builder requestBuilder = request.newBuilder();

        requestBuilder.header("P-Accept-Encoding", "mpzstd");
        requestBuilder.header("Content-Encoding", "gzip");
        // Rounds to two decimals: for example, 1000 bytes compressed to 300 gives 3.333..., which
        // is sent as 3.33.
        requestBuilder.header("X-Req-Body-Compression-Ratio", String.valueOf(Math.round(ratio * 100.0) / 100.0));
        // Elapsed nanoseconds spent gzipping and buffering.
        requestBuilder.header("X-Req-Body-Compression-Took", String.valueOf(took));
        requestBuilder.method(request.method(), compressedRequestBody);

        Response response = chain.proceed(requestBuilder.build());
        if (response.header("P-Content-Encoding", "").equals("mpzstd")) {
            Response.Builder responseBuilder = response.newBuilder();
            responseBuilder.body(decompressResponse(response.body()));
            response = responseBuilder.build();
        }

        return response;
    }
}
