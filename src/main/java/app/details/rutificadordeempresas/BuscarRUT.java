/*
 * Search form: the click listener reads the field only when pressed and hands the raw text to
 * ResultadoRUT, which trims and URL-encodes it itself, so an empty or padded entry is sent
 * unchanged.
 */
package app.details.rutificadordeempresas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * RUT search: opens ResultadoRUT with the typed text as the "term" extra.
 */
public class BuscarRUT extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_rut);

        // Final so the anonymous listener can capture it; looked up once per onCreate.
        final EditText rut = (EditText) findViewById(R.id.rut);
        findViewById(R.id.buscar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(BuscarRUT.this, ResultadoRUT.class);
                // Sent untrimmed, spaces included; ScreensTest pins " 76.123.456-7 ".
                i.putExtra("term", rut.getText().toString());
                startActivity(i);
            }
        });
    }
}
