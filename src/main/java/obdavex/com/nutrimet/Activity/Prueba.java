/*
 * Activity that only shows the activity_prueba layout and adds no behavior of its own.
 */
package obdavex.com.nutrimet.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import obdavex.com.nutrimet.R;

public class Prueba extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prueba);
    }
}
