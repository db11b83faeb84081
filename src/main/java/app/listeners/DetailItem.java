package app.listeners;

/**
 * One messages_log_detail row of MessageSendLogDetailActivity (one recipient of a send): the
 * number, the send date without the year, and (as filter) the message name.
 */
public final class DetailItem {
    public final String number;
    public final String sendDate;
    public final String filter;

    public DetailItem(String number, String sendDate, String filter) {
        this.number = number;
        this.sendDate = sendDate;
        this.filter = filter;
    }
}
