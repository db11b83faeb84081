package app.model;

/**
 * One carrier's MMS settings, as an APN gives them: the MMSC URL, the WAP proxy port and the WAP
 * proxy host ("" for none). All three fields start null and nothing validates them.
 */
public final class MmsApn {
    public String mmsc;
    public String port;
    public String proxy;
}
