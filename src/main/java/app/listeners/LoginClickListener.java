package app.listeners;

import android.content.Intent;
import android.view.View;

import kr.lorletec.cbsmsfree.LoginActivity;
import kr.lorletec.cbsmsfree.PasswordFindActivity;
import kr.lorletec.cbsmsfree.SignupActivity;

/** The login screen's links: 0 btnToCreateAccount opens sign-up, 1 btnToForgotPw opens the password search. */
public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int mode;

    public LoginClickListener(LoginActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                activity.startActivity(new Intent(activity, SignupActivity.class));
                break;
            default:
                activity.startActivity(new Intent(activity, PasswordFindActivity.class));
                break;
        }
    }
}
