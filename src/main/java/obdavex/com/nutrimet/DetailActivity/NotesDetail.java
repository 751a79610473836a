/*
 * Lists every note entry recorded for one consultation date of the stored user. cargar_datos shows
 * a loading dialog and, when online, runs TaskNotes with the user id and the "date_consult" extra
 * that Notes passes from the tapped row. A watcher thread cancels the request after 2.5 seconds
 * and shows the connection dialog. On state "200" the "data" array is kept in ArrayJSON, and
 * mostarlista turns it into rows for AdapterNotesDetail; an empty array shows the "no results"
 * text instead.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import obdavex.com.nutrimet.Adapter.AdapterNotesDetail;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.NoteClass;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotesDetail extends AppCompatActivity {

    private TextView txtresultados;
    private ImageView btnback;
    private ListView lnlista;
    private AdapterNotesDetail adapterList;
    private Context mContext;
    private AlertDialog alertDialogCon,alertDialogConLoad;
    private List<NoteClass> mproductlistList;
    /**
     * Written on the background thread in doInBackground and read on the UI thread in
     * onPostExecute and mostarlista.
     */
    public JSONArray ArrayJSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_detail);

        Calligrapher calligrapher=new Calligrapher(this);
        calligrapher.setFont(this,"fonts/fontfabric.ttf",true);

        btnback=findViewById(R.id.btnback);

        lnlista=findViewById(R.id.lnlista);
        lnlista.setVisibility(View.GONE);
        lnlista.setDivider(null);
        txtresultados=findViewById(R.id.txtresultados);
        // The list and the empty text both stay hidden until the load reports which one applies;
        // after a failure neither is shown.
        txtresultados.setVisibility(View.GONE);

        cargar_datos();

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Creates new connection and loading dialogs on each call and shows the loading dialog; when
     * offline it swaps straight to the connection dialog without making a request.
     */
    public void cargar_datos(){
        final AlertDialog.Builder builder=new AlertDialog.Builder(this);

        View vistacon=getLayoutInflater().inflate(R.layout.dialog_connection,null);
        builder.setView(vistacon);

        alertDialogCon=builder.create();
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView btnclose=vistacon.findViewById(R.id.btnclose);

        final AlertDialog.Builder builderload=new AlertDialog.Builder(this);

        View vload=getLayoutInflater().inflate(R.layout.dialog_load,null);
        builderload.setView(vload);

        alertDialogConLoad=builderload.create();
        alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogConLoad.show();

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCon.dismiss();
            }
        });

        if(Connection.isOnline(NotesDetail.this)){

            mContext=this;
            SharedPreferences preferences = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);

            final TaskNotes tsk=new TaskNotes();
            // The second argument is the consultation date of the row tapped in Notes, and it
            // becomes the "date" parameter of the request.
            tsk.execute(String.valueOf(preferences.getInt("ID_USER",0)),getIntent().getStringExtra("date_consult"));
            // Show the connection dialog if the request takes too long
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Blocks only this helper thread. A timeout or any other failure cancels
                        // the task, so its onPostExecute is skipped, and the connection dialog
                        // replaces the loading one.
                        tsk.get(2500, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        tsk.cancel(true);

                        ((Activity) mContext).runOnUiThread(new Runnable(){
                            public void run() {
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

    public void mostarlista() {

        mproductlistList = new ArrayList<>();
        try {
            for (int i = 0; i < ArrayJSON.length(); i++){
                // The NoteClass arguments are, in order: the id, the meal type, "fecha / hora", an
                // empty string, the food description and the treatment. A missing key stops the
                // loop, leaving only the rows built before it.
                mproductlistList.add(new NoteClass(ArrayJSON.getJSONObject(i).getInt("Id"),ArrayJSON.getJSONObject(i).getString("tipo_comida"),ArrayJSON.getJSONObject(i).getString("fecha")+" / "+ArrayJSON.getJSONObject(i).getString("hora"),"",ArrayJSON.getJSONObject(i).getString("descripcion_alimentos"),ArrayJSON.getJSONObject(i).getString("tratamiento")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapterList = new AdapterNotesDetail(getApplicationContext(), mproductlistList,this);
        lnlista.setAdapter(adapterList);

    }

    private class TaskNotes extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            List<Parameter> params = new ArrayList<>();
            params.add(new Parameter("funcion","getNotesDetail"));
            params.add(new Parameter("id_user",strings[0]));
            params.add(new Parameter("date",strings[1]));

            String resultado = Connection.queryPost(params, "controller_last.php");
            if(resultado!=null){

                try {
                    JSONObject jsonObject = new JSONObject(resultado);
                    // Unlike the getNotes response in Notes, "data" here is the array of entries
                    // itself.
                    ArrayJSON =jsonObject.getJSONArray("data");

                    return jsonObject.getString("state");

                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }

            }

            return resultado;
        }

        @Override
        protected void onPostExecute(String s) {
            alertDialogConLoad.dismiss();
            // A state other than "200", or a null result, leaves both the list and the empty text
            // hidden.
            if("200".equals(s)){

                if(ArrayJSON.length()>0){
                    mostarlista();
                    lnlista.setVisibility(View.VISIBLE);
                    txtresultados.setVisibility(View.GONE);
                }else{
                    lnlista.setVisibility(View.GONE);
                    txtresultados.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
