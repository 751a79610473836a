/*
 * Shows each supplement detail entry as a row of label and value pairs: name, frequency, dose,
 * time and comments. The *_txt views are labels set in the bold face, and their value views get
 * the regular face plus the text from the entry at that position. A new row is inflated from the
 * caller's list on every getView call.
 */
package obdavex.com.nutrimet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obdavex.com.nutrimet.Class.SupplementsDetailClass;
import obdavex.com.nutrimet.R;

import java.util.List;

public class AdapterSupplementsDetail extends BaseAdapter {
    private List<SupplementsDetailClass> listpro;
    private Context context;
    private Activity parentActivity;

    private Typeface face;
    private Typeface facebold;

    public AdapterSupplementsDetail(Context context, List<SupplementsDetailClass> listpro, Activity parentActivity) {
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
        // Row ids are positions, so they carry no record identity.
        return i;
    }

    @Override
    //TODO: Mostrar datos en Listview
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = View.inflate(context, R.layout.item_supplementsdetail,null);
        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        facebold = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontbold.ttf");

        TextView txtxnombre = v.findViewById(R.id.txtxnombre);
        TextView txtfrecuencia = v.findViewById(R.id.txtfrecuencia);
        TextView txtdosis_txt = v.findViewById(R.id.txtdosis_txt);
        TextView txtdosis = v.findViewById(R.id.txtdosis);
        TextView txtfrecuencia_txt = v.findViewById(R.id.txtfrecuencia_txt);
        TextView txtxnombre_txt = v.findViewById(R.id.txtxnombre_txt);
        TextView txthora_txt = v.findViewById(R.id.txthora_txt);
        TextView txthora = v.findViewById(R.id.txthora);
        TextView txtcomentarios_txt = v.findViewById(R.id.txtcomentarios_txt);
        TextView txtcomentarios = v.findViewById(R.id.txtcomentarios);

        // Each *_txt label pairs with the value view that has the same stem, e.g. txtdosis_txt
        // with txtdosis; labels are bold and values regular.
        txtxnombre.setTypeface(face);
        txtfrecuencia.setTypeface(face);
        txtfrecuencia_txt.setTypeface(facebold);
        txtxnombre_txt.setTypeface(facebold);
        txtdosis_txt.setTypeface(facebold);
        txtdosis.setTypeface(face);
        txthora_txt.setTypeface(facebold);
        txtcomentarios_txt.setTypeface(facebold);
        txthora.setTypeface(face);
        txtcomentarios.setTypeface(face);

        // Only the five value views receive text here; the labels keep whatever text
        // item_supplementsdetail gives them.
        txtfrecuencia.setText(listpro.get(position).getfrecuencia());
        txtdosis.setText(listpro.get(position).getdosis());
        txtxnombre.setText(listpro.get(position).getnombre());
        txthora.setText(listpro.get(position).gethora());
        txtcomentarios.setText(listpro.get(position).getcomentarios());

        return v;
    }
}
