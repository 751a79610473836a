/*
 * Sends a password-recovery request for the email the user types in. Pressing the button rejects
 * an empty field, then builds a loading dialog and a connection dialog. When online, it starts
 * RecoverTask and a watcher thread that cancels the task after 10 s without a result. RecoverTask
 * posts the email and returns only the server's state string; onPostExecute shows a toast for the
 * outcome and closes the screen on success.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {

    private ImageView btnback;
    private Button btnrecuperar;
    private EditText txtmail;
    private TextView txt_recupera;
    private Typeface facebold;
    private Context mContext;

    private AlertDialog alertDialogCon, alertDialogConLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);

        //TIPO DE LETRA
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);
        // This bold face is applied only to the recover button; the rest of the screen uses the
        // font set through Calligrapher.
        facebold = Typeface.createFromAsset(this.getAssets(), "fonts/fontbold.ttf");

        //INICIALIZANDO LOS COMPONENTES
        txtmail = findViewById(R.id.txtmail);
        btnback = findViewById(R.id.btnback);
        txt_recupera = findViewById(R.id.txt_recupera);

        btnrecuperar = findViewById(R.id.btnerecuperar);
        btnrecuperar.setTypeface(facebold);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnrecuperar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact empty string is rejected; text made only of spaces, such as "
                // ", passes the check and is sent as typed.
                if (txtmail.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), "¡Por favor llene el campo!", Toast.LENGTH_SHORT).show();
                }else{

                    // The dialogs are rebuilt on every press, so the fields always point at the
                    // pair made for the latest request.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPassword.this);
                    View v = getLayoutInflater().inflate(R.layout.dialog_connection, null);
                    builder.setView(v);
                    alertDialogCon = builder.create();
                    alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    ImageView btnclose = v.findViewById(R.id.btnclose);

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(ForgotPassword.this);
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

                    // When offline, the request is skipped and the connection dialog replaces the
                    // loading one at once.
                    if (Connection.isOnline(ForgotPassword.this)) {

                        mContext = ForgotPassword.this;
                        final RecoverTask tsk = new RecoverTask();
                        // The email is sent untrimmed, exactly as entered.
                        tsk.execute(txtmail.getText().toString());

                        // get() blocks, so the wait runs off the UI thread. A result within the
                        // limit returns normally and leaves the dialogs to onPostExecute.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // This timeout is the connection's own read timeout. After
                                    // 10 s without a result the task is cancelled and
                                    // onPostExecute is skipped, so the connection dialog replaces
                                    // the load dialog here.
                                    tsk.get(10000, TimeUnit.MILLISECONDS); // Timeout
                                } catch (Exception e) {
                                    tsk.cancel(true); // Cancelling the Task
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
                        thread.start();
                    } else {
                        alertDialogCon.show();
                        alertDialogConLoad.dismiss();
                    }
                }


            }
        });

    }

    private class RecoverTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {
            List<Parameter> params = new ArrayList<Parameter>();
            // Posts funcion=recoverAccount and the email to the controller.
            params.add(new Parameter("funcion", "recoverAccount"));
            params.add(new Parameter("email", args[0]));
            final String responseHttp = Connection.queryPost(params, "controller_last.php");

            // A null response is returned as null, and onPostExecute reports it as an unregistered
            // patient.
            if (responseHttp != null) {
                try {
                    JSONObject respJSON = new JSONObject(responseHttp);
                    // Only the state is read; any other field of the response is ignored.
                    return respJSON.getString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }
            }
            return responseHttp;
        }

        @Override
        protected void onPostExecute(String state) {

            // Both dialogs are closed before the outcome toast, whatever the result.
            alertDialogCon.dismiss();
            alertDialogConLoad.dismiss();

            // "200" tells the user to check their mail and closes the screen. Any other value,
            // including null and "-1", shows the not-registered message and keeps the form open so
            // the email can be corrected.
            if ("200".equals(state)) {
                Toast.makeText(getApplicationContext(), "¡Favor de revisar su correo!", Toast.LENGTH_SHORT).show();
                finish();
            }else{
                Toast.makeText(getApplicationContext(), "¡No existe este paciente registrado!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
