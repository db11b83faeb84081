package app.listeners;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import kr.lorletec.cbsmsfree.CallStateListener;
import tasks.DelayedAction;
import util.BundleBuilder;

/**
 * Runnable that sends the follow-up MMS to the caller number. The four modes differ only in how
 * the message body is built and in the code given to DelayedAction; network handling is repeated
 * in each mode.
 */
public final class CallForwardTask implements Runnable
{
    public final int mode;
    public final CallStateListener listener;
    public final Context context;
    public final String prefix;
    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;
    public final String fourthValue;
    public final String forwardingEnabled;
    public final String carrier;
    public final String suffix;

    public CallForwardTask(CallStateListener listener, Context context, String prefix, String firstValue, String secondValue, String thirdValue, String fourthValue, String forwardingEnabled, String carrier, String suffix, int mode)
    {
        this.mode = mode;
        this.listener = listener;
        this.context = context;
        this.prefix = prefix;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.forwardingEnabled = forwardingEnabled;
        this.carrier = carrier;
        this.suffix = suffix;
    }

    @Override
    public final void run()
    {
        String forwardNumber;
        switch (this.mode)
        {
            case 0:
            {
                Context context = this.context;
                // The result picks the path: 1 requests a cellular network, 2 sends right away, 3
                // retries through the main looper. Any other value does nothing.
                int networkType = SmsStats.getNetworkType(context);
                if (networkType == 1)
                {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    CallStateListener listener = this.listener;
                    // Stored on the listener first, because the requestNetwork call below reads
                    // the manager back from that field.
                    listener.connectivityManager = connectivityManager;
                    // Transport type 0 is NetworkCapabilities.TRANSPORT_CELLULAR, so this asks
                    // specifically for a mobile-data network.
                    NetworkRequest request = (new NetworkRequest.Builder()).addTransportType(0).build();
                    // The callback receives this task together with the mode number it is running
                    // under.
                    NetworkAvailableCallback callback = new NetworkAvailableCallback(this, 0);
                    ConnectivityManager manager = listener.connectivityManager;
                    manager.requestNetwork(request, callback);

                    try
                    {
                        // Blocks the current thread for 3000 ms after the request; on the main
                        // thread this would freeze the UI for that long.
                        Thread.sleep(3000);
                    }
                    catch (Exception e)
                    {
                        // An interruption is only logged, and the branch ends either way.
                        e.printStackTrace();
                    }
                }
                else if (networkType == 2)
                {
                    String firstInput = this.firstValue;
                    String empty = "";
                    String first;
                    // A null value passes through as null, since "".equals(null) is false.
                    if (!empty.equals(firstInput))
                    {
                        first = this.firstValue;
                    }
                    else
                    {
                        first = empty;
                    }

                    String secondInput = this.secondValue;
                    String second;
                    if (!empty.equals(secondInput))
                    {
                        second = this.secondValue;
                    }
                    else
                    {
                        second = empty;
                    }

                    String thirdInput = this.thirdValue;
                    String third;
                    if (!empty.equals(thirdInput))
                    {
                        third = this.thirdValue;
                    }
                    else
                    {
                        third = empty;
                    }

                    String fourthInput = this.fourthValue;
                    String fourth;
                    if (!empty.equals(fourthInput))
                    {
                        fourth = this.fourthValue;
                    }
                    else
                    {
                        fourth = empty;
                    }

                    // Starts from the static caller number. A prefix or suffix is added only when
                    // forwardingEnabled is exactly "on" and carrier matches one of the three
                    // codes; otherwise the bare number is used.
                    forwardNumber = CallStateListener.mPhoneNumber;
                    String forwarding = this.forwardingEnabled;
                    // forwardingEnabled, and carrier when forwarding is "on", must be non-null,
                    // because equals is called on them directly.
                    if (forwarding.equals("on"))
                    {
                        String carrier = this.carrier;
                        if (carrier.equals("SKT"))
                        {
                            // Example: mPhoneNumber "01012345678" becomes "*28101012345678".
                            forwardNumber = "*281" + CallStateListener.mPhoneNumber;
                        }
                        else if (carrier.equals("KT"))
                        {
                            forwardNumber = "*77" + CallStateListener.mPhoneNumber;
                        }
                        else if (carrier.equals("LGT"))
                        {
                            // This carrier gets a suffix rather than a prefix: "01012345678"
                            // becomes "01012345678#".
                            forwardNumber = BundleBuilder.concat(new StringBuilder(), CallStateListener.mPhoneNumber, "#");
                        }
                    }

                    CallStateListener listener = this.listener;
                    Context sendContext = this.context;
                    String prefix = this.prefix;
                    String suffix = this.suffix;
                    // Here suffix comes before prefix; the other modes pass their built message in
                    // the same slot that prefix fills here.
                    listener.sendMms(sendContext, forwardNumber, suffix, prefix, first, second, third, fourth);
                }
                else if (networkType == 3)
                {
                    // Retries on the main looper after 1000 ms. DelayedAction code 13 belongs to
                    // this mode, and 14, 15 and 16 to the others.
                    Handler handler = new Handler(Looper.getMainLooper());
                    DelayedAction action = new DelayedAction(13, this);
                    long delay = 1000;
                    handler.postDelayed(action, delay);
                }

                // Every path returns without reporting whether an MMS was actually sent.
                return;
            }
            case 1:
            {
                Context context = this.context;
                int networkType = SmsStats.getNetworkType(context);
                if (networkType == 1)
                {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    CallStateListener listener = this.listener;
                    listener.connectivityManager = connectivityManager;
                    NetworkRequest request = (new NetworkRequest.Builder()).addTransportType(0).build();
                    NetworkAvailableCallback callback = new NetworkAvailableCallback(this, 1);
                    ConnectivityManager manager = listener.connectivityManager;
                    manager.requestNetwork(request, callback);

                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (networkType == 2)
                {
                    String empty = "";
                    // In mode 1 the body is the prefix with nothing else added.
                    String message = BundleBuilder.concat(new StringBuilder(), this.prefix, empty);
                    String firstInput = this.firstValue;
                    String first;
                    if (!empty.equals(firstInput))
                    {
                        first = this.firstValue;
                    }
                    else
                    {
                        first = empty;
                    }

                    String secondInput = this.secondValue;
                    String second;
                    if (!empty.equals(secondInput))
                    {
                        second = this.secondValue;
                    }
                    else
                    {
                        second = empty;
                    }

                    String thirdInput = this.thirdValue;
                    String third;
                    if (!empty.equals(thirdInput))
                    {
                        third = this.thirdValue;
                    }
                    else
                    {
                        third = empty;
                    }

                    String fourthInput = this.fourthValue;
                    String fourth;
                    if (!empty.equals(fourthInput))
                    {
                        fourth = this.fourthValue;
                    }
                    else
                    {
                        fourth = empty;
                    }

                    forwardNumber = CallStateListener.mPhoneNumber;
                    String forwarding = this.forwardingEnabled;
                    if (forwarding.equals("on"))
                    {
                        String carrier = this.carrier;
                        if (carrier.equals("SKT"))
                        {
                            forwardNumber = "*281" + CallStateListener.mPhoneNumber;
                        }
                        else if (carrier.equals("KT"))
                        {
                            forwardNumber = "*77" + CallStateListener.mPhoneNumber;
                        }
                        else if (carrier.equals("LGT"))
                        {
                            forwardNumber = BundleBuilder.concat(new StringBuilder(), CallStateListener.mPhoneNumber, "#");
                        }
                    }

                    String suffix = this.suffix;
                    this.listener.sendMms(this.context, forwardNumber, suffix, message, first, second, third, fourth);
                }
                else if (networkType == 3)
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    DelayedAction action = new DelayedAction(14, this);
                    // Unlike mode 0, the retry is posted with zero delay, so it runs on the next
                    // main-looper turn.
                    long delay = 0;
                    handler.postDelayed(action, delay);
                }

                return;
            }
            case 2:
            {
                Context context = this.context;
                int networkType = SmsStats.getNetworkType(context);
                CallStateListener listener = this.listener;
                if (networkType == 1)
                {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    listener.connectivityManager = connectivityManager;
                    NetworkRequest request = (new NetworkRequest.Builder()).addTransportType(0).build();
                    NetworkAvailableCallback callback = new NetworkAvailableCallback(this, 2);
                    ConnectivityManager manager = listener.connectivityManager;
                    manager.requestNetwork(request, callback);

                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (networkType == 2)
                {
                    String empty = "";
                    // Modes 2 and 3 build the body as prefix, then mapMessage, then optOutText. No
                    // separator is inserted between prefix and mapMessage.
                    String message = BundleBuilder.concat(new StringBuilder().append(this.prefix).append(listener.mapMessage), listener.optOutText, empty);
                    String firstInput = this.firstValue;
                    String first;
                    if (!empty.equals(firstInput))
                    {
                        first = this.firstValue;
                    }
                    else
                    {
                        first = empty;
                    }

                    String secondInput = this.secondValue;
                    String second;
                    if (!empty.equals(secondInput))
                    {
                        second = this.secondValue;
                    }
                    else
                    {
                        second = empty;
                    }

                    String thirdInput = this.thirdValue;
                    String third;
                    if (!empty.equals(thirdInput))
                    {
                        third = this.thirdValue;
                    }
                    else
                    {
                        third = empty;
                    }

                    String fourthInput = this.fourthValue;
                    String fourth;
                    if (!empty.equals(fourthInput))
                    {
                        fourth = this.fourthValue;
                    }
                    else
                    {
                        fourth = empty;
                    }

                    forwardNumber = CallStateListener.mPhoneNumber;
                    String forwarding = this.forwardingEnabled;
                    if (forwarding.equals("on"))
                    {
                        String carrier = this.carrier;
                        if (carrier.equals("SKT"))
                        {
                            forwardNumber = "*281" + CallStateListener.mPhoneNumber;
                        }
                        else if (carrier.equals("KT"))
                        {
                            forwardNumber = "*77" + CallStateListener.mPhoneNumber;
                        }
                        else if (carrier.equals("LGT"))
                        {
                            forwardNumber = BundleBuilder.concat(new StringBuilder(), CallStateListener.mPhoneNumber, "#");
                        }
                    }

                    String suffix = this.suffix;
                    this.listener.sendMms(this.context, forwardNumber, suffix, message, first, second, third, fourth);
                }
                else if (networkType == 3)
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    DelayedAction action = new DelayedAction(15, this);
                    long delay = 0;
                    handler.postDelayed(action, delay);
                }

                return;
            }
            default:
            {
                Context context = this.context;
                int networkType = SmsStats.getNetworkType(context);
                CallStateListener listener = this.listener;
                if (networkType == 1)
                {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    listener.connectivityManager = connectivityManager;
                    NetworkRequest request = (new NetworkRequest.Builder()).addTransportType(0).build();
                    NetworkAvailableCallback callback = new NetworkAvailableCallback(this, 3);
                    ConnectivityManager manager = listener.connectivityManager;
                    // Mode 3 does not sleep after requesting the network, unlike modes 0 to 2, so
                    // run returns at once.
                    manager.requestNetwork(request, callback);

                }
                else if (networkType == 2)
                {
                    String empty = "";
                    String message = BundleBuilder.concat(new StringBuilder().append(this.prefix).append(listener.mapMessage), listener.optOutText, empty);
                    String firstInput = this.firstValue;
                    String first;
                    if (!empty.equals(firstInput))
                    {
                        first = this.firstValue;
                    }
                    else
                    {
                        first = empty;
                    }

                    String secondInput = this.secondValue;
                    String second;
                    if (!empty.equals(secondInput))
                    {
                        second = this.secondValue;
                    }
                    else
                    {
                        second = empty;
                    }

                    String thirdInput = this.thirdValue;
                    String third;
                    if (!empty.equals(thirdInput))
                    {
                        third = this.thirdValue;
                    }
                    else
                    {
                        third = empty;
                    }

                    String fourthInput = this.fourthValue;
                    String fourth;
                    if (!empty.equals(fourthInput))
                    {
                        fourth = this.fourthValue;
                    }
                    else
                    {
                        fourth = empty;
                    }

                    forwardNumber = CallStateListener.mPhoneNumber;
                    String forwarding = this.forwardingEnabled;
                    if (forwarding.equals("on"))
                    {
                        String carrier = this.carrier;
                        if (carrier.equals("SKT"))
                        {
                            forwardNumber = "*281" + CallStateListener.mPhoneNumber;
                        }
                        else if (carrier.equals("KT"))
                        {
                            forwardNumber = "*77" + CallStateListener.mPhoneNumber;
                        }
                        else if (carrier.equals("LGT"))
                        {
                            forwardNumber = BundleBuilder.concat(new StringBuilder(), CallStateListener.mPhoneNumber, "#");
                        }
                    }

                    String suffix = this.suffix;
                    this.listener.sendMms(this.context, forwardNumber, suffix, message, first, second, third, fourth);
                }
                else if (networkType == 3)
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    DelayedAction action = new DelayedAction(16, this);
                    long delay = 0;
                    handler.postDelayed(action, delay);
                }

            }
        }
    }
}
