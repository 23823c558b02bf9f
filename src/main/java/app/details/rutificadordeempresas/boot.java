/*
 * Splash screen that shows its layout for three seconds, then starts MainActivity with a fade and
 * finishes itself. The delayed start is posted on the handler field so onDestroy can cancel it.
 */
package app.details.rutificadordeempresas;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

public class boot extends AppCompatActivity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);

        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(boot.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bndlanimation =
                        ActivityOptionsCompat.makeCustomAnimation(boot.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                boot.this.startActivity(intent, bndlanimation);
                // Finishing right after the start takes the splash off the back stack, so back
                // from MainActivity does not return here.
                boot.this.finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early drops the pending start of MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
