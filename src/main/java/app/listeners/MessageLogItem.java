package app.listeners;

/**
 * One messages_log row of MessageSendLogActivity (one bulk send): its no (ClickRouter 8 resends to
 * the same receivers), the comma-joined receivers, the send date without the year, the message name.
 */
public final class MessageLogItem {
    public final String sendNo;
    public final String receivers;
    public final String sendDate;
    public final String messageName;

    public MessageLogItem(String sendNo, String receivers, String sendDate, String messageName) {
        this.sendNo = sendNo;
        this.receivers = receivers;
        this.sendDate = sendDate;
        this.messageName = messageName;
    }
}
