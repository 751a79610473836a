/*
 * Renders a list of MeasurementsClass entries as rows of labelled values: a date, nombre, tipo and
 * the measurement getters from cuello to estatura. Each value view is paired with a fixed label
 * view whose id ends in _txt. getView inflates a new row and loads the regular and bold fonts from
 * assets. It sets the date and every label bold and every value regular, then copies one string
 * per getter into the value views. The label texts are never set here, so they come from the
 * item_measurements layout.
 */
package obdavex.com.nutrimet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obdavex.com.nutrimet.Class.MeasurementsClass;
import obdavex.com.nutrimet.R;

import java.util.List;

public class AdapterMeasurements extends BaseAdapter {
    private Context context;
    private List<MeasurementsClass> listpro;
    private Activity parentActivity;
    private Typeface face;
    private Typeface facebold;

    public AdapterMeasurements(Context context, List<MeasurementsClass> listpro, Activity parentActivity){
        this.context = context;
        this.listpro = listpro;
        this.parentActivity = parentActivity;
    }

    @Override
    public int getCount() {
        return listpro.size();
    }

    @Override
    public Object getItem(int position) {
        return listpro.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int posicion, View view, ViewGroup parent) {
        // No reuse takes place, because the view argument is never read.
        View vista = View.inflate(context, R.layout.item_measurements, null);

        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        facebold = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontbold.ttf");
        // Lookups come in label/value pairs. The ids are irregular (txt_cuello_txt next to
        // txtpecho_txt, txtabd_a_txt) and must be kept exactly as item_measurements declares them.
        // Otherwise findViewById returns null and the styling below throws.
        TextView txt_fecha = vista.findViewById(R.id.txtfecha);
        TextView txt_xnombre_txt = vista.findViewById(R.id.txtxnombre_txt);
        TextView txt_nombre = vista.findViewById(R.id.txtnombre);
        TextView txt_tipo_txt = vista.findViewById(R.id.txttipo_txt);
        TextView txt_tipo = vista.findViewById(R.id.txttipo);
        TextView txt_cuello_txt = vista.findViewById(R.id.txt_cuello_txt);
        TextView txt_cuello = vista.findViewById(R.id.txtcuello);
        TextView txt_pecho_txt = vista.findViewById(R.id.txtpecho_txt);
        TextView txt_pecho = vista.findViewById(R.id.txtpecho);
        TextView txt_talle_txt = vista.findViewById(R.id.txttalle_txt);
        TextView txt_talle = vista.findViewById(R.id.txttalle);
        TextView txt_cintura_txt = vista.findViewById(R.id.txt_cintura_txt);
        TextView txt_cintura = vista.findViewById(R.id.txtcintura);
        TextView txt_abda_txt = vista.findViewById(R.id.txtabd_a_txt);
        TextView txt_abda = vista.findViewById(R.id.txtabd_a);
        TextView txt_abdb_txt = vista.findViewById(R.id.txtabd_b_txt);
        TextView txt_abdb = vista.findViewById(R.id.txtabd_b);
        TextView txt_cadera_txt = vista.findViewById(R.id.txtcadera_txt);
        TextView txt_cadera = vista.findViewById(R.id.txtcadera);
        TextView txt_muslo_txt = vista.findViewById(R.id.txt_muslo_txt);
        TextView txt_muslo = vista.findViewById(R.id.txtmuslo);
        TextView txt_brazo_txt = vista.findViewById(R.id.txt_brazo_txt);
        TextView txt_brazo = vista.findViewById(R.id.txtbrazo);
        TextView txt_estatura_txt = vista.findViewById(R.id.txt_estatura_txt);
        TextView txt_estatura = vista.findViewById(R.id.txtestatura);

        // Thirteen views get the bold face: the date and the twelve labels.
        txt_fecha.setTypeface(facebold);
        txt_xnombre_txt.setTypeface(facebold);
        txt_tipo_txt.setTypeface(facebold);
        txt_cuello_txt.setTypeface(facebold);
        txt_pecho_txt.setTypeface(facebold);
        txt_talle_txt.setTypeface(facebold);
        txt_cintura_txt.setTypeface(facebold);
        txt_abda_txt.setTypeface(facebold);
        txt_abdb_txt.setTypeface(facebold);
        txt_cadera_txt.setTypeface(facebold);
        txt_muslo_txt.setTypeface(facebold);
        txt_brazo_txt.setTypeface(facebold);
        txt_estatura_txt.setTypeface(facebold);

        // The twelve value views get the regular face, so every view looked up above is styled
        // exactly once.
        txt_nombre.setTypeface(face);
        txt_tipo.setTypeface(face);
        txt_cuello.setTypeface(face);
        txt_pecho.setTypeface(face);
        txt_talle.setTypeface(face);
        txt_cintura.setTypeface(face);
        txt_abda.setTypeface(face);
        txt_abdb.setTypeface(face);
        txt_cadera.setTypeface(face);
        txt_muslo.setTypeface(face);
        txt_brazo.setTypeface(face);
        txt_estatura.setTypeface(face);

        // Thirteen texts are set: the date plus the twelve values, each from the getter with the
        // same stem, for example txt_abda from getabd_a. Adding a measurement takes a new
        // label/value lookup, a line in each font block and a setText here.
        txt_fecha.setText(listpro.get(posicion).getfecha());
        txt_nombre.setText(listpro.get(posicion).getnombre());
        txt_tipo.setText(listpro.get(posicion).gettipo());
        txt_cuello.setText(listpro.get(posicion).getcuello());
        txt_pecho.setText(listpro.get(posicion).getpecho());
        txt_talle.setText(listpro.get(posicion).gettalle());
        txt_cintura.setText(listpro.get(posicion).getcintura());
        txt_abda.setText(listpro.get(posicion).getabd_a());
        txt_abdb.setText(listpro.get(posicion).getabd_b());
        txt_cadera.setText(listpro.get(posicion).getcadera());
        txt_muslo.setText(listpro.get(posicion).getmuslo());
        txt_brazo.setText(listpro.get(posicion).getbrazo());
        txt_estatura.setText(listpro.get(posicion).getestatura());

        return vista;
    }
}
