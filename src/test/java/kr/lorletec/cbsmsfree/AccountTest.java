package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackendStub;

/** Login, sign-up and password search against the backend stub. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final BackendStub stub = BackendStub.get();

    @Before
    public void reset() {
        stub.reset();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
    }

    static void signup(String name, String id, String pw) throws InterruptedException {
        SignupActivity s = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(s, R.id.edit_user_name, name);
        type(s, R.id.edit_user_id, id);
        type(s, R.id.edit_user_pw, pw);
        s.findViewById(R.id.btnSignup).performClick();
        await(s::isFinishing);
    }

    static LoginActivity login(String id, String pw) {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(l, R.id.loginId, id);
        type(l, R.id.loginPw, pw);
        l.findViewById(R.id.btnLogin).performClick();
        return l;
    }

    @Test
    public void signupThenLoginWithItsPasswordSucceedsAndAWrongOneFails() throws Exception {
        prefs().edit().putString("phone_number", "01012345678").commit();
        signup("홍길동", "user1", "pw1");
        assertEquals("pw1", stub.account("user1").getString("pw"));
        assertEquals("01012345678", stub.account("user1").getString("hpno"));

        LoginActivity wrong = login("user1", "nope");
        TextView status = wrong.findViewById(R.id.wrong_text);
        await(() -> status.getText().length() > 0);
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", status.getText().toString());
        assertTrue(!wrong.isFinishing());
        assertNull(prefs().getString("user_id", null));

        LoginActivity ok = login("user1", "pw1");
        await(ok::isFinishing);
        assertEquals("user1", prefs().getString("user_id", ""));
        assertEquals("on", prefs().getString("user_login", ""));
    }

    @Test
    public void passwordSearchAnswersForTheAccount() throws Exception {
        prefs().edit().putString("phone_number", "01099998888").commit();
        signup("김철수", "user2", "secret");
        PasswordFindActivity p = Robolectric.buildActivity(PasswordFindActivity.class).setup().get();
        type(p, R.id.edit_find_name, "김철수");
        type(p, R.id.edit_find_id, "user2");
        type(p, R.id.edit_input_phone_number, "01099998888");
        p.findViewById(R.id.btnFind).performClick();
        TextView result = p.findViewById(R.id.text_result_message);
        await(() -> result.getText().length() > 0);
        assertEquals("비밀번호는 secret 입니다.", result.getText().toString());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        LoginActivity l = login("user1", "");
        assertEquals("비밀번호를 입력하세요.", ((TextView) l.findViewById(R.id.wrong_text)).getText().toString());
        SignupActivity s = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(s, R.id.edit_user_name, "이름");
        s.findViewById(R.id.btnSignup).performClick();
        assertEquals("아이디를 입력하세요.", ((TextView) s.findViewById(R.id.edit_email_confirm)).getText().toString());
        Thread.sleep(300);
        assertNull(stub.last("/api/api_app.php"));
    }

    @Test
    public void loginLinksOpenSignupAndPasswordSearch() {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        l.findViewById(R.id.btnToCreateAccount).performClick();
        assertEquals(SignupActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        l.findViewById(R.id.btnToForgotPw).performClick();
        assertEquals(PasswordFindActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }
}
