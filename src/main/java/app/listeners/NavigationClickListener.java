package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import kr.lorletec.cbsmsfree.R;
import kr.lorletec.cbsmsfree.activity_before_main_002;
import kr.lorletec.cbsmsfree.activity_before_main_002_p;
import kr.lorletec.cbsmsfree.activity_before_main_002_s;

/**
 * Consent screen click handler. Mode 0 opens activity_before_main_002_s, mode 1 opens
 * activity_before_main_002_p, and any other mode ticks every box at once.
 */
public final class NavigationClickListener implements View.OnClickListener
{
    public final int mode;
    public final activity_before_main_002 activity;

    public NavigationClickListener(activity_before_main_002 activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.mode)
        {
            case 0:
                activity_before_main_002 serviceHost = this.activity;
                Intent serviceIntent = new Intent(serviceHost.getApplicationContext(), activity_before_main_002_s.class);
                serviceHost.startActivity(serviceIntent);
                break;

            case 1:
                activity_before_main_002 privacyHost = this.activity;
                Intent privacyIntent = new Intent(privacyHost.getApplicationContext(), activity_before_main_002_p.class);
                privacyHost.startActivity(privacyIntent);
                break;

            default:
                activity_before_main_002 activity = this.activity;
                String message = "iv_check005";
                Log.d("acmeapps", message);
                // Only termsAgreed and privacyAgreed are set; the third icon changes without a
                // flag of its own, so code reading agreement state sees only those two booleans.
                activity.agreeCheck001Icon.setImageResource(R.drawable.check_2);
                activity.termsAgreed = true;
                activity.agreeCheck002Icon.setImageResource(R.drawable.check_2);
                activity.privacyAgreed = true;
                activity.agreeCheck005Icon.setImageResource(R.drawable.check_2);
        }
    }
}
