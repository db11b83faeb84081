package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import app.model.MmsApn;
import mms.MmsCarrierTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MMSC stand-in for the Korean carriers' MMS servers (the app's MmsSender POSTs an OMA MMS 1.0
 * m-send-req to them). It listens where the app's carrier table (mms.MmsCarrierTable) sends each
 * carrier's POST: the WAP proxy host and port when one is named (SKT), else the MMSC URL's host and
 * port (KT, LG U+). Those host names resolve to this machine through stubs/hosts
 * (-Djdk.net.hosts.file). Each POST body is kept as received and answered with an m-send-conf
 * (status Ok, or format-corrupt for a body it can't decode); {@link #received()} decodes what
 * was kept (from, to, subject, parts: text, images, video, vCard).
 *
 * <p>For tests: {@code MmscStub.get()} starts it once per JVM (Robolectric loads test classes once
 * per sandbox, so the received list lives in the JVM's system properties, holding JDK types only);
 * {@code clear()}, {@code await(n, ms)}, {@code received()}. Standalone: {@code main} starts it and
 * prints each message it gets.
 */
public final class MmscStub {
    private static final String KEY = "stubs.MmscStub.received";
    private static MmscStub instance;
    private final List<Map<String, Object>> store;

    private MmscStub(List<Map<String, Object>> store) {
        this.store = store;
    }

    /** The JVM's MMSC stub, started on the first call. */
    @SuppressWarnings("unchecked")
    public static synchronized MmscStub get() {
        if (instance != null) {
            return instance;
        }
        synchronized (System.getProperties()) {
            List<Map<String, Object>> store = (List<Map<String, Object>>) System.getProperties().get(KEY);
            if (store == null) {
                store = Collections.synchronizedList(new ArrayList<>());
                start(store);
                System.getProperties().put(KEY, store);
            }
            instance = new MmscStub(store);
        }
        return instance;
    }

    /** Where each carrier's POST arrives: proxy host:port when named, else the MMSC URL's host:port. */
    static Set<InetSocketAddress> endpoints() {
        Set<InetSocketAddress> endpoints = new LinkedHashSet<>();
        for (int carrier = MmsCarrierTable.SKT; carrier <= MmsCarrierTable.LGT; carrier++) {
            MmsApn apn = MmsCarrierTable.forCarrier(carrier).get(0);
            if (apn.proxy != null && !apn.proxy.trim().isEmpty()) {
                endpoints.add(new InetSocketAddress(apn.proxy, Integer.parseInt(apn.port)));
            } else {
                URI uri = URI.create(apn.mmsc);
                endpoints.add(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()));
            }
        }
        return endpoints;
    }

    private static void start(List<Map<String, Object>> store) {
        for (InetSocketAddress endpoint : endpoints()) {
            try {
                HttpServer server = HttpServer.create(endpoint, 0);
                server.createContext("/", exchange -> handle(exchange, store));
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("MMSC stub cannot listen on " + endpoint, e);
            }
        }
    }

    private static void handle(HttpExchange exchange, List<Map<String, Object>> store) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, Object> record = new HashMap<>();
        record.put("uri", exchange.getRequestURI().toString());
        record.put("port", exchange.getLocalAddress().getPort());
        record.put("contentType", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        record.put("body", body);
        int number;
        synchronized (store) {
            store.add(record);
            number = store.size();
        }
        String transactionId = "";
        int status = 0x80; // Ok
        try {
            transactionId = decode(body).transactionId;
        } catch (RuntimeException e) {
            // Not an m-send-req: it is still kept, and answered with an empty transaction id and
            // Error-permanent-message-format-corrupt.
            status = 0xE2;
        }
        ByteArrayOutputStream conf = new ByteArrayOutputStream();
        conf.write(0x8C);
        conf.write(0x81); // m-send-conf
        conf.write(0x98);
        conf.writeBytes(transactionId.getBytes(StandardCharsets.US_ASCII));
        conf.write(0);
        conf.write(0x8D);
        conf.write(0x90); // 1.0
        conf.write(0x92);
        conf.write(status); // response status
        conf.write(0x8B);
        conf.writeBytes(("stub-" + number).getBytes(StandardCharsets.US_ASCII)); // message id
        conf.write(0);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.wap.mms-message");
        exchange.sendResponseHeaders(200, conf.size());
        try (OutputStream out = exchange.getResponseBody()) {
            conf.writeTo(out);
        }
    }

    /** Every m-send-req received so far, decoded, in arrival order. */
    public List<Message> received() {
        List<Message> messages = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store) {
                Message message = decode((byte[]) record.get("body"));
                message.uri = (String) record.get("uri");
                message.port = (Integer) record.get("port");
                message.httpContentType = (String) record.get("contentType");
                messages.add(message);
            }
        }
        return messages;
    }

    public void clear() {
        store.clear();
    }

    /** Waits up to timeoutMillis for at least count messages; returns what has arrived. */
    public List<Message> await(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (store.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return received();
    }

    /** One decoded m-send-req. */
    public static final class Message {
        public int messageType = -1, mmsVersion = -1, messageClass = -1, priority = -1;
        public int deliveryReport = -1, readReply = -1;
        public String transactionId, from, subject, contentType;
        /** IANA MIBenum of the subject's charset; 0 when written as a plain text string. */
        public int subjectCharset;
        public long date;
        public final List<String> to = new ArrayList<>();
        public final List<Part> parts = new ArrayList<>();
        /** Request URI (absolute when it came through a proxy), local port and HTTP content type. */
        public String uri, httpContentType;
        public int port;

        public Part part(String contentId) {
            for (Part part : parts) {
                if (contentId.equals(part.contentId)) {
                    return part;
                }
            }
            return null;
        }
    }

    /** One body part: media type, charset (MIBenum, 0 if none), Content-ID and data. */
    public static final class Part {
        public String contentType, contentId;
        public int charset;
        public byte[] data;

        /** The data as text in its charset (UTF-8 when none is given). */
        public String text() {
            return new String(data, charsetOf(charset));
        }
    }

    static Charset charsetOf(int mib) {
        switch (mib) {
            case 3: return StandardCharsets.US_ASCII;
            case 4: return StandardCharsets.ISO_8859_1;
            case 38: return Charset.forName("EUC-KR");
            default: return StandardCharsets.UTF_8;
        }
    }

    private static final Map<Integer, String> MEDIA = new HashMap<>();
    static {
        String[] types = {"*/*", "text/*", "text/html", "text/plain", "text/x-hdml", "text/x-ttml",
                "text/x-vCalendar", "text/x-vCard"};
        for (int i = 0; i < types.length; i++) {
            MEDIA.put(i, types[i]);
        }
        MEDIA.put(0x1D, "image/gif");
        MEDIA.put(0x1E, "image/jpeg");
        MEDIA.put(0x1F, "image/tiff");
        MEDIA.put(0x20, "image/png");
        MEDIA.put(0x21, "image/vnd.wap.wbmp");
        MEDIA.put(0x22, "application/vnd.wap.multipart.*");
        MEDIA.put(0x23, "application/vnd.wap.multipart.mixed");
        MEDIA.put(0x33, "application/vnd.wap.multipart.related");
    }

    /** Decodes an m-send-req (OMA-MMS-ENC 1.0 headers, WSP multipart body). */
    public static Message decode(byte[] pdu) {
        Reader in = new Reader(pdu);
        Message m = new Message();
        while (in.more()) {
            int field = in.next();
            switch (field) {
                case 0x8C: m.messageType = in.next(); break;
                case 0x98: m.transactionId = in.text(); break;
                case 0x8D: m.mmsVersion = in.next(); break;
                case 0x85: m.date = in.longInteger(); break;
                case 0x89: {
                    int end = in.valueLength() + in.pos;
                    m.from = in.next() == 0x80 ? in.encodedString(null) : null;
                    in.pos = end;
                    break;
                }
                case 0x97: m.to.add(in.encodedString(null)); break;
                case 0x96: {
                    int[] charset = new int[1];
                    m.subject = in.encodedString(charset);
                    m.subjectCharset = charset[0];
                    break;
                }
                case 0x8A: m.messageClass = in.next(); break;
                case 0x8F: m.priority = in.next(); break;
                case 0x86: m.deliveryReport = in.next(); break;
                case 0x90: m.readReply = in.next(); break;
                case 0x84: {
                    Part type = in.contentType(pdu.length);
                    m.contentType = type.contentType;
                    if (m.contentType.startsWith("application/vnd.wap.multipart")) {
                        long count = in.uintvar();
                        for (long i = 0; i < count; i++) {
                            int headersLength = (int) in.uintvar();
                            int dataLength = (int) in.uintvar();
                            int headersEnd = in.pos + headersLength;
                            Part part = in.contentType(headersEnd);
                            while (in.pos < headersEnd) {
                                int header = in.next();
                                if (header == 0xC0) { // Content-ID, a quoted string
                                    if (in.peek() == '"') {
                                        in.next();
                                    }
                                    part.contentId = in.text();
                                } else {
                                    in.skipValue();
                                }
                            }
                            in.pos = headersEnd;
                            part.data = in.bytes(dataLength);
                            m.parts.add(part);
                        }
                    }
                    return m;
                }
                default:
                    throw new IllegalArgumentException("unknown MMS header 0x" + Integer.toHexString(field));
            }
        }
        return m;
    }

    private static final class Reader {
        final byte[] b;
        int pos;

        Reader(byte[] b) {
            this.b = b;
        }

        boolean more() {
            return pos < b.length;
        }

        int peek() {
            return b[pos] & 0xFF;
        }

        int next() {
            return b[pos++] & 0xFF;
        }

        byte[] bytes(int n) {
            byte[] out = java.util.Arrays.copyOfRange(b, pos, pos + n);
            pos += n;
            return out;
        }

        /** Text-string: drops a leading 0x7F quote, reads up to 0x00; as UTF-8. */
        String text() {
            return new String(rawText(), StandardCharsets.UTF_8);
        }

        byte[] rawText() {
            if (peek() == 0x7F) {
                pos++;
            }
            int start = pos;
            while (b[pos] != 0) {
                pos++;
            }
            byte[] out = java.util.Arrays.copyOfRange(b, start, pos);
            pos++;
            return out;
        }

        long uintvar() {
            long value = 0;
            int octet;
            do {
                octet = next();
                value = (value << 7) | (octet & 0x7F);
            } while ((octet & 0x80) != 0);
            return value;
        }

        int valueLength() {
            int first = next();
            return first == 31 ? (int) uintvar() : first;
        }

        long longInteger() {
            int length = next();
            long value = 0;
            for (int i = 0; i < length; i++) {
                value = (value << 8) | next();
            }
            return value;
        }

        long integer() {
            return peek() >= 0x80 ? next() & 0x7F : longInteger();
        }

        /** Encoded-string-value; charsetOut[0] gets the charset's MIBenum (0 for a plain string). */
        String encodedString(int[] charsetOut) {
            if (peek() <= 31) {
                int end = valueLength() + pos;
                int charset = (int) integer();
                String text = new String(rawText(), charsetOf(charset));
                pos = end;
                if (charsetOut != null) {
                    charsetOut[0] = charset;
                }
                return text;
            }
            return text();
        }

        /** Content-type-value; returns a Part holding the media type and charset. */
        Part contentType(int limit) {
            Part part = new Part();
            if (peek() > 31) {
                part.contentType = peek() >= 0x80 ? MEDIA.get(next() & 0x7F) : text();
                return part;
            }
            int end = valueLength() + pos;
            part.contentType = peek() >= 0x80 ? MEDIA.get(next() & 0x7F) : text();
            while (pos < end) {
                int parameter = next();
                if (parameter == 0x81) {
                    part.charset = (int) integer();
                } else {
                    skipValue();
                }
            }
            pos = end;
            return part;
        }

        /** Skips a short-integer, a length-prefixed value or a text string. */
        void skipValue() {
            int first = peek();
            if (first >= 0x80) {
                pos++;
            } else if (first <= 31) {
                int length = valueLength();
                pos += length;
            } else {
                rawText();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        MmscStub stub = get();
        System.out.println("MMSC stub listening on " + endpoints());
        int seen = 0;
        while (true) {
            List<Message> messages = stub.await(seen + 1, 60_000);
            for (; seen < messages.size(); seen++) {
                Message m = messages.get(seen);
                System.out.println("from " + m.from + " to " + m.to + " subject " + m.subject + " parts "
                        + m.parts.size());
            }
        }
    }
}
