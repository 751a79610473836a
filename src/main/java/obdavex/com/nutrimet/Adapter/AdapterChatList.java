/*
 * Adapts a list of ChatListClass entries into rows that each show a time, a message and a profile
 * picture. getView inflates the row and applies the asset font to both texts. It then picks the
 * picture source from the entry's image string and hands it to Picasso with a CircleClass
 * transformation.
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

import obdavex.com.nutrimet.Class.ChatListClass;
import obdavex.com.nutrimet.Class.CircleClass;
import obdavex.com.nutrimet.R;

import java.util.List;

public class AdapterChatList extends BaseAdapter {
    private Context context;
    private List<ChatListClass> listpro;
    private Activity parentActivity;
    private Typeface face;

    public AdapterChatList(Context context, List<ChatListClass> listpro, Activity parentActivity){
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
        // Each call inflates a new row and does not read the view argument.
        View vista = View.inflate(context, R.layout.item_chatlist, null);

        // Loaded from assets again for every row; the field only holds the latest one.
        face = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/fontfabric.ttf");
        TextView txt_mensaje = vista.findViewById(R.id.txtmensaje);
        ImageView imgfoto_perfil = vista.findViewById(R.id.imgfotoperfil);
        TextView txt_fecha = vista.findViewById(R.id.txtfecha);

        txt_fecha.setTypeface(face);
        txt_mensaje.setTypeface(face);

        txt_fecha.setText(listpro.get(posicion).gethora());
        txt_mensaje.setText(listpro.get(posicion).getmensaje());

        // The literal "personal" stands for the bundled profile icon, and any other string is
        // passed to Picasso as the image to load. A null image string throws a
        // NullPointerException here.
        if (listpro.get(posicion).getimagen().equals("personal")){
            Picasso.with(parentActivity)
                    .load(R.drawable.iconoperfil)
                    .skipMemoryCache()
                    .fit()
                    .transform(new CircleClass())
                    .into(imgfoto_perfil);
        }else {
            // Only this branch adds centerCrop, so loaded images fill the size that fit measured,
            // while the bundled icon is only fitted.
            Picasso.with(parentActivity)
                    .load(listpro.get(posicion).getimagen())
                    .skipMemoryCache()
                    .fit()
                    .transform(new CircleClass())
                    .centerCrop()
                    .into(imgfoto_perfil);
        }

        return vista;
    }
}
