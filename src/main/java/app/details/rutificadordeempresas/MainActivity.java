/*
 * Home screen whose only behavior is one click listener that starts BuscarRUT with no extras.
 */
package app.details.rutificadordeempresas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen that boot opens after the splash; its button leads to the RUT search.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.buscar_rut).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No finish() call, so this screen stays below BuscarRUT and Back from the search
                // returns here.
                startActivity(new Intent(MainActivity.this, BuscarRUT.class));
            }
        });
    }
}
