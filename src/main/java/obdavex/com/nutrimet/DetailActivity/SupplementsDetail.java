/*
 * Lists the supplements tied to one entry picked on the previous screen, whose id arrives as the
 * "id_supplement" extra. cargar_datos shows a loading dialog and, when online, starts
 * TaskSupplements with that id plus a watchdog thread that cancels it and shows the connection
 * dialog if no result is ready within 2.5 seconds. The task reads the supplements array nested
 * inside the response's data object into ArrayJSON, and on a "200" state mostarlista turns each
 * element into a SupplementsDetailClass row for the adapter. Rows have no click action, and the
 * back button only closes the screen.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import obdavex.com.nutrimet.Adapter.AdapterSupplementsDetail;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.Class.SupplementsDetailClass;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplementsDetail extends AppCompatActivity {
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

    private AdapterSupplementsDetail adapterList;
    private List<SupplementsDetailClass> mproductlistList;
    /**
     * Replaced in onCreate by the "nombre" extra, which is null when the launching intent left it
     * out.
     */
    private String nombre = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplements_detail);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);
        btnback = findViewById(R.id.btnback);
        lnlista = findViewById(R.id.lnlista);
        // Both views start hidden, so neither shows until the task reports a state of "200".
        lnlista.setVisibility(View.GONE);
        lnlista.setDivider(null);
        txtresultados = findViewById(R.id.txtresultados);
        txtresultados.setVisibility(View.GONE);
        nombre = getIntent().getStringExtra("nombre");
        cargar_datos();
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button here has no "push" check and always just closes this screen.
                finish();
            }
        });
    }

    public void cargar_datos() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View viewCon = getLayoutInflater().inflate(R.layout.dialog_connection, null);
        alertDialogBuilder.setView(viewCon);
        alertDialogCon = alertDialogBuilder.create();
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView btnclose = viewCon.findViewById(R.id.btnclose);

        AlertDialog.Builder alertDialogBuilderload = new AlertDialog.Builder(this);
        View viewLoad = getLayoutInflater().inflate(R.layout.dialog_load, null);
        alertDialogBuilderload.setView(viewLoad);
        alertDialogConLoad = alertDialogBuilderload.create();
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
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
            // String.valueOf turns a missing extra into the text "null", which is then sent as the
            // id.
            tsk.execute(String.valueOf(getIntent().getStringExtra("id_supplement")));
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

    private class TaskSupplements extends AsyncTask<String,String,String > {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... code) {
            // Returns null when queryPost gives no response, "-1" when parsing fails, else the
            // server's state string.
            String resul = null;
            List<Parameter> parametros = new ArrayList<>();
            parametros.add(new Parameter("funcion", "getSupplementsDetail"));
            // The id from the list screen is sent under the key id_indication.
            parametros.add(new Parameter("id_indication", code[0]));
            String response = Connection.queryPost(parametros, "controller_last.php");
            if (response == null) {
                resul = response;
            } else {
                try {
                    JSONObject jsono = new JSONObject(response);
                    // The array sits one level down, as in
                    // {"state":"200","data":{"supplements":[...]}}; a data value that is not an
                    // object, or a missing supplements key, gives "-1".
                    JSONObject json = jsono.getJSONObject("data");
                    ArrayJSON = json.getJSONArray("supplements");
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
            // leaves both views hidden.
            if ("200".equals(state)){
                if (ArrayJSON.length()>0){
                    mostarlista();
                    lnlista.setVisibility(View.VISIBLE);
                    txtresultados.setVisibility(View.GONE);
                }else{
                    // An empty supplements array shows the no-results text instead of an empty
                    // list.
                    lnlista.setVisibility(View.GONE);
                    txtresultados.setVisibility(View.VISIBLE);
                }
            }
            // Runs for every state, so the loading dialog never outlives a completed task.
            alertDialogConLoad.dismiss();
        }
    }
    /**
     * Builds one SupplementsDetailClass per element from its Id, nombre, dosis, frecuencia, hora
     * and comentarios keys and installs a new adapter; it needs ArrayJSON already set and runs on
     * the UI thread.
     */
    public void mostarlista(){
        mproductlistList = new ArrayList<>();
        // A JSONException at element k ends the loop, so the adapter still receives rows 0 to k-1.
        try {
            for (int i = 0; i < ArrayJSON.length(); i++) {
                mproductlistList.add(new SupplementsDetailClass(
                        ArrayJSON.getJSONObject(i).getInt("Id"),
                        ArrayJSON.getJSONObject(i).getString("nombre"),
                        ArrayJSON.getJSONObject(i).getString("dosis"),
                        ArrayJSON.getJSONObject(i).getString("frecuencia"),
                        ArrayJSON.getJSONObject(i).getString("hora"),
                        ArrayJSON.getJSONObject(i).getString("comentarios")
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapterList = new AdapterSupplementsDetail(getApplicationContext(),mproductlistList,this);
        lnlista.setAdapter(adapterList);
    }
}
