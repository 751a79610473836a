/*
 * Loads the user's message threads from the server and shows them as a list, with a loading dialog
 * while the request runs and a connection dialog when the device is offline or the server is slow.
 * cargar_datos starts a TaskChatList and a watchdog thread that cancels the task after 5.5
 * seconds. The task parses the response into the shared ArrayJSON field, and on success
 * mostarlista turns that array into ChatListClass rows for the adapter. Tapping a row opens
 * NewChat for that row, and returning from it reloads the whole list.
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

import obdavex.com.nutrimet.Activity.Main;
import obdavex.com.nutrimet.Adapter.AdapterChatList;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.ChatListClass;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatList extends AppCompatActivity {

    private ImageView btnback;
    /**
     * Request code for NewChat; onActivityResult does not check it, so any returning activity
     * triggers a reload.
     */
    public static final int OPEN_NEW_ACTIVITY = 1;
    private List<ChatListClass> mproductlistList;
    /**
     * Written by the background task in doInBackground and read on the UI thread in onPostExecute
     * and mostarlista; holds the "data" array of the last parsed response.
     */
    public JSONArray ArrayJSON;
    private Context mContext;
    private  ListView lnlista;
    private    TextView txtresultados;
    private AdapterChatList adapterList;
    private AlertDialog alertDialogCon,alertDialogConLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);

        btnback=findViewById(R.id.btnback);
        lnlista=findViewById(R.id.lnlista);
        // Both the list and the empty-results text start hidden; onPostExecute makes one of them
        // visible once a 200 response arrives.
        lnlista.setVisibility(View.GONE);
        lnlista.setDivider(null);
        txtresultados=findViewById(R.id.txtresultados);
        txtresultados.setVisibility(View.GONE);


        cargar_datos();

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the "push" extra is "1", the whole task is closed and Main is started
                // fresh; otherwise the screen just finishes and returns to whatever opened it.
                if(getIntent().getStringExtra("push").equals("1")){
                    finishAffinity();
                    Intent i = new Intent(getApplicationContext(), Main.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                }else {
                    finish();
                }
            }
        });

        lnlista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent NuevoInicio = new Intent(ChatList.this,NewChat.class);
                // Position i indexes mproductlistList, which mostarlista builds in the same order
                // as the adapter's rows, so the id sent to NewChat matches the tapped row.
                NuevoInicio.putExtra("id_tratamiento",String.valueOf(mproductlistList.get(i).gettratamiento()));
                startActivityForResult(NuevoInicio,OPEN_NEW_ACTIVITY);

            }
        });

    }

    // para refrescar activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads regardless of requestCode or resultCode, so changes made in NewChat show up on
        // return.
        cargar_datos();
    }

    /**
     * Each call builds two new dialogs and shows the loading one at once; it is later dismissed by
     * onPostExecute, by the timeout handler or by the offline branch.
     */
    public void cargar_datos(){

        // diloog de conexion
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ChatList.this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_connection,null);
        mBuilder.setView(mView);
        alertDialogCon = mBuilder.create();
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView btnclose=mView.findViewById(R.id.btnclose);

        // dialog load
        AlertDialog.Builder mBuilderLoad = new AlertDialog.Builder(ChatList.this);
        View mViewLoad = getLayoutInflater().inflate(R.layout.dialog_load,null);
        mBuilderLoad.setView(mViewLoad);
        alertDialogConLoad = mBuilderLoad.create();
        alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogConLoad.show();



        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCon.dismiss();
            }
        });

        if(Connection.isOnline(this)) {

            mContext = this;
            final TaskChatList tsk = new TaskChatList();
            // The user id comes from the MiUsuario preferences; 0 is sent when no id is stored.
            tsk.execute(String.valueOf(getSharedPreferences("MiUsuario", Context.MODE_PRIVATE).getInt("ID_USER", 0)));
            // si la tarea no responde a tiempo se cancela y se muestra el dialog de conexion
            Thread thread = new Thread(){
                @Override
                public void run() {
                    try {
                        // Blocks this helper thread, not the UI thread, for up to 5500 ms; a
                        // normal return leaves all UI work to onPostExecute.
                        tsk.get(5500L, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        // Reached on timeout or when the task fails; after a cancel the task runs
                        // onCancelled instead of onPostExecute, so this handler hides the loading
                        // dialog itself.
                        tsk.cancel(true);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            public void run() {
                                // The connection dialog is shown only while the activity is still
                                // alive, since a finishing activity's window cannot host a new
                                // dialog; the loading dialog is dismissed either way.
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
            // Offline: no request is made and the list keeps whatever it showed before.
            alertDialogCon.show();
            alertDialogConLoad.dismiss();
        }
    }

    public void mostarlista(){
        // Rebuilt from scratch on every successful load, so rows from an earlier load never
        // linger.
        mproductlistList = new ArrayList<>();
        try {
            for (int i = 0; i < ArrayJSON.length(); i++){

                // Each row takes Id, id_tratamiento, foto, fecha and comentarios from one JSON
                // object, with an empty string in the third slot; a missing key throws and ends
                // the loop, keeping only the rows parsed before it.
                mproductlistList.add(new ChatListClass(ArrayJSON.getJSONObject(i).getInt("Id"),
                        ArrayJSON.getJSONObject(i).getString("id_tratamiento"),
                        "",
                        ArrayJSON.getJSONObject(i).getString("foto"),
                        ArrayJSON.getJSONObject(i).getString("fecha"),
                        ArrayJSON.getJSONObject(i).getString("comentarios")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapterList = new AdapterChatList(getApplicationContext(),mproductlistList,this);
        lnlista.setAdapter(adapterList);
    }

    private class TaskChatList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            List<Parameter> paramsB = new ArrayList<>();
            paramsB.add(new Parameter("funcion","getMessages"));
            paramsB.add(new Parameter("id_user",params[0]));
            // Posts funcion=getMessages with the user id.
            String respuesta = Connection.queryPost(paramsB,"controller_last.php");

            if (respuesta != null) {
                try {
                    JSONObject jsonObj = new JSONObject(respuesta);
                    // Stored before the state is read, so ArrayJSON is replaced even when the
                    // state is not "200".
                    ArrayJSON = jsonObj.getJSONArray("data");
                    return jsonObj.getString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }
            } else {
                // respuesta is null here, so onPostExecute receives null and treats it like any
                // other non-200 result.
                return respuesta;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Any result other than "200" (null, "-1" for unparsable JSON, or another server
            // state) leaves the list and empty text as they were and only hides the loading
            // dialog.
            if ("200".equals(result)) {

                // An empty array shows the no-results text instead of an empty list.
                if(ArrayJSON.length()>0){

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
