/*
 * Shows and edits the signed-in user's profile. onCreate binds the views and calls cargar_datos,
 * which posts getUserInfo on a background task. That task stores the response in string fields and
 * three JSON arrays, and then fills the text views and two lists on the UI thread. Header taps
 * switch which of five panels is visible, saving posts updateUser with the edited text and the
 * current fotoperfil value, and tapping the photo runs a permission, pick, encode and upload chain
 * that replaces fotoperfil. Both network calls share the two dialog fields and a watcher thread
 * that cancels the task if it has not finished within 2500 ms.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;

import obdavex.com.nutrimet.Adapter.AdapterMeasurements;
import obdavex.com.nutrimet.Adapter.AdapterTreatment;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.CircleClass;
import obdavex.com.nutrimet.Class.MeasurementsClass;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.Class.TreatmentsClass;
import obdavex.com.nutrimet.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view references and the string fields share one lifetime. getInfoTask writes the strings on
 * its worker thread, and its onPostExecute reads them back on the UI thread once that work has
 * finished, so they hold server values only after a "200" load.
 */
public class Profile extends AppCompatActivity {
    private ImageView btnback;
    private ImageView imgfotoperfil;
    private Button btnguardar;
    private EditText txtnombre;
    private EditText txtapellidos;
    private EditText txtsexo;
    private EditText txttel;
    private TextView txtcorreo;
    private TextView txtpeso;
    private TextView txt_estatura;
    private TextView txtimc;
    private TextView txttesnion;
    private TextView txtglucosa;
    private TextView txtinsulina;
    private TextView txtkgbajar;
    private TextView txtpesoideal;
    private TextView txtgrado;
    private TextView txttipoob;
    private TextView txtdatosgenerales;
    private TextView txtinfodiagnostico;
    private TextView txtimpedancias;
    private TextView txtmedidas;
    private LinearLayout lndatosgenerales;
    private LinearLayout lndatosdiagnostico;
    private LinearLayout lnimpedancias;
    private LinearLayout lnmedidas;
    private TextView txtdiastratamiento;
    private TextView txtpesoactual;
    private TextView txtdiaspagados;
    private TextView txtdiascortesia;
    private TextView txtdiastotales;
    private ListView lnlista;
    private ListView lnlistamedidas;
    private ScrollView scr;
    private TextView txtcodigo;

    /**
     * Each value starts empty and is overwritten by getInfoTask only when the server state is
     * "200". fotoperfil is the one value written from two places: the load, and a successful image
     * upload.
     */
    private String nombre="";
    private String apellidos="";
    private String telefono="";
    /**
     * Whatever fotoperfil holds when Guardar is pressed is sent as the image field of updateUser,
     * whether it came from the load or from the latest upload.
     */
    private String fotoperfil="";
    private String sexo="";
    private String correo="";
    private String pesoactual="";
    private String estatura="";
    private String imc="";
    private String tension="";
    private String kgbajar="";
    private String pesoideal="";
    private String gradoobesidad="";
    private String tipoobesidad="";
    private String dias_tratamiento="";
    private String peso_actual_tratamiento="";
    private String  diaspagados="";
    private String  diascortersia="";
    private String  diastotales="";
    private String codigo="";
    private String glucosa="";
    private String insulina="";

    /**
     * These arrays start empty, so the graph and compare buttons pass "[]" if tapped before a load
     * succeeds. A successful load replaces each array whole, and the two list builders read them
     * afterwards.
     */
    public JSONArray ArrayJSON = new JSONArray();
    public JSONArray ArrayJSON_IMPEDANCIAI = new JSONArray();
    public JSONArray ArrayJSON_MEDIDAS = new JSONArray();

    /**
     * Both lists are rebuilt from scratch each time mostrar_lista or mostrar_lista_medidas runs.
     */
    private List<TreatmentsClass> mproductlistList;
    private List<MeasurementsClass> mproductlistListMeasurements;

    private AdapterTreatment adapterList;
    private AdapterMeasurements adapterListMeasurements;

    private ImageView btn_graph_impedancias;
    private LinearLayout ln_txtimpedancias;
    private ImageView btn_compara_medidas;

    private TextView txtinfoactual;
    private LinearLayout lndatosactuales;
    private TextView txtpeso_actual_actual;
    private String pesoactual_actual="";
    private TextView txt_estatura_actual;
    private String estatura_actual="";
    private TextView txtimc_actual;
    private String imc_actual="";
    private TextView txttesnion_actual;
    private String tension_actual="";
    private TextView txtglucosa_actual;
    private String glucosa_actual="";
    private TextView txtinsulina_actual;
    private String insulina_actual="";
    private TextView txtkgbajar_actual;
    private String kgbajar_actual="";
    private TextView txtpesoideal_actual;
    private String pesoideal_actual="";
    private TextView txtgrado_actual;
    private String gradoobesidad_actual="";
    private TextView txttipoob_actual;
    private String tipoobesidad_actual="";


    /**
     * actualizar_perfil and cargar_datos each replace these two dialogs with new instances. The
     * task callbacks and watcher threads therefore dismiss or show whichever pair was created
     * last.
     */
    private AlertDialog alertDialogCon;
    private AlertDialog alertDialogConLoad;
    /**
     * Set just before each watcher thread starts, so the thread can reach runOnUiThread through
     * it.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Applies the bundled font asset to the activity's views, which is why it comes after
        // setContentView has inflated them.
        Calligrapher calligrapher=new Calligrapher(this);
        calligrapher.setFont(this,"fonts/fontfabric.ttf",true);

        btnback=findViewById(R.id.btnback);
        imgfotoperfil=findViewById(R.id.imgfotoperfil);

        btnguardar=findViewById(R.id.btnguardar);

        txtnombre=findViewById(R.id.txtnombre);
        txtapellidos=findViewById(R.id.txtapellidos);
        txtsexo=findViewById(R.id.txtsexo);
        txttel=findViewById(R.id.txttel);
        txtcorreo=findViewById(R.id.txtcorreo);
        txtpeso=findViewById(R.id.txtpeso);
        txt_estatura=findViewById(R.id.txt_estatura);
        txtimc=findViewById(R.id.txtimc);
        txttesnion=findViewById(R.id.txttesnion);
        txtglucosa=findViewById(R.id.txtglucosa);
        txtinsulina=findViewById(R.id.txtinsulina);
        txtkgbajar=findViewById(R.id.txtkgbajar);
        txtpesoideal=findViewById(R.id.txtpesoideal);
        txtgrado=findViewById(R.id.txtgrado);
        txttipoob=findViewById(R.id.txttipoob);
        txtdatosgenerales=findViewById(R.id.txtdatosgenerales);
        txtinfodiagnostico=findViewById(R.id.txtinfodiagnostico);
        txtimpedancias=findViewById(R.id.txtimpedancias);
        lndatosgenerales=findViewById(R.id.lndatosgenerales);
        // The initial state matches a tap on txtdatosgenerales: general data is shown and the
        // other four panels are hidden.
        lndatosgenerales.setVisibility(View.VISIBLE);
        lndatosactuales=findViewById(R.id.lndatosactuales);
        lndatosactuales.setVisibility(View.GONE);
        lndatosdiagnostico=findViewById(R.id.lndatosdiagnostico);
        lndatosdiagnostico.setVisibility(View.GONE);
        lnimpedancias=findViewById(R.id.lnimpedancias);
        lnimpedancias.setVisibility(View.GONE);

        txtdiastratamiento=findViewById(R.id.txtdiastratamiento);
        txtpesoactual=findViewById(R.id.txtpesoactual);
        txtdiaspagados=findViewById(R.id.txtdiaspagados);
        txtdiascortesia=findViewById(R.id.txtdiascortesia);
        txtdiastotales=findViewById(R.id.txtdiastotales);
        txtcodigo=findViewById(R.id.txtcodigo);

        scr=findViewById(R.id.scr);

        lnlista=findViewById(R.id.lnlista);


        txtmedidas=findViewById(R.id.txtmedidas);
        lnmedidas=findViewById(R.id.lnmedidas);
        lnmedidas.setVisibility(View.GONE);
        lnlistamedidas=findViewById(R.id.lnlistamedidas);
        // setEmptyView only toggles visibility, so the empty placeholder must be added to the
        // list's parent first; otherwise it would never be drawn when the measurements list has no
        // rows.
        View empty = getLayoutInflater().inflate(R.layout.item_empty,null);
        ((ViewGroup)lnlistamedidas.getParent()).addView(empty);
        lnlistamedidas.setEmptyView(empty);

        btn_graph_impedancias=findViewById(R.id.btn_graph_impedancias);
        ln_txtimpedancias=findViewById(R.id.ln_txtimpedancias);

        btn_compara_medidas=findViewById(R.id.btn_compara_medidas);

        txtinfoactual=findViewById(R.id.txtinfoactual);
        txtpeso_actual_actual=findViewById(R.id.txtpeso_actual_actual);
        txt_estatura_actual=findViewById(R.id.txt_estatura_actual);
        txttesnion_actual=findViewById(R.id.txttesnion_actual);
        txtimc_actual=findViewById(R.id.txtimc_actual);
        txtglucosa_actual=findViewById(R.id.txtglucosa_actual);
        txtinsulina_actual=findViewById(R.id.txtinsulina_actual);
        txtkgbajar_actual=findViewById(R.id.txtkgbajar_actual);
        txtpesoideal_actual=findViewById(R.id.txtpesoideal_actual);
        txtgrado_actual=findViewById(R.id.txtgrado_actual);
        txttipoob_actual=findViewById(R.id.txttipoob_actual);



        // The load runs asynchronously, so the listeners below are in place well before its
        // results arrive.
        cargar_datos();


        // A missing "ID_ESTATUS" key reads as "1" and leaves the save button visible. Only the
        // exact value "2" hides it, so that user cannot trigger updateUser from here.
        SharedPreferences preferences = getSharedPreferences("MiEstatus", Context.MODE_PRIVATE);
        String estatus = preferences.getString("ID_ESTATUS","1");

        if(estatus.equals("2")){
            btnguardar.setVisibility(View.GONE);
        }

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnguardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actualizar_perfil();
            }
        });

        imgfotoperfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is not opened here; onRequestPermissionsResult opens it once the
                // grant comes back. Android also answers an already granted permission through
                // that callback, so repeat taps reach the picker too.
                solicitarPermiso(Manifest.permission.READ_EXTERNAL_STORAGE,
                        "Almacenamiento para el acceso a fotos.", SOLICITUD_PERMISO_READ_EXTERNAL_STORAGE, Profile.this);
            }
        });

        btn_graph_impedancias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the three arrays as JSON text from the last successful load, or "[]" for
                // any that were never loaded.
                Intent intent = new Intent(Profile.this, GraphicsImpedance.class);
                intent.putExtra("Impedancias",ArrayJSON.toString());
                intent.putExtra("Impedancia_Inicial",ArrayJSON_IMPEDANCIAI.toString());
                intent.putExtra("Medidas",ArrayJSON_MEDIDAS.toString());
                startActivity(intent);
            }
        });

        btn_compara_medidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison screen gets only the measurements array, not the impedance data.
                Intent intent = new Intent(Profile.this, CompareTable.class);
                intent.putExtra("Medidas",ArrayJSON_MEDIDAS.toString());
                startActivity(intent);
            }
        });

        // Each header listener below follows the same rule. It shows its own panel and hides the
        // other four, gives its header the dark green background with white text, and resets the
        // other headers it names to a white background with green text.
        txtdatosgenerales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lndatosgenerales.setVisibility(View.VISIBLE);
                lndatosdiagnostico.setVisibility(View.GONE);
                lnimpedancias.setVisibility(View.GONE);
                lnmedidas.setVisibility(View.GONE);
                lndatosactuales.setVisibility(View.GONE);

                txtdatosgenerales.setBackground(getDrawable(R.color.colorVerdeFuerte));
                txtdatosgenerales.setTextColor(getColor(R.color.ColorBlancoG));
                txtinfodiagnostico.setBackground(getDrawable(R.color.ColorBlancoG));
                txtinfodiagnostico.setTextColor(getColor(R.color.colorVerdeFuerte));
                txtimpedancias.setBackground(getDrawable(R.color.ColorBlancoG));
                txtimpedancias.setTextColor(getColor(R.color.colorVerdeFuerte));
                txtinfoactual.setBackground(getDrawable(R.color.ColorBlancoG));
                txtinfoactual.setTextColor(getColor(R.color.colorVerdeFuerte));

                // scrollTo takes pixel offsets; 0 returns the scroll view to the top.
                scr.scrollTo(0, 0);
            }
        });

        txtinfodiagnostico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lndatosgenerales.setVisibility(View.GONE);
                lndatosdiagnostico.setVisibility(View.VISIBLE);
                lnimpedancias.setVisibility(View.GONE);
                lnmedidas.setVisibility(View.GONE);
                lndatosactuales.setVisibility(View.GONE);

                txtinfodiagnostico.setBackground(getDrawable(R.color.colorVerdeFuerte));
                txtinfodiagnostico.setTextColor(getColor(R.color.ColorBlancoG));
                txtdatosgenerales.setBackground(getDrawable(R.color.ColorBlancoG));
                txtdatosgenerales.setTextColor(getColor(R.color.colorVerdeFuerte));
                txtimpedancias.setBackground(getDrawable(R.color.ColorBlancoG));
                txtimpedancias.setTextColor(getColor(R.color.colorVerdeFuerte));
                txtinfoactual.setBackground(getDrawable(R.color.ColorBlancoG));
                txtinfoactual.setTextColor(getColor(R.color.colorVerdeFuerte));

                scr.scrollTo(0, 0);
            }
        });

        // The click target is the ln_txtimpedancias container rather than the txtimpedancias
        // label, although the highlight is applied to the label.
        ln_txtimpedancias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lndatosgenerales.setVisibility(View.GONE);
                lndatosdiagnostico.setVisibility(View.GONE);
                lnimpedancias.setVisibility(View.VISIBLE);
                lnmedidas.setVisibility(View.GONE);
                lndatosactuales.setVisibility(View.GONE);

                txtimpedancias.setBackground(getDrawable(R.color.colorVerdeFuerte));
                txtimpedancias.setTextColor(getColor(R.color.ColorBlancoG));
                txtdatosgenerales.setBackground(getDrawable(R.color.ColorBlancoG));
                txtdatosgenerales.setTextColor(getColor(R.color.colorVerdeFuerte));
                txtinfodiagnostico.setBackground(getDrawable(R.color.ColorBlancoG));
                txtinfodiagnostico.setTextColor(getColor(R.color.colorVerdeFuerte));
                txtinfoactual.setBackground(getDrawable(R.color.ColorBlancoG));
                txtinfoactual.setTextColor(getColor(R.color.colorVerdeFuerte));

                // Scrolls to a fixed vertical offset of 500 pixels, not to the panel's measured
                // position.
                scr.scrollTo(0, 500);
            }
        });


        txtmedidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lndatosgenerales.setVisibility(View.GONE);
                lndatosdiagnostico.setVisibility(View.GONE);
                lnimpedancias.setVisibility(View.GONE);
                lnmedidas.setVisibility(View.VISIBLE);
                lndatosactuales.setVisibility(View.GONE);


                txtmedidas.setBackground(getDrawable(R.color.colorVerdeFuerte));
                txtmedidas.setTextColor(getColor(R.color.ColorBlancoG));
                txtimpedancias.setBackground(getDrawable(R.color.ColorBlancoG));
                txtimpedancias.setTextColor(getColor(R.color.colorVerdeFuerte));
                txtdatosgenerales.setBackground(getDrawable(R.color.ColorBlancoG));
                txtdatosgenerales.setTextColor(getColor(R.color.colorVerdeFuerte));
                txtinfodiagnostico.setBackground(getDrawable(R.color.ColorBlancoG));
                txtinfodiagnostico.setTextColor(getColor(R.color.colorVerdeFuerte));
                txtinfoactual.setBackground(getDrawable(R.color.ColorBlancoG));
                txtinfoactual.setTextColor(getColor(R.color.colorVerdeFuerte));

                // Uses a fixed offset of 900 pixels, so the landing spot depends on the layout
                // above staying the same height.
                scr.scrollTo(0, 900);
            }
        });

        txtinfoactual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lndatosgenerales.setVisibility(View.GONE);
                lndatosdiagnostico.setVisibility(View.GONE);
                lnimpedancias.setVisibility(View.GONE);
                lnmedidas.setVisibility(View.GONE);
                lndatosactuales.setVisibility(View.VISIBLE);

                txtinfoactual.setBackground(getDrawable(R.color.colorVerdeFuerte));
                txtinfoactual.setTextColor(getColor(R.color.ColorBlancoG));
                txtmedidas.setBackground(getDrawable(R.color.ColorBlancoG));
                txtmedidas.setTextColor(getColor(R.color.colorVerdeFuerte));
                txtimpedancias.setBackground(getDrawable(R.color.ColorBlancoG));
                txtimpedancias.setTextColor(getColor(R.color.colorVerdeFuerte));
                txtdatosgenerales.setBackground(getDrawable(R.color.ColorBlancoG));
                txtdatosgenerales.setTextColor(getColor(R.color.colorVerdeFuerte));
                txtinfodiagnostico.setBackground(getDrawable(R.color.ColorBlancoG));
                txtinfodiagnostico.setTextColor(getColor(R.color.colorVerdeFuerte));

                // Shares the 500 pixel offset with the impedance tab.
                scr.scrollTo(0, 500);
            }
        });
    }

    //Metodo que actualiza perfil
    public void actualizar_perfil() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View viewCon = inflater.inflate(R.layout.dialog_connection, null);
        builder.setView(viewCon);
        alertDialogCon = builder.create();
        // A transparent window background lets the custom dialog layout supply its own visible
        // shape.
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView btnclose = viewCon.findViewById(R.id.btnclose);
        //---Load
        AlertDialog.Builder builderLoad = new AlertDialog.Builder(this);
        LayoutInflater inflaterLoad = getLayoutInflater();
        View viewLoad = inflaterLoad.inflate(R.layout.dialog_load, null);
        builderLoad.setView(viewLoad);
        alertDialogConLoad = builderLoad.create();
        alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialogConLoad.show();
        // The close button only hides the connection error dialog; it does not retry the request.
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCon.dismiss();
            }
        });

        if(Connection.isOnline(Profile.this)){
            mContext = Profile.this;

            //Ejecutamos AsynTask
            final TaskUpdateProfile tsk=new TaskUpdateProfile();
            // The argument order must match the params indices read in TaskUpdateProfile: id,
            // first name, last name, phone, image and sex. A missing "ID_USER" becomes the string
            // "0". The image comes from the fotoperfil field, not from the ImageView.
            tsk.execute(String.valueOf(
                    getSharedPreferences("MiUsuario", Context.MODE_PRIVATE).getInt("ID_USER",0)),
                    txtnombre.getText().toString(),
                    txtapellidos.getText().toString(),
                    txttel.getText().toString(),
                    fotoperfil,
                    txtsexo.getText().toString()
            );

            // Blocks a plain thread on get for up to 2500 ms. A reply at 1200 ms returns normally
            // and nothing else happens. A timeout, such as a reply at 3000 ms, throws, cancels the
            // task (so onPostExecute no longer runs) and switches from the loading dialog to the
            // error dialog on the UI thread.
            new Thread() {
                public void run() { try {
                    tsk.get( 2500, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    tsk.cancel(true);
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The error dialog is skipped while the activity is finishing, since
                            // showing a dialog on a closing window can fail.
                            if (!isFinishing()) {
                                alertDialogCon.show();
                            }
                            alertDialogConLoad.dismiss();
                        }
                    });
                } }  }.start();

        }else{
            alertDialogCon.show();
            alertDialogConLoad.dismiss();
        }
    }

    /**
     * Posts updateUser and reduces the reply to its "state" string. The result is "-1" when the
     * body is not JSON or lacks "state", and null when queryPost returns null.
     */
    private class TaskUpdateProfile extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {
            List<Parameter>parameters=new ArrayList<>();
            parameters.add(new Parameter("funcion","updateUser") );
            parameters.add(new Parameter("id_user",params[0]) );
            parameters.add(new Parameter("first_name",params[1]) );
            parameters.add(new Parameter("last_name",params[2]) );
            parameters.add(new Parameter("phone",params[3]) );
            parameters.add(new Parameter("image",params[4]) );
            parameters.add(new Parameter("sex",params[5]) );

            // A null result skips parsing and is returned as is; onPostExecute then treats it as a
            // failure.
            String data=Connection.queryPost(parameters,"controller_last.php");

            if(data!=null){
                JSONObject jsonData;
                try {
                    jsonData=new JSONObject(data);
                    data=jsonData.getString("state");
                }catch (JSONException e) {
                    e.printStackTrace();
                    data="-1";
                }
            }

            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            // Both dialogs are dismissed first so neither stays on screen. Only the exact state
            // "200" counts as success, and null, "-1" or any other state shows the failure toast.
            alertDialogCon.dismiss();
            alertDialogConLoad.dismiss();

            if ("200".equals(s)) {
                Toast.makeText(getApplicationContext(),"¡Perfil Actualizado!",Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getApplicationContext(),"¡No se pudo actualizar Perfil!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Metodo que carga perfil
    public void cargar_datos(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View viewCon = inflater.inflate(R.layout.dialog_connection, null);
        builder.setView(viewCon);
        alertDialogCon = builder.create();
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView btnclose = viewCon.findViewById(R.id.btnclose);
        //---Load
        AlertDialog.Builder builderLoad = new AlertDialog.Builder(this);
        LayoutInflater inflaterLoad = getLayoutInflater();
        View viewLoad = inflaterLoad.inflate(R.layout.dialog_load, null);
        builderLoad.setView(viewLoad);
        alertDialogConLoad = builderLoad.create();
        alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialogConLoad.show();
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCon.dismiss();
            }
        });

        if(Connection.isOnline(Profile.this)){
            mContext = Profile.this;

            //Ejecutamos AsynTask
            final getInfoTask tsk=new getInfoTask();
            // A missing "ID_USER" preference is sent as "0".
            tsk.execute(String.valueOf(
                    getSharedPreferences("MiUsuario", Context.MODE_PRIVATE).getInt("ID_USER",0))
            );

            new Thread() {
                public void run() { try {
                    // Uses the same 2500 ms limit as the update. A slow load ends with the error
                    // dialog and no data shown, because the cancelled task never reaches
                    // onPostExecute.
                    tsk.get( 2500, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    tsk.cancel(true);
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                alertDialogCon.show();
                            }
                            alertDialogConLoad.dismiss();
                        }
                    });
                } }  }.start();

        }else{
            alertDialogCon.show();
            alertDialogConLoad.dismiss();
        }
    }

    private class getInfoTask extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {
            List<Parameter>parameters=new ArrayList<>();
            parameters.add(new Parameter("funcion","getUserInfo") );
            parameters.add(new Parameter("id_user",params[0]) );

            String data=Connection.queryPost(parameters,"controller_last.php");
            if(data!=null){
                JSONObject jsonData;
                try {
                    jsonData=new JSONObject(data);
                    data=jsonData.getString("state");

                    // Parses the payload only on state "200". Any other state string goes
                    // unchanged to onPostExecute, which shows the error toast.
                    if (data.equals("200")) {
                        JSONObject jsonDataObject=jsonData.getJSONObject("data");

                        // Every key read below is required, because getString and getJSONObject
                        // throw on a missing key. The catch then returns "-1", so fields assigned
                        // before the missing key keep their new values but nothing is displayed.
                        nombre=jsonDataObject.getJSONObject("info").getString("nombre");
                        apellidos=jsonDataObject.getJSONObject("info").getString("apellidos");
                        telefono=jsonDataObject.getJSONObject("info").getString("telefono");
                        fotoperfil=jsonDataObject.getJSONObject("info").getString("imagen");
                        sexo=jsonDataObject.getJSONObject("info").getString("sexo");
                        correo=jsonDataObject.getJSONObject("info").getString("correo");
                        pesoactual=jsonDataObject.getJSONObject("info").getString("peso_actual");
                        estatura=jsonDataObject.getJSONObject("info").getString("estatura");
                        imc=jsonDataObject.getJSONObject("info").getString("imc");
                        tension=jsonDataObject.getJSONObject("info").getString("tension_arterial");
                        glucosa=jsonDataObject.getJSONObject("info").getString("glucosa");
                        insulina=jsonDataObject.getJSONObject("info").getString("insulina");
                        kgbajar=jsonDataObject.getJSONObject("info").getString("kilos_bajar");
                        pesoideal=jsonDataObject.getJSONObject("info").getString("peso_ideal");
                        gradoobesidad=jsonDataObject.getJSONObject("info").getString("grado_obesidad");
                        tipoobesidad=jsonDataObject.getJSONObject("info").getString("tipo_obesidad");
                        // The three arrays are replaced by the server's arrays; mostrar_lista and
                        // mostrar_lista_medidas build their rows from them.
                        ArrayJSON = jsonDataObject.getJSONArray("Impedancias");
                        ArrayJSON_IMPEDANCIAI = jsonDataObject.getJSONArray("Impedancia_Inicial");
                        ArrayJSON_MEDIDAS = jsonDataObject.getJSONArray("Medidas");
                        dias_tratamiento=jsonDataObject.getString("Dias_Tratamiento");
                        peso_actual_tratamiento=jsonDataObject.getString("Peso_Actual");
                        diaspagados=jsonDataObject.getString("Dias_Comprados");
                        diascortersia=jsonDataObject.getString("Dias_Cortesia");
                        diastotales=jsonDataObject.getString("Dias_Totales");
                        // The displayed code is the "id" value from the info object.
                        codigo=jsonDataObject.getJSONObject("info").getString("id");
                        //--actuales
                        pesoactual_actual=jsonDataObject.getJSONObject("Info_Actual").getString("peso");
                        estatura_actual=jsonDataObject.getJSONObject("Info_Actual").getString("estatura");
                        imc_actual=jsonDataObject.getJSONObject("Info_Actual").getString("imc");
                        tension_actual=jsonDataObject.getJSONObject("Info_Actual").getString("tension_arterial");
                        kgbajar_actual=jsonDataObject.getJSONObject("Info_Actual").getString("kilos_bajar");
                        pesoideal_actual=jsonDataObject.getJSONObject("Info_Actual").getString("peso_ideal");
                        gradoobesidad_actual=jsonDataObject.getJSONObject("Info_Actual").getString("grado_obesidad");
                        tipoobesidad_actual=jsonDataObject.getJSONObject("Info_Actual").getString("tipo_obesidad");
                        glucosa_actual=jsonDataObject.getJSONObject("Info_Actual").getString("glucosa");
                        insulina_actual=jsonDataObject.getJSONObject("Info_Actual").getString("insulina");

                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                    data="-1";
                }
            }

            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            alertDialogCon.dismiss();
            alertDialogConLoad.dismiss();

            // The lists are built first from the arrays just stored, then every label is filled
            // with a fixed Spanish prefix followed by the raw server text.
            if ("200".equals(s)) {
                mostrar_lista();
                mostrar_lista_medidas();

                txtnombre.setText(nombre);
                txtapellidos.setText(apellidos);
                txttel.setText(telefono);
                txtsexo.setText(sexo);
                txtcorreo.setText(correo);
                // An id of 15, for example, shows as "Código: #15".
                txtcodigo.setText("Código: #"+codigo);
                txtpeso.setText("Peso Actual: "+pesoactual);
                txt_estatura.setText("Estatura: "+estatura);
                txtimc.setText("Indice de Masa Corporal: "+imc);
                txttesnion.setText("Tensión Arterial: "+tension);
                txtglucosa.setText("Glucosa: "+glucosa);
                txtinsulina.setText("Insulina: "+insulina);
                txtkgbajar.setText("Kg por bajar: "+kgbajar);
                txtpesoideal.setText("Peso Ideal: "+pesoideal);
                txtgrado.setText("Grado de Obesidad : "+gradoobesidad);
                txttipoob.setText("Tipo de Obesidad : "+tipoobesidad);
                txtdiastratamiento.setText("Dias de tratamiento: "+dias_tratamiento);
                // Only this label adds a " Kg" suffix; the other weights show exactly what the
                // server sent.
                txtpesoactual.setText("Peso Actual: "+peso_actual_tratamiento+" Kg");
                txtdiaspagados.setText("Dias comprados: "+diaspagados);
                txtdiascortesia.setText("Dias cortesía: "+diascortersia);
                txtdiastotales.setText("Dias restantes totales: "+diastotales);

                //---actuales
                txtpeso_actual_actual.setText("Peso Actual: "+pesoactual_actual);
                txt_estatura_actual.setText("Estatura: "+estatura_actual);
                txtimc_actual.setText("Indice de Masa Corporal: "+imc_actual);
                txttesnion_actual.setText("Tensión Arterial: "+tension_actual);
                txtglucosa_actual.setText("Glucosa: "+glucosa_actual);
                txtinsulina_actual.setText("Insulina: "+insulina_actual);
                txtkgbajar_actual.setText("Kg por bajar: "+kgbajar_actual);
                txtpesoideal_actual.setText("Peso Ideal: "+pesoideal_actual);
                txtgrado_actual.setText("Grado de Obesidad : "+gradoobesidad_actual);
                txttipoob_actual.setText("Tipo de Obesidad : "+tipoobesidad_actual);

                // org.json getString turns a JSON null into the text "null", so this check skips
                // loading when the server has no image. Here imagen is loaded as a complete URL;
                // skipMemoryCache forces a fresh fetch, and fit waits for the ImageView to be
                // measured.
                if(!"null".equals(fotoperfil)){
                    Picasso.with(getApplicationContext()).
                            load(fotoperfil).
                            skipMemoryCache().
                            fit().transform(new CircleClass()).
                            into(imgfotoperfil);
                }

            } else {
                Toast.makeText(getApplicationContext(),"¡No se puede obtener datos!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Metodo para subir imagen seleccionada
    private static final int SOLICITUD_PERMISO_READ_EXTERNAL_STORAGE = 0;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

            //variable para almacenar la direccion de un archivo
            Uri uri = data.getData();
            try {
                //este metodo decodifica el archivo indicado como imagen
                InputStream is = getContentResolver().openInputStream(uri);
                Bitmap b = BitmapFactory.decodeStream(is);
                is.close();
                //un contenido que no es imagen no se sube
                if (b == null) {
                    return;
                }
                //instancia para almacenar la imagen en memoria y comprimirla
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //procesa el mapa de bits para almacenarlos en bytes
                b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                //establece en un array de bytes el contenido de imagen
                byte[] imageBytes = baos.toByteArray();
                //se codifica a tipo String la imagen
                String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                // The upload only sets fotoperfil and the photo view; the server profile receives
                // the new name through the image field on the next updateUser save.
                new subirImagenProfile().execute(encodedImage);

                Log.w("BASE",encodedImage);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }//fin del metodo onactivityresult

    //metodo para solicitar permiso del usuario
    public static void solicitarPermiso(final String permiso, String
            justificacion, final int requestCode, final Activity actividad) {
        // Static, and taking the activity as a parameter, so it depends on no Profile state. After
        // a previous denial, shouldShowRequestPermissionRationale is true, and the justification
        // dialog appears first; the request happens only when Ok is pressed, so dismissing the
        // dialog sends none.
        if (ActivityCompat.shouldShowRequestPermissionRationale(actividad,
                permiso)) {
            // Uses the androidx AlertDialog builder, unlike the platform builders used for the
            // connection dialogs.
            new androidx.appcompat.app.AlertDialog.Builder(actividad)
                    .setTitle("Solicitud de permiso")
                    .setMessage(justificacion)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(actividad,
                                    new String[]{permiso}, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(actividad, new String[]{permiso},
                    requestCode);
        }
    }////////////// fin de metodo solicitar permiso

    /**
     * Expects exactly one result for the single requested permission. An empty grantResults, as
     * when the request is interrupted, falls through to the denial toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == SOLICITUD_PERMISO_READ_EXTERNAL_STORAGE) {
            if (grantResults.length == 1 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {

                //intent para obtener la imagen, solicita al usuario que seleccion un publicador
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                //muestra el cuadro de dialogo para seleccionar el publicador
                startActivityForResult(Intent.createChooser(i, "Seleccione una imagen"), 1);

            } else {
                Toast.makeText(this, "Sin el permiso, no puedo realizar la acción",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Task para subir imagen
    private class subirImagenProfile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Posts uploadImage with only the encoded image and returns the server's data.image_name.
         * The result is "-1" on a malformed reply, and null if queryPost returns null.
         */
        @Override
        protected String doInBackground(String... params) {
            List<Parameter> parameters = new ArrayList<>();
            parameters.add(new Parameter("funcion", "uploadImage"));
            // Prefixes the Base64 text with a JPEG data URI header, matching the compression
            // format used in onActivityResult.
            parameters.add(new Parameter("image", "data:image/jpeg;base64,"+params[0]));

            String data = Connection.queryPost(parameters,"controller_last.php");

            if (data != null) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(data);
                    // A reply without a "data" object or an "image_name" key throws, and the catch
                    // turns that into "-1".
                    JSONObject jsonDataObject = jsonData.getJSONObject("data");
                    data = jsonDataObject.getString("image_name");


                } catch (JSONException e) {
                    e.printStackTrace();
                    data = "-1";
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {

            //si la subida falla se conserva la foto anterior
            if (s == null || s.equals("-1")) {
                return;
            }
            fotoperfil=s;

            // Builds the URL from Connection.getUrl(), the profile image folder and the returned
            // name. The load path, by contrast, treats imagen as a full URL.
            Picasso.with(getApplicationContext())
                    .load(Connection.getUrl()+"assets/images/perfil_usuarios/"+fotoperfil)
                    .transform(new CircleClass())
                    .into(imgfotoperfil);

        }
    }

    //Metodo para traer lista de sesiones
    public void mostrar_lista() {
        mproductlistList = new ArrayList<>();
        try {
            // Only the first initial record is used, and an empty array adds no initial row.
            if (ArrayJSON_IMPEDANCIAI.length() > 0)
            mproductlistList.add(new TreatmentsClass(
                    ArrayJSON_IMPEDANCIAI.getJSONObject(0).getInt("Id"),
                    ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("nombre"),
                    ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("fecha"),
                    ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("grasa_corporal"),
                    ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("grasa_viceral"),
                    ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("musculo"),
                    ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("imc"),
                    ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("peso"),
                    ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("grado_obesidad"),
                    ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("reserva_calorica"),
                    ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("estatura")
            ));
            int id = 0;
            for (int i = 0; i < ArrayJSON.length(); i++) {
                //Agregamos nuevo ViewItem
                mproductlistList.add(new TreatmentsClass(
                        id,
                        ArrayJSON.getJSONObject(i).getString("nombre"),
                        ArrayJSON.getJSONObject(i).getString("fecha"),
                        ArrayJSON.getJSONObject(i).getString("grasa_corporal"),
                        ArrayJSON.getJSONObject(i).getString("grasa_viceral"),
                        ArrayJSON.getJSONObject(i).getString("musculo"),
                        ArrayJSON.getJSONObject(i).getString("imc"),
                        ArrayJSON.getJSONObject(i).getString("peso"),
                        ArrayJSON.getJSONObject(i).getString("grado_obesidad"),
                        ArrayJSON.getJSONObject(i).getString("reserva_calorica"),
                        ArrayJSON.getJSONObject(i).getString("estatura")
                ));
                id++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new adapter replaces any previous one, so a repeated load never stacks duplicate rows.
        adapterList = new AdapterTreatment(this, mproductlistList, this);
        lnlista.setAdapter(adapterList);
    }

    /**
     * Numbers the measurement rows from 1 in array order, so three entries get ids 1, 2 and 3. An
     * empty array produces no rows, and the empty view registered in onCreate is shown instead.
     */
    public void mostrar_lista_medidas() {
        mproductlistListMeasurements = new ArrayList<>();
        try {
            int id = 1;
            for (int i = 0; i < ArrayJSON_MEDIDAS.length(); i++) {
                //Agregamos nuevo ViewItem
                mproductlistListMeasurements.add(new MeasurementsClass(
                        id,
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("fecha_final"),
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("nombre"),
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("tipo"),
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("cuello"),
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("pecho"),
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("talle"),
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("cintura"),
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("abd_a"),
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("abd_b"),
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("cadera"),
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("muslo"),
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("brazo"),
                        ArrayJSON_MEDIDAS.getJSONObject(i).getString("estatura")
                ));
                id++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapterListMeasurements = new AdapterMeasurements(this, mproductlistListMeasurements, this);
        lnlistamedidas.setAdapter(adapterListMeasurements);
    }

}
