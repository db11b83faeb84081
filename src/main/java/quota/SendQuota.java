package quota;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The free user's monthly allowance of callback messages (the callers skip it for subscribers).
 * The count is kept in the app's preferences with the month it belongs to and starts again at 0
 * when the month changes. monthlyLimit is the number of sends a month allows.
 */
public final class SendQuota {
    private final SharedPreferences prefs;
    private final int monthlyLimit;
    private final String month;

    public SendQuota(Context context, int monthlyLimit) {
        this.prefs = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0);
        this.monthlyLimit = monthlyLimit;
        this.month = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
    }

    private int used() {
        return month.equals(prefs.getString("quota_month", "")) ? prefs.getInt("quota_count", 0) : 0;
    }

    /** Whether this month's allowance still has a send left. */
    public boolean canSend() {
        return used() < monthlyLimit;
    }

    /** Counts one send against this month. */
    public void consume() {
        prefs.edit().putString("quota_month", month).putInt("quota_count", used() + 1).apply();
    }
}
