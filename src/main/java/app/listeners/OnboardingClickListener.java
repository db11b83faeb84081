package app.listeners;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import kr.lorletec.cbsmsfree.activity_before_main_000;
import kr.lorletec.cbsmsfree.activity_before_main_001;
import kr.lorletec.cbsmsfree.activity_before_main_002;

/**
 * One click handler shared by several onboarding screens. The mode picks the action and also fixes
 * which activity subclass host must be, since each branch casts it.
 */
public final class OnboardingClickListener implements View.OnClickListener
{
    public final int mode;
    public final AppCompatActivity host;

    public OnboardingClickListener(AppCompatActivity host, int mode)
    {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.mode)
        {
            // Mode 0 requires host to be activity_before_main_000; any other activity makes the
            // cast throw ClassCastException.
            case 0:
                activity_before_main_000 roleActivity = (activity_before_main_000) this.host;
                RoleManager roleManager = (RoleManager) roleActivity.getSystemService(Context.ROLE_SERVICE);
                // Asks the system for the call screening role. The outcome returns to the
                // activity's onActivityResult with request code 1.
                Intent roleIntent = roleManager.createRequestRoleIntent("android.app.role.CALL_SCREENING");
                roleActivity.startActivityForResult(roleIntent, 1);
                break;

            // Mode 1 runs when the role was not granted: it shows the toast and closes the
            // onboarding activity.
            case 1:
                activity_before_main_000 declinedActivity = (activity_before_main_000) this.host;
                Toast.makeText(declinedActivity, "기본앱 설정을 하지 않으셨습니다.\n앱 설정을 종료합니다.", Toast.LENGTH_LONG).show();
                declinedActivity.finish();
                break;

            // Any other mode treats host as activity_before_main_001 and checks runtime
            // permissions.
            default:
                int sdkInt = Build.VERSION.SDK_INT;
                activity_before_main_001 permissionActivity = (activity_before_main_001) this.host;

            // From API 33 the two media permissions take the place of READ_EXTERNAL_STORAGE, so
            // the required set depends on SDK level.
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU)
            {
                // All four permissions must be granted
                // before moving on.
                if (ContextCompat.checkSelfPermission(permissionActivity.getApplicationContext(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(permissionActivity.getApplicationContext(), "android.permission.READ_PHONE_NUMBERS") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(permissionActivity.getApplicationContext(), "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(permissionActivity.getApplicationContext(), "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED)
                {
                    Intent nextIntent = new Intent(permissionActivity.getApplicationContext(), activity_before_main_002.class);
                    permissionActivity.startActivity(nextIntent);
                    // Finishing keeps this screen out of the back stack once the next screen
                    // starts.
                    permissionActivity.finish();
                }
                else
                {
                    String message = "앱 기본 기능을 사용하기 위해 전화, 연락처, 파일 권한이 필요합니다.";
                    AlertDialog.Builder builder = new AlertDialog.Builder(permissionActivity);
                    builder.setMessage(message);
                    // Not cancelable, so back or an outside tap cannot dismiss it; the user must
                    // pick one of the two buttons.
                    builder.setCancelable(false);
                    // Dialog modes 1 and 0 handle the API 33+ permission set, and 3 and 2 below
                    // handle the older set. Keep them in step with OnboardingPermissionDialogListener.
                    OnboardingPermissionDialogListener settingsListener = new OnboardingPermissionDialogListener(permissionActivity, 1);
                    builder.setPositiveButton("설정", settingsListener);
                    OnboardingPermissionDialogListener cancelListener = new OnboardingPermissionDialogListener(permissionActivity, 0);
                    builder.setNegativeButton("취소", cancelListener);
                    AlertDialog dialog = builder.create();
                    String title = "확인";
                    dialog.setTitle(title);
                    dialog.show();
                }
            }
            else if (ContextCompat.checkSelfPermission(permissionActivity.getApplicationContext(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(permissionActivity.getApplicationContext(), "android.permission.READ_PHONE_NUMBERS") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(permissionActivity.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
            {
                // Below API 33, READ_EXTERNAL_STORAGE stands in for the two media permissions.
                Intent nextIntent = new Intent(permissionActivity.getApplicationContext(), activity_before_main_002.class);
                permissionActivity.startActivity(nextIntent);
                permissionActivity.finish();
            }
            else
            {
                String message = "앱 기본 기능을 사용하기 위해 전화, 연락처, 파일 권한이 필요합니다.";
                AlertDialog.Builder builder = new AlertDialog.Builder(permissionActivity);
                builder.setMessage(message);
                builder.setCancelable(false);
                // Modes 3 and 2 request the older set, because the media permissions do not exist
                // below API 33.
                OnboardingPermissionDialogListener settingsListener = new OnboardingPermissionDialogListener(permissionActivity, 3);
                builder.setPositiveButton("설정", settingsListener);
                OnboardingPermissionDialogListener cancelListener = new OnboardingPermissionDialogListener(permissionActivity, 2);
                builder.setNegativeButton("취소", cancelListener);
                AlertDialog dialog = builder.create();
                String title = "확인";
                dialog.setTitle(title);
                dialog.show();
            }
        }
    }
}
