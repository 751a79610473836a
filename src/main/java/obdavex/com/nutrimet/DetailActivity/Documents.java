/*
 * Loads the signed-in user's documents from the server once when the screen opens and lists them
 * under two tabs, generic and personal. onCreate wires the views and calls cargar_datos. That
 * method shows a loading dialog, starts TaskDocuments with the stored user id, and starts a
 * watcher thread that cancels the task and shows the connection dialog if no result arrives within
 * 2.5 s. TaskDocuments stores the two JSON arrays in shared fields, and its onPostExecute calls
 * mostarlista("1"). The tab buttons call mostarlista again to rebuild the rows from the chosen
 * array. Tapping a row opens its URL with an ACTION_VIEW intent.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import obdavex.com.nutrimet.Adapter.AdapterDocuments;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.DocumentClass;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Documents extends AppCompatActivity {

    private ImageView btnback;

    /**
     * TaskDocuments fills these in the background and mostarlista reads them. They stay empty until
     * a response parses.
     */
    public JSONArray ArrayJSONGenericos = new JSONArray(), ArrayJSONPersonales = new JSONArray();

    /**
     * Set in cargar_datos only on the online path, where the watcher thread casts it to Activity
     * to post work back to the UI thread.
     */
    private Context mContext;

    /**
     * Rebuilt on every mostarlista call; the item click handler indexes into it, so it must hold
     * the same rows in the same order as the adapter.
     */
    private List<DocumentClass> mproductlistList;
    private AdapterDocuments adapterList;

    private ListView lnlista;

    private TextView txtresultados, btngenericos, btnpersonales;

    /**
     * The first dialog reports a connection failure and the second is the loading spinner; both
     * are created in cargar_datos before the task starts, so onPostExecute and the watcher can
     * always dismiss them.
     */
    private AlertDialog alertDialogCon, alertDialogConLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);

        //TIPO DE LETRA
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);

        btnback = findViewById(R.id.btnback);
        lnlista = findViewById(R.id.lnlista);
        // The list and the empty-results text both start hidden; only mostarlista or a failed
        // onPostExecute decides which one becomes visible.
        lnlista.setVisibility(View.GONE);
        lnlista.setDivider(null);

        txtresultados = findViewById(R.id.txtresultados);
        txtresultados.setVisibility(View.GONE);

        btngenericos = findViewById(R.id.btngenericos);
        btnpersonales = findViewById(R.id.btnpersonales);

        cargar_datos();

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the "push" extra is "1", every activity in the task is finished and Main is
                // started again; any other value just closes this screen.
                if (getIntent().getStringExtra("push").equals("1")) {
                    finishAffinity();
                    Intent intent = new Intent(getApplicationContext(), Main.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    finish();
                }


            }
        });

        btngenericos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the two buttons' colours so the generic tab looks selected, then rebuilds
                // the rows from the generic array.
                btngenericos.setBackgroundResource(R.drawable.btnmenuverdefuerte);
                btngenericos.setTextColor(getResources().getColor(R.color.ColorBlanco));
                btnpersonales.setBackgroundResource(R.drawable.btnmenublancofuerte);
                btnpersonales.setTextColor(getResources().getColor(R.color.colorVerdeFuerte));
                mostarlista("1");
            }
        });

        btnpersonales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the generic handler: the personal tab takes the strong colour and the
                // rows come from the personal array.
                btngenericos.setBackgroundResource(R.drawable.btnmenublancofuerte);
                btngenericos.setTextColor(getResources().getColor(R.color.colorVerdeFuerte));
                btnpersonales.setBackgroundResource(R.drawable.btnmenuverdefuerte);
                btnpersonales.setTextColor(getResources().getColor(R.color.ColorBlanco));
                mostarlista("2");
            }
        });

        lnlista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes mproductlistList directly, which holds because mostarlista
                // built the adapter from that same list.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mproductlistList.get(i).geturl()));
                startActivity(intent);
            }
        });


    }

    public void cargar_datos() {
            // Both dialogs are built fresh on each call; the loading one is shown at once, and the
            // connection one only on failure.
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

            // When offline, no request is sent and the connection dialog replaces the loading one
            // straight away.
            if (Connection.isOnline(this)) {

                mContext = this;
                final TaskDocuments tsk = new TaskDocuments();
                // If ID_USER was never stored, the default 0 is sent as the id "0".
                SharedPreferences prefs = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
                tsk.execute(String.valueOf(prefs.getInt("ID_USER", 0)));

                // get() blocks, so the wait runs on its own thread instead of the UI thread. If
                // the task ends within 2500 ms, get returns and nothing else happens; a timeout,
                // an interruption or an exception from the task lands in the catch.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            tsk.get(2500, TimeUnit.MILLISECONDS);
                        } catch (Exception e) {
                            // cancel(true) makes AsyncTask skip onPostExecute, so this branch must
                            // dismiss the loading dialog itself, and it posts that work to the UI
                            // thread because it runs on the watcher thread.
                            tsk.cancel(true);
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // No dialog is shown on a finishing activity, but the loading
                                    // dialog is still dismissed.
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

    /**
     * Option "1" selects the generic array; any other value selects the personal one. Visibility
     * follows the array length before parsing: with 3 entries the list shows and the empty text
     * hides, and with 0 it is the reverse.
     */
    public void mostarlista(String option){

        mproductlistList = new ArrayList<DocumentClass>();
        // Detaches the old adapter before the rows are rebuilt.
        lnlista.setAdapter(null);

        if (option.equals("1")){
            if (ArrayJSONGenericos.length() >0){
                lnlista.setVisibility(View.VISIBLE);
                txtresultados.setVisibility(View.GONE);
            }else{
                lnlista.setVisibility(View.GONE);
                txtresultados.setVisibility(View.VISIBLE);
            }

            // Every entry needs Id, nombre, fecha and url; a missing key stops the loop, and the
            // adapter is still set with the rows parsed before it.
            try {
                for(int i=0;i<ArrayJSONGenericos.length();i++){
                    mproductlistList.add(
                            new DocumentClass(ArrayJSONGenericos.getJSONObject(i).getInt("Id"),
                                    ArrayJSONGenericos.getJSONObject(i).getString("nombre"),
                                    ArrayJSONGenericos.getJSONObject(i).getString("fecha"),
                                    ArrayJSONGenericos.getJSONObject(i).getString("url")));
                }
            } catch (JSONException e) {e.printStackTrace();}

        }else{
            if (ArrayJSONPersonales.length() >0){
                lnlista.setVisibility(View.VISIBLE);
                txtresultados.setVisibility(View.GONE);
            }else{
                lnlista.setVisibility(View.GONE);
                txtresultados.setVisibility(View.VISIBLE);
            }

            // Same parsing as the generic branch, reading from the personal array.
            try {
                for(int i=0;i<ArrayJSONPersonales.length();i++){
                    mproductlistList.add(
                            new DocumentClass(ArrayJSONPersonales.getJSONObject(i).getInt("Id"),
                                    ArrayJSONPersonales.getJSONObject(i).getString("nombre"),
                                    ArrayJSONPersonales.getJSONObject(i).getString("fecha"),
                                    ArrayJSONPersonales.getJSONObject(i).getString("url")));
                }
            } catch (JSONException e) {e.printStackTrace();}

        }

        // A new adapter wraps the freshly built list each time, so no stale rows carry over
        // between tabs.
        adapterList = new AdapterDocuments(getApplicationContext(), mproductlistList, this);
        lnlista.setAdapter(adapterList);

    }

    private class TaskDocuments extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute(){

        }

        @Override
        protected String doInBackground(String... args) {
            // Posts funcion=getDocuments and the user id to the controller.
            List<Parameter> params = new ArrayList<Parameter>();
            params.add(new Parameter("funcion", "getDocuments"));
            params.add(new Parameter("id_user", args[0]));
            final String responseHttp = Connection.queryPost(params, "controller_last.php");
            // A null response is passed through as null, which onPostExecute treats like any other
            // non-"200" result.
            if (responseHttp != null) {
                try {
                    JSONObject respJSON = new JSONObject(responseHttp);
                    JSONObject ObjetoJSON = respJSON.getJSONObject("data");
                    // Both arrays are replaced before the state is read, so a response that
                    // carries them with a non-"200" state still stores them; they appear once a
                    // tab is tapped.
                    ArrayJSONGenericos = ObjetoJSON.getJSONArray("genericos");
                    ArrayJSONPersonales = ObjetoJSON.getJSONArray("personales");
                    // Returns the server's state string; a parse error or a missing key returns
                    // "-1" instead.
                    return respJSON.getString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }

            }
            return responseHttp;
        }
        @Override
        protected void onPostExecute(String endResult) {
            // Only "200" fills the list, always starting on the generic tab; null, "-1" or any
            // other state shows the empty-results text.
            if ("200".equals(endResult)) {
                mostarlista("1");
            }else{
                lnlista.setVisibility(View.GONE);
                txtresultados.setVisibility(View.VISIBLE);
            }
            // The loading dialog closes on both branches.
            alertDialogConLoad.dismiss();
        }
    }

}
