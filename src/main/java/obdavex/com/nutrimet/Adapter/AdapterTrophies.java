/*
 * Shows each trophy entry as a row with a date and a name. Every getView call inflates a new
 * item_trophies row and fills it from the caller's list at that position. The date uses the
 * regular face and the name the bold one.
 */
package obdavex.com.nutrimet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obdavex.com.nutrimet.Class.TrophieClass;
import obdavex.com.nutrimet.R;

import java.util.List;

public class AdapterTrophies extends BaseAdapter {
    private List<TrophieClass> listpro;
    private Context context;
    private Activity parentActivity;

    private Typeface face;
    private Typeface facebold;

    public AdapterTrophies(Context context, List<TrophieClass> listpro, Activity parentActivity) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = View.inflate(context, R.layout.item_trophies,null);
        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        facebold = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontbold.ttf");
        // The local is named txtfecha, but it looks up the view id txtxfecha, so the layout must
        // define that id.
        final TextView txtfecha = v.findViewById(R.id.txtxfecha);
        final TextView txtnombre = v.findViewById(R.id.txtnombre);

        txtfecha.setTypeface(face);
        txtnombre.setTypeface(facebold);

        txtfecha.setText(listpro.get(position).getfecha());
        txtnombre.setText(listpro.get(position).getnombre());

        return v;
    }
}
