/*
 * Sends a JSON object by HTTP POST to one fixed backend address and reads the answer, in two
 * forms. The static post method is for callers that want the parsed reply and handle failures
 * themselves. A JsonPostRunnable instance does the same request inside run so it can be handed to
 * a thread or executor; there the reply is only logged, and every exception is caught and printed.
 * The action code chosen at construction only changes which log lines are written.
 */
package app.listeners;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPostRunnable implements Runnable
{
    /**
     * Chooses the log messages in run: 0 selects the first branch, and every other value, negative
     * ones included, selects the default branch. The request itself is identical in both.
     */
    private final int action;
    /**
     * Held by reference and serialised with toString only when the request is sent, so changes
     * made to this object before that point end up in the body.
     */
    private final JSONObject payload;

    public JsonPostRunnable(JSONObject payload, int action)
    {
        this.action=action;
        this.payload=payload;
    }

    /**
     * POSTs the payload to the backend from the calling (worker) thread and returns its JSON answer;
     * an answer other than 200 is thrown as an IOException.
     */
    public static JSONObject post(JSONObject payload) throws IOException, JSONException
    {
        HttpURLConnection conn=(HttpURLConnection) new URL("https://backend.example/api/api_json.php").openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; utf-8");
        conn.setRequestProperty("Accept", "application/json");
        conn.setDoOutput(true);
        try (OutputStream os=conn.getOutputStream())
        {
            os.write(payload.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode blocks until the server answers, and any status other than 200,
        // including 201 or 204, is turned into an IOException that carries the code.
        if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK)
        {
            throw new IOException("backend answered "+conn.getResponseCode());
        }
        try (InputStream in=conn.getInputStream())
        {
            // The whole body is read at once and trimmed, and a blank or whitespace-only body
            // becomes "{}", so it parses to an empty JSONObject instead of throwing. A body that
            // is not a JSON object still throws JSONException.
            String body=new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return new JSONObject(body.isEmpty() ? "{}" : body);
        }
    }

    @Override
    public final void run()
    {
        // Both branches repeat the same request. Any exception raised inside the try, such as a
        // connection failure or an I/O error while reading, is caught at the end of the branch and
        // only printed, so run itself does not throw it.
        switch(action)
        {
            case 0:
            {
                try
                {
                    HttpURLConnection conn;
                    URL url=new URL("https://backend.example/api/api_json.php");
                    conn=(HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; utf-8");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setDoOutput(true);
                    // Calling getOutputStream opens the connection, and the body written here is
                    // the UTF-8 encoding of payload.toString().
                    OutputStream os=conn.getOutputStream();
                    try
                    {
                        byte[] input=payload.toString().getBytes(StandardCharsets.UTF_8);
                        os.write(input,0,input.length);
                    }
                    catch(Throwable throwable)
                    {
                        if(os!=null)
                        {
                            try
                            {
                                os.close();
                            }
                            catch (Throwable throwable2)
                            {
                                throwable.addSuppressed(throwable2);
                            }
                        }
                        throw throwable;
                    }
                    // Closing the stream finishes the request body, and getResponseCode then waits
                    // for the server's status line.
                    os.close();
                    int responseCode=conn.getResponseCode();
                    if(responseCode ==HttpURLConnection.HTTP_OK)
                    {
                        System.out.println("sendTokenToServer successful.");
                        Log.d("app_debug", "sendTokenToServer 전송 성공");
                        InputStreamReader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        StringBuilder response = new StringBuilder();
                        String inputLine;

                        // readLine strips line breaks, so a reply with the two lines "a" and "b"
                        // is logged as "ab".
                        while ((inputLine = bufferedReader.readLine()) != null)
                        {
                            response.append(inputLine);
                        }

                        bufferedReader.close();
                        String result=response.toString().trim();
                        Log.d("app_debug","result: "+result);
                    }
                    else
                    {
                        System.out.println("sendTokenToServer failed. Response code: " + responseCode);
                        Log.d("app_debug", "sendTokenToServer 전송 실패");
                        // An error status has its body on the error stream; getInputStream would throw.
                        InputStreamReader reader = new InputStreamReader(conn.getErrorStream(), "UTF-8");
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        StringBuilder response = new StringBuilder();
                        String inputLine;

                        while ((inputLine = bufferedReader.readLine()) != null)
                        {
                            response.append(inputLine);
                        }

                        bufferedReader.close();
                        String result=response.toString().trim();
                        Log.d("app_debug","result: "+result);
                    }
                    // disconnect is reached only when nothing above threw; a failure skips it and
                    // goes straight to the catch.
                    conn.disconnect();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            break;
            // Reached for every action other than 0. The steps match case 0, and only the log text
            // differs.
            default:
            {
                try
                {
                    HttpURLConnection conn;
                    URL url=new URL("https://backend.example/api/api_json.php");
                    conn=(HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; utf-8");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setDoOutput(true);
                    // Same body write and close-on-failure handling as in case 0.
                    OutputStream os=conn.getOutputStream();
                    try
                    {
                        byte[] input=payload.toString().getBytes(StandardCharsets.UTF_8);
                        os.write(input,0,input.length);
                    }
                    catch(Throwable throwable)
                    {
                        if(os!=null)
                        {
                            try
                            {
                                os.close();
                            }
                            catch (Throwable throwable2)
                            {
                                throwable.addSuppressed(throwable2);
                            }
                        }
                        throw throwable;
                    }
                    os.close();
                    int responseCode=conn.getResponseCode();
                    // Only status 200 reads the success stream; every other code, other 2xx ones
                    // included, takes the error-stream branch.
                    if(responseCode ==HttpURLConnection.HTTP_OK)
                    {
                        System.out.println("Backup successful.");
                        Log.d("app_debug", "SendCountUploader 전송 성공");
                        InputStreamReader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        StringBuilder response = new StringBuilder();
                        String inputLine;

                        while ((inputLine = bufferedReader.readLine()) != null)
                        {
                            response.append(inputLine);
                        }

                        bufferedReader.close();
                        String result=response.toString().trim();
                        Log.d("app_debug","result: "+result);
                    }
                    else
                    {
                        System.out.println("Backup failed. Response code: " + responseCode);
                        Log.d("app_debug", "SendCountUploader 전송 실패");
                        // An error status has its body on the error stream; getInputStream would throw.
                        InputStreamReader reader = new InputStreamReader(conn.getErrorStream(), "UTF-8");
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        StringBuilder response = new StringBuilder();
                        String inputLine;

                        while ((inputLine = bufferedReader.readLine()) != null)
                        {
                            response.append(inputLine);
                        }

                        bufferedReader.close();
                        String result=response.toString().trim();
                        Log.d("app_debug","result: "+result);
                    }
                    // As in case 0, disconnect runs only on the path where no exception was
                    // thrown.
                    conn.disconnect();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
