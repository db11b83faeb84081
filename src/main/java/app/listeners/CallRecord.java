/*
 * Plain holder for one call-log row: number, call type and millisecond timestamp.
 */
package app.listeners;

public final class CallRecord {
	public String number;
	public int type;
	public long date;
}
