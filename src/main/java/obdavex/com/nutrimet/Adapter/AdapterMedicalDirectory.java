/*
 * Displays a list of MedicalDirectoryClass entries as rows with nombre, especialidad, telefono and
 * celular texts and a profile picture. getView inflates a row and sets the first two texts in the
 * bold asset font and the other two in the regular one. It then asks Picasso to load the entry's
 * foto into the image view through a CircleClass transformation.
 */
package obdavex.com.nutrimet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import obdavex.com.nutrimet.Class.CircleClass;
import obdavex.com.nutrimet.Class.MedicalDirectoryClass;
import obdavex.com.nutrimet.R;

import java.util.List;

public class AdapterMedicalDirectory extends BaseAdapter {
    private Context context;
    private List<MedicalDirectoryClass> listpro;
    private Activity parentActivity;
    private Typeface face;
    private Typeface facebold;

    public AdapterMedicalDirectory(Context context, List<MedicalDirectoryClass> listpro, Activity parentActivity){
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
        // The position is the id, so ids follow the current list order.
        return i;
    }

    @Override
    public View getView(int posicion, View view, ViewGroup parent) {
        // Every call inflates a new item_directory row, and the view argument is not reused.
        View vista = View.inflate(context, R.layout.item_directory, null);

        // Both typefaces are reloaded from assets for each row; the fields only hold the last
        // ones.
        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        facebold = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontbold.ttf");
        ImageView imgperfil = vista.findViewById(R.id.imagen_perfil);
        TextView txt_nombre = vista.findViewById(R.id.txtnombre);
        TextView txt_especialidad = vista.findViewById(R.id.txtespecialidad);
        TextView txt_telefono = vista.findViewById(R.id.txttelefono);
        TextView txt_celular = vista.findViewById(R.id.txtcelular);

        txt_nombre.setTypeface(facebold);
        txt_especialidad.setTypeface(facebold);
        txt_telefono.setTypeface(face);
        txt_celular.setTypeface(face);

        txt_nombre.setText(listpro.get(posicion).getnombre());
        txt_especialidad.setText(listpro.get(posicion).getespecialidad());
        txt_telefono.setText(listpro.get(posicion).gettelefono());
        txt_celular.setText(listpro.get(posicion).getcelular());

        // Unlike the chat adapters, this load uses neither fit nor skipMemoryCache, so Picasso
        // decodes the image at its own size and may serve it from its memory cache. The request is
        // asynchronous, and the row is returned before the picture arrives.
        Picasso.with(parentActivity)
                .load(listpro.get(posicion).getfoto())
                .transform(new CircleClass())
                .into(imgperfil);

        return vista;
    }
}
