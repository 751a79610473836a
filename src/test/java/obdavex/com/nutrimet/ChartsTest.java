/*
 * Checks the impedance charts, the first-against-last measurement table and the value formatter.
 * Two tests go through login and the profile screen, so their values come from the server's stored
 * history. The other tests build the intent extras directly as JSON strings. Expected numbers use
 * a comma as the decimal mark because the runner uses the Spanish locale.
 */
package obdavex.com.nutrimet;

import android.content.Intent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineDataSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import obdavex.com.nutrimet.Class.MyValueFormatter;
import obdavex.com.nutrimet.DetailActivity.CompareTable;
import obdavex.com.nutrimet.DetailActivity.GraphicsImpedance;
import obdavex.com.nutrimet.DetailActivity.Profile;

import static org.junit.Assert.assertEquals;

/** The impedance charts, the measurement comparison and the chart value formatter. */
public class ChartsTest extends AppTest {

    @Test
    public void eachChartStartsWithTheInitialImpedanceThenTheLaterOnesUnderTheirDates() {
        Profile profile = ProfileTest.openProfile("ana@example.com", "nutri123", "Ana");
        click(profile, R.id.btn_graph_impedancias);
        GraphicsImpedance charts = next(GraphicsImpedance.class);
        // ids and values are parallel: row c of values holds the series expected on chart c, in
        // the order the dates run.
        int[] ids = {R.id.chartgrasa, R.id.chartgrasa_visceral, R.id.chart_musculo, R.id.chart_indice, R.id.chart_peso};
        float[][] values = {{38.5f, 36.9f, 35.2f, 33.8f}, {11.0f, 10.5f, 9.5f, 9.0f}, {24.1f, 24.6f, 25.0f, 25.4f},
                {31.4f, 30.5f, 29.8f, 29.3f}, {82.5f, 80.1f, 78.2f, 76.8f}};
        String[] dates = {"2025-01-15", "2025-02-15", "2025-03-15", "2025-04-15"};
        for (int c = 0; c < ids.length; c++) {
            LineChart chart = charts.findViewById(ids[c]);
            LineDataSet set = chart.getData().getDataSetByIndex(0);
            assertEquals(values[c].length, set.getEntryCount());
            for (int i = 0; i < values[c].length; i++) {
                // Each point's x is its position. The x-axis formatter turns position i back into
                // the i-th date, so label 0 is the initial impedance.
                assertEquals(i, set.getEntryForIndex(i).getX(), 0f);
                assertEquals(values[c][i], set.getEntryForIndex(i).getY(), 0f);
                XAxis axis = chart.getXAxis();
                assertEquals(dates[i], axis.getValueFormatter().getAxisLabel(i, axis));
            }
        }
    }

    @Test
    public void aNonNumericValueEndsTheChartsAtTheValuesReadBeforeIt() throws Exception {
        JSONObject first = new JSONObject().put("fecha", "2025-01-15").put("grasa_corporal", "38.5")
                .put("grasa_viceral", "11.0").put("musculo", "24.1").put("imc", "31.4").put("peso", "82.5");
        // The later record copies the first one and then blanks only the visceral-fat field, so
        // exactly one series meets a non-numeric value.
        JSONObject later = new JSONObject(first.toString()).put("fecha", "2025-02-15").put("grasa_viceral", "");
        GraphicsImpedance charts = open(GraphicsImpedance.class, new Intent()
                .putExtra("Impedancia_Inicial", new JSONArray().put(first).toString())
                .putExtra("Impedancias", new JSONArray().put(later).toString()).putExtra("Medidas", "[]"));
        // The fat chart keeps both points. The visceral chart stops at the blank and keeps only
        // the initial point.
        assertEquals(2, ((LineChart) charts.findViewById(R.id.chartgrasa)).getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(1, ((LineChart) charts.findViewById(R.id.chartgrasa_visceral)).getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void comparisonShowsTheFirstAndLastMeasurementAndTheirDifferences() {
        Profile profile = ProfileTest.openProfile("ana@example.com", "nutri123", "Ana");
        click(profile, R.id.btn_compara_medidas);
        CompareTable table = next(CompareTable.class);
        assertEquals("2025-01-15", text(table, R.id.txt_fecha_anterior));
        assertEquals("2025-04-15", text(table, R.id.txt_fecha_actual));
        assertEquals("104.5", text(table, R.id.txtpecho_anterior));
        assertEquals("99.0", text(table, R.id.txtpecho_actual));
        // The chest change is 99.0 − 104.5 = −5.5. It is written with a leading space, a spaced
        // minus and a comma decimal.
        assertEquals(" - 5,5", text(table, R.id.txtpecho_diferencia));
        // A positive change gets a "+ " prefix instead.
        assertEquals("+ 0,5", text(table, R.id.txtmuslo_diferencia));
        // An equal pair prints a phrase instead of "0,0".
        assertEquals("Sin diferencia", text(table, R.id.txtcuello_diferencia));
        // The waist change follows the same form as the chest: 3.5 less appears as " - 3,5".
        assertEquals(" - 3,5", text(table, R.id.txttalla_diferencia));
    }

    @Test
    public void oneMeasurementComparesWithItself() throws Exception {
        // A single record serves as both the first and the last measurement.
        JSONArray one = new JSONArray().put(new JSONObject().put("fecha_final", "2025-01-15")
                .put("cuello", "36.0").put("pecho", "104.5").put("talle", "88.0").put("cintura", "95.0")
                .put("abd_a", "102.5").put("abd_b", "108.0").put("cadera", "112.0").put("muslo", "62.5").put("brazo", "32.0"));
        CompareTable table = open(CompareTable.class,
                new Intent().putExtra("Medidas", one.toString()));
        assertEquals("2025-01-15", text(table, R.id.txt_fecha_actual));
        for (int id : new int[]{R.id.txtcuello_diferencia, R.id.txtpecho_diferencia, R.id.txttalla_diferencia,
                R.id.txtcintura_diferencia, R.id.txtabd_a_diferencia, R.id.txtabd_b_diferencia,
                R.id.txtcadera_diferencia, R.id.txtmuslo_diferencia, R.id.txtbrazo_diferencia}) {
            // With one record, every difference is zero, so all nine fields read "Sin diferencia".
            assertEquals("Sin diferencia", text(table, id));
        }
    }

    @Test
    public void valuesGetOneDecimalAndTheSuffixButXLabelsAndValuesUpToZeroDoNot() {
        MyValueFormatter formatter = new MyValueFormatter(" kg");
        // 80.26 rounds to one decimal, giving 80,3, and the suffix is appended.
        assertEquals("80,3 kg", formatter.getFormattedValue(80.26f));
        // Labels on an XAxis skip the suffix.
        assertEquals("80,3", formatter.getAxisLabel(80.26f, new XAxis()));
        com.github.mikephil.charting.components.AxisBase other = new com.github.mikephil.charting.components.AxisBase();
        assertEquals("80,3 kg", formatter.getAxisLabel(80.26f, other));
        // Values of zero or below get no suffix, even on other axes. Here 0 gives "0,0" and −2
        // gives "-2,0".
        assertEquals("0,0", formatter.getAxisLabel(0f, other));
        assertEquals("-2,0", formatter.getAxisLabel(-2f, other));
    }
}
