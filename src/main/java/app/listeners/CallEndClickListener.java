/*
 * Handles a click on the call-end screen in one of two ways, chosen by mode. Mode 0 posts the
 * number and report kind as a form-encoded body to a report endpoint on a background thread and
 * reads the reply. It then passes the reply to the UI thread through runOnUiThread to show a
 * toast. Any other mode starts SendActivity with the number and report kind as the extras hpno and
 * gubun. The fields are final and the listener holds no other state, so one instance can serve
 * repeated clicks, each starting its own thread in mode 0.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.lorletec.cbsmsfree.CallEndActivity;
import kr.lorletec.cbsmsfree.SendActivity;

/**
 * Mode 0 sends a spam report for phoneNumber on its own thread and shows the answer in a toast. Any other
 * mode opens SendActivity for the number.
 */
public final class CallEndClickListener implements View.OnClickListener {
    public final CallEndActivity activity;
    public final String phoneNumber;
    /**
     * Sent as singo_number in mode 0 and as the gubun extra in every other mode.
     */
    public final String reportKind;
    public final int mode;

    public CallEndClickListener(CallEndActivity activity, String phoneNumber, String reportKind, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.reportKind = reportKind;
    }

    @Override
    public void onClick(View view) {
        switch (mode)
        {
            case 0: {
                // The request must not run on the main thread, so it runs on its own thread.
                new Thread(() -> {
                    String res = "";
                    try {
                        // String.valueOf turns a null number or kind into the text "null" instead
                        // of throwing. URLEncoder escapes each value, so an & or = inside it
                        // cannot split the form body.
                        String postData = "mode=spam_new&spam_number=" + URLEncoder.encode(String.valueOf(phoneNumber), "UTF-8")
                                + "&singo_number=" + URLEncoder.encode(String.valueOf(reportKind), "UTF-8")
                                + "&security=YOUR_API_SECURITY_KEY";
                        URL url = new URL("https://reports.example/api/api_app.php");
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                        try {
                            if (urlConnection != null) {
                                urlConnection.setRequestMethod("POST");
                                // Connecting and reading each wait up to 5000 ms. A timeout throws
                                // into the outer catch and leaves res empty.
                                urlConnection.setConnectTimeout(5000);
                                urlConnection.setReadTimeout(5000);
                                urlConnection.setUseCaches(false);
                                urlConnection.setDoOutput(true);

                                // setDoOutput has to come before getOutputStream for the body to
                                // be sent. The stream is closed before getResponseCode reads the
                                // reply.
                                DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
                                try {
                                    outputStream.writeBytes(postData);
                                    outputStream.flush();
                                } finally {
                                    outputStream.close();
                                }

                                // Any status other than 200 leaves res as the empty string, which
                                // the toast step below treats as failure.
                                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
                                    BufferedReader br = new BufferedReader(inputStreamReader);
                                    StringBuilder response = new StringBuilder();
                                    String line;

                                    try {
                                        while ((line = br.readLine()) != null)
                                            response.append(line);
                                    } finally {
                                        br.close();
                                    }

                                    // readLine drops line breaks and trim strips outer whitespace,
                                    // so a body of "success\n" becomes "success" and matches
                                    // below, while "success ok" does not.
                                    res = response.toString().trim();
                                }
                            }
                        } finally {
                            if (urlConnection != null)
                                urlConnection.disconnect();
                        }
                    } catch (Exception e) {
                        // Failures are printed, and the toast below tells the user the report failed.
                        e.printStackTrace();
                    }

                    final String result = res;
                    // Toasts must be shown from the UI thread, so the result is copied into the
                    // effectively final result and handed over there.
                    activity.runOnUiThread(() -> {
                        if ("success".equals(result))
                            Toast.makeText(activity.self, "스팸신고가 정상적으로 처리되었습니다. 감사합니다 :)", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(activity.self, "스팸신고에 실패했습니다. 잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                    });
                }).start();
                break;
            }
            default: {

                Intent intent = new Intent(activity.self, SendActivity.class);
                intent.putExtra("hpno", phoneNumber);
                intent.putExtra("gubun", reportKind);

                // setFlags replaces any flags the intent already had instead of adding to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.self.startActivity(intent);
                break;
            }
        }
    }
}
