/*
 * Routes clicks on the customer center screen by type. A click opens another screen, shows a
 * contact dialog, opens the phone dialer, starts a support email or closes the screen. Most types
 * come in pairs with identical branches, so two views can share one action.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.lorletec.cbsmsfree.CustomerCenterActivity;
import kr.lorletec.cbsmsfree.FaqActivity;
import kr.lorletec.cbsmsfree.LoginActivity;
import kr.lorletec.cbsmsfree.NoticeActivity;
import kr.lorletec.cbsmsfree.activity_before_main_002_p;

public final class CustomerCenterClickListener implements android.view.View.OnClickListener
{
    public final CustomerCenterActivity activity;
    public final int type;

    public CustomerCenterClickListener(CustomerCenterActivity activity, int type)
    {
        this.type = type;

        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // The pairs are 0 and 1 for activity_before_main_002_p, 2 and 3 for the contact dialog, 5
        // and 6 for the dialer, 7 and 8 for email, 9 and 10 for notices, and 11 with the default
        // for the FAQ. Type 4 closes the screen and 13 opens login.
        switch(type)
        {
            case 0:
            {
                Intent intent = new Intent(this.activity.getApplicationContext(), activity_before_main_002_p.class);

                activity.startActivity(intent);
                break;
            }
            case 1:
            {
                Intent intent = new Intent(this.activity.getApplicationContext(), activity_before_main_002_p.class);

                activity.startActivity(intent);
                break;
            }
            case 2:
            {
                // showContactDialog is static and gets the activity passed in as an argument, not
                // through an instance call.
                CustomerCenterActivity.showContactDialog(activity);
                break;
            }
            case 3:
            {
                CustomerCenterActivity.showContactDialog(activity);
                break;
            }
            case 4:
            {
                activity.finish();
                break;
            }
            case 5:
            {
                // ACTION_DIAL opens the dialer with the number filled in but places no call, so it
                // needs no call permission.
                Intent intent = new Intent("android.intent.action.DIAL");

                intent.setData(Uri.parse("tel:050700000000"));

                try
                {
                    // startActivity throws ActivityNotFoundException when no app can dial. The
                    // catch only logs it, so the click then does nothing.
                    activity.startActivity(intent);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                break;
            }
            case 6:
            {
                Intent intent = new Intent("android.intent.action.DIAL");

                intent.setData(Uri.parse("tel:050700000000"));

                try
                {
                    activity.startActivity(intent);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                break;
            }
            case 7:
            {
                // Both email types pass the same one-entry recipient array, along with the
                // application context rather than the activity.
                activity.sendSupportEmail(activity.getApplicationContext(), new String[]{"support@mail.example"});
                break;
            }
            case 8:
            {
                activity.sendSupportEmail(this.activity.getApplicationContext(), new String[]{"support@mail.example"});
                break;
            }
            case 9:
            {
                Intent intent = new Intent(activity.getApplicationContext(), NoticeActivity.class);

                activity.startActivity(intent);
                break;
            }
            case 10:
            {
                Intent intent = new Intent(activity.getApplicationContext(), NoticeActivity.class);

                activity.startActivity(intent);
                break;
            }
            case 11:
            {
                Intent intent = new Intent(activity.getApplicationContext(), FaqActivity.class);

                activity.startActivity(intent);
                break;
            }
            case 13:
            {
                // the account: login, with sign-up and password search behind it
                activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
                break;
            }
            // Any other type (12, or below 0) lands here and opens the FAQ, just as 11 does.
            default:
            {
                Intent intent = new Intent(activity.getApplicationContext(), FaqActivity.class);

                activity.startActivity(intent);
                break;
            }
        }
    }
}
