/*
 * Shows the user's trophies from the server and opens a trophy's url in another app when its row
 * is tapped. cargar_datos shows a loading dialog and, when online, starts TaskTrophies with the
 * stored user id plus a watchdog thread that cancels it and shows the connection dialog if no
 * result is ready within 2.5 seconds. The task stores the response's data array in ArrayJSON and
 * returns its state; on "200" with a non-empty array, mostarlista builds TrophieClass rows, the
 * adapter and the row click handler. The back button either returns to Main or just closes,
 * depending on the "push" extra.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import obdavex.com.nutrimet.Activity.Main;
import obdavex.com.nutrimet.Adapter.AdapterTrophies;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.Class.TrophieClass;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trophies extends AppCompatActivity {
    private Context mContext;
    /**
     * Assigned by the task's background step and read on the UI thread by onPostExecute and
     * mostarlista; null until a response has been parsed.
     */
    public JSONArray ArrayJSON;
    private ImageView btnback;

    private ListView lnlista;
    private TextView txtresultados;

    private AlertDialog alertDialogCon;
    private AlertDialog alertDialogConLoad;

    private AdapterTrophies adapterList;
    /**
     * Rows in the same order as ArrayJSON, so list position i maps straight to element i and its
     * url.
     */
    private List<TrophieClass> mproductlistList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trophies);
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
                // A "push" extra of "1" clears every activity in this task and starts Main; any
                // other value just closes this screen.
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
            final TaskTrophies tsk = new TaskTrophies();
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

    private class TaskTrophies extends AsyncTask<String,String,String >{
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... code) {
            // Returns null when queryPost gives no response, "-1" when the body isn't JSON or
            // lacks data or state, else the server's state string.
            String resul = null;
            List<Parameter> parametros = new ArrayList<>();
            parametros.add(new Parameter("funcion", "getTrophies"));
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
            // Comparing from the constant keeps a null result from throwing; any other state
            // leaves both views hidden and shows no connection dialog.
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
     * Builds one TrophieClass per element from its Id, nombre, fecha and url keys, installs a new
     * adapter and sets the row click handler; it needs ArrayJSON already set and runs on the UI
     * thread.
     */
    public void mostarlista(){
        mproductlistList = new ArrayList<>();
        // A JSONException at element k ends the loop, so the adapter and the click handler work
        // with rows 0 to k-1 only.
        try {
            for (int i = 0; i < ArrayJSON.length(); i++) {
                mproductlistList.add(new TrophieClass(
                        ArrayJSON.getJSONObject(i).getInt("Id"),
                        ArrayJSON.getJSONObject(i).getString("nombre"),
                        ArrayJSON.getJSONObject(i).getString("fecha"),
                        ArrayJSON.getJSONObject(i).getString("url")

                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapterList = new AdapterTrophies(getApplicationContext(),mproductlistList,this);
        lnlista.setAdapter(adapterList);
        // The click listener is set only once rows exist and is replaced on each call; position i
        // opens the url of row i.
        lnlista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ACTION_VIEW with the parsed url lets the system choose an app for it, such as a
                // browser for a web link.
                Intent intent= new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mproductlistList.get(i).geturl()));
                startActivity(intent);
            }
        });

    }
}
