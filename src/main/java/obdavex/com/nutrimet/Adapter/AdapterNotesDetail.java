/*
 * Lists a user's notes, one row each with date, meal type, foods and treatment, plus a delete
 * button that opens a confirmation dialog. Confirming runs the deleteNote task in the background,
 * which posts the user id and note id and reads back a state code. The click handler and the task
 * share the alertDialogDelete field: the handler creates and shows the dialog, and the task's
 * onPostExecute dismisses it. A "200" state closes the host activity, and any other outcome shows
 * a failure toast and leaves the screen open.
 */
package obdavex.com.nutrimet.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.NoteClass;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterNotesDetail extends BaseAdapter {
    /**
     * The caller's list itself, not a copy, so row count and contents are read from it on each
     * call.
     */
    private List<NoteClass> listpro;
    private Context context;
    private Activity parentActivity;

    private Typeface face;
    private Typeface facebold;

    /**
     * Replaced on each tap of a delete button, so the close and no buttons and the task all
     * dismiss the dialog from the latest tap.
     */
    private AlertDialog alertDialogDelete;

    public AdapterNotesDetail(Context context, List<NoteClass> listpro, Activity parentActivity) {
        this.context = context;
        this.listpro = listpro;
        this.parentActivity = parentActivity;
    }

    @Override
    public int getCount() {
        return listpro.size();
    }

    @Override
    public Object getItem(int i) {
        return listpro.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids carry no note identity and shift if the list
        // order changes.
        return i;
    }

    @Override
    //TODO: Mostrar datos en Listview
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and has no parent, so each call builds its views
        // from scratch.
        View v = View.inflate(context, R.layout.item_notes_detail,null);
        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        facebold = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontbold.ttf");
        TextView txtxfecha = v.findViewById(R.id.txtxfecha);
        TextView txtnombre = v.findViewById(R.id.txtnombre);
        TextView txtdescripcion = v.findViewById(R.id.txtdescripcion);
        TextView txttratamiento = v.findViewById(R.id.txttratamiento);
        ImageView btnborrar = v.findViewById(R.id.btnborrar);

        txtxfecha.setTypeface(face);
        txtnombre.setTypeface(face);
        txtdescripcion.setTypeface(face);
        txttratamiento.setTypeface(facebold);

        txtxfecha.setText(listpro.get(position).getfecha());
        // The labels are prefixed here, e.g. a name "Cena" shows as "Tipo Comida: Cena", and the
        // foods start on a new line after "Descripción:".
        txtnombre.setText("Tipo Comida: "+listpro.get(position).getnombre());
        txtdescripcion.setText("Descripción: \n"+listpro.get(position).getalimentos());
        txttratamiento.setText("Tratamiento: "+listpro.get(position).gettratamiento());

        // Reads ID_ESTATUS from the MiEstatus preferences and falls back to "1" when it is unset.
        // Only the exact value "2" hides the delete button; any other value leaves it visible.
        SharedPreferences prefs =  parentActivity.getSharedPreferences("MiEstatus", Context.MODE_PRIVATE);
        String id_estatus = prefs.getString("ID_ESTATUS","1");

        if(id_estatus.equals("2"))
            btnborrar.setVisibility(View.GONE);

        btnborrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                LayoutInflater inflater = parentActivity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_delete, null);
                builder.setView(dialogView);
                alertDialogDelete = builder.create();
                // A transparent window background, so only what the dialog_delete layout draws is
                // visible.
                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                ImageView btnclose = dialogView.findViewById(R.id.btnclose);
                Button btnsi = dialogView.findViewById(R.id.btnsi);
                Button btnno = dialogView.findViewById(R.id.btnno);

                alertDialogDelete.show();

                btnclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialogDelete.dismiss();
                    }
                });

                btnsi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteNote deleteNote = new deleteNote();
                        // The user id comes from the MiUsuario preferences and falls back to 0
                        // when missing. Both ids reach the task as strings, e.g. user 7 and note
                        // 15 become "7" and "15".
                        SharedPreferences prefs =  context.getSharedPreferences("MiUsuario", Context.MODE_PRIVATE);
                        int id = prefs.getInt("ID_USER", 0);
                        deleteNote.execute(String.valueOf(id), String.valueOf(listpro.get(position).getid()));
                    }
                });
                btnno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialogDelete.dismiss();
                    }
                });

            }
        });

        return v;
    }

    //TODO: Eliminar nota
    private class deleteNote extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Builds the request as name/value pairs in the order execute passed them: params[0]
            // is the user id and params[1] is the note id.
            List<Parameter> parameters = new ArrayList<Parameter>();
            parameters.add(new Parameter("funcion","deleteNote"));
            parameters.add(new Parameter("id_user",params[0]));
            parameters.add(new Parameter("id_note",params[1]));

            String result = Connection.queryPost(parameters, "controller_last.php");

            //TODO verificar que no este null el resultado
            if( result != null ) {
                //TODO: Leer json
                try {
                    // Returns the response's state field. Android's getString also converts a
                    // numeric state to text, so {"state":200} yields "200". A body that is not
                    // JSON or has no state field returns "-1".
                    JSONObject obj = new JSONObject(result);
                    return obj.getString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }
            }

            // Reached only when the result is null, so onPostExecute receives null.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed whatever the outcome.
            alertDialogDelete.dismiss();
            // Comparing from the literal side lets a null result fall through to the failure toast
            // instead of throwing.
            if("200".equals(result)) {
                // Closes the parent activity instead of removing the row from listpro.
                parentActivity.finish();
                Toast.makeText(parentActivity, "¡Movimiento realizado correctamente!", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, "¡No se puede realizar el movimiento!", Toast.LENGTH_SHORT).show();
        }
    }

}
