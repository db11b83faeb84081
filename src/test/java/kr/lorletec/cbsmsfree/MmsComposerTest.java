package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mms.MmsCarrierTable;
import mms.MmsPart;
import mms.MmsResponse;
import mms.MmsSendRequest;
import mms.MmsSender;
import pdu.PduComposer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.MmsApn;
import stubs.MmscStub;

/** The m-send-req bytes the composer writes, read back by the stub MMSC's decoder, and the POST. */
@RunWith(RobolectricTestRunner.class)
public class MmsComposerTest {

    private static MmsSendRequest request(String subject, String charset) {
        MmsSendRequest pdu = new MmsSendRequest();
        pdu.mmsVersion = -112;
        pdu.mmsVersionSet = true;
        pdu.messageType = -128;
        pdu.messageTypeSet = true;
        pdu.transactionId = "0000000066";
        pdu.transactionIdSet = true;
        pdu.date = new Date(1_700_000_000_000L);
        pdu.dateSet = true;
        pdu.setFrom("01099998888/TYPE=PLMN");
        pdu.to.add(MmsSendRequest.parseAddress("01012345678/TYPE=PLMN"));
        pdu.to.add(MmsSendRequest.parseAddress("01011112222/TYPE=PLMN"));
        pdu.toSet = true;
        pdu.deliveryReport = false;
        pdu.deliveryReportSet = true;
        pdu.readReport = false;
        pdu.readReportSet = true;
        pdu.priority = -127;
        pdu.prioritySet = true;
        if (subject != null) {
            pdu.subject = subject;
            pdu.subjectCharset = charset;
            pdu.subjectSet = true;
        }
        pdu.messageClass = -126;
        pdu.messageClassSet = true;
        pdu.contentType = "application/vnd.wap.multipart.mixed";
        pdu.contentTypeSet = true;
        return pdu;
    }

    private static void add(MmsSendRequest pdu, String id, String type, byte[] data) {
        MmsPart part = new MmsPart();
        part.setData(data.length, data);
        part.contentId = id;
        part.contentType = type;
        pdu.parts.put(part.contentId, part);
    }

    private static byte[] compose(MmsSendRequest pdu) {
        PduComposer composer = new PduComposer();
        composer.pdu = pdu;
        composer.useBuffer = true;
        composer.compose();
        return ((ByteArrayOutputStream) composer.output).toByteArray();
    }

    @Test
    public void sendRequestWithEveryKindOfPartDecodesBackToTheSameHeadersAndParts() {
        MmsSendRequest pdu = request("부재중 안내 문자입니다 길게 쓴 제목", "utf-8");
        byte[] jpeg = new byte[300];
        Arrays.fill(jpeg, (byte) 0xFF);
        byte[] video = new byte[20_000];
        video[19_999] = 7;
        add(pdu, "<4>", "text/plain; charset=\"UTF-8\";", "안녕하세요 ".getBytes(StandardCharsets.UTF_8));
        add(pdu, "<1>", "image/jpeg", jpeg);
        add(pdu, "<6>", "video/mp4", video);
        add(pdu, "<5>", "text/x-vcard;charset=UTF-8", "BEGIN:VCARD\nEND:VCARD".getBytes(StandardCharsets.UTF_8));
        byte[] bytes = compose(pdu);

        // m-send-req, transaction id, version 1.0 come first, in that order
        byte[] head = {(byte) 0x8C, (byte) 0x80, (byte) 0x98, '0', '0', '0', '0', '0', '0', '0', '0', '6', '6', 0,
                (byte) 0x8D, (byte) 0x90, (byte) 0x85, 4};
        assertArrayEquals(head, Arrays.copyOf(bytes, head.length));

        MmscStub.Message m = MmscStub.decode(bytes);
        assertEquals(0x80, m.messageType);
        assertEquals(0x90, m.mmsVersion);
        assertEquals("0000000066", m.transactionId);
        assertEquals(1_700_000_000L, m.date);
        assertEquals("01099998888/TYPE=PLMN", m.from);
        assertEquals(List.of("01012345678/TYPE=PLMN", "01011112222/TYPE=PLMN"), m.to);
        assertEquals("부재중 안내 문자입니다 길게 쓴 제목", m.subject);
        assertEquals(106, m.subjectCharset);
        assertEquals(0x82, m.messageClass);
        assertEquals(0x81, m.priority);
        assertEquals(0x81, m.deliveryReport);
        assertEquals(0x81, m.readReply);
        assertEquals("application/vnd.wap.multipart.mixed", m.contentType);

        assertEquals(4, m.parts.size());
        assertEquals("<4>", m.parts.get(0).contentId);
        assertEquals("text/plain", m.parts.get(0).contentType);
        assertEquals("안녕하세요 ", m.parts.get(0).text());
        assertEquals("image/jpeg", m.part("<1>").contentType);
        assertArrayEquals(jpeg, m.part("<1>").data);
        assertEquals("video/mp4", m.part("<6>").contentType);
        assertArrayEquals(video, m.part("<6>").data);
        assertEquals("text/x-vCard", m.part("<5>").contentType);
        assertEquals(106, m.part("<5>").charset);
        assertEquals("BEGIN:VCARD\nEND:VCARD", m.part("<5>").text());
    }

    @Test
    public void plainSubjectAndEucKrHtmlBodyAndUnsetHeadersAreLeftOut() {
        MmsSendRequest pdu = request("Hello", "");
        pdu.deliveryReportSet = false;
        byte[] html = "줄<br>바꿈 ".getBytes(Charset.forName("EUC-KR"));
        add(pdu, "<4>", "text/html", html);
        MmscStub.Message m = MmscStub.decode(compose(pdu));
        assertEquals("Hello", m.subject);
        assertEquals(0, m.subjectCharset);
        assertEquals(-1, m.deliveryReport);
        assertEquals("text/html", m.parts.get(0).contentType);
        assertEquals(0, m.parts.get(0).charset);
        assertEquals("줄<br>바꿈 ", new String(m.parts.get(0).data, Charset.forName("EUC-KR")));

        MmscStub.Message noSubject = MmscStub.decode(compose(request(null, "")));
        assertNull(noSubject.subject);
        assertEquals(0, noSubject.parts.size());
    }

    @Test
    public void senderPostsThroughTheCarrierProxyOrStraightToTheMmsc() throws Exception {
        MmscStub stub = MmscStub.get();
        stub.clear();
        for (int carrier : new int[] {MmsCarrierTable.SKT, MmsCarrierTable.KT}) {
            MmsApn apn = MmsCarrierTable.forCarrier(carrier).get(0);
            MmsSender sender = new MmsSender();
            sender.mmscUrl = apn.mmsc;
            boolean useProxy = !apn.proxy.isEmpty();
            MmsResponse response = sender.send(compose(request("s" + carrier, "utf-8")), useProxy, apn.proxy,
                    Integer.parseInt(apn.port));
            assertEquals(200, response.statusCode);
            assertEquals("application/vnd.wap.mms-message", response.values.get("Content-type"));
        }
        List<MmscStub.Message> got = stub.received();
        assertEquals(2, got.size());
        assertEquals("s1", got.get(0).subject);
        assertEquals(9093, got.get(0).port);
        assertEquals("http://omms.nate.com:9082/oma_mms", got.get(0).uri);
        assertEquals("s2", got.get(1).subject);
        assertEquals(9082, got.get(1).port);
        assertEquals("application/vnd.wap.mms-message", got.get(1).httpContentType);
    }
}
