/*
 * Compares the first and last entries of a measurement history passed in the "Medidas" extra as a
 * JSON array string. onCreate binds three labels per body measure, holding the earlier value, the
 * later value and their difference. It fills the earlier column from index 0 and the later column
 * from the last index, and calls calcula_diferencia to turn each pair of parsed floats into a
 * signed text with at most two decimals. Entries between the first and the last are not shown.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import obdavex.com.nutrimet.R;

import java.text.DecimalFormat;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;

public class CompareTable extends AppCompatActivity {

    private TextView txt_fecha_anterior,txt_fecha_actual,txtcuello_anterior,txtcuello_actual,txtcuello_diferencia,
            txtpecho_anterior,txtpecho_actual,txtpecho_diferencia,txttalla_anterior,txttalla_actual,txttalla_diferencia,
            txtcintura_anterior, txtcintura_actual,txtcintura_diferencia,txtabd_a_anterior,txtabd_a_actual,txtabd_a_diferencia,
            txtabd_b_anterior, txtabd_b_actual,txtabd_b_diferencia,txtcadera_anterior,txtcadera_actual,txtcadera_diferencia,
            txtmuslo_anterior, txtmuslo_actual,txtmuslo_diferencia,txtbrazo_anterior,txtbrazo_actual,txtbrazo_diferencia;

    /**
     * Index of the last entry, set once the extra has been parsed; 0 until then.
     */
    private Integer tamanio = 0;
    /**
     * Parsed from the "Medidas" extra; each object must carry fecha_final plus one numeric string
     * per measure key read below.
     */
    public JSONArray ArrayJSON_MEDIDAS;
    private ImageView btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_table);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/fontfabric.ttf", true);

        btnback=findViewById(R.id.btnback);
        txt_fecha_anterior=findViewById(R.id.txt_fecha_anterior);
        txt_fecha_actual=findViewById(R.id.txt_fecha_actual);
        txtcuello_anterior=findViewById(R.id.txtcuello_anterior);
        txtcuello_actual=findViewById(R.id.txtcuello_actual);
        txtpecho_anterior=findViewById(R.id.txtpecho_anterior);
        txtpecho_actual=findViewById(R.id.txtpecho_actual);
        txttalla_anterior=findViewById(R.id.txttalla_anterior);
        txttalla_actual=findViewById(R.id.txttalla_actual);
        txtcintura_anterior=findViewById(R.id.txtcintura_anterior);
        txtcintura_actual=findViewById(R.id.txtcintura_actual);
        txtabd_a_anterior=findViewById(R.id.txtabd_a_anterior);
        txtabd_a_actual=findViewById(R.id.txtabd_a_actual);
        txtabd_b_anterior=findViewById(R.id.txtabd_b_anterior);
        txtabd_b_actual=findViewById(R.id.txtabd_b_actual);
        txtcadera_anterior=findViewById(R.id.txtcadera_anterior);
        txtcadera_actual=findViewById(R.id.txtcadera_actual);
        txtmuslo_anterior=findViewById(R.id.txtmuslo_anterior);
        txtmuslo_actual=findViewById(R.id.txtmuslo_actual);
        txtbrazo_anterior=findViewById(R.id.txtbrazo_anterior);
        txtbrazo_actual=findViewById(R.id.txtbrazo_actual);

        txtcuello_diferencia=findViewById(R.id.txtcuello_diferencia);
        txtpecho_diferencia=findViewById(R.id.txtpecho_diferencia);
        txttalla_diferencia=findViewById(R.id.txttalla_diferencia);
        txtcintura_diferencia=findViewById(R.id.txtcintura_diferencia);
        txtabd_a_diferencia=findViewById(R.id.txtabd_a_diferencia);
        txtabd_b_diferencia=findViewById(R.id.txtabd_b_diferencia);
        txtcadera_diferencia=findViewById(R.id.txtcadera_diferencia);
        txtmuslo_diferencia=findViewById(R.id.txtmuslo_diferencia);
        txtbrazo_diferencia=findViewById(R.id.txtbrazo_diferencia);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {


            // capturo el json  de las medidas
            ArrayJSON_MEDIDAS = new JSONArray(getIntent().getStringExtra("Medidas"));
            // For a history of 5 entries this is 4, so the table compares entries 0 and 4. With a
            // single entry both columns read index 0 and every difference is "Sin diferencia".
            // With an empty array this is -1, the next read throws JSONException and every label
            // stays blank.
            tamanio=ArrayJSON_MEDIDAS.length()-1;

            //Primera medida
            txt_fecha_anterior.setText(ArrayJSON_MEDIDAS.getJSONObject(0).getString("fecha_final"));
            // The date labels frame the comparison: earliest entry on the anterior side, latest on
            // the actual side.
            txt_fecha_actual.setText(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("fecha_final"));

            txtcuello_anterior.setText(ArrayJSON_MEDIDAS.getJSONObject(0).getString("cuello"));
            txtcuello_actual.setText(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("cuello"));
            // Values arrive as strings and are parsed with Float.parseFloat; the earlier value is
            // passed first and the later second, which fixes the sign shown by calcula_diferencia.
            txtcuello_diferencia.setText(calcula_diferencia(Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(0).getString("cuello")),Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("cuello"))));

            txtpecho_anterior.setText(ArrayJSON_MEDIDAS.getJSONObject(0).getString("pecho"));
            txtpecho_actual.setText(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("pecho"));
            txtpecho_diferencia.setText(calcula_diferencia(Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(0).getString("pecho")),Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("pecho"))));

            // The "talle" key feeds the talla row.
            txttalla_anterior.setText(ArrayJSON_MEDIDAS.getJSONObject(0).getString("talle"));
            txttalla_actual.setText(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("talle"));
            txttalla_diferencia.setText(calcula_diferencia(Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(0).getString("talle")),Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("talle"))));

            txtcintura_anterior.setText(ArrayJSON_MEDIDAS.getJSONObject(0).getString("cintura"));
            txtcintura_actual.setText(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("cintura"));
            txtcintura_diferencia.setText(calcula_diferencia(Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(0).getString("cintura")),Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("cintura"))));

            txtabd_a_anterior.setText(ArrayJSON_MEDIDAS.getJSONObject(0).getString("abd_a"));
            txtabd_a_actual.setText(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("abd_a"));
            txtabd_a_diferencia.setText(calcula_diferencia(Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(0).getString("abd_a")),Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("abd_a"))));

            txtabd_b_anterior.setText(ArrayJSON_MEDIDAS.getJSONObject(0).getString("abd_b"));
            txtabd_b_actual.setText(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("abd_b"));
            txtabd_b_diferencia.setText(calcula_diferencia(Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(0).getString("abd_b")),Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("abd_b"))));

            txtcadera_anterior.setText(ArrayJSON_MEDIDAS.getJSONObject(0).getString("cadera"));
            txtcadera_actual.setText(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("cadera"));
            txtcadera_diferencia.setText(calcula_diferencia(Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(0).getString("cadera")),Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("cadera"))));

            txtmuslo_anterior.setText(ArrayJSON_MEDIDAS.getJSONObject(0).getString("muslo"));
            txtmuslo_actual.setText(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("muslo"));
            txtmuslo_diferencia.setText(calcula_diferencia(Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(0).getString("muslo")),Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("muslo"))));

            txtbrazo_anterior.setText(ArrayJSON_MEDIDAS.getJSONObject(0).getString("brazo"));
            txtbrazo_actual.setText(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("brazo"));
            txtbrazo_diferencia.setText(calcula_diferencia(Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(0).getString("brazo")),Float.parseFloat(ArrayJSON_MEDIDAS.getJSONObject(tamanio).getString("brazo"))));


        } catch (JSONException e) {
            // Rows are filled top to bottom, so a missing key stops filling at that row and every
            // row below it stays empty.
            e.printStackTrace();
        }

    }

    /**
     * Returns "Sin diferencia" for equal values, otherwise the absolute gap prefixed by " - " when
     * the later value is smaller or "+ " when it is larger. Example: 40.5 then 38.25 gives " -
     * 2.25"; 38 then 40.5 gives "+ 2.5".
     */
    private String calcula_diferencia (float primero,float segundo){
        String resultado="";

        //formato que solo acepte 2 decimales
        DecimalFormat formatdoble = new DecimalFormat();
        formatdoble.setMaximumFractionDigits(2);

        // Plain float equality, so any nonzero gap reaches one of the signed branches.
        if(primero==segundo){
            resultado="Sin diferencia";
        }else if(primero>segundo){
            // Each branch subtracts the smaller value from the larger, so the formatted number is
            // never negative and the sign comes only from the prefix.
            resultado=" - "+formatdoble.format(primero-segundo);
        }else {
            resultado="+ "+formatdoble.format(segundo-primero);
        }


        return  resultado;
    }
}
