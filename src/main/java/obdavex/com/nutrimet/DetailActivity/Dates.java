/*
 * Lets the signed-in user see their appointments and book a new one, in two panels that the tab
 * buttons switch between. On start, and after each successful booking, cargar_datos posts a
 * getDates request through Connection. TaskDates then fills ArrayJSON, and mostarlista turns it
 * into DateClass rows for the list. Picking a calendar day builds fecha, maps its weekday to a set
 * of quarter-hour slots through verificar_horas, and clears hora, while the two spinners fill hora
 * and tipo_cita. Saving sends these with the stored user id through nueva_entrada and TasknewDate;
 * both requests share the two dialog fields and a 2.5 second watchdog thread.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import obdavex.com.nutrimet.Activity.Main;
import obdavex.com.nutrimet.Adapter.AdapterDates;
import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.DateClass;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dates extends AppCompatActivity {

    private Context mContext;
    private CalendarView calendarioF;
    private Spinner spntipo,spnhora;
    private Button btnguardar;
    /**
     * Selected day as yyyy-MM-dd; onCreate sets it to today before any listener can fire, and the
     * calendar listener overwrites it.
     */
    private String fecha = "";
    /**
     * Slot text such as "8:15" taken from list_horas; emptied whenever the day changes, so a slot
     * must be picked again from the new list.
     */
    private String hora = "";
    /**
     * Spinner item id as a string: "0" for the prompt and "1" to "3" for the three appointment
     * kinds in list order.
     */
    private String tipo_cita = "";
    /**
     * Connection-error and loading dialogs; every call to cargar_datos or nueva_entrada replaces
     * both, so the async callbacks dismiss whichever pair was built last.
     */
    private AlertDialog alertDialogCon, alertDialogConLoad;
    private ImageView btnback;
    private TextView btnlistado,btnuevo,txtresultados;
    private LinearLayout lncont_lista,lncont_nuevo;
    /**
     * Filled by TaskDates on its background thread with the server's "data" array, then read on
     * the UI thread in onPostExecute and mostarlista.
     */
    public JSONArray ArrayJSON;
    private ListView lnlista;
    private List<DateClass> mproductlistList;
    private AdapterDates adapterList;
    /**
     * Backing list of the hour spinner; index 0 always holds a prompt line, so real slots start at
     * position 1.
     */
    private List<String> list_horas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dates);


        btnback=findViewById(R.id.btnback);
        lnlista=findViewById(R.id.lnlista);
        lnlista.setDivider(null);
        txtresultados=findViewById(R.id.txtresultados);
        txtresultados.setVisibility(View.GONE);

        btnlistado=findViewById(R.id.btngenericos);
        btnuevo=findViewById(R.id.btnpersonales);

        lncont_lista=findViewById(R.id.lncont_lista);
        lncont_nuevo=findViewById(R.id.lncont_nuevo);

        // The list panel is shown first; the two tab buttons swap these panels.
        lncont_lista.setVisibility(View.VISIBLE);
        lncont_nuevo.setVisibility(View.GONE);

        btnguardar=findViewById(R.id.btnguardar);
        calendarioF=findViewById(R.id.calendarioF);
        spntipo=findViewById(R.id.spntipo);
        spnhora=findViewById(R.id.spnhora);

        // Loads the appointment list at once; it touches only the list views and dialogs, so it
        // can run before the form is set up.
        cargar_datos();

        // Blocks days before today from being picked on the calendar.
        calendarioF.setMinDate(new Date().getTime());

        // A stored status of "2" hides the save button so the form cannot submit; a missing value
        // defaults to "1" and keeps it.
        SharedPreferences preferences=getSharedPreferences("MiEstatus", Context.MODE_PRIVATE);
        if(preferences.getString("ID_ESTATUS", "1").equals("2")){
            btnguardar.setVisibility(View.GONE);
        }

        // Positions match the item ids that the listener turns into tipo_cita, so "Tratamiento" is
        // sent as "1" and "Seguimiento" as "3".
        List<String> list = new ArrayList<String>();
        list.add(0, "Seleccionar tipo de cita\n");
        list.add(1, "Tratamiento");
        list.add(2, "Mantenimiento");
        list.add(3, "Seguimiento");

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        // Drop down layout style - list view with radio button
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spntipo.setAdapter(dataAdapter2);

        // Prompt only; the real slots come from verificar_horas once today's weekday is known
        // below.
        list_horas = new ArrayList<String>();
        list_horas.add(0, "Seleccionar hora\n");

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list_horas);
        // Drop down layout style - list view with radio button
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnhora.setAdapter(dataAdapter3);

        spntipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // ArrayAdapter uses the position as the item id, so the prompt yields "0" and the
                // save check rejects it.
                tipo_cita=String.valueOf(id);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnhora.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // Skips the prompt at position 0; choosing it leaves the previous hora in place.
                if (id > 0) {
                    hora=list_horas.get(position);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the "push" extra is "1", clears the task stack and starts Main fresh
                // instead of going back to the previous screen.
                if(getIntent().getStringExtra("push").equals("1")) {
                    finishAffinity();
                    Intent intent = new Intent(getApplicationContext(), Main.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else {
                    finish();
                }
            }
        });


        // Cambiar entre tabs

        btnlistado.setOnClickListener(new View.OnClickListener() {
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
            public void onClick(View v) {
                lncont_lista.setVisibility(View.GONE);
                lncont_nuevo.setVisibility(View.VISIBLE);

                btnuevo.setBackgroundResource(R.drawable.btnmenuverde);
                btnuevo.setTextColor(getResources().getColor(R.color.ColorBlanco));

                btnlistado.setBackgroundResource(R.drawable.btnmenublanco);
                btnlistado.setTextColor(getResources().getColor(R.color.ColorVerdeBrillante));
            }
        });


        // Formats today and parses it back only to get a Date whose weekday name picks the slot
        // set below.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
        fecha = df2.format(c.getTime());
        Date date1=null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date1 = format.parse(fecha);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat formatter3 =new SimpleDateFormat("EEEE");
        String dayOfWeek = formatter3.format(date1).toLowerCase();
        // The weekday name follows the default locale and is lowercased, so Spanish and English
        // names match. Sunday or any other language gets the no-hours list, since "horario" is
        // neither "1" nor "2".
        switch (dayOfWeek){
            case "lunes":
            case "martes":
            case "miércoles":
            case "jueves":
            case "viernes":
            case "monday":
            case "tuesday":
            case "wednesday":
            case "thursday":
            case "friday":
                verificar_horas("1");
                break;
            case "sábado":
            case "saturday":
                verificar_horas("2");
                break;
            default:
                verificar_horas("horario");
                break;
        }


        calendarioF.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {

                // CalendarView months are zero-based; a March pick arrives as 2, becomes 3 here,
                // and is padded to "03".
                ++month;
                String m = "";

                // Pads the month and the day to two digits to match the yyyy-MM-dd pattern parsed
                // below.
                if(month <= 9){
                    m = "0"+month;
                }
                else{
                    m = String.valueOf(month);
                }

                // The day is padded the same way: day 5 becomes "05", so that pick yields
                // year-03-05.
                fecha=year +"-"+ m +"-" + (day <= 9 ? "0" + day : String.valueOf(day));
                Date date2=null;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date2 = format.parse(fecha);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat formatter4 =new SimpleDateFormat("EEEE");
                String dayOfWeek = formatter4.format(date2).toLowerCase();
                String hor = "";
                // Same weekday mapping as in onCreate; "3" reaches the no-hours branch, as does
                // any value other than "1" or "2".
                switch (dayOfWeek){
                    case "lunes":
                    case "martes":
                    case "miércoles":
                    case "jueves":
                    case "viernes":
                    case "monday":
                    case "tuesday":
                    case "wednesday":
                    case "thursday":
                    case "friday":
                        hor = "1";
                        break;
                    case "sábado":
                    case "saturday":
                        hor = "2";
                        break;
                    default:
                        hor = "3";
                        break;
                }
                verificar_horas(hor);
                // The spinner now shows a new list, so the old slot is dropped and must be chosen
                // again for this day.
                hora="";
            }
        });

        btnguardar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rejects the form while no slot is chosen or the type is still the prompt's "0".
                if(fecha =="" || hora =="" || tipo_cita.equals("0") ){
                    Toast.makeText(getApplicationContext(), "¡Por favor seleccione todos los campos!", Toast.LENGTH_SHORT).show();
                }
                else{
                    SharedPreferences preferences=getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
                    // The user id comes from a different preferences file than the status; it is 0
                    // when none is stored.
                    int IDuser_save=preferences.getInt("ID_USER",0);
                    nueva_entrada(String.valueOf(IDuser_save), fecha, hora, tipo_cita);
                }
            }
        });

    }

    /**
     * Builds both dialogs and shows the loading one. Online, it starts TasknewDate with arguments
     * in the order user, date, hour, type; offline, it swaps straight to the connection dialog.
     */
    public void nueva_entrada(String id_user,String date,String hora,String tipo){

        //connection
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View dialogLayout_con = inflater.inflate(R.layout.dialog_connection, null);

        builder.setView(dialogLayout_con);
        alertDialogCon = builder.create();
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This close button only dismisses the connection dialog; it does not retry the request.
        final ImageView closeButton = dialogLayout_con.findViewById(R.id.btnclose);

        //load
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        LayoutInflater inflater2 = getLayoutInflater();
        View dialogLayout_load = inflater2.inflate(R.layout.dialog_load, null);
        builder2.setView(dialogLayout_load);
        alertDialogConLoad = builder2.create();
        alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogConLoad.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogCon.dismiss();
            }
        });

        if (Connection.isOnline(Dates.this)) {
            // Stored so the watchdog thread can reach runOnUiThread through the Activity cast.
            mContext=Dates.this;

            final TasknewDate tsk = new TasknewDate();
            tsk.execute(id_user,date,hora,tipo);

            // The watchdog waits up to 2.5 s for the task. If the task finishes in time, get
            // returns and onPostExecute handles the result; a timeout or any failure cancels the
            // task, so onPostExecute does not run, and posts the error UI to the main thread.
            new Thread() {

                public void run() {
                    try{
                        tsk.get(2500, TimeUnit.MILLISECONDS); //Timeout 2.5 segundo
                    }catch(Exception e){
                        tsk.cancel(true);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            public void run() {
                                // The connection dialog is shown only while the activity is not
                                // finishing; the loading dialog is dismissed either way.
                                if (!isFinishing()) {
                                    alertDialogCon.show();
                                }
                                alertDialogConLoad.dismiss();
                            }
                        });
                    }}}.start();
        } else {
            alertDialogCon.show();
            alertDialogConLoad.dismiss();
        }

    }

    /**
     * Posts the newDate call and reduces the reply to a string. That is the server's "state"
     * value, "-1" for malformed JSON or a missing key, or null when the query returned nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private class TasknewDate extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... params) {

            List<Parameter> list = new ArrayList<Parameter>();
            // Parameter order is independent of params, but each index must match the execute
            // call: 0 user, 1 date, 2 hour, 3 type.
            list.add(new Parameter("funcion", "newDate"));

            list.add(new Parameter("id_user", params[0]));

            list.add(new Parameter("date", params[1]));

            list.add(new Parameter("hour", params[2]));

            list.add(new Parameter("type", params[3]));

            String resultServer = Connection.queryPost(list, "controller_last.php");

            if (resultServer != null) {
                String state = "";
                try {
                    JSONObject jsonObjectBody = new JSONObject(resultServer);
                    state = jsonObjectBody.getString("state");

                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }
                return state;
            } else {
                return resultServer;
            }
        }

        @Override
        protected void onPostExecute(String resp) {

            alertDialogConLoad.dismiss();
            // Only "200" counts as success: the list is reloaded, which builds and shows a new
            // loading dialog, and the list panel is shown. Any other value, including null and
            // "-1", gives the failure toast.
            if ("200".equals(resp)) {
                cargar_datos();
                lncont_lista.setVisibility(View.VISIBLE);
                lncont_nuevo.setVisibility(View.GONE);
            }else {
                Toast.makeText(getApplicationContext(), "¡No se realizo el movimiento!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same dialog and watchdog structure as nueva_entrada, but it runs TaskDates with the stored
     * user id, which is 0 when missing.
     */
    public void cargar_datos(){

        //connection
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View dialogLayout_con = inflater.inflate(R.layout.dialog_connection, null);

        builder.setView(dialogLayout_con);
        alertDialogCon = builder.create();
        alertDialogCon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ImageView closeButton = dialogLayout_con.findViewById(R.id.btnclose);

        //load
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        LayoutInflater inflater2 = getLayoutInflater();
        View dialogLayout_load = inflater2.inflate(R.layout.dialog_load, null);
        builder2.setView(dialogLayout_load);
        alertDialogConLoad = builder2.create();
        alertDialogConLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogConLoad.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogCon.dismiss();
            }
        });

        if (Connection.isOnline(Dates.this)) {
            mContext=Dates.this;

            SharedPreferences preferences=getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
            int ID=preferences.getInt("ID_USER",0);

            final TaskDates tsk = new TaskDates();
            tsk.execute(String.valueOf(ID));

            new Thread() {

                public void run() {
                    try{
                        tsk.get(2500, TimeUnit.MILLISECONDS); //Timeout 2.5 segundo
                    }catch(Exception e){
                        tsk.cancel(true);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            public void run() {
                                if (!isFinishing()) {
                                    alertDialogCon.show();
                                }
                                alertDialogConLoad.dismiss();
                            }
                        });
                    }}}.start();
        } else {
            alertDialogCon.show();
            alertDialogConLoad.dismiss();
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class TaskDates extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... params) {

            List<Parameter> list = new ArrayList<Parameter>();
            list.add(new Parameter("funcion", "getDates"));

            list.add(new Parameter("id_user", params[0]));

            String resultServer = Connection.queryPost(list, "controller_last.php");

            if (resultServer != null) {
                String state = "";
                try {
                    JSONObject jsonObjectBody = new JSONObject(resultServer);
                    ArrayJSON = jsonObjectBody.getJSONArray("data");
                    state = jsonObjectBody.getString("state");

                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }
                return state;
            } else {
                return resultServer;
            }
        }

        @Override
        protected void onPostExecute(String resp) {

            alertDialogConLoad.dismiss();
            if ("200".equals(resp)) {
                // An empty array shows txtresultados instead of the list; a reply other than "200"
                // changes neither view.
                if(ArrayJSON.length()>0) {
                    mostarlista();
                    lnlista.setVisibility(View.VISIBLE);
                    txtresultados.setVisibility(View.GONE);
                }else
                {
                    lnlista.setVisibility(View.GONE);
                    txtresultados.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Builds one DateClass per array element from its Id, tipo_cita, fecha and estatus fields,
     * then installs a new AdapterDates on each call. A JSONException ends the loop, and the
     * adapter gets only the entries read before it.
     */
    public void mostarlista() {
        mproductlistList =new ArrayList<>();

        try {

            for (int i = 0; i < ArrayJSON.length(); i++) {
                mproductlistList.add(new DateClass(ArrayJSON.getJSONObject(i).getInt("Id"), ArrayJSON.getJSONObject(i).getString("tipo_cita"),
                        ArrayJSON.getJSONObject(i).getString("fecha"), ArrayJSON.getJSONObject(i).getString("estatus")));

            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Passes the application context and also this activity to the adapter.
        adapterList = new AdapterDates(getApplicationContext(), mproductlistList, this);
        lnlista.setAdapter(adapterList);
    }

    /**
     * "1" gives 8:00 to 13:45 and 16:00 to 18:45 in 15-minute steps (36 slots), and "2" gives 9:00
     * to 12:45 (16 slots). Anything else gives only a no-hours line. Each branch replaces
     * list_horas and sets a new adapter on the hour spinner.
     */
    private void verificar_horas(String tipo_horario){

    if(tipo_horario.equals("1")){
        list_horas = new ArrayList<String>();
        list_horas.add(0, "Seleccionar hora\n");

        // j is always the next free index after the prompt, so each add appends; for i = 8 it
        // fills positions 1 to 4 with "8:00", "8:15", "8:30", "8:45".
        int j=1;
        for(int i=8; i<14; i++){
            // Hours are not zero-padded, so the slot reads "8:00", not "08:00", and that exact
            // text becomes hora.
            list_horas.add(j, i+ ":00");
            j++;
            list_horas.add(j, i+ ":15");
            j++;
            list_horas.add(j, i+ ":30");
            j++;
            list_horas.add(j, i+ ":45");
            j++;
        }
        // Hours 14 and 15 are skipped, leaving a gap between 13:45 and 16:00.
        for(int i=16; i<19; i++){
            list_horas.add(j, i+ ":00");
            j++;
            list_horas.add(j, i+ ":15");
            j++;
            list_horas.add(j, i+ ":30");
            j++;
            list_horas.add(j, i+ ":45");
            j++;
        }

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list_horas);
        // Drop down layout style - list view with radio button
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnhora.setAdapter(dataAdapter3);
    }
    else if(tipo_horario.equals("2")){
        list_horas = new ArrayList<String>();
        list_horas.add(0, "Seleccionar hora\n");

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list_horas);
        // Drop down layout style - list view with radio button
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnhora.setAdapter(dataAdapter3);

        // Adds 16 slots at positions 1 to 16, from 9:00 to 12:45, after the prompt.
        int j=1;
        for(int i=9; i<13; i++){
            list_horas.add(j, i + ":00");
            j++;
            list_horas.add(j, i + ":15");
            j++;
            list_horas.add(j, i + ":30");
            j++;
            list_horas.add(j, i + ":45");
            j++;
        }
    }
    else{
        list_horas = new ArrayList<String>();
        // The only entry sits at position 0, which the hour listener ignores, so hora stays empty
        // and saving is refused for this day.
        list_horas.add(0, "No hay horarios disponibles\n");

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list_horas);
        // Drop down layout style - list view with radio button
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnhora.setAdapter(dataAdapter3);
    }
    }
}
