package app.listeners;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import kr.lorletec.cbsmsfree.SendActivity;
import tasks.DelayedAction;

/**
 * The send panel's send job (SendActivity's send button runs it on the thread pool, code 14): the
 * recipient gets the carrier's second-number code in two-number mode, then the message the panel
 * shows goes out through SendActivity.sendCallback the way CallForwardTask sends after a call:
 * at once on mobile data, over a requested cellular network on Wi-Fi, and again a second later
 * with no network.
 */
public final class CallbackSendTask implements Runnable {
    public final SendActivity activity;
    public final String twoNumberUse;
    public final String carrier;
    public final int code;
    public final boolean flag;

    public CallbackSendTask(SendActivity activity, String twoNumberUse, String carrier, int code, boolean flag) {
        this.activity = activity;
        this.twoNumberUse = twoNumberUse;
        this.carrier = carrier;
        this.code = code;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (code) {
            case 14: {
                String to = activity.phone;
                if (twoNumberUse.equals("on")) {
                    if (carrier.equals("SKT")) {
                        to = "*281" + activity.phone;
                    } else if (carrier.equals("KT")) {
                        to = "*77" + activity.phone;
                    } else if (carrier.equals("LGT")) {
                        to = activity.phone + "#";
                    }
                }
                final String number = to;
                int networkType = SmsStats.getNetworkType(activity);
                if (networkType == 1) {
                    activity.mng = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    activity.networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            activity.mng.bindProcessToNetwork(network);
                            try {
                                activity.sendCallback(activity, number, activity.title, activity.content, activity.image1, activity.image2, activity.image3, activity.video);
                            } finally {
                                activity.mng.bindProcessToNetwork(null);
                                activity.mng.unregisterNetworkCallback(this);
                            }
                        }
                    };
                    NetworkRequest request = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
                    activity.mng.requestNetwork(request, activity.networkCallback);
                } else if (networkType == 2) {
                    activity.sendCallback(activity, number, activity.title, activity.content, activity.image1, activity.image2, activity.image3, activity.video);
                } else if (networkType == 3) {
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(18, this), 1000);
                }
                return;
            }
            default:
                return;
        }
    }
}
