/*
 * Shows five line charts of body readings that arrive as JSON strings in the launching Intent:
 * body fat, visceral fat, muscle, BMI and weight. onCreate binds the views, parses the Intent
 * extras into the JSONArray fields, and then calls mostrar_lista_Impedancias, which reads those
 * fields. That method fills one entry list per metric and one shared list of dates, with the
 * initial reading at x=0 and each later reading one step to the right. It then gives every chart
 * the same date labels on its bottom axis and a single dashed, filled data set.
 */
package obdavex.com.nutrimet.DetailActivity;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import obdavex.com.nutrimet.R;

import java.util.ArrayList;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;

public class GraphicsImpedance extends AppCompatActivity {

    private LineChart chart_peso;
    /**
     * Labels for the x axis. Index 0 holds the initial reading's date and index k holds the date
     * of ArrayJSON[k-1]. The list is created with the activity and is only ever appended to, so a
     * second call to mostrar_lista_Impedancias would add its dates after the first run's, while
     * the entry lists start again at x=0.
     */
    private ArrayList<String> Impedancias_Fechas = new ArrayList<>();
    private final int fillColor = Color.argb(150, 51, 181, 229);

    /**
     * One list per metric. Each list is rebuilt on every call to mostrar_lista_Impedancias, and an
     * entry's x value equals its position in the list and so also the index of its date label.
     */
    private ArrayList<Entry> DatosGrasa;
    private ArrayList<Entry> DatosGrasaVisceral;
    private ArrayList<Entry> DatosGrasaMusculo;
    private ArrayList<Entry> DatosImc;
    private ArrayList<Entry> DatosPeso;

    private ImageView btnback;
    /**
     * Set in onCreate from the Intent extras. All three share one try block, so a JSONException on
     * one extra leaves that field and the ones parsed after it unset.
     */
    public JSONArray ArrayJSON;
    public JSONArray ArrayJSON_IMPEDANCIAI;
    public JSONArray ArrayJSON_MEDIDAS;

    private LineChart chartgrasa;
    private LineChart chartgrasa_visceral;
    private LineChart chart_musculo;
    private LineChart chart_indice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set on the window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_graphics_impedance);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this,"fonts/fontfabric.ttf",true);

        btnback = findViewById(R.id.btnback);
        chartgrasa = findViewById(R.id.chartgrasa);
        chartgrasa_visceral = findViewById(R.id.chartgrasa_visceral);
        chart_musculo = findViewById(R.id.chart_musculo);
        chart_indice = findViewById(R.id.chart_indice);
        chart_peso = findViewById(R.id.chart_peso);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each extra is a JSON array in text form. "Impedancias" holds the later readings and
        // "Impedancia_Inicial" holds the starting reading in its first element.
        try {
            ArrayJSON =  new JSONArray(getIntent().getStringExtra("Impedancias"));
            ArrayJSON_IMPEDANCIAI =  new JSONArray(getIntent().getStringExtra("Impedancia_Inicial"));
            ArrayJSON_MEDIDAS =  new JSONArray(getIntent().getStringExtra("Medidas"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must run after the parsing above, because it reads ArrayJSON and ArrayJSON_IMPEDANCIAI.
        mostrar_lista_Impedancias();


    }
    /**
     * Builds the data and the labels, then configures the five charts one after another with the
     * same pattern. The charts share Impedancias_Fechas, so the same x value shows the same date
     * on every chart.
     */
    public void mostrar_lista_Impedancias(){

        // The lists are replaced rather than cleared, so each chart gets the points from this call
        // only.
        DatosGrasa = new ArrayList<>();
        DatosGrasaVisceral= new ArrayList<>();
        DatosGrasaMusculo= new ArrayList<>();
        DatosImc= new ArrayList<>();
        DatosPeso= new ArrayList<>();


        try {
            // The initial reading goes first, at x=0 under label index 0. If ArrayJSON_IMPEDANCIAI
            // is empty, getJSONObject(0) throws a JSONException before anything is added, and all
            // five charts are drawn with empty data sets.
            Impedancias_Fechas.add(ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("fecha"));
            // Values arrive as strings and are parsed with Float.parseFloat. A non-numeric value
            // throws NumberFormatException, which the handler below treats as a JSONException.
            // BarEntry extends Entry, so these entries fit a LineDataSet.
            DatosGrasa.add(new BarEntry(0f,Float.parseFloat(ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("grasa_corporal"))));
            DatosGrasaVisceral.add(new BarEntry(0f,Float.parseFloat(ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("grasa_viceral"))));
            DatosGrasaMusculo.add(new BarEntry(0f,Float.parseFloat(ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("musculo"))));
            DatosImc.add(new BarEntry(0f,Float.parseFloat(ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("imc"))));
            DatosPeso.add(new BarEntry(0f,Float.parseFloat(ArrayJSON_IMPEDANCIAI.getJSONObject(0).getString("peso"))));
            // All five metrics are read from the same object i. A missing key ends the loop at
            // that reading, as the handler below describes.
            for (int i = 0; i < ArrayJSON.length(); i++) {
                Impedancias_Fechas.add(ArrayJSON.getJSONObject(i).getString("fecha"));
                // Each point sits at x=i+1, under the date appended just before it. With two
                // measurements, ArrayJSON[0] lands at x=1 under label index 1, and ArrayJSON[1]
                // lands at x=2 under label index 2.
                DatosGrasa.add(new BarEntry(i + 1,Float.parseFloat(ArrayJSON.getJSONObject(i).getString("grasa_corporal"))));
                DatosGrasaVisceral.add(new BarEntry(i + 1,Float.parseFloat(ArrayJSON.getJSONObject(i).getString("grasa_viceral"))));
                DatosGrasaMusculo.add(new BarEntry(i + 1,Float.parseFloat(ArrayJSON.getJSONObject(i).getString("musculo"))));
                DatosImc.add(new BarEntry(i + 1,Float.parseFloat(ArrayJSON.getJSONObject(i).getString("imc"))));
                DatosPeso.add(new BarEntry(i + 1,Float.parseFloat(ArrayJSON.getJSONObject(i).getString("peso"))));

            }
        } catch (JSONException | NumberFormatException e) {
            // A JSONException or a non-numeric value stops reading, but the entries and dates added
            // so far are still charted. A date whose values failed to parse stays in the list
            // without a matching point.
            e.printStackTrace();
        }
        // Labels go under the chart and the vertical grid lines are turned off.
        XAxis xAxis_grasa = chartgrasa.getXAxis();
        xAxis_grasa.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis_grasa.setDrawGridLines(false);
        // Granularity 1 keeps axis labels at whole x values, so each label falls on an index that
        // has a date.
        xAxis_grasa.setGranularity(1f);

        // Turns an axis value into the date stored at that index in Impedancias_Fechas.
        IndexAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(Impedancias_Fechas);
        xAxis_grasa.setValueFormatter(xAxisFormatter);

        // The second argument is the label shown in the chart legend.
        LineDataSet set1 = new LineDataSet(DatosGrasa, "% Grasa Corporal");
        set1.setDrawIcons(false);
        // The line is drawn dashed, 10 units on and 5 units off, with a phase of 0.
        set1.enableDashedLine(10f, 5f, 0f);
        set1.setColor(Color.BLACK);
        set1.setCircleColor(Color.BLACK);
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setFormLineWidth(1f);
        // The legend symbol uses the same 10-on, 5-off dash as the line.
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(10.f);
        set1.setValueTextSize(9f);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        // Fills the area under the line. Below the API check the fill falls back to a flat black
        // colour instead of the gradient drawable.
        set1.setDrawFilled(true);
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_blue);
            set1.setFillDrawable(drawable);
        }
        else {
            set1.setFillColor(Color.BLACK);
        }
        // The chart is given new data, told its data changed, and then invalidated so that it
        // redraws.
        LineData data = new LineData(set1);
        chartgrasa.setData(data);
        chartgrasa.notifyDataSetChanged();
        chartgrasa.invalidate();

        // Visceral fat chart. It repeats the body fat setup, but with a legend form size of 15
        // instead of 10 and the orange fade fill.
        XAxis xAxis_grasa_visceral = chartgrasa_visceral.getXAxis();
        xAxis_grasa_visceral.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis_grasa_visceral.setDrawGridLines(false);
        xAxis_grasa_visceral.setGranularity(1f);

        IndexAxisValueFormatter xAxisFormatter_visceral = new IndexAxisValueFormatter(Impedancias_Fechas);
        xAxis_grasa_visceral.setValueFormatter(xAxisFormatter_visceral);

        // Uses DatosGrasaVisceral, built from the "grasa_viceral" key of each reading.
        LineDataSet set1_visceral = new LineDataSet(DatosGrasaVisceral, "% Grasa Visceral");
        set1_visceral.setDrawIcons(false);
        set1_visceral.enableDashedLine(10f, 5f, 0f);
        set1_visceral.setColor(Color.BLACK);
        set1_visceral.setCircleColor(Color.BLACK);
        set1_visceral.setLineWidth(1f);
        set1_visceral.setCircleRadius(3f);
        set1_visceral.setDrawCircleHole(false);
        set1_visceral.setFormLineWidth(1f);
        set1_visceral.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1_visceral.setFormSize(15.f);
        set1_visceral.setValueTextSize(9f);
        set1_visceral.enableDashedHighlightLine(10f, 5f, 0f);
        set1_visceral.setDrawFilled(true);
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_orange);
            set1_visceral.setFillDrawable(drawable);
        }
        else {
            set1_visceral.setFillColor(Color.BLACK);
        }
        LineData data_visceral = new LineData(set1_visceral);
        chartgrasa_visceral.setData(data_visceral);
        chartgrasa_visceral.notifyDataSetChanged();
        chartgrasa_visceral.invalidate();

        // Muscle chart, with the same axis and line setup and the purple fade fill.
        XAxis xAxis_grasa_musculo = chart_musculo.getXAxis();
        xAxis_grasa_musculo.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis_grasa_musculo.setDrawGridLines(false);
        xAxis_grasa_musculo.setGranularity(1f);

        IndexAxisValueFormatter xAxisFormatter_musculo = new IndexAxisValueFormatter(Impedancias_Fechas);
        xAxis_grasa_musculo.setValueFormatter(xAxisFormatter_musculo);

        // Uses DatosGrasaMusculo, built from the "musculo" key.
        LineDataSet set1_musculo = new LineDataSet(DatosGrasaMusculo, "% Músculo");
        set1_musculo.setDrawIcons(false);
        set1_musculo.enableDashedLine(10f, 5f, 0f);
        set1_musculo.setColor(Color.BLACK);
        set1_musculo.setCircleColor(Color.BLACK);
        set1_musculo.setLineWidth(1f);
        set1_musculo.setCircleRadius(3f);
        set1_musculo.setDrawCircleHole(false);
        set1_musculo.setFormLineWidth(1f);
        set1_musculo.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1_musculo.setFormSize(15.f);
        set1_musculo.setValueTextSize(9f);
        set1_musculo.enableDashedHighlightLine(10f, 5f, 0f);
        set1_musculo.setDrawFilled(true);
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_purple);
            set1_musculo.setFillDrawable(drawable);
        }
        else {
            set1_musculo.setFillColor(Color.BLACK);
        }
        LineData data_musculo = new LineData(set1_musculo);
        chart_musculo.setData(data_musculo);
        chart_musculo.notifyDataSetChanged();
        chart_musculo.invalidate();

        // BMI chart, with the same axis and line setup and the green fade fill.
        XAxis xAxis_indice = chart_indice.getXAxis();
        xAxis_indice.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis_indice.setDrawGridLines(false);
        xAxis_indice.setGranularity(1f);

        IndexAxisValueFormatter xAxisFormatter_indice = new IndexAxisValueFormatter(Impedancias_Fechas);
        xAxis_indice.setValueFormatter(xAxisFormatter_indice);

        // Uses DatosImc, built from the "imc" key.
        LineDataSet set1_indice = new LineDataSet(DatosImc, "IMC");
        set1_indice.setDrawIcons(false);
        set1_indice.enableDashedLine(10f, 5f, 0f);
        set1_indice.setColor(Color.BLACK);
        set1_indice.setCircleColor(Color.BLACK);
        set1_indice.setLineWidth(1f);
        set1_indice.setCircleRadius(3f);
        set1_indice.setDrawCircleHole(false);
        set1_indice.setFormLineWidth(1f);
        set1_indice.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1_indice.setFormSize(15.f);
        set1_indice.setValueTextSize(9f);
        set1_indice.enableDashedHighlightLine(10f, 5f, 0f);
        set1_indice.setDrawFilled(true);
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_green);
            set1_indice.setFillDrawable(drawable);
        }
        else {
            set1_indice.setFillColor(Color.BLACK);
        }
        LineData data_indice = new LineData(set1_indice);
        chart_indice.setData(data_indice);
        chart_indice.notifyDataSetChanged();
        chart_indice.invalidate();

        // Weight chart, with the same axis and line setup and the red fade fill.
        XAxis xAxis_peso = chart_peso.getXAxis();
        xAxis_peso.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis_peso.setDrawGridLines(false);
        xAxis_peso.setGranularity(1f);

        IndexAxisValueFormatter xAxisFormatter_peso = new IndexAxisValueFormatter(Impedancias_Fechas);
        xAxis_peso.setValueFormatter(xAxisFormatter_peso);

        // Uses DatosPeso, built from the "peso" key.
        LineDataSet set1_peso = new LineDataSet(DatosPeso, "Peso");
        set1_peso.setDrawIcons(false);
        set1_peso.enableDashedLine(10f, 5f, 0f);
        set1_peso.setColor(Color.BLACK);
        set1_peso.setCircleColor(Color.BLACK);
        set1_peso.setLineWidth(1f);
        set1_peso.setCircleRadius(3f);
        set1_peso.setDrawCircleHole(false);
        set1_peso.setFormLineWidth(1f);
        set1_peso.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1_peso.setFormSize(15.f);
        set1_peso.setValueTextSize(9f);
        set1_peso.enableDashedHighlightLine(10f, 5f, 0f);
        set1_peso.setDrawFilled(true);
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            set1_peso.setFillDrawable(drawable);
        }
        else {
            set1_peso.setFillColor(Color.BLACK);
        }
        LineData data_peso = new LineData(set1_peso);
        chart_peso.setData(data_peso);
        chart_peso.notifyDataSetChanged();
        chart_peso.invalidate();


    }

}
