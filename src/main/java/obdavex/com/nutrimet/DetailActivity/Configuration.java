/*
 * Settings screen with a notification switch, two document links and a logout action. The switch
 * state lives in the MiConfig preferences as "1" or "0"; each change is saved locally and also
 * sent to the server by TaskNotificaciones, which reports the outcome with a toast. Logout asks
 * for confirmation, then resets the stored user id, clears the stored token and restarts at
 * Account with the task's activities closed.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import obdavex.com.nutrimet.Activity.Account;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuration extends AppCompatActivity {

    private ImageView btnback;
    private LinearLayout lnterminos,lnaviso,lncerrar;
    private Switch swnotificaciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);

        btnback=findViewById(R.id.btnback);
        swnotificaciones=findViewById(R.id.swnotificaciones);
        lnterminos=findViewById(R.id.lnterminos);
        lnaviso=findViewById(R.id.lnaviso);
        lncerrar=findViewById(R.id.lncerrar);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // mostrar datos
        SharedPreferences preferences = getSharedPreferences("MiConfig", Context.MODE_PRIVATE);
        // A missing key counts as "1", so notifications show as on until the user turns them off.
        // The state is set before the listener below is attached, so opening the screen sends no
        // request.
        if(preferences.getString("swnotificaciones","1").equals("1")){
            swnotificaciones.setChecked(true);
        }else{
            swnotificaciones.setChecked(false);
        }

        //validar cambio de enviar o no notificacions
        swnotificaciones.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                SharedPreferences preferences = getSharedPreferences("MiConfig", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                SharedPreferences preferences2 = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);


                // b is the new checked state; the local value is written whether or not the server
                // call later succeeds, and the switch is not moved back on failure.
                if (b){

                    editor.putString("swnotificaciones", "1");
                    TaskNotificaciones tasksend=new TaskNotificaciones();
                    // Sends the user id from MiUsuario (0 when none is stored) and the active flag
                    // "1".
                    tasksend.execute(String.valueOf(preferences2.getInt("ID_USER", 0)),"1");
                    editor.putString("swnotificaciones", "1");

                }else {
                    editor.putString("swnotificaciones", "0");
                    TaskNotificaciones tasksend=new TaskNotificaciones();
                    // Same request as above with the active flag "0".
                    tasksend.execute(String.valueOf(preferences2.getInt("ID_USER", 0)),"0");
                    editor.putString("swnotificaciones", "0");

                }
                // commit writes the preference synchronously; the request started above runs on
                // its own and does not wait for it.
                editor.commit();
            }
        });

        lnterminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hands the document URL to whichever installed app handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://nutrition-app.example/docs/privacy_notice.pdf"));
                startActivity(i);
            }
        });

        lnaviso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://nutrition-app.example/docs/privacy_notice.pdf"));
                startActivity(i);
            }
        });


        lncerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Configuration.this);

                builder.setTitle("Cerrar Sesión");

                builder.setMessage("¿ Esta seguro de cerrar sesión ?");
                // Not cancelable, so the dialog closes only through Aceptar or Cancelar; Cancelar
                // does nothing beyond closing it.
                builder.setCancelable(false);

                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {

                        SharedPreferences preferences = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // 0 is the same default that ChatList reads when no user id is stored, so
                        // it acts as the signed-out value.
                        editor.putInt("ID_USER", 0);
                        editor.commit();

                        //remover token
                        SharedPreferences preferencesToken = getSharedPreferences("MiToken", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorToken = preferencesToken.edit();
                        // clear removes every key stored in MiToken, not only one entry.
                        editorToken.clear();
                        editorToken.commit();

                        // finishAffinity closes this activity and the ones beneath it in the task
                        // before Account starts, so back cannot return to a signed-in screen.
                        finishAffinity();
                        Intent NuevoInicio = new Intent(getApplicationContext(),Account.class);
                        NuevoInicio.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(NuevoInicio);
                    }
                });

                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();

            }
        });

    }

    /**
     * Posts funcion=updateToken with the user id and active flag; the result is the response's
     * state, "-1" when the body is not valid JSON, or null when queryPost returns null.
     */
    private class TaskNotificaciones extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            List<Parameter> paramsB = new ArrayList<>();
            paramsB.add(new Parameter("funcion","updateToken"));
            paramsB.add(new Parameter("id_user",params[0]));
            paramsB.add(new Parameter("active",params[1]));
            String respuesta = Connection.queryPost(paramsB,"controller_last.php");

            if (respuesta != null) {
                try {
                    JSONObject jsonObj = new JSONObject(respuesta);
                    return jsonObj.getString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }
            } else {
                return respuesta;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // Only "200" counts as success; null, "-1" and any other state show the failure toast.
            if ("200".equals(result)) {

                Toast.makeText(getApplicationContext(), "¡Notificaciones Actualizadas!", Toast.LENGTH_SHORT).show();

            }else{

                Toast.makeText(getApplicationContext(), "¡Notificaciones no actualizadas!", Toast.LENGTH_SHORT).show();

            }

        }
    }



}
