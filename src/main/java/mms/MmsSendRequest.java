package mms;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The headers and parts of an OMA MMS 1.0 m-send-req. Each header has its value and a "...Set"
 * flag; {@link pdu.PduComposer} writes only the headers whose flag is set. Byte values are the
 * encoded header values (e.g. mmsVersion 0x90 = 1.0, messageType 0x80 = m-send-req, priority 0x81 =
 * normal, messageClass 0x82 = informational). Parts are kept by content id, in the order put.
 */
public final class MmsSendRequest {
    public byte mmsVersion;
    public boolean mmsVersionSet;
    public byte messageType;
    public boolean messageTypeSet;
    public String transactionId;
    public boolean transactionIdSet;
    public Date date;
    public boolean dateSet;
    public String from;
    public boolean fromSet;
    public final List<MmsAddress> to = new ArrayList<>();
    public boolean toSet;
    public boolean deliveryReport;
    public boolean deliveryReportSet;
    public boolean readReport;
    public boolean readReportSet;
    public byte priority;
    public boolean prioritySet;
    public String subject;
    /** "utf-8" writes the subject with that charset; "" writes it as a plain text string. */
    public String subjectCharset = "";
    public boolean subjectSet;
    public byte messageClass;
    public boolean messageClassSet;
    public String contentType;
    public boolean contentTypeSet;
    public final Map<String, MmsPart> parts = new LinkedHashMap<>();

    public void setFrom(String address) {
        from = address;
        fromSet = true;
    }

    /** "number/TYPE=PLMN" as an address. */
    public static MmsAddress parseAddress(String address) {
        return new MmsAddress(address);
    }
}
