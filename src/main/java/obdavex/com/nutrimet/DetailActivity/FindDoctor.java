/*
 * Fetches the signed-in user's QR code image URL from the server and displays it. cargar_datos
 * shows a loading dialog, starts getCodeTask with the stored user id, and starts a watcher thread
 * that cancels the task and shows the connection dialog if it has not finished within 2.5 s.
 * getCodeTask writes the URL into codigo_qr on its background thread, and onPostExecute then loads
 * that URL into img_qr with Picasso.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class FindDoctor extends AppCompatActivity {

    private ImageView btnback;

    private ImageView img_qr;

    /**
     * Starts empty and changes only when a response arrives with state "200"; onPostExecute reads
     * it after doInBackground has set it.
     */
    private String codigo_qr = "";

    private AlertDialog alertDialogCon, alertDialogConLoad;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_doctor);

        //TIPO DE LETRA
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);

        btnback = findViewById(R.id.btnback);
        img_qr = findViewById(R.id.img_qr);

        cargar_datos();

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    public void cargar_datos() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_connection, null);
        builder.setView(v);
        alertDialogCon = builder.create();
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView btnclose = v.findViewById(R.id.btnclose);

        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        View v2 = getLayoutInflater().inflate(R.layout.dialog_load, null);
        builder2.setView(v2);
        alertDialogConLoad = builder2.create();
        alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialogConLoad.show();

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCon.dismiss();
            }
        });

        // When offline, no request is made and the connection dialog replaces the loading one
        // immediately.
        if (Connection.isOnline(this)) {

            mContext = this;
            final getCodeTask tsk = new getCodeTask();
            SharedPreferences prefs = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
            // Sends "0" as the id when ID_USER was never stored.
            tsk.execute(String.valueOf(prefs.getInt("ID_USER", 0)));

            // Waits on a separate thread because get() blocks. Finishing within 2500 ms leaves the
            // dialogs to onPostExecute, while a timeout or task exception falls into the catch.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        tsk.get(2500, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        tsk.cancel(true); // Cancelling the Task
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    alertDialogCon.show();
                                }
                                alertDialogConLoad.dismiss();
                            }
                        });
                    }
                }
            };
            thread.start();
        } else {
            alertDialogCon.show();
            alertDialogConLoad.dismiss();
        }
    }

    private class getCodeTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {

            List<Parameter> params = new ArrayList<Parameter>();
            // Posts funcion=getQrCode and the user id.
            params.add(new Parameter("funcion", "getQrCode"));
            params.add(new Parameter("id_user", args[0]));
            final String responseHttp = Connection.queryPost(params, "controller_last.php");
            if (responseHttp != null) {
                try {
                    JSONObject respJSON = new JSONObject(responseHttp);
                    // data.info.qr_code is read only for state "200"; other states are returned
                    // without touching codigo_qr.
                    if (respJSON.getString("state").equals("200")){
                        JSONObject ObjetoJSON = respJSON.getJSONObject("data");
                        codigo_qr = ObjetoJSON.getJSONObject("info").getString("qr_code");
                    }
                    return respJSON.getString("state");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key yields "-1", which onPostExecute reports as
                    // a failure.
                    return "-1";
                }
            }
            return responseHttp;
        }


        @Override
        protected void onPostExecute(String state) {

            // Both dialogs are closed whatever the result, before the image or the toast is
            // handled.
            alertDialogCon.dismiss();
            alertDialogConLoad.dismiss();

            if ("200".equals(state)) {

                // The image is requested unless the stored code is the literal text "null".
                // skipMemoryCache stops Picasso from reusing an in-memory copy, and fit scales the
                // image to img_qr's measured size.
                if (!codigo_qr.equals("null")){
                    Picasso.with(getApplicationContext()).load(codigo_qr)
                            .skipMemoryCache().fit()
                            .into(img_qr);
                }


            } else {
                // Any state other than "200", including null from a failed request and "-1" from
                // bad JSON, shows this toast and leaves the image empty.
                Toast.makeText(getApplicationContext(), "¡No se puede obtener datos!", Toast.LENGTH_SHORT).show();
            }
        }


    }

}
