/*
 * Shows the medical specialties for the signed-in user and opens a directory screen for the one
 * tapped. onCreate hides the list and the no-results text, then cargar_datos shows a loading
 * dialog and, if online, runs TaskMedicalSpecialistList with the stored user id while a watcher
 * thread waits up to 2.5 seconds for it. The task parses the server reply into ArrayJSON in the
 * background, and onPostExecute either calls mostarlista to build the adapter or shows the
 * no-results text. If the watcher times out, or the device is offline, the connection dialog
 * replaces the loading dialog.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

import obdavex.com.nutrimet.Adapter.AdapterMedicalSpecialistList;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.MedicalSpecialistListClass;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalSpecialistList extends AppCompatActivity {
    private ImageView btnback;

    private Context mContext;

    private ListView lnlista;
    private TextView txtresultados;
    /**
     * Filled by the background task from the reply's "data" array and read afterwards on the UI
     * thread by onPostExecute and mostarlista; it stays null until a reply parses.
     */
    public JSONArray ArrayJSON;

    /**
     * Rebuilt on each mostarlista call; the click listener indexes it by row position, so it must
     * stay in the same order as the adapter's rows.
     */
    private List<MedicalSpecialistListClass> mproductlistList;
    private AdapterMedicalSpecialistList adapterList;

    private AlertDialog alertDialogCon;
    private AlertDialog alertDialogConLoad;

    /*
    INICIALIZA LA ACTIVIDAD
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_specialist_list);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);
        btnback = findViewById(R.id.btnback);
        lnlista=findViewById(R.id.lnlista);
        // The list and the no-results text both start hidden, so neither shows until the task
        // reports a state of "200".
        lnlista.setVisibility(View.GONE);
        lnlista.setDivider(null);
        txtresultados=findViewById(R.id.txtresultados);
        txtresultados.setVisibility(View.GONE);
        cargar_datos();
        /*
        ACCION DEL BOTON REGRESAR
        * */
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /*
    ACTUALIZAR LISTA DE ESPECIALISTAS
* */
    public void cargar_datos(){
        // Both dialogs are rebuilt on every call, so each reload replaces the fields and drops the
        // older dialog instances.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View dialog_view = getLayoutInflater().inflate(R.layout.dialog_connection,null);
        mBuilder.setView(dialog_view);
        alertDialogCon = mBuilder.create();
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView btnclose=dialog_view.findViewById(R.id.btnclose);

        AlertDialog.Builder mBuilder2 = new AlertDialog.Builder(this);
        View dialog_view_load = getLayoutInflater().inflate(R.layout.dialog_load,null);
        mBuilder2.setView(dialog_view_load);
        alertDialogConLoad = mBuilder2.create();
        alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogConLoad.show();

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogCon.dismiss();
            }
        });
        // The online check runs after the loading dialog is already showing, so the offline branch
        // must dismiss it again.
        if (Connection.isOnline(this)){
            mContext = this;
            final TaskMedicalSpecialistList tsk=new TaskMedicalSpecialistList();
            // The user id comes from the "MiUsuario" preferences; with no stored id the task sends
            // "0".
            tsk.execute(String.valueOf(getSharedPreferences("MiUsuario", Context.MODE_PRIVATE).getInt("ID_USER", 0)));
            new Thread() {
                public void run() {
                    try {
                        // Blocks this extra thread, not the UI thread, for at most 2500 ms. get
                        // throws on timeout, cancellation or a failure inside the task; each case
                        // cancels the task, so AsyncTask skips onPostExecute and the dialogs are
                        // switched here instead. A reply within the limit leaves this thread with
                        // nothing to do.
                        tsk.get(2500,TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        tsk.cancel(true);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The connection dialog is skipped on a closing activity, but the
                                // loading dialog is still dismissed.
                                if (!isFinishing()) {
                                    alertDialogCon.show();
                                }
                                alertDialogConLoad.dismiss();
                            }
                        });
                    }
                }
            }.start();
        }else{
            alertDialogCon.show();
            alertDialogConLoad.dismiss();
        }
    }
    /*
    OBTENER Y MOSTRAR EL LISTADO DE ESPECIALISTAS
* */
    public void mostarlista(){
        mproductlistList=new ArrayList<MedicalSpecialistListClass>();
        try {
            // A JSONException on any element stops the loop and keeps the rows already added; the
            // adapter is still built from them.
            for (int i = 0; i < ArrayJSON.length(); i++) {
                mproductlistList.add(new MedicalSpecialistListClass(ArrayJSON.getJSONObject(i).getInt("Id"),
                        ArrayJSON.getJSONObject(i).getString("nombre")
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapterList = new AdapterMedicalSpecialistList(getApplicationContext(), mproductlistList,this);
        lnlista.setAdapter(adapterList);
        lnlista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MedicalSpecialistList.this, MedicalDirectory.class);
                intent.putExtra("nombre",mproductlistList.get(position).getnombre());
                // The specialty id is passed as a String, so an Id of 7 arrives as "7" under
                // "id_especialidad".
                intent.putExtra("id_especialidad",String.valueOf(mproductlistList.get(position).getid()));
                startActivity(intent);
            }
        });

    }
    private class TaskMedicalSpecialistList extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... strings) {
            List<Parameter> parametros = new ArrayList<>();
            parametros.add(new Parameter("funcion","getMedicalCategory"));
            parametros.add(new Parameter("id_user",strings[0]));
            // Posts funcion=getMedicalCategory and id_user to the controller; a null reply is
            // returned as is, so onPostExecute sees null and only dismisses the loading dialog.
            String post_result = Connection.queryPost(parametros,"controller_last.php");
            if (post_result != null){
                try {
                    JSONObject jsonObject = new JSONObject(post_result);
                    // ArrayJSON is set before "state" is read, so a reply with a "data" array but
                    // no "state" leaves the array set and still returns "-1".
                    ArrayJSON = jsonObject.getJSONArray("data");
                    return jsonObject.getString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }
            }
            return post_result;
        }
        @Override
        protected void onPostExecute(String s) {
            // Any state other than "200", including "-1" and null, leaves the list and the
            // no-results text hidden.
            if ("200".equals(s)){
                if (ArrayJSON.length()>0) {
                    mostarlista();
                    lnlista.setVisibility(View.VISIBLE);
                    txtresultados.setVisibility(View.GONE);
                }else{
                    lnlista.setVisibility(View.GONE);
                    txtresultados.setVisibility(View.VISIBLE);
                }
            }
            alertDialogConLoad.dismiss();
        }
    }
}
