/*
 * Shows the message thread for one treatment, given by the "id_tratamiento" intent extra, and lets
 * the user send new messages to it. cargar_chat shows a loading dialog and, if online, runs
 * TaskChatDetail with the stored user id and treatment id while a watcher thread waits up to 3.5
 * seconds, switching to the connection dialog on timeout or when offline. TaskChatDetail stores
 * the reply's "data" array in ArrayJSON, and mostrarLista turns it into ChatClass rows. Sending
 * runs TaskChatSendMessage; on success it clears the input and calls cargar_chat again, so the
 * whole thread is fetched anew after each message.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import obdavex.com.nutrimet.Adapter.AdapterChat;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.ChatClass;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewChat extends AppCompatActivity {
    private ImageView btnback;
   private ImageView btnenviar;
   private EditText txtmensaje;
   private ListView lnlista;
    private Context mContext;
    /**
     * Written by TaskChatDetail in the background and read by mostrarLista on the UI thread after
     * onPostExecute; each successful fetch replaces it.
     */
    public JSONArray ArrayJSON;
    /**
     * Replaced each time cargar_chat runs, so after a send these point to the newest pair of
     * dialogs.
     */
    private AlertDialog alertDialogCon;
    private AlertDialog alertDialogConLoad;
    private List<ChatClass> mproductlistList;
    private AdapterChat adapterList;
    /*
    INICIALIZA LA ACTIVIDAD
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);
        btnback=findViewById(R.id.btnback);
        btnenviar=findViewById(R.id.btnenviar);
        txtmensaje=findViewById(R.id.txtmensaje);
        lnlista=findViewById(R.id.lnlista);
        lnlista.setDivider(null);
        // Loading starts before the send listener is attached; the treatment extra is read again
        // on every send and every reload.
        cargar_chat();
        Log.w("id_chat",getIntent().getStringExtra("id_tratamiento"));
        btnenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected; a message made only of spaces passes and is
                // sent.
                if (txtmensaje.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"¡Favor de llenar el campo de mensaje!", Toast.LENGTH_SHORT).show();
                }else {
                // Hiding the send button blocks a second send until onPostExecute shows it again,
                // on success or failure.
                btnenviar.setVisibility(View.INVISIBLE);
                SharedPreferences preferenceUser = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
                   TaskChatSendMessage tsk = new TaskChatSendMessage();
                    // Arguments go in the order doInBackground reads them: user id (default "0"
                    // from preferences), message text, then treatment id.
                    tsk.execute(String.valueOf(preferenceUser.getInt("ID_USER", 0)), txtmensaje.getText().toString(),getIntent().getStringExtra("id_tratamiento"));
                }
            }
           });
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /*
   CARGAR LA LISTA DE MENSAJES
* */
    public void cargar_chat(){
        SharedPreferences preferenceUser = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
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
        // When offline, the connection dialog shows at once and the loading dialog that was just
        // opened is dismissed.
        if (Connection.isOnline(this)){
            mContext = this;
            final TaskChatDetail tsk=new TaskChatDetail();
            tsk.execute(String.valueOf(preferenceUser.getInt("ID_USER", 0)),getIntent().getStringExtra("id_tratamiento"));
            new Thread() {
                public void run() {
                    try {
                        // Waits on a separate thread for up to 3500 ms; a timeout or task failure
                        // cancels the task, which keeps onPostExecute from running, so the dialogs
                        // are switched here instead.
                        tsk.get(3500,TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        tsk.cancel(true);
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
            }.start();
        }else{
            alertDialogCon.show();
            alertDialogConLoad.dismiss();
        }
    }
    /*
    MOSTRAR LOS MENSAJES EN LA LISTA
* */
    public void mostrarLista(){
        mproductlistList=new ArrayList<ChatClass>();
        try {
            // Each element needs "Id", "persona", "comentarios", "tipo" and "foto"; a missing key
            // ends the loop with the earlier rows kept.
            for (int i = 0; i < ArrayJSON.length(); i++) {
                mproductlistList.add(new ChatClass(ArrayJSON.getJSONObject(i).getInt("Id"),
                        ArrayJSON.getJSONObject(i).getString("persona"),
                        ArrayJSON.getJSONObject(i).getString("comentarios"),
                        ArrayJSON.getJSONObject(i).getString("tipo"),
                        ArrayJSON.getJSONObject(i).getString("foto")
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new adapter replaces the old one instead of updating it, so the full fetched thread is
        // shown again on each reload.
        adapterList = new AdapterChat(getApplicationContext(), mproductlistList,this);
        lnlista.setAdapter(adapterList);
    }
    /*
    ACCION DE ENVIAR MENSAJE AL MEDICO
* */
    private class TaskChatSendMessage extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... strings) {
            List<Parameter> parametros = new ArrayList<>();
            parametros.add(new Parameter("funcion","sendMessage"));
            parametros.add(new Parameter("id_user",strings[0]));
            parametros.add(new Parameter("message",strings[1]));
            parametros.add(new Parameter("id_treatment",strings[2]));
            // Posts funcion=sendMessage with the user, message and treatment; only the reply's
            // "state" is used.
            String post_result = Connection.queryPost(parametros,"controller_last.php");
            if (post_result != null){
                try {
                    JSONObject jsonObject = new JSONObject(post_result);
                    return jsonObject.getString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }
            }
            // A null reply returns null, which onPostExecute treats like any state other than
            // "200" and reports as not sent.
            return post_result;
        }
        @Override
        protected void onPostExecute(String s) {
            if ("200".equals(s)){
                txtmensaje.setText("");
                // The list is emptied before reloading, so it stays blank until the new fetch
                // succeeds and stays empty if that fetch fails.
                lnlista.setAdapter(null);
                // cargar_chat builds and shows a new loading dialog and starts a new fetch.
                cargar_chat();
            }else{
                Toast.makeText(getApplicationContext(),"¡Mensaje no enviado!", Toast.LENGTH_SHORT).show();
            }
            btnenviar.setVisibility(View.VISIBLE);
        }
    }
    /*
    OBTENER TODOS LOS MENSAJES ENTRE EL PACIENTE Y MEDICO
* */
    private class TaskChatDetail extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... strings) {
            List<Parameter> parametros = new ArrayList<>();
            parametros.add(new Parameter("funcion","getChatDetail"));
            parametros.add(new Parameter("id_user",strings[0]));
            parametros.add(new Parameter("id_treatment",strings[1]));
            String post_result = Connection.queryPost(parametros,"controller_last.php");
            if (post_result != null){
                try {
                    JSONObject jsonObject = new JSONObject(post_result);
                    // ArrayJSON is assigned before "state" is read; a reply without "data" throws
                    // first and returns "-1", leaving the previous array unchanged.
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
            // Both branches dismiss both dialogs; only a "200" state rebuilds the list, so on
            // failure the list keeps whatever adapter it had.
            if ("200".equals(s)){
                mostrarLista();
                alertDialogCon.dismiss();
                alertDialogConLoad.dismiss();
            }else{
                alertDialogCon.dismiss();
                alertDialogConLoad.dismiss();
            }
        }
    }
}
