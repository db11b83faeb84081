package app.listeners;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import kr.lorletec.cbsmsfree.MainActivity;

/**
 * The main screen's Play Store answers. Code 5: update info (an available update asks to update,
 * "예" starts the flow); code 4: review flow (a granted request launches the review).
 */
public final class PlayStoreListener implements OnSuccessListener<AppUpdateInfo>, OnCompleteListener<ReviewInfo> {
    public final int code;
    public final MainActivity activity;
    public final Object manager;

    public PlayStoreListener(int code, MainActivity activity, Object manager) {
        this.code = code;
        this.activity = activity;
        this.manager = manager;
    }

    // code 5
    @Override
    public void onSuccess(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            new AlertDialog.Builder(activity)
                    .setTitle("업데이트")
                    .setMessage("새 버전이 있습니다. 업데이트하시겠습니까?")
                    .setPositiveButton("예", new CallbackDialogClickListener(activity, (AppUpdateManager) manager, info, 1))
                    .setNegativeButton("아니오", null)
                    .show();
        }
    }

    // code 4
    @Override
    public void onComplete(@NonNull Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ((ReviewManager) manager).launchReviewFlow(activity, task.getResult());
        }
    }
}
