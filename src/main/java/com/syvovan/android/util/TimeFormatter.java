package com.syvovan.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

    /**
     * Insertion order is kept, so formatDuration tries the largest unit first. A month counts as
     * 30 days and a year as 365.
     */
    public static final Map<String, Long> unitMillis = new LinkedHashMap<String, Long>();

    static {
        unitMillis.put("y", TimeUnit.DAYS.toMillis(365));
        unitMillis.put("mo", TimeUnit.DAYS.toMillis(30));
        unitMillis.put("w", TimeUnit.DAYS.toMillis(7));
        unitMillis.put("d", TimeUnit.DAYS.toMillis(1));
        unitMillis.put("h", TimeUnit.HOURS.toMillis(1));
        unitMillis.put("m", TimeUnit.MINUTES.toMillis(1));
        unitMillis.put("s", TimeUnit.SECONDS.toMillis(1));
    }

    public static String timeAgo(long time) {
        String timeValue = "";
        try {
            // Precision 1 writes only the largest unit, so 90 minutes ago gives "1h".
            timeValue = formatBetween(new Date(time), new Date(), 1);
        } catch (NumberFormatException ignored) {
        }

        return timeValue;
    }


    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public static String formatTimestamp(String timestamp) {
        if (timestamp == null) return "";
        // timestamp must be a decimal millisecond string, and a malformed one throws
        // NumberFormatException. Dates in the current year omit the year.
        Date publishDate = new Date(Long.parseLong(timestamp));
        String format;
        if (publishDate.getYear() != new Date().getYear()) {
            format = "MMM d, yyyy";
        } else {
            format = "MMM d";
        }
        return new SimpleDateFormat(format).format(publishDate);
    }

    public static String formatDateTime(Long timestamp) {
        if (timestamp == null) return "";
        Date publishDate = new Date(timestamp);
        String format;

        format = "MMM dd, yyyy hh:mm a";
        return new SimpleDateFormat(format).format(publishDate);
    }


    /**
     * duration is in milliseconds. Example: 90061000 with precision 2 gives "1d, 1h". Units with a
     * zero count do not use up precision, so 1d 0h 5m gives "1d, 5m". Precision 0 or below never
     * stops early. Zero or negative durations give "0s".
     */
    public static String formatDuration(long duration, int precision) {
        StringBuilder sb = new StringBuilder();

        int i = 0;
        for (Map.Entry<String, Long> unit : unitMillis.entrySet()) {
            // express duration in terms of unit
            long unitCount = duration / unit.getValue();

            // if it can be expressed at least once
            if (unitCount > 0) {
                // append to the output
                sb.append(unitCount).append(unit.getKey()).append(", ");
                // subtract from duration
                duration -= unitCount * unit.getValue();
                i++;
            }

            // if the precision is reached, then stop
            if (precision > 0 && i == precision) break;
        }
        // if output is empty - then duration was less than a second
        if ("".equals(sb.toString())) {
            return "0s";
        } else {
            // truncate the tailing ", "
            sb.setLength(sb.length() - 2);
            return sb.toString();
        }
    }

    /**
     * Formats the difference between 2 times to the specified precision,
     * i.e. the number of units that are written out.
     */
    public static String formatBetween(Date time1, Date time2, int precision) {
        // Negative when time1 is after time2, which formats as "0s".
        long timeDiff = time2.getTime() - time1.getTime();
        return formatDuration(timeDiff, precision);
    }


}
