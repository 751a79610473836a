/*
 * Binds a list of DocumentClass entries to rows that show a date in the regular asset font and a
 * title in the bold one. getView inflates a new row per call, reloads both fonts from assets and
 * copies the two strings from the entry at that position.
 */
package obdavex.com.nutrimet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obdavex.com.nutrimet.Class.DocumentClass;
import obdavex.com.nutrimet.R;

import java.util.List;

public class AdapterDocuments extends BaseAdapter {
    private Context context;
    private List<DocumentClass> listpro;
    private Activity parentActivity;
    private Typeface face;
    private Typeface facebold;

    public AdapterDocuments(Context context, List<DocumentClass> listpro, Activity parentActivity){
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
        // The view argument is not used, so each call repeats the inflation and the lookups.
        View vista = View.inflate(context, R.layout.item_document, null);

        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        facebold = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontbold.ttf");
        // txtxfecha and txtnombre must exist in item_document. If either is missing, findViewById
        // returns null and the setTypeface calls below throw.
        TextView txt_fecha = vista.findViewById(R.id.txtxfecha);
        TextView txt_nombre = vista.findViewById(R.id.txtnombre);

        txt_fecha.setTypeface(face);
        txt_nombre.setTypeface(facebold);

        txt_fecha.setText(listpro.get(posicion).getfecha());
        // The view with the name id receives the title.
        txt_nombre.setText(listpro.get(posicion).gettitulo());

        return vista;
    }
}
