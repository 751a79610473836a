/*
 * Shows a list of MedicalSpecialistListClass entries as single-line rows holding each entry's name
 * in the bold asset font. getView inflates an item_specialist_list row on every call and fills its
 * one text view from the entry at that position.
 */
package obdavex.com.nutrimet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obdavex.com.nutrimet.Class.MedicalSpecialistListClass;
import obdavex.com.nutrimet.R;

import java.util.List;

public class AdapterMedicalSpecialistList extends BaseAdapter {
    private Context context;
    private List<MedicalSpecialistListClass> listpro;
    private Activity parentActivity;
    private Typeface face;
    private Typeface facebold;

    public AdapterMedicalSpecialistList(Context context, List<MedicalSpecialistListClass> listpro, Activity parentActivity){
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
        // The position is returned as the id.
        return i;
    }

    @Override
    public View getView(int posicion, View view, ViewGroup parent) {
        // The view argument is never read, so rows are not recycled.
        View vista = View.inflate(context, R.layout.item_specialist_list, null);

        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        facebold = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontbold.ttf");
        // This is the only view bound here. Its id txtnombre_especialidad must exist in
        // item_specialist_list, or the setTypeface call below throws.
        TextView txt_nombre = vista.findViewById(R.id.txtnombre_especialidad);

        txt_nombre.setTypeface(facebold);

        txt_nombre.setText(listpro.get(posicion).getnombre());

        return vista;
    }
}
