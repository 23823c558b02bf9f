/*
 * Shows a RUT search result in a WebView and sends the user elsewhere when it cannot. onCreate
 * loads the banner ad, installs the HTTPS socket factory, configures the WebView and loads the
 * search page for the intent's "term" extra. A modal progress dialog stays up until the client's
 * page-finished timer or its error handler dismisses it. ErrorPage is opened when isOnlineNet
 * finds no connected network or the WebView reports a disconnected error. A new BuscarRUT is
 * opened on other load errors, on the #backButton URL and on back or up.
 */
package app.details.rutificadordeempresas;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.details.rutificadordeempresas.CONNECT.TLSSocketFactory;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ResultadoRUT extends AppCompatActivity {

    private AdView mAdView;
    private WebView myWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_rut);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Resultados");

        // After this, StrictMode stops nothing on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance( "TLSv1" );
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            sslContext.init( null, null, null );
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        SSLSocketFactory NoSSLv3Factory = null;
        try {
            NoSSLv3Factory = new TLSSocketFactory();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Replaces the default factory for every HttpsURLConnection in the process.
        HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory);


        myWebView = (WebView) findViewById(R.id.resultado_rut);
        // The client set after loadUrl below replaces this one and holds all the callbacks.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBlockNetworkLoads(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // support multiple windows - just as default behaviour

        webSettings.setSupportMultipleWindows(false);

        // core configuration
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // The launching intent must carry a "term" extra, since a null one makes trim throw. The
        // URL is final so onPageFinished can compare against it.
        final String urlSearch =  "https://rutificador.example/view-rutificador-empresas/?term="+ Uri.encode(getIntent().getStringExtra("term").trim())+"&opcion=rut";
        myWebView.loadUrl(urlSearch);

        // Touch and back cannot close it, so only the client's callbacks dismiss it.
        final ProgressDialog dialog = new ProgressDialog(ResultadoRUT.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage("Cargando resultados...");
        dialog.setTitle("Espere");
        dialog.show();

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, not just the first. About a second later the
                // progress dialog is dismissed, or at once when a tick finds the connection down,
                // as cancelling then means onFinish never runs.
                new CountDownTimer(1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        if(isOnlineNet(ResultadoRUT.this) ==false) {
                            Intent i = new Intent(ResultadoRUT.this, ErrorPage.class);
                            startActivity(i);
                            dialog.dismiss();
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        dialog.dismiss();
                    }
                }.start();
                // A finished load of the search URL plus "#backButton" opens a new BuscarRUT
                // without finishing this activity.
                if (url.equals(urlSearch + "#backButton")) {
                    Intent i = new Intent(ResultadoRUT.this, BuscarRUT.class);
                    startActivity(i);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Runs at the start of every navigation, including the first load, so an offline
                // device goes to ErrorPage before the page finishes.
                if( !isOnlineNet(ResultadoRUT.this)) {
                    Intent i = new Intent(ResultadoRUT.this, ErrorPage.class);
                    startActivity(i);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Blanking and hiding the view keeps the failed page out of sight, and the
                // about:blank load passes through the page callbacks again.
                view.loadUrl("about:blank");
                view.setVisibility(View.INVISIBLE);

                // Only this exact description counts as offline. Any other failure shows a toast,
                // opens a new BuscarRUT and finishes this activity.
                if (description.equals("net::ERR_INTERNET_DISCONNECTED")) {
                    Intent i = new Intent(ResultadoRUT.this, ErrorPage.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ResultadoRUT.this, BuscarRUT.class);
                    Toast.makeText(getBaseContext(), "ERROR: Ocurrió un problema, por favor vuelva a intentarlo", Toast.LENGTH_SHORT).show();
                    startActivity(i);
                    dialog.dismiss();
                    ResultadoRUT.this.finish();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    /**
     * Strips dots and dashes and keeps the last character as the check digit after a dash. It then
     * prepends the other characters right to left, with a dot after each third unless it is the
     * first. "12345678-9" gives "12.345.678-9" and "7654321K" gives "7.654.321-K". Input left
     * empty after stripping throws, as substring gets index -1.
     */
    public String FormatearRUT(String rut) {
        String rutc = rut.replace(".", "").replace("-", "");
        String rutExt = "-" + rutc.substring(rutc.length()-1);
        int cont = 0;
        for (int i = rutc.length()-2; i >= 0; i--) {
            rutExt = rutc.substring(i,i+1) + rutExt;
            cont +=1;
            if (cont == 3 && i != 0) {
                rutExt = "." + rutExt;
                cont = 0;
            }
        }
        return rutExt;
    }

    /**
     * True when any entry from getAllNetworkInfo is CONNECTED; an empty array gives false.
     */
    public Boolean isOnlineNet(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean state = false;
        for (int i = 0; i < netInfo.length; i++) {
            if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                state = true;
            }
        }
        return state;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(ResultadoRUT.this, BuscarRUT.class);
        startActivity(i);
    }

}
