package mms;

import java.util.Hashtable;

/** What the MMSC answered: the HTTP status, the response headers and the body (an m-send-conf). */
public final class MmsResponse {
    public int statusCode;
    public final Hashtable<String, String> values = new Hashtable<>();
    public byte[] body = new byte[0];
}
