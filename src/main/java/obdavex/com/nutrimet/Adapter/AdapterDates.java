/*
 * Turns a list of DateClass entries into rows of three texts: the date in the regular asset font,
 * and type and status in the bold one. Each getView inflates a new row, reads both fonts from
 * assets and copies the three strings from the entry at that position.
 */
package obdavex.com.nutrimet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obdavex.com.nutrimet.Class.DateClass;
import obdavex.com.nutrimet.R;

import java.util.List;

public class AdapterDates extends BaseAdapter {
    private Context context;
    private List<DateClass> listpro;
    private Activity parentActivity;
    private Typeface face;
    private Typeface facebold;

    public AdapterDates(Context context, List<DateClass> listpro, Activity parentActivity){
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
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int posicion, View view, ViewGroup parent) {
        // The view argument is ignored, so every row is built from scratch.
        View vista = View.inflate(context, R.layout.item_dates, null);

        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        facebold = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontbold.ttf");
        TextView txt_fecha = vista.findViewById(R.id.txtxfecha);
        TextView txt_nombre = vista.findViewById(R.id.txtnombre);
        TextView txt_tratamiento = vista.findViewById(R.id.txtratamientos);

        txt_fecha.setTypeface(face);
        txt_nombre.setTypeface(facebold);
        txt_tratamiento.setTypeface(facebold);

        txt_fecha.setText(listpro.get(posicion).getfecha());
        // The view with the name id shows the entry's type, and the treatment view on the next
        // line shows its status. The ids txtxfecha and txtratamientos must match item_dates as
        // written.
        txt_nombre.setText(listpro.get(posicion).gettipo());
        txt_tratamiento.setText(listpro.get(posicion).getestatus());

        return vista;
    }
}
