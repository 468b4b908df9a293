/*
 * Static helpers for log records: UTC timestamps, stack traces as strings, and a null check. The
 * enum constants carry no state, and these static methods do not use them.
 */
package com.syvovan.android.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public enum LogUtils {
    INSTANCE,
    Utils;

    /**
     * SimpleDateFormat is not thread-safe, so every format call locks on this shared instance. The
     * Z pattern prints a numeric offset, so iso8601(0) returns "1970-01-01T00:00:00+0000".
     */
    private static final SimpleDateFormat ISO8601_FORMAT;

    static {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        ISO8601_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        ISO8601_FORMAT.setTimeZone(tz);
    }

    public static String iso8601(long time) {
        synchronized (ISO8601_FORMAT) {
            return ISO8601_FORMAT.format(new Date(time));
        }
    }

	public static String iso8601() {
		synchronized (ISO8601_FORMAT) {
			return ISO8601_FORMAT.format(new Date());
		}
	}

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer, true);
        // The whole trace, including any cause chain, is written into the StringWriter's buffer.
        throwable.printStackTrace(printWriter);
        StringBuffer buf = writer.getBuffer();
        return buf.toString();
    }

    public static void requireNonNull(Object p) {
		// Throws NullPointerException when p is null.
		Objects.requireNonNull(p);
	}

}
