package mms;

import java.util.Hashtable;

/** What the MMSC answered: the HTTP status and the response headers. */
public final class MmsResponse {
    public int statusCode;
    public final Hashtable<String, String> values = new Hashtable<>();
}
