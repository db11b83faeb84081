package callbacks;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Logs the result of the FCM topic subscription.
 */
public final class LogOnSuccessListener implements OnCompleteListener<Void> {
    public final int code;

    public LogOnSuccessListener(int code) {
        this.code = code;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        Log.d("app_debug", task.isSuccessful() ? "FirebaseMessaging Subscribed" : "FirebaseMessaging Subscribe failed");
    }
}
