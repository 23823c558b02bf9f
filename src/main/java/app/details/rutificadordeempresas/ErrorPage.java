/*
 * Holds no logic beyond inflating its layout; ResultadoRUT starts it when offline or after a
 * disconnected error without finishing itself, so Back returns to the results screen.
 */
package app.details.rutificadordeempresas;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * No-connection screen that ResultadoRUT opens when the device is offline.
 */
public class ErrorPage extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_page);
    }
}
