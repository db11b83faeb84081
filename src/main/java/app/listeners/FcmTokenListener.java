package app.listeners;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import kr.lorletec.cbsmsfree.MainActivity;

/**
 * Logs the main screen's FCM token ("fire_token 확인") and a failed update-info request.
 */
public final class FcmTokenListener implements OnCompleteListener<String>, OnFailureListener {
    public final MainActivity activity;

    public FcmTokenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("app_debug", "Fetching FCM registration token failed", task.getException());
            return;
        }
        Log.d("app_debug", "fire_token: " + task.getResult());
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Log.d("app_debug", "appUpdateInfoTask failed: " + e);
    }
}
