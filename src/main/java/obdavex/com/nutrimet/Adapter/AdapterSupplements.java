/*
 * Feeds a ListView with one row per supplement record, showing its date and treatments text in the
 * fontfabric typeface. Each getView call inflates a new item_supplements row and fills it from the
 * list entry at that position. The list is the caller's own and is read directly, without a copy.
 */
package obdavex.com.nutrimet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obdavex.com.nutrimet.Class.SupplementsClass;
import obdavex.com.nutrimet.R;

import java.util.List;

public class AdapterSupplements extends BaseAdapter {

    private List<SupplementsClass> listpro;
    private Context context;
    private Activity parentActivity;

    private Typeface face;
    private Typeface facebold;

    public AdapterSupplements(Context context, List<SupplementsClass> listpro, Activity parentActivity) {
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
        // The position doubles as the item id.
        return i;
    }

    @Override
    //TODO: Mostrar datos en Listview
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = View.inflate(context, R.layout.item_supplements,null);
        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        facebold = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontbold.ttf");
        TextView txtfecha = v.findViewById(R.id.txtfecha);
        TextView txtratamientos = v.findViewById(R.id.txtratamientos);

        txtfecha.setTypeface(face);
        txtratamientos.setTypeface(face);

        // The text is set straight from the getters, with no label prefix added.
        txtfecha.setText(listpro.get(position).getfecha());
        txtratamientos.setText(listpro.get(position).gettratamientos());

        return v;
    }
}
