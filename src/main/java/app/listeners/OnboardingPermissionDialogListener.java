package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.activity_before_main_001;
import androidx.core.app.ActivityCompat;

/**
 * Buttons of the permission rationale dialog opened by OnboardingClickListener. Modes 0 and 2
 * quit and modes 1 and 3 request again; 0 and 1 serve API 33+, 2 and 3 older levels.
 */
public final class OnboardingPermissionDialogListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final activity_before_main_001 activity;

    public OnboardingPermissionDialogListener(activity_before_main_001 activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.mode)
        {
            // The negative button closes the activity, since onboarding cannot continue without
            // the permissions.
            case 0:
                activity_before_main_001 mediaActivity = this.activity;
                Toast.makeText(mediaActivity, "필수 접근권한에 대한 허용 동의가 필요합니다.\n앱을 종료합니다.", Toast.LENGTH_SHORT).show();
                mediaActivity.finish();
                break;

            case 1:
                String phoneState = "android.permission.READ_PHONE_STATE";
                String phoneNumbers = "android.permission.READ_PHONE_NUMBERS";
                String contacts = "android.permission.READ_CONTACTS";
                String mediaImages = "android.permission.READ_MEDIA_IMAGES";
                String mediaVideo = "android.permission.READ_MEDIA_VIDEO";
                // All five permissions go into one system prompt, and the result arrives with
                // request code 0.
                String[] mediaPermissions = new String[] {phoneState, phoneNumbers, contacts, mediaImages, mediaVideo};
                int mediaRequestCode = 0;
                activity_before_main_001 requestingActivity = this.activity;
                ActivityCompat.requestPermissions(requestingActivity, mediaPermissions, mediaRequestCode);
                break;

            case 2:
                activity_before_main_001 storageActivity = this.activity;
                Toast.makeText(storageActivity, "필수 접근권한에 대한 허용 동의가 필요합니다.\n앱을 종료합니다.", Toast.LENGTH_SHORT).show();
                storageActivity.finish();
                break;

            case 3:
                String legacyPhoneState = "android.permission.READ_PHONE_STATE";
                String legacyPhoneNumbers = "android.permission.READ_PHONE_NUMBERS";
                String legacyContacts = "android.permission.READ_CONTACTS";
                String externalStorage = "android.permission.READ_EXTERNAL_STORAGE";
                // Same as mode 1 but with READ_EXTERNAL_STORAGE in place of the media permissions,
                // for levels below API 33.
                String[] storagePermissions = new String[] {legacyPhoneState, legacyPhoneNumbers, legacyContacts, externalStorage};
                int storageRequestCode = 0;
                activity_before_main_001 legacyActivity = this.activity;
                ActivityCompat.requestPermissions(legacyActivity, storagePermissions, storageRequestCode);
                break;

            // Modes above 3 open the system app-details page. The "package:" URI must name this
            // app's package for the right page to open.
            default:
                Context settingsContext = this.activity;
                String packageUri = "package:kr.lorletec.cbsmsfree";
                Intent settingsIntent = new Intent();
                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri data = Uri.parse(packageUri);
                settingsIntent.setData(data);
                settingsContext.startActivity(settingsIntent);
        }
    }
}
