package com.miretor.wings.utility;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them (ISO-8601) and as the lists show them.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Parses an ISO-8601 date-time such as "2024-05-01T10:15:30Z" or
     * "2024-05-01T12:15:30.250+02:00"; one without an offset is read as UTC. Returns null for
     * anything else, the empty string included.
     */
    public static Date parseDate(String text) {
        try {
            TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(text,
                    OffsetDateTime::from, LocalDateTime::from);
            if (parsed instanceof OffsetDateTime) {
                return Date.from(((OffsetDateTime) parsed).toInstant());
            }
            return Date.from(((LocalDateTime) parsed).toInstant(ZoneOffset.UTC));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Formats epoch milliseconds in the default locale and time zone, e.g. "May 1, 2024 1:15 PM".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(new Date(millis));
    }
}
