package app.listeners;

import android.util.Log;

import kr.lorletec.cbsmsfree.MainActivity;

/**
 * The job MainActivity.onCreate queues on its executor. Nothing reads a result of it, so it only
 * reports that the executor ran it.
 */
public final class StartupTask implements Runnable {
    public final MainActivity activity;
    public final int mode;
    public final int step;

    public StartupTask(MainActivity activity, int mode, int step) {
        this.activity = activity;
        this.mode = mode;
        this.step = step;
    }

    @Override
    public void run() {
        Log.d("app_debug", "startup task " + mode + "/" + step);
    }
}
