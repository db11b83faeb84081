package app.listeners;

/**
 * One saved message (a `messages` row) as ListMessageActivity lists it; `no` is the row's key.
 */
public final class SavedMessage {
    public String no;
    public String name;
    public String title;
    public String insertDate;
    public String useFlag;
}
