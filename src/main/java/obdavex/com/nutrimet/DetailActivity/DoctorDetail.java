/*
 * Shows one doctor's profile and offers ways to contact them. onCreate binds the views and calls
 * cargar_datos, which shows a loading dialog and starts a background POST request with the stored
 * user id and the doctor id from the launching intent. The task fills the string fields from the
 * JSON "data" object, and onPostExecute copies them into the views; a watcher thread cancels the
 * task after 2.5 seconds and shows the connection dialog instead. The click handlers read the same
 * string fields, so before a reply arrives they act on empty strings. Calls pass a CALL_PHONE
 * check; when the permission must be requested, tel_llamada holds the number until
 * onRequestPermissionsResult dials it.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;

import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.CircleClass;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetail extends AppCompatActivity {

    private ImageView btnback;
    private TextView txtnombre;
    private TextView txtespecialidad;
    private TextView txtcedula_especialidad;
    private TextView txtcedula_subespecialidad;
    private TextView txtcedula;
    private TextView txt_telconsultorio;
    private TextView txt_telcelular;
    private TextView txt_direccion;
    private TextView txt_correo;
    private TextView link_nutrimet;
    private TextView txt_nickname;
    private TextView txtuniversidad;
    private TextView txt_horarios;
    private TextView txt_hospital;
    private ImageView btnubicacion;
    private ImageView imagen_perfil;
    private ImageView imagen_video;
    private ImageView btn_llamar,btn_whatsapp;
    private LinearLayout lnfacebook;
    private TextView txt_codigo_nutrimet;


    /**
     * The profile strings start as empty text rather than null, so handlers tapped before loading
     * build intents from "". doInBackground overwrites them only when the reply's state is "200".
     * If a key is missing partway through, the fields parsed before it keep their new values.
     */
    private String nombre= "";
    private String especialidad= "";
    private String cedula_especialidad= "";
    private String cedula= "";
    private String telcolsultorio= "";
    private String telcelular= "";
    // The number whose control asked to call, dialled once the permission is granted.
    private String tel_llamada= "";
    private String direccion= "";
    private String correo= "";
    private String url_nutrimet= "";
    private String nickname= "";
    private String latitud= "";
    private String longitud= "";
    private String imagen_dr= "";
    private String url_video= "";
    private String url_fb= "";
    private String universidad= "";
    private String horarios= "";
    private String hospital= "";
    private String cedula_subespecialidad= "";
    private String codigo_dr_nutrimet= "";

    /**
     * alertDialogConLoad is shown from the start of loading until a result or a timeout.
     * alertDialogCon is shown when offline or timed out. alertDialogFoto is rebuilt on each tap of
     * the profile photo.
     */
    private AlertDialog alertDialogCon;
    private AlertDialog alertDialogFoto;
    private AlertDialog alertDialogConLoad;
    /**
     * Set only on the online path of cargar_datos; the watcher thread uses it to get back to the
     * UI thread.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);

        // Applied after setContentView so the inflated views exist when the font asset is set on
        // them.
        Calligrapher calligrapher=new Calligrapher(this);
        calligrapher.setFont(this,"fonts/fontfabric.ttf",true);

        btnback = findViewById(R.id.btnback);

        txtnombre = findViewById(R.id.txtnombre);
        txtespecialidad = findViewById(R.id.txtespecialidad);
        txtcedula = findViewById(R.id.txtcedula);
        txtcedula_especialidad = findViewById(R.id.txtcedula_especialidad);
        txtcedula_subespecialidad = findViewById(R.id.txtcedula_subespecialidad);
        txt_telconsultorio = findViewById(R.id.txt_telconsultorio);
        txt_telcelular = findViewById(R.id.txt_telcelular);
        txt_direccion = findViewById(R.id.txt_direccion);
        txt_correo = findViewById(R.id.txt_correo);
        link_nutrimet = findViewById(R.id.link_nutrimet);
        txt_nickname = findViewById(R.id.txt_nickname);
        txtuniversidad = findViewById(R.id.txtuniversidad);
        txt_horarios = findViewById(R.id.txt_horarios);
        txt_hospital = findViewById(R.id.txt_hospital);
        imagen_perfil = findViewById(R.id.imagen_perfil);
        imagen_video = findViewById(R.id.imagen_video);
        btn_llamar = findViewById(R.id.btn_llamar);
        btnubicacion = findViewById(R.id.btnubicacion);
        lnfacebook = findViewById(R.id.lnfacebook);
        btn_whatsapp = findViewById(R.id.btn_whatsapp);
        txt_codigo_nutrimet = findViewById(R.id.txt_codigo_nutrimet);

        // Returns at once because the request runs in the background, so the listeners below are
        // attached while the loading dialog is still up.
        cargar_datos();

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imagen_perfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DoctorDetail.this);

                LayoutInflater inflater = getLayoutInflater();
                // Inflated with no parent, so a fresh dialog view and dialog are built on every
                // tap.
                View dialogView = inflater.inflate(R.layout.dialog_photo, null);
                dialogBuilder.setView(dialogView);

                alertDialogFoto = dialogBuilder.create();
                // A transparent window background lets the dialog layout's own shape show without
                // the default frame.
                alertDialogFoto.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                ImageView imageView = dialogView.findViewById(R.id.img_foto_dr);

                // org.json turns a JSON null into the text "null" in getString, so this check
                // skips loading an image when the server sent no photo, as it does while none is
                // loaded yet.
                if(!"null".equals(imagen_dr) && !imagen_dr.isEmpty()){
                    Picasso.with(getApplicationContext())
                            .load(imagen_dr)
                            .skipMemoryCache()
                            .fit()
                            .into(imageView);
                }

                alertDialogFoto.show();

            }
        });

        btn_llamar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is stored before the check so that, if a permission request starts,
                // the result handler dials this same number.
                tel_llamada = telcelular;
                if (isPermissionGranted()) {
                    call_action(telcelular);
                }
            }
        });
        btn_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat link only when the package is found on the device; otherwise a
                // toast asks the user to install it.
                if(appInstalledOrNot("com.whatsapp")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The link carries the mobile number from the server as the phone parameter
                    // and a fixed greeting as text; before loading finishes the number part is
                    // empty.
                    intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + telcelular + "&text=" + "Buen día  Dr. ¡Necesito Ayuda!"));
                    startActivity(intent);
                }else {
                    Toast.makeText(getApplicationContext(),"Por favor instala whatsapp para hacer uso de esta función",Toast.LENGTH_SHORT).show();
                }
            }
        });

        txt_telconsultorio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the call button, but with the office number. tel_llamada is
                // overwritten by whichever control was tapped last.
                tel_llamada = telcolsultorio;
                if (isPermissionGranted()) {
                    call_action(telcolsultorio);
                }
            }
        });
        txt_telcelular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tel_llamada = telcelular;
                if (isPermissionGranted()) {
                    call_action(telcelular);
                }
            }
        });
        link_nutrimet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                // Opens whatever URL the server sent; before loading, this parses an empty string.
                i.setData(Uri.parse(url_nutrimet));
                startActivity(i);
            }
        });
        btnubicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                // The coordinates are joined into one query, for example latitud "19.43" and
                // longitud "-99.13" give query=19.43,-99.13 followed by a zoom of 20.
                i.setData(Uri.parse("https://www.google.com/maps/search/?api=1&query="+latitud+","+longitud+"&zoom=20"));
                startActivity(i);
            }
        });
        imagen_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(url_video));
                startActivity(i);
            }
        });
        lnfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(url_fb));
                startActivity(i);
            }
        });
        txt_correo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.fromParts encodes the address as a mailto URI. The chooser lets the user
                // pick the mail app, and the subject is prefilled.
                Intent intent2 = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",correo, null));
                intent2.putExtra(Intent.EXTRA_SUBJECT, "Solicitud de Información App Nutrimet");
                intent2.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent2, "Send email..."));
            }
        });
    }

    /**
     * Builds both dialogs, then starts the doctor request with a 2.5 second limit, or shows the
     * connection dialog at once when offline.
     */
    public void cargar_datos(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DoctorDetail.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_connection, null);
        dialogBuilder.setView(dialogView);
        alertDialogCon = dialogBuilder.create();
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView btnClose = dialogView.findViewById(R.id.btnclose);

        //Dialogo de carga
        AlertDialog.Builder dialogBuilderLoad = new AlertDialog.Builder(DoctorDetail.this);
        LayoutInflater inflaterLoad = getLayoutInflater();
        View dialogViewLoad = inflaterLoad.inflate(R.layout.dialog_load, null);
        dialogBuilderLoad.setView(dialogViewLoad);
        alertDialogConLoad = dialogBuilderLoad.create();
        alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The loading dialog is shown before the branch, so each path must dismiss it:
        // onPostExecute, the timeout handler or the offline branch.
        alertDialogConLoad.show();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCon.dismiss();
            }
        });

        if (Connection.isOnline(DoctorDetail.this)) {
            mContext=DoctorDetail.this;

            SharedPreferences preferences = getSharedPreferences("MiUsuario",Context.MODE_PRIVATE);
            // 0 is sent when no user id has been stored.
            int iduser = preferences.getInt("ID_USER",0);
            // getStringExtra gives null when the launching intent lacks this extra.
            String id_doctor= getIntent().getStringExtra("id_doctor");

            final getInfoDoctorTask tsk=new getInfoDoctorTask();
            // The order of the arguments matters: doInBackground reads params[0] as the user id
            // and params[1] as the doctor id.
            tsk.execute(String.valueOf(iduser),id_doctor);

            //Handle time out activity
            new Thread(){
                // get blocks this extra thread, not the UI thread, for up to 2500 ms. If the task
                // finishes in time, nothing else happens. A timeout or any other exception from
                // get cancels the task. A cancelled AsyncTask skips onPostExecute, so a reply
                // arriving at 3000 ms is never shown and the dialogs are handled here instead.
                public void run(){
                    try{
                        tsk.get(2500, TimeUnit.MILLISECONDS);
                    }catch (Exception e){
                        tsk.cancel(true);
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Showing a dialog on a finishing activity would fail, so only the
                                // show is guarded; the dismiss runs either way.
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
    /**
     * Returns true when CALL_PHONE is held, or on API levels below 23, where it is granted at
     * install. Otherwise it starts a request with code 1 and returns false. The call then happens
     * only in onRequestPermissionsResult.
     */
    public  boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {
                Log.v("TAG","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the request made in isPermissionGranted; results for other codes are
        // ignored.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(),"Permission granted",Toast.LENGTH_SHORT).show();
                    // After a grant, this dials the number of the control that started the
                    // request.
                    call_action(tel_llamada);

                } else {
                    Toast.makeText(getApplicationContext(),"Permission denied",Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Builds a tel: URI from the given number. It checks the permission again and returns without
     * a call when it is missing, so a denial never reaches startActivity.
     */
    public void call_action(String phone){
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+phone));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }else{
            startActivity(callIntent);
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; that
     * exception is the signal used for false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    /**
     * As an inner class, the task writes the activity's fields directly, and onPostExecute reads
     * them on the UI thread.
     */
    private class getInfoDoctorTask extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute(){
        }

        @Override
        protected String doInBackground(String... params){
            List<Parameter> parameters = new ArrayList<>();
            parameters.add(new Parameter("funcion", "getMedicalDetail"));
            parameters.add(new Parameter("id_user", params[0]));
            parameters.add(new Parameter("id_doctor", params[1]));
            // A null result is treated as no response and is passed through as null.
            String response = Connection.queryPost(parameters, "controller_last.php");
            if(response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("state").equals("200")) {
                        JSONObject cad = jsonObject.getJSONObject("data");
                        nombre= cad.getString("nombre");
                        especialidad= cad.getString("especialidad");
                        cedula_especialidad= cad.getString("cedula_especialidad");
                        cedula_subespecialidad= cad.getString("subespecialidad");
                        cedula= cad.getString("cedula");
                        telcolsultorio= cad.getString("telefono");
                        telcelular= cad.getString("celular");
                        direccion= cad.getString("direccion");
                        correo= cad.getString("correo");
                        url_nutrimet= cad.getString("url_pagina");
                        nickname= cad.getString("nombre");
                        latitud= cad.getString("latitud");
                        longitud= cad.getString("longitud");
                        imagen_dr= cad.getString("imagen_medico");
                        url_video= cad.getString("url_video");
                        url_fb= cad.getString("url_fb");
                        universidad= cad.getString("universidad");
                        horarios= cad.getString("horarios");
                        hospital= cad.getString("hospital");
                        // The key is looked up exactly as written, trailing space included; if it
                        // is absent, getString throws and the task returns "-1".
                        codigo_dr_nutrimet= cad.getString("codigo_dr_nutrimet ");
                    }
                    // Any state other than "200" is returned unchanged, and onPostExecute shows
                    // the error toast for it.
                    return jsonObject.getString("state");

                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }

            }
            else{
                return response;
            }

        }

        @Override
        protected void onPostExecute(String state){
            // Both dialogs are dismissed. Dismissing one that is not showing has no effect.
            alertDialogCon.dismiss();
            alertDialogConLoad.dismiss();

            // Written with the literal first so that a null state from a missing response goes to
            // the error branch.
            if("200".equals(state)){
                txtnombre.setText(nombre);
                txtespecialidad.setText(especialidad);
                txtcedula_especialidad.setText(cedula_especialidad);
                txtcedula_subespecialidad.setText(cedula_subespecialidad);
                txtcedula.setText(cedula);
                txt_telconsultorio.setText(telcolsultorio);
                txt_telcelular.setText(telcelular);
                txt_direccion.setText(direccion);
                txt_correo.setText(correo);
                link_nutrimet.setText(url_nutrimet);
                txt_nickname.setText(nickname);
                txtuniversidad.setText(universidad);
                txt_horarios.setText(horarios);
                txt_hospital.setText(hospital);
                // The code is shown after a fixed label prefix.
                txt_codigo_nutrimet.setText("CÓDIGO NUTRIMET : "+codigo_dr_nutrimet);

                // skipMemoryCache skips Picasso's memory cache, so a changed photo is fetched
                // again. fit() waits for the view's size before resizing, and CircleClass
                // transforms the result.
                if(!"null".equals(imagen_dr)){
                    Picasso.with(getApplicationContext())
                            .load(imagen_dr)
                            .skipMemoryCache()
                            .fit()
                            .transform(new CircleClass())
                            .into(imagen_perfil);
                }
            }
            else{
                // Reached for a null response, "-1" from a JSON failure, or any non-"200" state.
                // The views keep their layout defaults.
                Toast.makeText(getApplicationContext(),"¡No se puede obtener datos!",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
