/*
 * Binds a list of NoteClass entries to rows with a date in the regular asset font and a name in
 * the bold one. Each getView inflates a new item_notes row, reloads both fonts from assets and
 * copies the two strings from the entry at the given position.
 */
package obdavex.com.nutrimet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obdavex.com.nutrimet.Class.NoteClass;
import obdavex.com.nutrimet.R;

import java.util.List;

public class AdapterNotes extends BaseAdapter {
    private Context context;
    private List<NoteClass> listpro;
    private Activity parentActivity;
    private Typeface face;
    private Typeface facebold;

    public AdapterNotes(Context context, List<NoteClass> listpro, Activity parentActivity){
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
        // The view argument is ignored.
        View vista = View.inflate(context, R.layout.item_notes, null);

        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        facebold = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontbold.ttf");
        // These are the same ids as the document row (txtxfecha, txtnombre), but they are looked
        // up in item_notes, which must declare them.
        TextView txt_fecha = vista.findViewById(R.id.txtxfecha);
        TextView txt_nombre = vista.findViewById(R.id.txtnombre);

        txt_fecha.setTypeface(face);
        txt_nombre.setTypeface(facebold);

        // A position outside 0 to getCount()-1 makes listpro.get throw an
        // IndexOutOfBoundsException.
        txt_fecha.setText(listpro.get(posicion).getfecha());
        txt_nombre.setText(listpro.get(posicion).getnombre());
        return vista;
    }
}
