/*
 * Feeds an AdapterView such as a ListView with chat messages from a list of ChatClass entries, one
 * row per entry. Each row's layout holds both a doctor bubble and a patient bubble. getView hides
 * both, shows only the one chosen by the entry's type, and fills its name, message and picture.
 * Pictures load asynchronously through Picasso with a CircleClass transformation. The asset font
 * is read again on every call.
 */
package obdavex.com.nutrimet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import obdavex.com.nutrimet.Class.ChatClass;
import obdavex.com.nutrimet.Class.CircleClass;
import obdavex.com.nutrimet.R;

import java.util.List;

public class AdapterChat extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, not copied. getCount, getItem and getView all read it directly, so
     * positions always refer to its current contents.
     */
    private List<ChatClass> listpro;
    private Activity parentActivity;
    private Typeface face;

    public AdapterChat(Context context, List<ChatClass> listpro, Activity parentActivity){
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
        // The id is just the position, so an entry's id changes if items are inserted before it or
        // the list is reordered.
        return i;
    }

    @Override
    public View getView(int posicion, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the view argument is never read, so no state
        // carries over from earlier rows.
        View vista = View.inflate(context, R.layout.item_chat, null);

        // Reloaded from assets on each getView; the field only keeps the latest instance.
        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        LinearLayout mlmdr = vista.findViewById(R.id.ln_mensaje_dr);
        LinearLayout mlmpaciente = vista.findViewById(R.id.ln_mensaje_paciente);
        TextView txt_nombre_dr = vista.findViewById(R.id.txtdr);
        TextView txt_mensaje_dr = vista.findViewById(R.id.txtdr_mensaje);
        TextView txt_nombre_paciente = vista.findViewById(R.id.txtpaciente);
        TextView txt_mensaje_paciente = vista.findViewById(R.id.txtpaciente_mensaje);

        txt_nombre_dr.setTypeface(face);
        txt_mensaje_dr.setTypeface(face);
        txt_nombre_paciente.setTypeface(face);
        txt_mensaje_paciente.setTypeface(face);

        ImageView imgperfildr = vista.findViewById(R.id.imgfotoperfil);
        ImageView imgperfilpaciente = vista.findViewById(R.id.imgfotoperfil_paciente);
        // Both bubbles start hidden, so only the branch below decides which one appears.
        mlmdr.setVisibility(View.GONE);
        mlmpaciente.setVisibility(View.GONE);

        // Type "2" selects the doctor bubble with the entry's own photo. Any other value, for
        // example "1", gets the patient bubble with the bundled profile icon. A null type throws a
        // NullPointerException here.
        if (listpro.get(posicion).gettipo().equals("2")){
            mlmdr.setVisibility(View.VISIBLE);
            mlmpaciente.setVisibility(View.GONE);
            txt_nombre_dr.setText(listpro.get(posicion).getnombre());
            txt_mensaje_dr.setText(listpro.get(posicion).getmensaje());

            // skipMemoryCache bypasses Picasso's memory cache. fit waits until the image view is
            // measured and scales the bitmap to that size, and centerCrop then fills it.
            Picasso.with(parentActivity)
                    .load(listpro.get(posicion).getfoto())
                    .skipMemoryCache()
                    .fit()
                    .transform(new CircleClass())
                    .centerCrop()
                    .into(imgperfildr);
        }else {
            mlmdr.setVisibility(View.GONE);
            mlmpaciente.setVisibility(View.VISIBLE);
            txt_nombre_paciente.setText(listpro.get(posicion).getnombre());
            txt_mensaje_paciente.setText(listpro.get(posicion).getmensaje());

            // The patient picture ignores getfoto and always uses the bundled drawable, without
            // centerCrop.
            Picasso.with(parentActivity)
                    .load(R.drawable.iconoperfil)
                    .skipMemoryCache()
                    .fit()
                    .transform(new CircleClass())
                    .into(imgperfilpaciente);
        }

        return vista;
    }
}
