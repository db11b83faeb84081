package mms;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * POSTs an encoded m-send-req to the carrier's MMSC ({@link #mmscUrl}), through the carrier's WAP
 * proxy when one is given, and returns the MMSC's answer (its HTTP status and headers).
 */
public final class MmsSender {
    public String mmscUrl;

    public MmsResponse send(byte[] pdu, boolean useProxy, String proxyHost, int proxyPort) throws IOException {
        URL url = new URL(mmscUrl);
        HttpURLConnection connection = (HttpURLConnection) (useProxy
                ? url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)))
                : url.openConnection());
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/vnd.wap.mms-message");
            connection.setRequestProperty("Accept", "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");
            connection.setFixedLengthStreamingMode(pdu.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(pdu);
            }
            MmsResponse response = new MmsResponse();
            response.statusCode = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    response.values.put(header.getKey(), String.join(", ", header.getValue()));
                }
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
