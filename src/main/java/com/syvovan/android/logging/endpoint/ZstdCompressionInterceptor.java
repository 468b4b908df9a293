package com.syvovan.android.logging.endpoint;

import com.github.luben.zstd.ZstdInputStream;

import i.a0;
import i.e0;
import i.f0;
import i.g0;
import i.h0;
import i.z;

import j.f_2;
import j.g_2;
import j.n;
import j.r;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import k.b.a.u;

/**
 * Gzips outgoing bodies and unpacks responses that the server tags as mpzstd.
 */
final class ZstdCompressionInterceptor implements z {
    /**
     * Writes the body into memory once so its length is known, since the gzip wrapper reports -1.
     */
    private f0 bufferBody(f0 body) throws IOException {
        f_2 buffer = new f_2();
        body.i(buffer);
        return new f0() {
            @Override
            public a0 b() {
                return body.b();
            }

            @Override
            public long a() {
                return buffer.E0();
            }

            @Override
            public void i(g_2 out) throws IOException {
                out.R0(buffer.M0());
            }
        };
    }

    /**
     * Any parse failure is printed and yields null.
     */
    private String unpackMessage(byte[] bytes) {
        try {
            u msg = org.msgpack.core.c_2.a(bytes).i0();
            // Decoded with the platform default charset.
            return new String(msg.F().v());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
        try (arrayStream) {
            byte[] buffer = new byte[16384];
            int count;

            // The loop stops on a read of 0 as well as at end of stream.
            while ((count = inputStream.read(buffer)) > 0) {
                arrayStream.write(buffer, 0, count);
            }

            inputStream.close();
            return arrayStream.toByteArray();
        }
    }

    private f0 gzipBody(f0 body) {
        return new f0() {
            @Override
            public a0 b() {
                return body.b();
            }

            @Override
            public void i(g_2 sink) throws IOException {
                g_2 gzipSink = r.c(new n(sink));
                body.i(gzipSink);
                gzipSink.close();
            }

            @Override
            public long a() {
                return -1;
            }
        };
    }

    private h0 decompressResponse(h0 body) throws IOException {
        ZstdInputStream zis = new ZstdInputStream(body.a());

        byte[] unresponse = readAll(zis);
        String message = unpackMessage(unresponse);

        return h0.g(body.e(), message);
    }

    @Override
    public g0 a(z.a chain) throws IOException {
        e0 request = chain.h();

        // Requests with no body, or with Content-Encoding already set, pass through untouched so
        // they are not compressed twice.
        if (request.a() == null || request.d("Content-Encoding") != null) {
            return chain.a(request);
        }

        // Length is taken before compression. For example, 1000 bytes gzipped to 250 gives a ratio
        // of 4.0, and 3.14159 is sent as 3.14.
        float origLen = request.a().a();
        long start = System.nanoTime();
        f0 compressedRequestBody = bufferBody(gzipBody(request.a()));
        // The gzip work actually runs during buffering, so it falls inside this timing. The value
        // is in nanoseconds.
        long took = System.nanoTime() - start;
        float ratio = origLen / compressedRequestBody.a();

        e0.a requestBuilder = request.i();

        requestBuilder.d("P-Accept-Encoding", "mpzstd");
        requestBuilder.d("Content-Encoding", "gzip");
        requestBuilder.d("X-Req-Body-Compression-Ratio", String.valueOf(Math.round(ratio * 100.0) / 100.0));
        requestBuilder.d("X-Req-Body-Compression-Took", String.valueOf(took));
        requestBuilder.f(request.h(), compressedRequestBody);

        g0 response = chain.a(requestBuilder.b());
        // Only responses tagged mpzstd are decompressed and unpacked. All others are returned as
        // received.
        if (response.h("P-Content-Encoding", "").equals("mpzstd")) {
            g0.a responseBuilder = response.m();
            responseBuilder.b(decompressResponse(response.a()));
            response = responseBuilder.c();
        }

        return response;
    }
}
