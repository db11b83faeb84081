package app.listeners;

/**
 * One callback_log row of SendLogActivity: name is the short date shown in the row (MM-dd HH:mm),
 * date the full send_dt that the row delete and the CSV export use, type susin/balsin/bujae.
 */
public final class LogItem {
    public final String number;
    public final String name;
    public final String type;
    public final String date;

    public LogItem(String number, String name, String type, String date) {
        this.number = number;
        this.name = name;
        this.type = type;
        this.date = date;
    }
}
