/*
 * Home screen of a signed-in user: each tile opens a detail screen with startActivityForResult,
 * and every return from one of them reruns cargar_datos, which re-checks the account with
 * funcion=getUserBlock. That check runs on getInfoTask with an 8-second watcher thread. It either
 * stores the returned estatus in MiEstatus or, when estatus is "0", wipes the stored user, token
 * and config and sends the user back to Account. On creation, if no push token is stored, a
 * Firebase Messaging token is fetched and, for a stored user id above 0, posted with TaskToken; a
 * 200 reply saves it so later launches skip the fetch. The dialog fields, estatus and
 * tokenFireBase are shared between these callbacks and tasks.
 */
package obdavex.com.nutrimet.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.DetailActivity.ChatList;
import obdavex.com.nutrimet.DetailActivity.Configuration;
import obdavex.com.nutrimet.DetailActivity.Dates;
import obdavex.com.nutrimet.DetailActivity.Documents;
import obdavex.com.nutrimet.DetailActivity.FindDoctor;
import obdavex.com.nutrimet.DetailActivity.MedicalSpecialistList;
import obdavex.com.nutrimet.DetailActivity.Notes;
import obdavex.com.nutrimet.DetailActivity.Profile;
import obdavex.com.nutrimet.DetailActivity.Supplements;
import obdavex.com.nutrimet.DetailActivity.Trophies;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends AppCompatActivity {
    private LinearLayout lnperfil, lnsuplementos, lndiario, lndocumentos, lnreconocimientos, lncitas, lnmdirectorio, lnchat, lnencuentranos;
    private ImageView mconfig;
    private Context mContext;
    private AlertDialog alertDialogCon, alertDialogConLoad;
    /**
     * tokenFireBase is filled when a token arrives and saved by TaskToken on success. estatus is
     * written by getInfoTask's background step, read in its onPostExecute, and keeps its last
     * value between checks.
     */
    private String tokenFireBase = "", estatus = "";
    /**
     * A single request code is used by every tile, so onActivityResult reloads after any of them
     * returns, whatever its result code.
     */
    public static final int OPEN_NEW_ACTIVITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);
        lnperfil            = findViewById(R.id.lnperfil);
        lnsuplementos       = findViewById(R.id.lnsuplementos);
        lndiario            = findViewById(R.id.lndiario);
        lndocumentos        = findViewById(R.id.lndocumentos);
        lnreconocimientos   = findViewById(R.id.lnreconocimientos);
        lncitas             = findViewById(R.id.lncitas);
        mconfig             = findViewById(R.id.mconfig);
        lnmdirectorio       = findViewById(R.id.lnmdirectorio);
        lnchat              = findViewById(R.id.lnchat);
        lnencuentranos      = findViewById(R.id.lnencuentranos);
        // The account check runs on every creation, before any tile listener is set.
        cargar_datos();

        lnperfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, Profile.class);
                startActivityForResult(intent, OPEN_NEW_ACTIVITY);
            }
        });

        lnsuplementos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, Supplements.class);
                // Supplements, Notes, Documents, Trophies, Dates and ChatList get push="0";
                // Profile, Configuration, MedicalSpecialistList and FindDoctor get no extra.
                intent.putExtra("push", "0");
                startActivityForResult(intent, OPEN_NEW_ACTIVITY);
            }
        });

        lndiario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, Notes.class);
                intent.putExtra("push", "0");
                startActivityForResult(intent, OPEN_NEW_ACTIVITY);
            }
        });

        lndocumentos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, Documents.class);
                intent.putExtra("push", "0");
                startActivityForResult(intent, OPEN_NEW_ACTIVITY);
            }
        });

        lnreconocimientos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, Trophies.class);
                intent.putExtra("push", "0");
                startActivityForResult(intent, OPEN_NEW_ACTIVITY);
            }
        });

        lncitas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, Dates.class);
                intent.putExtra("push", "0");
                startActivityForResult(intent, OPEN_NEW_ACTIVITY);
            }
        });

        mconfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, Configuration.class);
                startActivityForResult(intent, OPEN_NEW_ACTIVITY);
            }
        });

        lnmdirectorio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, MedicalSpecialistList.class);
                startActivityForResult(intent, OPEN_NEW_ACTIVITY);
            }
        });

        lnchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, ChatList.class);
                intent.putExtra("push", "0");
                startActivityForResult(intent, OPEN_NEW_ACTIVITY);
            }
        });

        lnencuentranos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, FindDoctor.class);
                startActivityForResult(intent, OPEN_NEW_ACTIVITY);
            }
        });

        SharedPreferences preferences_token = getSharedPreferences("MiToken", Context.MODE_PRIVATE);
        // Logs only whether a token is stored, never its value.
        Log.w("tokenus", preferences_token.getString("TOKEN", "").isEmpty() ? "no token stored" : "token stored");
        // A fetch happens only while no token is saved. TaskToken stores one on a 200 reply and
        // clears MiToken on 100, so an empty TOKEN makes the next onCreate try again.
        if(preferences_token.getString("TOKEN", "").equals("")){
            FirebaseApp.initializeApp(this);
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // A failed fetch is only logged; nothing is stored, so the next
                            // onCreate retries.
                            if (!task.isSuccessful()) {
                                Log.w("", "getInstanceId failed", task.getException());
                                return;
                            }
                            SharedPreferences preferences_user = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
                            int user = preferences_user.getInt("ID_USER", 0);
                            // With no signed-in user (ID_USER missing or 0), the token is dropped
                            // and not sent.
                            if(user > 0){
                                String token = task.getResult();
                                new Main.TaskToken().execute(token, String.valueOf(preferences_user.getInt("ID_USER", 0)));
                                // This is assigned after execute but before TaskToken's
                                // onPostExecute reads it. That callback is posted to the main
                                // thread, and this listener, added without an executor, also runs
                                // there, so it finishes first.
                                tokenFireBase = token;
                                Log.w("tokens-firebase", "token received");
                            }
                        }
                    });
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child opened from this screen uses this code, so returning from any of them
        // re-runs the account check.
        if (requestCode == OPEN_NEW_ACTIVITY){
            cargar_datos();
        }
    }

    /**
     * Builds a fresh pair of dialogs on each call and stores them in the fields that getInfoTask
     * and the watcher thread later dismiss or show; the loading dialog is shown at once.
     */
    public void cargar_datos(){
        AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialog_layout = inflater.inflate(R.layout.dialog_connection, null);
        builder.setView(dialog_layout);
        alertDialogCon = builder.create();
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageView = dialog_layout.findViewById(R.id.btnclose);

        AlertDialog.Builder builder2 = new AlertDialog.Builder(Main.this);
        LayoutInflater inflater2 = getLayoutInflater();
        View dialog_layout2 = inflater2.inflate(R.layout.dialog_load, null);
        builder2.setView(dialog_layout2);
        alertDialogConLoad = builder2.create();
        alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogConLoad.show();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogCon.dismiss();
            }
        });

        if(Connection.isOnline(Main.this)){
            mContext = Main.this;
            SharedPreferences preferences_user_id = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
            final getInfoTask tsk = new getInfoTask();
            // A missing user id is sent as "0".
            tsk.execute(String.valueOf(preferences_user_id.getInt("ID_USER", 0)));
            // Waits for the request off the UI thread; on timeout the connection dialog is shown
            Thread thisThread = new Thread() {
                public void run() {
                    try {
                        // Any exception, whether the 8000 ms limit, a cancellation or an
                        // interrupt, cancels the task so its onPostExecute never runs, and the
                        // connection dialog replaces the loading one.
                        tsk.get(8000, TimeUnit.MILLISECONDS);
                    } catch (Exception x) {
                        //kill the task
                        tsk.cancel(true);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A finishing activity gets no new dialog, but the loading one is
                                // still dismissed so it does not stay on screen.
                                if (!isFinishing()) {
                                    alertDialogCon.show();
                                }
                                alertDialogConLoad.dismiss();
                            }
                        });
                    }
                }
            };
            thisThread.start();
        }else{
            // Offline: no request is sent, and the stored estatus is left unchanged.
            alertDialogCon.show();
            alertDialogConLoad.dismiss();
        }
    }

    /**
     * The result is the server's state string, "-1" for unparseable JSON or a missing key, or null
     * when queryPost gave null; estatus is updated only on state 200.
     */
    private class getInfoTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... Strings) {
            List<Parameter> listp = new ArrayList<Parameter>();
            listp.add(new Parameter("funcion", "getUserBlock"));
            listp.add(new Parameter("id_user", Strings[0]));

            String rs = Connection.queryPost(listp, "controller_last.php");

            if(rs != null) {
                try {
                    JSONObject jobj = new JSONObject(rs);
                    if (jobj.getString("state").equals("200")) {
                        JSONObject datos = jobj.getJSONObject("data");
                        JSONObject info  = datos.getJSONObject("info");
                        // Read from data.info.estatus. It is written here off the UI thread and
                        // read in onPostExecute, which AsyncTask runs only after this step
                        // completes.
                        estatus = info.getString("estatus");
                    }
                    return jobj.getString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }
            }
            return rs;
        }

        @Override
        protected void onPostExecute(final String rs) {

            alertDialogCon.dismiss();
            alertDialogConLoad.dismiss();

            // The literal-first compare keeps a null result on the toast branch.
            if ("200".equals(rs)) {
                // Blocked user: clear the session and return to login
                if(estatus.equals("0")){
                    SharedPreferences preferences_user = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = preferences_user.edit();
                    editor3.putInt("ID_USER", 0);
                    editor3.commit();
                    SharedPreferences preferences_token = getSharedPreferences("MiToken", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences_token.edit();
                    editor.clear();
                    editor.commit();
                    SharedPreferences preferences_config = getSharedPreferences("MiConfig", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor_config = preferences_config.edit();
                    editor_config.clear();
                    editor_config.commit();
                    // finishAffinity plus CLEAR_TOP leaves Account as the only screen, so Back
                    // cannot return to the blocked session.
                    finishAffinity();
                    Intent intent = new Intent(getApplicationContext(), Account.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    // Any other estatus is saved under MiEstatus/ID_ESTATUS, overwriting the value
                    // from the previous check.
                    SharedPreferences preferences3 = getSharedPreferences("MiEstatus", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = preferences3.edit();
                    editor3.putString("ID_ESTATUS", estatus);
                    editor3.commit();
                }
            } else{
                Toast.makeText(getApplicationContext(), "¡No se puede obtener datos!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Registers the push token. Params are the token and the user id, sent with type_device "2".
     * The result is the state string, "-1" for bad JSON, or null with no reply.
     */
    private class TaskToken extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... Strings) {
            List<Parameter> listp = new ArrayList<Parameter>();
            listp.add(new Parameter("funcion", "sendToken"));
            listp.add(new Parameter("type_device", "2"));
            listp.add(new Parameter("token", Strings[0]));
            listp.add(new Parameter("id_user", Strings[1]));
            String rs = Connection.queryPost(listp, "controller_last.php");
            if(rs != null) {
                try {
                    JSONObject jobj = new JSONObject(rs);
                    return jobj.getString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }
            }
            return rs;
        }

        @Override
        protected void onPostExecute(final String rs) {

            // A 200 result stores the token so onCreate stops fetching, and 100 clears MiToken.
            // Any other result, null included, leaves TOKEN as it was.
            if ("200".equals(rs)) {
                SharedPreferences preferences = getSharedPreferences("MiToken", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("TOKEN", tokenFireBase);
                editor.commit();
            } else if("100".equals(rs)){
                SharedPreferences preferences = getSharedPreferences("MiToken", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
            }

        }

    }

}
