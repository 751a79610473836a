/*
 * Shows each treatment record as one row holding a date, a name and eight measurement values.
 * getView inflates a new item_treatment row on every call. It sets the bold face on the date, the
 * name and every *_txt label, and the regular face on the value views. It then copies each
 * getter's string into its matching view. The adapter reads the caller's list in place and uses
 * the row position as the item id.
 */
package obdavex.com.nutrimet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obdavex.com.nutrimet.Class.TreatmentsClass;
import obdavex.com.nutrimet.R;

import java.util.List;

public class AdapterTreatment extends BaseAdapter {

    /**
     * Read directly on every getView and getCount call; the adapter keeps no copy of the list.
     */
    private List<TreatmentsClass> listpro;
    private Context context;
    private Activity parentActivity;

    private Typeface face;
    private Typeface facebold;

    public AdapterTreatment(Context context, List<TreatmentsClass> listpro, Activity parentActivity) {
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
        // The position doubles as the id.
        return i;
    }

    @Override
    //TODO: Mostrar datos en Listview
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated each time and its nineteen views are looked up by id before
        // anything is set.
        View v = View.inflate(context, R.layout.item_treatment,null);
        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        facebold = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontbold.ttf");
        TextView txtfecha = v.findViewById(R.id.txtfecha);
        TextView txtnombre = v.findViewById(R.id.txtnombre);
        TextView txtgrasacorp = v.findViewById(R.id.txtgrasacorp);
        TextView txtxnombre_txt = v.findViewById(R.id.txtxnombre_txt);
        TextView txtgrasa_txt = v.findViewById(R.id.txtgrasa_txt);
        TextView txtgrasaviceral_txt = v.findViewById(R.id.txtgrasaviceral_txt);
        TextView txtgrasaviceral = v.findViewById(R.id.txtgrasaviceral);
        TextView txt_imc_txt = v.findViewById(R.id.txt_imc_txt);
        TextView txtimc = v.findViewById(R.id.txtimc);
        TextView txtpeso_txt = v.findViewById(R.id.txtpeso_txt);
        TextView txtpeso = v.findViewById(R.id.txtpeso);
        TextView txtmusculo_txt = v.findViewById(R.id.txtmusculo_txt);
        TextView txtmusculo = v.findViewById(R.id.txtmusculo);
        TextView txtgradoobe_txt = v.findViewById(R.id.txtgradoobe_txt);
        TextView txtgradoobe = v.findViewById(R.id.txtgradoobe);
        TextView txtreserva_txt = v.findViewById(R.id.txtreserva_txt);
        TextView txtreserva = v.findViewById(R.id.txtreserva);
        TextView txt_estatura_txt = v.findViewById(R.id.txt_estatura_txt);
        TextView txt_estatura = v.findViewById(R.id.txt_estatura);

        // The date and name share the bold face with the labels, so they render in the same weight
        // as them. From txtgrasacorp onward, the value views alternate with their labels between
        // regular and bold.
        txtfecha.setTypeface(facebold);
        txtnombre.setTypeface(facebold);
        txtxnombre_txt.setTypeface(facebold);
        txtgrasa_txt.setTypeface(facebold);
        txtgrasaviceral_txt.setTypeface(facebold);
        txtgrasacorp.setTypeface(face);
        txtgrasaviceral.setTypeface(face);
        txt_imc_txt.setTypeface(facebold);
        txtimc.setTypeface(face);
        txtpeso_txt.setTypeface(facebold);
        txtpeso.setTypeface(face);
        txtmusculo_txt.setTypeface(facebold);
        txtmusculo.setTypeface(face);
        txtgradoobe_txt.setTypeface(facebold);
        txtgradoobe.setTypeface(face);
        txtreserva_txt.setTypeface(facebold);
        txtreserva.setTypeface(face);
        txt_estatura_txt.setTypeface(facebold);
        txt_estatura.setTypeface(face);

        // Ten values are copied in, one getter per view; the order of these calls does not matter
        // because each targets its own view. Note that getgrasa_coporal feeds txtgrasacorp.
        txtfecha.setText(listpro.get(position).getfecha());
        txtnombre.setText(listpro.get(position).getnombre());
        txtgrasacorp.setText(listpro.get(position).getgrasa_coporal());
        txtgrasaviceral.setText(listpro.get(position).getgrasa_viceral());
        txtmusculo.setText(listpro.get(position).getmusculo());
        txtimc.setText(listpro.get(position).getimc());
        txtpeso.setText(listpro.get(position).getpeso());
        txtgradoobe.setText(listpro.get(position).getgrado_obesidad());
        txtreserva.setText(listpro.get(position).getreserva_calorica());
        txt_estatura.setText(listpro.get(position).getestatura());

        return v;
    }
}
