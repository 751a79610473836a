/*
 * Signs a user in by posting the typed email and password with funcion=login to
 * controller_last.php on an AsyncTask. A state of 200 stores the returned id_user and tipo in
 * shared preferences, remembers the email, and replaces the whole task stack with Main. While the
 * request runs, a loading dialog is shown. A separate watcher thread waits on the task with a
 * 10-second limit; on failure it cancels the task and shows the connection dialog instead. The
 * email remembered in MiMail prefills the field on the next visit, and the recovery link clears
 * both fields before opening ForgotPassword.
 */
package obdavex.com.nutrimet.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.DetailActivity.ForgotPassword;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class Account extends AppCompatActivity {
    private EditText txtmail,txtpass;
    private Button   btnlogin;
    private TextView txtrecuperar;
    private Typeface facebold;

    /**
     * Both dialogs are rebuilt on every login tap, so these fields point at the pair from the
     * latest tap; LoginTask and the watcher thread read them when they finish.
     */
    private AlertDialog alertDialogCon, alertDialogConLoad;
    /**
     * Set to this activity just before the watcher thread starts; the thread uses it only to post
     * UI work back to the main thread.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);
        // The bold face is applied only to the login button, after Calligrapher's font call has
        // set the regular font on the layout.
        facebold           = Typeface.createFromAsset(getAssets(),"fonts/fontbold.ttf");
        txtmail            = findViewById(R.id.txtmail);
        txtpass            = findViewById(R.id.txtpass);
        btnlogin           = findViewById(R.id.btnlogin);
        btnlogin.setTypeface(facebold);
        txtrecuperar       = findViewById(R.id.txtrecuperar);

        // The email saved after the last successful login, if any, is put back into the field; an
        // empty stored value leaves the field untouched.
        SharedPreferences preferences = getSharedPreferences("MiMail", Context.MODE_PRIVATE);
        if(!preferences.getString("MI_MAIL", "").isEmpty()){
            txtmail.setText(preferences.getString("MI_MAIL", ""));
        }

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty, but whitespace counts as content, so a field
                // holding only spaces passes this check.
                if(!txtmail.getText().toString().equals("") && !txtpass.getText().toString().equals("")){
                    // The connection dialog is built here but not shown; it appears only when the
                    // device is offline or the watcher thread gives up.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Account.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialog_layout = inflater.inflate(R.layout.dialog_connection, null);
                    builder.setView(dialog_layout);
                    alertDialogCon = builder.create();
                    alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ImageView imageView = dialog_layout.findViewById(R.id.btnclose);

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(Account.this);
                    LayoutInflater inflater2 = getLayoutInflater();
                    View dialog_layout2 = inflater2.inflate(R.layout.dialog_load, null);
                    builder2.setView(dialog_layout2);
                    alertDialogConLoad = builder2.create();
                    alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The loading dialog stays up until either LoginTask's onPostExecute or the
                    // watcher thread's failure path dismisses it.
                    alertDialogConLoad.show();
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialogCon.dismiss();
                        }
                    });

                    if(Connection.isOnline(Account.this)){
                        mContext = Account.this;
                        // Email and password are passed as params 0 and 1, the order in which
                        // doInBackground reads them.
                        final LoginTask tsk = new LoginTask();
                        tsk.execute(txtmail.getText().toString(), txtpass.getText().toString());
                        // Waits for the login off the UI thread; on timeout the connection dialog is shown
                        Thread thisThread = new Thread() {
                            public void run() {
                                try {
                                    // Any exception here, whether a timeout after 10000 ms (the
                                    // connection's own read timeout), a cancellation or an
                                    // interrupt, cancels the task and swaps the loading dialog for
                                    // the connection dialog. A task cancelled this way never
                                    // reaches onPostExecute.
                                    tsk.get(10000, TimeUnit.MILLISECONDS);
                                } catch (Exception x) {
                                    //kill the task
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
                        };
                        thisThread.start();
                    }else{
                        // Offline: no request is made, and the connection dialog replaces the
                        // loading one straight away.
                        alertDialogCon.show();
                        alertDialogConLoad.dismiss();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "¡Por favor llene todos los campos!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        txtrecuperar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are emptied before leaving, so neither the email nor the password is
                // still in the form on return.
                txtmail.setText("");
                txtpass.setText("");
                Intent intent = new Intent(Account.this, ForgotPassword.class);
                startActivity(intent);
            }
        });
    }

    /**
     * doInBackground returns the server's state string, "-1" when the reply is not parseable JSON
     * or lacks an expected key, or null when queryPost returned null. onPostExecute treats
     * anything but "200" as a failed login.
     */
    private class LoginTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... Strings) {
            List<Parameter> listp = new ArrayList<Parameter>();
            listp.add(new Parameter("funcion", "login"));
            listp.add(new Parameter("email", Strings[0]));
            listp.add(new Parameter("password", Strings[1]));

            String rs = Connection.queryPost(listp, "controller_last.php");

            if(rs != null) {
                try {
                    JSONObject jobj = new JSONObject(rs);
                    // Only on state 200 are id_user and tipo read. They are committed
                    // synchronously, under MiUsuario/ID_USER and MiTipo/ID_TIPO, before the result
                    // reaches the UI thread, so Main can read ID_USER as soon as it starts.
                    if (jobj.getString("state").equals("200")) {
                        JSONObject datos = jobj.getJSONObject("data");
                        int ID_USER = datos.getInt("id_user");
                        SharedPreferences preferences = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("ID_USER", ID_USER);
                        editor.commit();

                        int tipo = datos.getInt("tipo");
                        SharedPreferences preferences2 = getSharedPreferences("MiTipo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = preferences2.edit();
                        editor2.putInt("ID_TIPO", tipo);
                        editor2.commit();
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

            // Both dialogs are closed before the outcome is handled, whichever branch follows.
            alertDialogCon.dismiss();
            alertDialogConLoad.dismiss();

            // Comparing from the literal keeps a null result (no server reply) on the failure
            // branch instead of throwing.
            if ("200".equals(rs)) {
                String mMail = txtmail.getText().toString();
                SharedPreferences preferences = getSharedPreferences("MiMail", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("MI_MAIL", mMail);
                editor.commit();
                // finishAffinity closes this activity and those below it in the task, and the new
                // intent carries CLEAR_TOP, so Back from Main does not return to the login screen.
                finishAffinity();
                Intent intent = new Intent(getApplicationContext(), Main.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else{
                Toast.makeText(getApplicationContext(), "¡Usuario y/o Contraseña Incorrecto!", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
