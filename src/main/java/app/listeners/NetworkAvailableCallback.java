package app.listeners;

import android.net.ConnectivityManager;
import android.net.Network;

import kr.lorletec.cbsmsfree.CallStateListener;

/**
 * CallForwardTask's answer to its request for a cellular network while on Wi-Fi: once the network
 * is up, it binds the process to it and sends the task's message the way the task's mobile-data
 * branch does (modes 0/1: the content alone; modes 2/3: content + map text + opt-out text; the
 * carrier's second-number code added in two-number mode), then lets the network go.
 */
public final class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
    public final CallForwardTask task;
    public final int mode;

    public NetworkAvailableCallback(CallForwardTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onAvailable(Network network) {
        CallStateListener listener = task.listener;
        ConnectivityManager manager = listener.connectivityManager;
        manager.bindProcessToNetwork(network);
        try {
            String message = mode < 2 ? task.prefix : task.prefix + listener.mapMessage + listener.optOutText;
            String forwardNumber = CallStateListener.mPhoneNumber;
            if (task.forwardingEnabled.equals("on")) {
                if (task.carrier.equals("SKT")) {
                    forwardNumber = "*281" + CallStateListener.mPhoneNumber;
                } else if (task.carrier.equals("KT")) {
                    forwardNumber = "*77" + CallStateListener.mPhoneNumber;
                } else if (task.carrier.equals("LGT")) {
                    forwardNumber = CallStateListener.mPhoneNumber + "#";
                }
            }
            listener.sendMms(task.context, forwardNumber, task.suffix, message, task.firstValue, task.secondValue,
                    task.thirdValue, task.fourthValue);
        } finally {
            manager.bindProcessToNetwork(null);
            manager.unregisterNetworkCallback(this);
        }
    }
}
