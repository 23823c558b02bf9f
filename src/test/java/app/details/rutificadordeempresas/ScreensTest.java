/*
 * Walks the screen chain boot, MainActivity, BuscarRUT, ResultadoRUT under Robolectric, checking
 * each hop by the Intent the shadow records; only the launcher test also builds the screen that
 * Intent names. Splash timing is checked by advancing the paused main looper by hand, so no test
 * waits in real time.
 */
package app.details.rutificadordeempresas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens as the app joins them. The first test is also the app's start (README): it
 * launches the manifest's launcher activity and reaches the screen that the splash opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Resolves the Intent's component by reflection and builds it through resume; a class that is
     * not an Activity makes asSubclass throw ClassCastException.
     */
    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Showing " + screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void launcherShowsSplashThenMainActivityAfterThreeSeconds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reads the launcher activity from the merged manifest; a null intent would throw inside
        // launch.
        Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(splash instanceof boot);
        // At 2.9 s nothing is started yet; 100 ms more reaches 3 s, when the splash both finishes
        // and starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        assertTrue(launch(shadowOf(splash).getNextStartedActivity()) instanceof MainActivity);
    }

    @Test
    public void leavingSplashEarlyOpensNothing() {
        // Destroyed before the delay elapses; idling the full 3 s then proves the pending start
        // was cancelled, not merely late.
        boot splash = Robolectric.buildActivity(boot.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void mainActivityLeadsToBuscarRUT() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.buscar_rut).performClick();
        assertEquals(BuscarRUT.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buscarRUTOpensResultadoWithTypedTerm() {
        BuscarRUT search = Robolectric.buildActivity(BuscarRUT.class).setup().get();
        ((EditText) search.findViewById(R.id.rut)).setText(" 76.123.456-7 ");
        search.findViewById(R.id.buscar).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ResultadoRUT.class.getName(), opened.getComponent().getClassName());
        // Passed untrimmed, so trimming is ResultadoRUT's job.
        assertEquals(" 76.123.456-7 ", opened.getStringExtra("term"));
    }

    @Test
    public void errorPageTellsThereIsNoConnection() {
        ErrorPage error = Robolectric.buildActivity(ErrorPage.class).setup().get();
        // The content frame holds the layout's root; its first child must be a TextView or the
        // cast fails.
        ViewGroup content = (ViewGroup) error.findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("Sin conexión"));
    }
}
