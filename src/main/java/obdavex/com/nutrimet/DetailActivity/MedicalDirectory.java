/*
 * Lists the doctors of one specialty for the logged-in user. onCreate hides the list and the
 * no-results text, shows the specialty name from the Intent, and calls cargar_datos. If the device
 * is online, cargar_datos shows a loading dialog and runs TaskMedicalDirectory with the stored
 * user id and the specialty id from the Intent. A watcher thread gives the task 2.5 seconds; on
 * timeout or error it cancels the task and replaces the loading dialog with the connection dialog.
 * On a "200" state, mostarlista fills the list from the response's data array, and tapping a row
 * opens DoctorDetail for that doctor.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import obdavex.com.nutrimet.Adapter.AdapterMedicalDirectory;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.MedicalDirectoryClass;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalDirectory extends AppCompatActivity {

    private List<MedicalDirectoryClass> mproductlistList;
    private AdapterMedicalDirectory adapterList;
    private ImageView btnback;
    /**
     * Set by doInBackground from the response's "data" key and read on the UI thread by
     * onPostExecute and mostarlista.
     */
    public JSONArray ArrayJSON;
    private ListView lnlista;
    private TextView txtresultados;
    private TextView txt_especialidad;
    /**
     * Connection dialog, shown when the device is offline or the request fails within the time
     * limit.
     */
    private AlertDialog alertDialogCon;
    private AlertDialog alertDialogConLoad;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_directory);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);

        btnback = findViewById(R.id.btnback);
        lnlista = findViewById(R.id.lnlista);
        // The list and the no-results text both stay hidden until onPostExecute decides which one
        // to show.
        lnlista.setVisibility(View.GONE);
        lnlista.setDivider(null);
        txtresultados = findViewById(R.id.txtresultados);
        txtresultados.setVisibility(View.GONE);
        txt_especialidad = findViewById(R.id.txt_especialidad);
        txt_especialidad.setText(getIntent().getStringExtra("nombre"));
        cargar_datos();

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void cargar_datos() {
        // Both dialogs are rebuilt on each call. The loading dialog is shown right away, and every
        // path below dismisses it: onPostExecute, the timeout handler, and the offline branch.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_connection, null);
        builder.setView(dialogView);
        alertDialogCon = builder.create();
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView btnclose = dialogView.findViewById(R.id.btnclose);
        AlertDialog.Builder builderLoad = new AlertDialog.Builder(this);
        View dialogViewLoad = getLayoutInflater().inflate(R.layout.dialog_load, null);
        builderLoad.setView(dialogViewLoad);
        alertDialogConLoad = builderLoad.create();
        alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogConLoad.show();
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCon.dismiss();
            }
        });
        if (Connection.isOnline(this)) {


            // Stored so the watcher thread can post back to the UI thread through runOnUiThread.
            this.mContext = this;
            final TaskMedicalDirectory tsk = new TaskMedicalDirectory();
            final String[] params = new String[2];
            SharedPreferences sharedPreferences = getSharedPreferences("MiUsuario", MODE_PRIVATE);
            // Falls back to 0 when no ID_USER has been stored.
            int iduser = sharedPreferences.getInt("ID_USER", 0);
            params[0] = String.valueOf(iduser);
            params[1] = getIntent().getStringExtra("id_especialidad");
            tsk.execute(params);
            // Cancel the request and show the connection dialog if it takes too long
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Blocks this background thread, not the UI thread, until the task
                        // finishes. A timeout, an interruption, a failure inside the task or an
                        // earlier cancel all reach the catch block.
                        tsk.get(2500, TimeUnit.MILLISECONDS);
                    } catch (final Exception ex) {
                        // A cancelled AsyncTask does not run onPostExecute, so the loading dialog
                        // is dismissed in the Runnable below instead.
                        tsk.cancel(true);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may have closed during the wait, so the dialog is
                                // shown only while it is not finishing.
                                if (!isFinishing()) {
                                    alertDialogCon.show();
                                }
                                alertDialogConLoad.dismiss();
                            }
                        });
                    }
                }
            }.start();
        } else {

            alertDialogCon.show();
            alertDialogConLoad.dismiss();
        }
    }

    /**
     * Posts the user id and the specialty id to the server in the background, then updates the
     * views on the UI thread.
     */
    private class TaskMedicalDirectory extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            List<Parameter> postparams = new ArrayList<Parameter>();
            postparams.add(new Parameter("funcion", "getMedicalDirectoryList"));
            postparams.add(new Parameter("id_user", args[0]));
            postparams.add(new Parameter("id_specialty", args[1]));

            String respuesta = Connection.queryPost(postparams, "controller_last.php");
            if (respuesta != null) {
                try {
                    JSONObject rootobject = new JSONObject(respuesta);
                    ArrayJSON = rootobject.getJSONArray("data");
                    return rootobject.getString("state");


                } catch (JSONException e) {

                    e.printStackTrace();
                    return "-1";
                }
            }
            return respuesta;
        }

        @Override
        protected void onPostExecute(String respuesta) {

            // The constant comes first, so a null result is simply not equal. Any state other than
            // "200" leaves both views hidden.
            if ("200".equals(respuesta)) {

                // An empty data array shows the no-results text instead of the list.
                if (ArrayJSON.length() > 0) {
                    mostarlista();
                    lnlista.setVisibility(View.VISIBLE);
                    txtresultados.setVisibility(View.GONE);

                } else {
                    lnlista.setVisibility(View.GONE);
                    txtresultados.setVisibility(View.VISIBLE);
                }
            }
            alertDialogConLoad.dismiss();
        }

    }

    /**
     * Turns ArrayJSON into MedicalDirectoryClass rows and attaches the adapter. A JSONException
     * stops the loop, and the rows already added are still shown.
     */
    public void mostarlista() {
        mproductlistList = new ArrayList<>();


        try {

            for (int i = 0; i < ArrayJSON.length(); i++) {
                mproductlistList.add(new MedicalDirectoryClass(
                        ArrayJSON.getJSONObject(i).getInt("Id"),
                        ArrayJSON.getJSONObject(i).getString("imagen_medico"),
                        ArrayJSON.getJSONObject(i).getString("nombre"),
                        ArrayJSON.getJSONObject(i).getString("especialidad"),
                        ArrayJSON.getJSONObject(i).getString("telefono"),
                        ArrayJSON.getJSONObject(i).getString("celular")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapterList = new AdapterMedicalDirectory(getApplicationContext(), mproductlistList, this);

        lnlista.setAdapter(adapterList);

        // The tapped position indexes mproductlistList, because the adapter was built from that
        // list. The doctor's numeric id is passed on as a string.
        lnlista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int posicion, long id) {
                Intent i = new Intent(MedicalDirectory.this, DoctorDetail.class);
                i.putExtra("id_doctor",
                        String.valueOf(mproductlistList.get(posicion).getid()));
                startActivity(i);
            }

        });
    }
}
