package pdu;

import mms.MmsAddress;
import mms.MmsPart;
import mms.MmsSendRequest;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Writes an {@link MmsSendRequest} as an OMA MMS 1.0 m-send-req in binary WSP encoding
 * (OMA-MMS-ENC / WAP-230-WSP): the headers whose flag is set, in the order message type,
 * transaction id, version, date, from, to, subject, class, priority, delivery report, read reply,
 * and content type last; then the multipart body (entry count, and per part: headers length, data
 * length, content type, Content-ID, data). Set {@link #pdu} and {@link #useBuffer}, call
 * {@link #compose()}; then {@link #hasBuffer} is true and {@link #output} holds the bytes.
 */
public final class PduComposer {
    public MmsSendRequest pdu;
    /** Raised by the caller once {@link #pdu} is set. */
    public boolean useBuffer;
    /** Raised by compose() once {@link #output} holds the encoded PDU. */
    public boolean hasBuffer;
    public OutputStream output;

    // Header field codes (OMA-MMS-ENC 1.0, 7.3), with the high bit set.
    static final int CONTENT_TYPE = 0x84, DATE = 0x85, DELIVERY_REPORT = 0x86,
            FROM = 0x89, MESSAGE_CLASS = 0x8A, MESSAGE_TYPE = 0x8C, MMS_VERSION = 0x8D,
            PRIORITY = 0x8F, READ_REPLY = 0x90, SUBJECT = 0x96, TO = 0x97, TRANSACTION_ID = 0x98;
    static final int YES = 0x80, NO = 0x81, ADDRESS_PRESENT = 0x80;
    /** WSP header Content-ID (0x40) as a short-integer. */
    static final int CONTENT_ID = 0xC0;
    /** WSP well-known parameter Charset (0x01) as a short-integer. */
    static final int PARAM_CHARSET = 0x81;

    private static final String[][] CONTENT_TYPES = {
            {"text/html", "2"}, {"text/plain", "3"}, {"text/x-vcard", "7"}, {"image/gif", "29"},
            {"image/jpeg", "30"}, {"image/png", "32"}, {"application/vnd.wap.multipart.mixed", "35"},
            {"application/vnd.wap.multipart.related", "51"}};
    /** IANA MIBenum numbers of the charsets the senders name. */
    private static final String[][] CHARSETS = {{"us-ascii", "3"}, {"utf-8", "106"}, {"euc-kr", "38"}};

    public void compose() {
        if (!useBuffer || pdu == null) {
            throw new IllegalStateException("no message to compose");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (pdu.messageTypeSet) {
            out.write(MESSAGE_TYPE);
            out.write(pdu.messageType & 0xFF);
        }
        if (pdu.transactionIdSet) {
            out.write(TRANSACTION_ID);
            writeText(out, pdu.transactionId);
        }
        if (pdu.mmsVersionSet) {
            out.write(MMS_VERSION);
            out.write(pdu.mmsVersion & 0xFF);
        }
        if (pdu.dateSet) {
            out.write(DATE);
            writeLongInteger(out, pdu.date.getTime() / 1000);
        }
        if (pdu.fromSet) {
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            value.write(ADDRESS_PRESENT);
            writeText(value, pdu.from);
            out.write(FROM);
            writeValueLength(out, value.size());
            out.writeBytes(value.toByteArray());
        }
        if (pdu.toSet) {
            for (MmsAddress address : pdu.to) {
                out.write(TO);
                writeText(out, address.address);
            }
        }
        if (pdu.subjectSet) {
            out.write(SUBJECT);
            int charset = charsetNumber(pdu.subjectCharset);
            if (charset > 0) {
                ByteArrayOutputStream value = new ByteArrayOutputStream();
                writeInteger(value, charset);
                writeText(value, pdu.subject);
                writeValueLength(out, value.size());
                out.writeBytes(value.toByteArray());
            } else {
                writeText(out, pdu.subject);
            }
        }
        if (pdu.messageClassSet) {
            out.write(MESSAGE_CLASS);
            out.write(pdu.messageClass & 0xFF);
        }
        if (pdu.prioritySet) {
            out.write(PRIORITY);
            out.write(pdu.priority & 0xFF);
        }
        if (pdu.deliveryReportSet) {
            out.write(DELIVERY_REPORT);
            out.write(pdu.deliveryReport ? YES : NO);
        }
        if (pdu.readReportSet) {
            out.write(READ_REPLY);
            out.write(pdu.readReport ? YES : NO);
        }
        if (pdu.contentTypeSet) {
            out.write(CONTENT_TYPE);
            writeContentType(out, pdu.contentType);
            writeUintvar(out, pdu.parts.size());
            for (MmsPart part : pdu.parts.values()) {
                ByteArrayOutputStream headers = new ByteArrayOutputStream();
                writeContentType(headers, part.contentType);
                if (part.contentId != null) {
                    headers.write(CONTENT_ID);
                    headers.write('"');
                    writeText(headers, part.contentId);
                }
                byte[] data = part.getData();
                writeUintvar(out, headers.size());
                writeUintvar(out, data.length);
                out.writeBytes(headers.toByteArray());
                out.write(data, 0, data.length);
            }
        }
        output = out;
        hasBuffer = true;
    }

    /**
     * Content-type-value: a well-known media type as a short-integer, an unknown one as a text
     * string; with a charset parameter, the general form (value-length, media, parameters).
     */
    static void writeContentType(ByteArrayOutputStream out, String contentType) {
        String[] fields = contentType.split(";");
        String media = fields[0].trim();
        int charset = 0;
        for (int i = 1; i < fields.length; i++) {
            String[] param = fields[i].split("=", 2);
            if (param.length == 2 && param[0].trim().equalsIgnoreCase("charset")) {
                charset = charsetNumber(param[1].trim().replace("\"", ""));
            }
        }
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        int known = -1;
        for (String[] entry : CONTENT_TYPES) {
            if (entry[0].equalsIgnoreCase(media)) {
                known = Integer.parseInt(entry[1]);
            }
        }
        if (known >= 0) {
            value.write(0x80 | known);
        } else {
            writeText(value, media);
        }
        if (charset == 0) {
            out.writeBytes(value.toByteArray());
            return;
        }
        value.write(PARAM_CHARSET);
        writeInteger(value, charset);
        writeValueLength(out, value.size());
        out.writeBytes(value.toByteArray());
    }

    static int charsetNumber(String name) {
        for (String[] entry : CHARSETS) {
            if (entry[0].equals(name.toLowerCase(Locale.ROOT))) {
                return Integer.parseInt(entry[1]);
            }
        }
        return 0;
    }

    /** Text-string: the UTF-8 bytes, quoted with 0x7F when the first is >= 0x80, then 0x00. */
    static void writeText(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0 && (bytes[0] & 0xFF) >= 0x80) {
            out.write(0x7F);
        }
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    /** Integer-value: a short-integer below 128, else a long-integer. */
    static void writeInteger(ByteArrayOutputStream out, long value) {
        if (value < 0x80) {
            out.write(0x80 | (int) value);
        } else {
            writeLongInteger(out, value);
        }
    }

    /** Long-integer: short-length, then the value's bytes, most significant first. */
    static void writeLongInteger(ByteArrayOutputStream out, long value) {
        int length = 0;
        for (long v = value; v != 0; v >>>= 8) {
            length++;
        }
        length = Math.max(length, 1);
        out.write(length);
        for (int i = length - 1; i >= 0; i--) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    /** Value-length: one octet up to 30, else 31 and a uintvar. */
    static void writeValueLength(ByteArrayOutputStream out, int length) {
        if (length <= 30) {
            out.write(length);
        } else {
            out.write(31);
            writeUintvar(out, length);
        }
    }

    /** Uintvar: 7 bits an octet, most significant first, the high bit set on all but the last. */
    static void writeUintvar(ByteArrayOutputStream out, long value) {
        int groups = 1;
        while (value >>> (7 * groups) != 0) {
            groups++;
        }
        for (int i = groups - 1; i >= 0; i--) {
            int bits = (int) (value >>> (7 * i)) & 0x7F;
            out.write(i == 0 ? bits : bits | 0x80);
        }
    }
}
