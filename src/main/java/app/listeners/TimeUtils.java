package app.listeners;

import java.util.Calendar;

/** Time-of-day checks for the automatic send window. */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * Whether the local time now lies in the window from start to end ("HH:mm"), both minutes
     * included; a window whose start is after its end runs over midnight. A value that is not
     * "H:m" throws, as the receiver's other setting parses do.
     */
    public static boolean isNowBetween(String start, String end) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int from = minuteOfDay(start);
        int to = minuteOfDay(end);
        if (from <= to) {
            return from <= minute && minute <= to;
        }
        return minute >= from || minute <= to;
    }

    private static int minuteOfDay(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
