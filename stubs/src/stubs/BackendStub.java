package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STUB, not app code: a stand-in for the app's own backend (backend.example, reports.example), which
 * can't be had here. It serves https on port 443 at the address(es) those hosts resolve to (so
 * stubs/hosts, passed as jdk.net.hosts.file, decides), with the key in ${stub.tls}/stub-key.p12
 * (made by stubs/make-cert.sh). Every path is served the same way: a POST body is JSON (api_json.php)
 * or a form (api_app.php, Volley getParams), and its "mode" says what to do. Every body is kept, by
 * mode and by path, as a JSON object (a form becomes one object of its fields).
 *
 * Modes and answers (JSON modes answer {"result":"success"|"fail", ...}):
 *   sms_count_upload, token_upload   keep; success
 *   hashid {device_id}              {"hashid": first 10 hex digits of SHA-256(device_id)}
 *   config_backup {device_id, content}   keeps content for that device_id
 *   config_restore {device_id}      {"content": the kept backup} or fail
 *   spam_new (form: spam_number, singo_number)   plain text "success"
 *   spam_list                        {"list":[{"spam_number","spam_date" yyyyMMdd}]}: every number reported by spam_new
 *   signup (form: id, pw, name, hpno, promotion)  creates the account; fail with "message" when the id exists
 *   login (form: id, pw)             success with "id","name" when the password matches, else fail + "message"
 *   passfind (form: id, name, hpno)  success with "pw" of the matching account, else fail + "message"
 *   any other mode                   keep; success
 *
 * Tests: BackendStub.get() starts it once per JVM (its state lives in System properties, so every
 * Robolectric sandbox sees the same one); last/awaitLast/received read what arrived, reset() forgets.
 * Standalone: see README.md ("Stubs").
 */
public final class BackendStub
{
    public static final String[] HOSTS = {"backend.example", "reports.example"};
    private static final String KEY = "stubs.BackendStub.state";

    /** JDK types only: shared by every class loader in the JVM. */
    private final Map<String, Object> state;

    private BackendStub(Map<String, Object> state)
    {
        this.state = state;
    }

    @SuppressWarnings("unchecked")
    public static synchronized BackendStub get()
    {
        synchronized (System.getProperties())
        {
            Map<String, Object> state = (Map<String, Object>) System.getProperties().get(KEY);
            if (state == null)
            {
                state = new ConcurrentHashMap<>();
                state.put("received", new ConcurrentHashMap<String, List<String>>());
                state.put("accounts", new ConcurrentHashMap<String, String>());
                state.put("backups", new ConcurrentHashMap<String, String>());
                BackendStub stub = new BackendStub(state);
                try
                {
                    stub.start();
                }
                catch (Exception e)
                {
                    throw new IllegalStateException("BackendStub could not start", e);
                }
                System.getProperties().put(KEY, state);
            }
            return new BackendStub(state);
        }
    }

    public static void main(String[] args) throws Exception
    {
        if (System.getProperty("stub.tls") == null) System.setProperty("stub.tls", "target/stub-tls");
        get();
        System.out.println("BackendStub: https on " + addresses() + ":443 for " + String.join(", ", HOSTS));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- test API

    /** Every body received with this mode (or at this path, e.g. "/api/api_app.php"), oldest first. */
    public List<JSONObject> received(String modeOrPath)
    {
        List<JSONObject> out = new ArrayList<>();
        List<String> list = received().get(modeOrPath);
        if (list != null)
        {
            synchronized (list)
            {
                for (String s : list) out.add(json(s));
            }
        }
        return out;
    }

    /** The last body received with this mode (or at this path), or null. */
    public JSONObject last(String modeOrPath)
    {
        List<JSONObject> list = received(modeOrPath);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Waits up to timeoutMs for a body with this mode (or at this path); null if none came. */
    public JSONObject awaitLast(String modeOrPath, long timeoutMs) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeoutMs;
        JSONObject last;
        while ((last = last(modeOrPath)) == null && System.currentTimeMillis() < end) Thread.sleep(20);
        return last;
    }

    /** The account kept for this id ({id, pw, name, hpno, promotion}), or null. */
    public JSONObject account(String id)
    {
        String s = accounts().get(id);
        return s == null ? null : json(s);
    }

    /** The backup content kept for this device_id, or null. */
    public JSONObject backup(String deviceId)
    {
        String s = backups().get(deviceId);
        return s == null ? null : json(s);
    }

    /** Forgets everything received, every account and every backup. */
    public void reset()
    {
        received().clear();
        accounts().clear();
        backups().clear();
    }

    // ---------------------------------------------------------------- server

    private void start() throws Exception
    {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.tls") + "/stub-key.p12"))
        {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        for (InetAddress address : addresses())
        {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "BackendStub");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
    }

    private static Set<InetAddress> addresses()
    {
        Set<InetAddress> set = new LinkedHashSet<>();
        for (String host : HOSTS)
        {
            try
            {
                set.add(InetAddress.getByName(host));
            }
            catch (Exception e)
            {
                throw new IllegalStateException(host + " does not resolve: pass -Djdk.net.hosts.file=stubs/hosts", e);
            }
        }
        return set;
    }

    private void handle(HttpExchange ex)
    {
        try
        {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject req = body.trim().startsWith("{") ? new JSONObject(body) : form(body);
            String mode = req.optString("mode");
            String path = ex.getRequestURI().getPath();
            keep(mode, req);
            keep(path, req);
            String type = "application/json; charset=utf-8";
            String answer = answer(mode, req).toString();
            if (mode.equals("spam_new"))
            {
                type = "text/plain; charset=utf-8";
                answer = "success";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody())
            {
                os.write(out);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                ex.sendResponseHeaders(500, -1);
            }
            catch (Exception ignored)
            {
            }
        }
        finally
        {
            ex.close();
        }
    }

    private JSONObject answer(String mode, JSONObject req) throws Exception
    {
        JSONObject res = new JSONObject().put("result", "success");
        String id = req.optString("id");
        JSONObject account = account(id);
        switch (mode)
        {
            case "hashid":
                return res.put("hashid", hashId(req.optString("device_id")));
            case "config_backup":
                backups().put(req.optString("device_id"), String.valueOf(req.opt("content")));
                return res;
            case "config_restore":
            {
                JSONObject content = backup(req.optString("device_id"));
                return content == null ? fail("백업 자료가 없습니다.") : res.put("content", content);
            }
            case "spam_list":
            {
                JSONArray list = new JSONArray();
                for (JSONObject r : received("spam_new"))
                {
                    list.put(new JSONObject().put("spam_number", r.optString("spam_number"))
                            .put("spam_date", r.optString("_date")));
                }
                return res.put("list", list);
            }
            case "signup":
                if (account != null || id.isEmpty()) return fail("이미 사용중인 아이디입니다.");
                accounts().put(id, new JSONObject().put("id", id).put("pw", req.optString("pw"))
                        .put("name", req.optString("name")).put("hpno", req.optString("hpno"))
                        .put("promotion", req.optString("promotion")).toString());
                return res;
            case "login":
                if (account == null || !account.optString("pw").equals(req.optString("pw")))
                    return fail("아이디 또는 비밀번호가 일치하지 않습니다.");
                return res.put("id", id).put("name", account.optString("name"));
            case "passfind":
                if (account == null || !account.optString("name").equals(req.optString("name"))
                        || !account.optString("hpno").equals(req.optString("hpno")))
                    return fail("일치하는 회원정보가 없습니다.");
                return res.put("pw", account.optString("pw"));
            default:
                return res;
        }
    }

    private static JSONObject fail(String message) throws Exception
    {
        return new JSONObject().put("result", "fail").put("message", message);
    }

    static String hashId(String deviceId) throws Exception
    {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(deviceId.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) sb.append(String.format("%02x", d[i]));
        return sb.toString();
    }

    private void keep(String key, JSONObject req) throws Exception
    {
        JSONObject copy = new JSONObject(req.toString())
                .put("_date", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
        received().computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>())).add(copy.toString());
    }

    private static JSONObject form(String body) throws Exception
    {
        JSONObject o = new JSONObject();
        for (String pair : body.split("&"))
        {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            o.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return o;
    }

    private static JSONObject json(String s)
    {
        try
        {
            return new JSONObject(s);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, List<String>> received()
    {
        return (Map<String, List<String>>) state.get("received");
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> accounts()
    {
        return (Map<String, String>) state.get("accounts");
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> backups()
    {
        return (Map<String, String>) state.get("backups");
    }
}
