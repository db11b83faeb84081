package tasks;

/**
 * One Runnable for the app's delayed jobs, posted to a Handler; the code picks the job and the
 * target is the object it acts on.
 */
public final class DelayedAction implements Runnable {

    private final int code;

    private final Object target;

    public DelayedAction(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void run() {
        switch (code) {
            case 11: // CallEndActivity's timed close
            case 12: // CallStartActivity's close after its set time
                ((android.app.Activity) target).finish();
                break;
            case 13: // CallForwardTask modes 0-3 found no network: run the task again
            case 14:
            case 15:
            case 16:
                android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute((Runnable) target);
                break;
            case 17: {
                // Splash over: open the main screen (it does the agreement gate) and close the intro.
                android.app.Activity intro = (android.app.Activity) target;
                intro.startActivity(new android.content.Intent(intro, kr.lorletec.cbsmsfree.MainActivity.class));
                intro.finish();
                break;
            }
            case 18: // CallbackSendTask (the send panel's send) found no network: run it again
                android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute((Runnable) target);
                break;
            case 19: {
                // SendActivity's countdown tick: one second less; at 0 the panel closes, else the
                // remaining time is shown and the next tick posted.
                kr.lorletec.cbsmsfree.SendActivity send = (kr.lorletec.cbsmsfree.SendActivity) target;
                send.second--;
                if (send.second <= 0) {
                    send.finish();
                } else {
                    send.txt_hand.setText(send.second + "초 후에 화면이 닫힙니다.");
                    send.handler.postDelayed(send.finishRunnable, 1000);
                }
                break;
            }
            default:
                break;
        }
    }
}
