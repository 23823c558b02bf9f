/*
 * Drives ResultadoRUT under Robolectric: each test opens it with the term "  76.123.456-7 & x ",
 * then calls WebViewClient callbacks by hand through the shadow WebView and checks which screen
 * was started, the ProgressDialog and whether the activity finishes. Being offline is faked by
 * marking every NetworkInfo disconnected. Time-based closes are reached by advancing the paused
 * main looper.
 */
package app.details.rutificadordeempresas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultadoRUTTest {

    /**
     * Trimmed and encoded term: the space becomes %20 and the & becomes %26, so it stays inside
     * the term instead of starting a parameter; term precedes opcion, unlike the addresses RESTful
     * builds, and no test sets rutificador.url.
     */
    private static final String URL =
            "https://rutificador.example/view-rutificador-empresas/?term=76.123.456-7%20%26%20x&opcion=rut";

    /**
     * Field initializers run per test, so each test gets its own activity set up through resume.
     */
    private final ResultadoRUT results = open();
    private final WebView web = (WebView) results.findViewById(R.id.resultado_rut);

    private static ResultadoRUT open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultadoRUT.class)
                .putExtra("term", "  76.123.456-7 & x ");
        return Robolectric.buildActivity(ResultadoRUT.class, intent).setup().get();
    }

    private static String opened(ResultadoRUT screen) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // with none left, getComponent throws NullPointerException.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loadsTrimmedEncodedSearchAndClosesDialogASecondAfterPage() {
        assertEquals("Resultados", results.getSupportActionBar().getTitle());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The dialog stays up until the looper advances, so its close is posted with a one-second
        // delay.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        // A finished page while online starts no screen.
        assertNull(shadowOf(results).getNextStartedActivity());
    }

    @Test
    public void offlineAtPageStartOrFinishOpensErrorPageAndFreesScreen() {
        // Robolectric's default network state counts as online.
        assertTrue(results.isOnlineNet(results));
        for (NetworkInfo network : ((ConnectivityManager) results.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(results.isOnlineNet(results));

        // Connectivity is checked at page start as well as at finish.
        shadowOf(web).getWebViewClient().onPageStarted(web, URL, null);
        assertEquals(ErrorPage.class.getName(), opened(results));

        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        // idle() runs due tasks without advancing time, so offline the dialog closes at once,
        // without the online path's delay.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call consumed one intent, so this ErrorPage start came from onPageFinished.
        assertEquals(ErrorPage.class.getName(), opened(results));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void disconnectedErrorOpensErrorPageAndOtherErrorsCloseDialogAndReturnToSearch() {
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; both calls pass it, so the description alone
        // chooses the outcome.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", URL);
        assertEquals(ErrorPage.class.getName(), opened(results));
        // A disconnected error leaves ResultadoRUT open under ErrorPage.
        assertFalse(results.isFinishing());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        // Any other description shows this toast, returns to BuscarRUT and finishes.
        assertEquals("ERROR: Ocurrió un problema, por favor vuelva a intentarlo", ShadowToast.getTextOfLatestToast());
        assertEquals(BuscarRUT.class.getName(), opened(results));
        assertTrue(results.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backButtonAndUpReturnToSearch() {
        // A finished URL ending in "#backButton", the target of the page's Volver link, leads back
        // to BuscarRUT.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL + "#backButton");
        assertEquals(BuscarRUT.class.getName(), opened(results));

        // A fresh activity, since the first one already started BuscarRUT.
        ResultadoRUT up = open();
        up.onSupportNavigateUp();
        assertEquals(BuscarRUT.class.getName(), opened(up));
        assertTrue(up.isFinishing());
    }

    @Test
    public void formatearRUTGroupsDigitsAndCheckDigit() {
        // Nine digits: the last is the check digit after a hyphen, the rest grouped by threes from
        // the right; formatting an already formatted RUT gives it back unchanged.
        assertEquals("12.345.678-9", results.FormatearRUT("123456789"));
        assertEquals("12.345.678-9", results.FormatearRUT("12.345.678-9"));
    }
}
