package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.listeners.JsonPostRunnable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private final BackendStub stub = BackendStub.get();

    @Before
    public void reset() {
        stub.reset();
    }

    @Test
    public void jsonPostReachesTheBackend() throws Exception {
        new JsonPostRunnable(new JSONObject().put("mode", "token_upload").put("token", "t0"), 0).run();
        JSONObject got = stub.last("token_upload");
        assertNotNull(got);
        assertEquals("t0", got.getString("token"));
        assertEquals(1, stub.received("/api/api_json.php").size());
    }
}
