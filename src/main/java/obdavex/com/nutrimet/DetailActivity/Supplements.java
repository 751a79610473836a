/*
 * Shows the current user's supplement list fetched from the server and opens the detail screen for
 * a tapped row. onCreate hides both the list and the no-results text, then cargar_datos shows a
 * loading dialog and, when online, starts TaskSupplements with the user id read from preferences.
 * The task's background step stores the server's data array in ArrayJSON, and its UI-thread step
 * calls mostarlista to turn that array into SupplementsClass rows for the adapter. A watchdog
 * thread gives the task 2.5 seconds and, if no result is ready by then, replaces the loading
 * dialog with the connection dialog.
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

import obdavex.com.nutrimet.Activity.Main;
import obdavex.com.nutrimet.Adapter.AdapterSupplements;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.Class.SupplementsClass;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Supplements extends AppCompatActivity {
    private Context mContext;
    /**
     * Assigned by the task's background step and read by onPostExecute and mostarlista on the UI
     * thread; null until a response with a data array has been parsed.
     */
    public JSONArray ArrayJSON;
    private ImageView btnback;

    private ListView lnlista;
    private TextView txtresultados;

    private AlertDialog alertDialogCon;
    private AlertDialog alertDialogConLoad;

    private AdapterSupplements adapterList;
    /**
     * Rows in the same order as ArrayJSON, so list position i maps straight to element i here;
     * rebuilt on every mostarlista call.
     */
    private List<SupplementsClass> mproductlistList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplements);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);
        btnback = findViewById(R.id.btnback);
        lnlista = findViewById(R.id.lnlista);
        // Both views start hidden, so neither shows until the task reports a state of "200".
        lnlista.setVisibility(View.GONE);
        lnlista.setDivider(null);
        txtresultados = findViewById(R.id.txtresultados);
        txtresultados.setVisibility(View.GONE);

        cargar_datos();

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String push = getIntent().getStringExtra("push");
                // A "push" extra of "1" clears every activity in this task and starts Main, so
                // leaving lands on the main screen; any other value just closes this screen.
                if (push.equals("1")){
                    finishAffinity();
                    Intent main = new Intent(getApplicationContext(), Main.class);
                    main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(main);
                }else{
                    finish();
                }
            }
        });
        lnlista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(Supplements.this, SupplementsDetail.class);
                // Id and name are passed as strings; SupplementsDetail sends the id to the server
                // and stores the name.
                intent.putExtra("id_supplement",String.valueOf(mproductlistList.get(i).getid()));
                intent.putExtra("nombre",String.valueOf(mproductlistList.get(i).getnombre()));
                startActivity(intent);
            }
        });
    }

    public void cargar_datos() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View viewCon = getLayoutInflater().inflate(R.layout.dialog_connection, null);
        alertDialogBuilder.setView(viewCon);
        alertDialogCon = alertDialogBuilder.create();
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView btnclose = viewCon.findViewById(R.id.btnclose);

        AlertDialog.Builder alertDialogBuilderload = new AlertDialog.Builder(this);
        View viewLoad = getLayoutInflater().inflate(R.layout.dialog_load, null);
        alertDialogBuilderload.setView(viewLoad);
        alertDialogConLoad = alertDialogBuilderload.create();
        alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The loading dialog stays up until onPostExecute, the watchdog or the offline branch
        // dismisses it.
        alertDialogConLoad.show();
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCon.dismiss();
            }
        });
        if (Connection.isOnline(this)) {
            mContext = this;
            final TaskSupplements tsk = new TaskSupplements();
            SharedPreferences preferences = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
            // A user with no stored id is sent as "0".
            tsk.execute(String.valueOf(preferences.getInt("ID_USER",0)));
            // Cancels the request and shows the connection dialog if it takes longer than 2.5 seconds
            new Thread() {
                public void run() {
                    try {
                        // Returns quietly when the result is ready in time; a timeout,
                        // cancellation or failure inside the task lands in the catch.
                        tsk.get(2500, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        // Cancelling a task that is still running stops onPostExecute from being
                        // called, so the loading dialog is dismissed below instead.
                        tsk.cancel(true);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            public void run() {
                                // The connection dialog is skipped for an activity that is already
                                // closing.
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
            // Offline: no request is made, and the connection dialog replaces the loading one at
            // once.
            alertDialogCon.show();
            alertDialogConLoad.dismiss();
        }
    }

    private class TaskSupplements extends AsyncTask<String,String,String >{
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... code) {
            // Returns null when queryPost gives no response, "-1" when the body isn't JSON or
            // lacks data or state, else the server's state string; for example
            // {"state":"200","data":[...]} yields "200" with ArrayJSON holding the array.
            String resul = null;
            List<Parameter> parametros = new ArrayList<>();
            parametros.add(new Parameter("funcion", "getSupplements"));
            parametros.add(new Parameter("id_user", code[0]));
            String response = Connection.queryPost(parametros, "controller_last.php");
            if (response == null) {
                resul = response;
            } else {
                try {
                    JSONObject jsono = new JSONObject(response);
                    // ArrayJSON is assigned before state is read, so a body with data but no state
                    // keeps the new array while returning "-1".
                    ArrayJSON = jsono.getJSONArray("data");
                    resul = jsono.getString("state");
                }catch (JSONException e){
                    e.printStackTrace();
                    resul = "-1";
                }
            }
            return resul;
        }
        @Override
        protected void onPostExecute(String state) {
            // Comparing from the constant keeps a null result from throwing; any state other than
            // "200" leaves both views hidden and shows no connection dialog.
            if ("200".equals(state)){
                if (ArrayJSON.length()>0){
                    mostarlista();
                    lnlista.setVisibility(View.VISIBLE);
                    txtresultados.setVisibility(View.GONE);
                }else{
                    // An empty data array shows the no-results text instead of an empty list.
                    lnlista.setVisibility(View.GONE);
                    txtresultados.setVisibility(View.VISIBLE);
                }
            }
            // Runs for every state, so the loading dialog never outlives a completed task.
            alertDialogConLoad.dismiss();
        }
    }
    /**
     * Builds one SupplementsClass per element of ArrayJSON from its Id, nombre, fecha and
     * tratamientos keys, then installs a new adapter; it needs ArrayJSON already set and must run
     * on the UI thread.
     */
    public void mostarlista(){
        mproductlistList = new ArrayList<>();
        // A JSONException at element k ends the loop, so the adapter still receives rows 0 to k-1.
        try {
            for (int i = 0; i < ArrayJSON.length(); i++) {
                mproductlistList.add(new SupplementsClass(
                        ArrayJSON.getJSONObject(i).getInt("Id"),
                        ArrayJSON.getJSONObject(i).getString("nombre"),
                        ArrayJSON.getJSONObject(i).getString("fecha"),
                        ArrayJSON.getJSONObject(i).getString("tratamientos")
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter gets the application context, the row list and this activity.
        adapterList = new AdapterSupplements(getApplicationContext(),mproductlistList,this);
        lnlista.setAdapter(adapterList);
    }
}
