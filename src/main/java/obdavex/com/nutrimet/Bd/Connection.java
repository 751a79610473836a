package obdavex.com.nutrimet.Bd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import obdavex.com.nutrimet.Class.Parameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The clinic's server. Every screen posts its form fields to the server's base URL plus a page and
 * reads the JSON reply. The base URL is the system property "nutrimet.server" when it is set, so a
 * run can point the app at another machine.
 */
public class Connection {

    public static String getUrl() {
        return System.getProperty("nutrimet.server", "http://clinic.example/administracion/app/");
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Posts the parameters form-encoded to the base URL plus page. Returns the reply body, or null
     * when the server cannot be reached or answers with an error status.
     */
    public static String queryPost(List<Parameter> params, String page) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Parameter parameter : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(parameter.getname(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(parameter.getvalue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(getUrl() + page).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            return reply.size() > 0 ? reply.toString("UTF-8") : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
