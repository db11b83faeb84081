package mms;

/** One body part of an m-send-req: its data, content type and Content-ID (e.g. "<4>"). */
public final class MmsPart {
    public String contentId;
    public String contentType;
    private byte[] data = new byte[0];

    /** Keeps the first len bytes of data. */
    public void setData(int len, byte[] data) {
        this.data = java.util.Arrays.copyOf(data, len);
    }

    public byte[] getData() {
        return data;
    }
}
