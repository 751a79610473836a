/*
 * Shows the stored user's food notes as one list row per consultation date, and lets the user
 * record a new entry. The screen has two panes, the list and a new-entry form, and two tab buttons
 * swap between them. cargar_datos runs TaskNotes in the background; on state "200" it fills
 * ArrayJSON and ArrayJSONTratamientos, and llenartipotratamientos and mostarlista turn them into
 * the treatment spinner and the list. The form's listeners keep fecha, tipo_comida and
 * id_tratamiento current, and the save button passes them to nueva_entrada, whose TasknewNotes
 * reloads the screen on success. Each request shows a loading dialog, and a watcher thread swaps
 * it for a connection dialog if no result arrives within 2.5 seconds.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import obdavex.com.nutrimet.Activity.Main;
import obdavex.com.nutrimet.Adapter.AdapterNotes;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.NoteClass;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notes extends AppCompatActivity {

    private TextView txtresultados,btnlistado,btnuevo;
    private ImageView btnback;
    private ListView lnlista;
    private LinearLayout lncont_lista,lncont_nuevo;
    private AdapterNotes adapterList;
    private Context mContext;
    private AlertDialog alertDialogCon,alertDialogConLoad;
    private List<NoteClass> mproductlistList;
    /**
     * ArrayJSON holds the "Info" array from the last successful load, one element per list row.
     * ArrayJSONTratamientos holds the "Tratamientos" array, whose index is the treatment spinner
     * position minus one. Both are written on the background thread in doInBackground and read on
     * the UI thread afterwards.
     */
    public JSONArray ArrayJSON,ArrayJSONTratamientos;

    //nuevo
    private TimePicker txthora;
    private Spinner spntipocomida,spntipotratamiento;
    private EditText txtdescripcion;
    private Button btnguardar;
    private CalendarView calendarioF;
    /**
     * Form state read by the save button. fecha starts as today, tipo_comida holds the meal
     * spinner's row id as text, and hora is filled only when saving. id_tratamiento "0" means no
     * treatment is chosen, and saving is refused while it stays "0".
     */
    private String fecha="",tipo_comida="",hora="",id_tratamiento="0";

    private List<String> listtratamientos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

       Calligrapher calligrapher=new Calligrapher(this);
        calligrapher.setFont(this,"fonts/fontfabric.ttf",true);

        btnback=findViewById(R.id.btnback);
        lnlista=findViewById(R.id.lnlista);
        lncont_lista=findViewById(R.id.lncont_lista);
        lncont_nuevo=findViewById(R.id.lncont_nuevo);

        // The screen opens on the list pane, matching the initial styling of the two tab buttons
        // in the layout.
        lncont_lista.setVisibility(View.VISIBLE);
        lncont_nuevo.setVisibility(View.GONE);

        btnlistado=findViewById(R.id.btngenericos);
        btnuevo=findViewById(R.id.btnpersonales);

        // The list and the "no results" text both stay hidden until TaskNotes reports which one
        // applies; on a failed load neither is shown.
        lnlista.setVisibility(View.GONE);
        lnlista.setDivider(null);
        txtresultados=findViewById(R.id.txtresultados);
        txtresultados.setVisibility(View.GONE);

        //nuevo
        calendarioF=findViewById(R.id.calendarioF);
        txthora=findViewById(R.id.txthora);
        spntipocomida=findViewById(R.id.spntipocomida);
        txtdescripcion=findViewById(R.id.txtdescripcion);
        btnguardar=findViewById(R.id.btnguardar);
        spntipotratamiento=findViewById(R.id.spntipotratamiento);

        // Starts the first load right away; the treatment spinner is filled only when this load
        // succeeds.
        cargar_datos();

        // Users with status "2" cannot add new entries
        SharedPreferences prefid_est = getSharedPreferences("MiEstatus", Context.MODE_PRIVATE);
        // When no status is stored the default is "1", so the save button stays visible.
        String id_estatus= prefid_est.getString("ID_ESTATUS", "1");
        if(id_estatus.equals("2")){
            btnguardar.setVisibility(View.GONE);
        }

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the launching intent carries push "1", every activity in the task is
                // finished and Main is started fresh; otherwise only this screen closes.
                if(getIntent().getStringExtra("push").equals("1")) {
                    finishAffinity();
                    Intent inicio=new Intent(getApplicationContext(),Main.class);
                    inicio.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(inicio);
                }else{
                    finish();
                }
            }
        });

        lnlista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(Notes.this,NotesDetail.class);
                // The row position indexes mproductlistList directly, because mostarlista builds
                // the adapter from that same list.
                intent.putExtra("date_consult",String.valueOf(mproductlistList.get(position).getfecha_consulta()));
                startActivity(intent);
            }
        });

        btnlistado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lncont_lista.setVisibility(View.VISIBLE);
                lncont_nuevo.setVisibility(View.GONE);
                btnlistado.setBackgroundResource(R.drawable.btnmenuverde);
                btnlistado.setTextColor(getResources().getColor(R.color.ColorBlanco));
                btnuevo.setBackgroundResource(R.drawable.btnmenublanco);
                btnuevo.setTextColor(getResources().getColor(R.color.ColorVerdeBrillante));
            }
        });

        btnuevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lncont_lista.setVisibility(View.GONE);
                lncont_nuevo.setVisibility(View.VISIBLE);
                btnuevo.setBackgroundResource(R.drawable.btnmenuverde);
                btnuevo.setTextColor(getResources().getColor(R.color.ColorBlanco));
                btnlistado.setBackgroundResource(R.drawable.btnmenublanco);
                btnlistado.setTextColor(getResources().getColor(R.color.ColorVerdeBrillante));
            }
        });

        spntipotratamiento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the placeholder entry
                int pos=position-1;
                // For example, position 2 gives pos 1, so id_tratamiento becomes the "Id" of the
                // second treatment in ArrayJSONTratamientos.
                if(pos>=0){
                    try {
                        id_tratamiento=ArrayJSONTratamientos.getJSONObject(pos).getString("Id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    id_tratamiento="0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //NUEVO
        Calendar ca = Calendar.getInstance();
         // Today is written in the same yyyy-MM-dd form that the calendar listener produces, so
         // saving without touching the calendar sends today's date.
         SimpleDateFormat fdate=new SimpleDateFormat("yyyy-MM-dd");
         fecha= fdate.format(ca.getTime());

        //DATOS DIETA
        List<String> list=new ArrayList<>();
        // Index 0 is the placeholder. With an ArrayAdapter a row id equals its position, so
        // tipo_comida "0" means nothing was chosen and "2" means Desayuno.
        list.add(0,"Seleccionar tipo de comida\n");
        list.add(1,"Carga proteica");
        list.add(2,"Desayuno");
        list.add(3,"Refrigerio Matutino");
        list.add(4,"Comida");
        list.add(5,"Refrigerio Vespertino");
        list.add(6,"Cena");
        list.add(7,"Otro");

        ArrayAdapter<String> adapter=new ArrayAdapter<String>(Notes.this,android.R.layout.simple_list_item_1,list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spntipocomida.setAdapter(adapter);

        calendarioF.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
               // CalendarView months are zero-based, so January arrives as 0. The month and the day
               // are padded to two digits, so the 5th gives "-05".
               month=month+1;
               String mes="";
               if(month<=9){
                   mes="0"+month;
               }
               else{
                   mes=String.valueOf(month);
               }

                // For example, year Y with month index 2 and day 7 gives "Y-03-07".
                fecha=year+"-"+mes+"-"+(dayOfMonth<=9 ? "0"+dayOfMonth : String.valueOf(dayOfMonth));
            }
        });

        spntipocomida.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The row id is the position as text, so the value sent to the server is the
                // meal's index in the list above, for example "6" for Cena.
                tipo_comida=String.valueOf(id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnguardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hour and minute are not padded, so 9:05 is sent as "9:5".
                hora=String.valueOf(txthora.getHour())+":"+String.valueOf(txthora.getMinute());

                // Saving needs a non-empty description, a meal type other than the placeholder and
                // a treatment whose id is not "0"; otherwise only the toast appears.
                if(fecha!="" && hora!="" && tipo_comida!="0" && !txtdescripcion.getText().toString().isEmpty() && !tipo_comida.equals("0") && !id_tratamiento.equals("0")){

                    SharedPreferences preferences = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
                    // The user id comes from the "MiUsuario" preferences and falls back to 0 when
                    // none is stored.
                    nueva_entrada(String.valueOf(preferences.getInt("ID_USER",0)),fecha,hora,tipo_comida,txtdescripcion.getText().toString(),id_tratamiento);

                }else{
                  Toast.makeText(getApplicationContext(),"¡Por favor llene todos los campos!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a new connection dialog and a new loading dialog, replacing the ones held in the
     * fields, then shows the loading dialog. When online it posts the entry through TasknewNotes;
     * when offline it swaps straight to the connection dialog.
     */
    public void nueva_entrada(String id_user,String date,String hour,String eat_type,String description,String id_treatment){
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

        if(Connection.isOnline(Notes.this)){

            // The watcher thread below needs mContext to reach runOnUiThread.
            mContext=this;

            final TasknewNotes tsk=new TasknewNotes();
            tsk.execute(id_user,date,hour,eat_type,description,id_treatment);
            // Show the connection dialog if the request takes too long
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Blocks only this helper thread, for up to 2500 ms. Any exception, a
                        // timeout included, cancels the task, so its onPostExecute does not run,
                        // and the loading dialog gives way to the connection dialog.
                        tsk.get(2500, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        tsk.cancel(true);

                        ((Activity) mContext).runOnUiThread(new Runnable(){
                            public void run() {
                                // The dialog is shown only while the activity is not finishing, so
                                // no window is attached to a screen that is closing.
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
     * Follows the same dialog, online check and 2.5-second watcher sequence as nueva_entrada, but
     * loads the note list and the treatments for the stored user.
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

        if(Connection.isOnline(Notes.this)){

            mContext=this;
            SharedPreferences preferences = getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);

            final TaskNotes tsk=new TaskNotes();
            tsk.execute(String.valueOf(preferences.getInt("ID_USER",0)));
            // Show the connection dialog if the request takes too long
            new Thread() {
                @Override
                public void run() {
                    try {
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

    /**
     * Builds one NoteClass per "Info" element: the id, "fecha / hora" as the title, the label
     * "Fecha captura:", fecha_consulta, and two empty strings. A JSONException stops the loop, but
     * the rows built so far are still shown.
     */
    public void mostarlista() {

        mproductlistList = new ArrayList<>();
        try {
            for (int i = 0; i < ArrayJSON.length(); i++){
                mproductlistList.add(new NoteClass(ArrayJSON.getJSONObject(i).getInt("Id"),ArrayJSON.getJSONObject(i).getString("fecha")+" / "+ArrayJSON.getJSONObject(i).getString("hora"),"Fecha captura:",ArrayJSON.getJSONObject(i).getString("fecha_consulta"),"",""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapterList = new AdapterNotes(getApplicationContext(), mproductlistList,this);
        lnlista.setAdapter(adapterList);

    }

    private class TaskNotes extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            List<Parameter> params = new ArrayList<>();
            params.add(new Parameter("funcion","getNotes"));
            params.add(new Parameter("id_user",strings[0]));

            // When queryPost returns null, null is returned here, so onPostExecute only dismisses
            // the loading dialog.
            String resultado = Connection.queryPost(params, "controller_last.php");
            if(resultado!=null){

                try {
                    JSONObject jsonObject = new JSONObject(resultado);
                    JSONObject data=jsonObject.getJSONObject("data");
                    ArrayJSON =data.getJSONArray("Info");
                    ArrayJSONTratamientos =data.getJSONArray("Tratamientos");

                    // The server's "state" is returned as is, and onPostExecute treats "200" as
                    // success; a response that cannot be parsed returns "-1".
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
            if("200".equals(s)){
                // The treatment spinner is refilled on every successful load, even when the "Info"
                // list is empty.
                llenartipotratamientos();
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

    private class TasknewNotes extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            List<Parameter> params = new ArrayList<>();
            // The parameters are read in the same order that nueva_entrada passes them to execute:
            // user, date, hour, meal type, description, treatment.
            params.add(new Parameter("funcion","newNote"));
            params.add(new Parameter("id_user",strings[0]));
            params.add(new Parameter("date",strings[1]));
            params.add(new Parameter("hour",strings[2]));
            params.add(new Parameter("eat_type",strings[3]));
            params.add(new Parameter("description",strings[4]));
            params.add(new Parameter("id_treatment",strings[5]));

            String resultado = Connection.queryPost(params, "controller_last.php");
            if(resultado!=null){

                try {
                    JSONObject jsonObject = new JSONObject(resultado);

                    // Only the response's "state" is used; this call returns no data besides it.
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
            if("200".equals(s)){
                // Reloads so the new entry appears, then switches back to the list pane and its
                // tab's styling and clears the description.
                cargar_datos();
                btnlistado.performClick();
                txtdescripcion.setText("");

            }else{
                // Any other outcome shows the toast, including "-1" for an unparsable response and
                // null for a failed request.
                Toast.makeText(getApplicationContext(),"¡No se realizo el movimiento!",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Rebuilds the treatment list with the placeholder at index 0 and the treatment names from
     * index 1, in array order. val ends at the treatment count plus one. When at least one
     * treatment exists, the first one is preselected, so a user with a single treatment does not
     * have to pick it by hand.
     */
    public void llenartipotratamientos(){
        listtratamientos=new ArrayList<>();
        listtratamientos.add(0,"Seleccionar tratamiento...\n");
        int val=1;
        try {
            for (int i = 0; i < ArrayJSONTratamientos.length(); i++){
                listtratamientos.add(val,ArrayJSONTratamientos.getJSONObject(i).getString("nombre"));

                val++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,listtratamientos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spntipotratamiento.setAdapter(adapter);

        if(val>1){
            spntipotratamiento.setSelection(1);
        }

    }

    /**
     * Reloads whenever the screen comes back to the front, for example after returning from
     * NotesDetail.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        cargar_datos();
    }
}
