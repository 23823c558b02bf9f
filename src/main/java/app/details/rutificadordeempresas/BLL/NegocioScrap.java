/*
 * Looks up companies on a web page and turns the result table into DTOEmpresas objects.
 * buscarDatos builds a query from the DTO field that opcion selects, then fetches and parses the
 * page with Jsoup. It reads each table row's cells by position, and replaceString adds line breaks
 * and bold labels to the rubro, subrubro and actividad text. Before the request it changes the
 * calling thread's StrictMode policy and the process-wide HTTPS socket factory, and both changes
 * outlive the call.
 */
package app.details.rutificadordeempresas.BLL;

import android.net.Uri;
import android.os.StrictMode;

import app.details.rutificadordeempresas.CONNECT.TLSSocketFactory;
import app.details.rutificadordeempresas.DTO.DTOEmpresas;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class NegocioScrap {

    /**
     * Returns one DTO per row after the first, or an empty list when the page has at most one tr.
     * Any exception, whether network, parse or a row with fewer cells than expected, is caught
     * below and returns null instead.
     */
    public ArrayList<DTOEmpresas> buscarDatos(DTOEmpresas dto, String opcion) throws Exception {
        Document doc;
        ArrayList<DTOEmpresas> empresas = new ArrayList<>();
        Integer nr;

        try {

            // With everything permitted, StrictMode does not stop the blocking Jsoup request on
            // whatever thread calls this, including the main thread, and the policy stays in force
            // afterwards.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            SSLContext sslContext = SSLContext.getInstance( "TLSv1" );
            sslContext.init( null, null, null );
            SSLSocketFactory NoSSLv3Factory = new TLSSocketFactory();
            // This default applies to every HttpsURLConnection opened later in the process, not
            // just this search.
            HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory);

            RESTful mRESTful = new RESTful();

            // "BOFgetName" searches by razon social; any other option searches by RUT. The value
            // is percent-encoded, so "&" or "#" cannot break the query string.
            if (opcion.trim().equals("BOFgetName")) {
                doc = Jsoup.connect(
                        mRESTful.BOFgetURL(opcion)
                                +Uri.encode(dto.getRazon_social()))
                        .get();
            } else {
                doc = Jsoup.connect(
                        mRESTful.BOFgetURL(opcion)
                                +Uri.encode(dto.getRut()))
                        .get();
            }

            Elements filas = doc.select("tr");

            // Each result row spans five cells: razon social, rubro, subrubro, actividad, RUT
            for (int i=1; i<filas.size(); i++){
                DTOEmpresas empresa = new DTOEmpresas();
                // td indices count over the whole page and the first tr is skipped, so row i reads
                // cells i*5-5 to i*5-1. For i=1, nr=4 reads td 0 to 4, and for i=2, nr=9 reads td
                // 5 to 9; one stray td elsewhere would shift every later row.
                nr = i*5-1;
                // outerHtml keeps each cell's td tag, so rut, actividad, rubro and subrubro hold
                // markup, while the razon social comes from text() and is plain.
                String INFactividad = doc.select("td").get(nr - 1).outerHtml();
                String INFrubro = doc.select("td").get(nr - 3).outerHtml();
                String INFsubrubro = doc.select("td").get(nr - 2).outerHtml();

                //Asigna el DTO con informacion
                empresa.setRut(doc.select("td").get(nr).outerHtml().toUpperCase());
                empresa.setActividad(replaceString("<strong>"+INFactividad));
                empresa.setSubrubro(replaceString("<strong>"+INFsubrubro));
                empresa.setRubro(replaceString(INFrubro));
                empresa.setRazon_social(doc.select("td").get(nr - 4).text().toUpperCase());

                empresas.add(empresa);
            }
            return empresas;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Upper-cases first, so the lower-case tags it inserts never match later patterns. For
     * example, "a - comercio,4711 - venta" becomes "<br><strong>A -</strong>
     * COMERCIO<br><strong>4711 - </strong>VENTA".
     */
    public String replaceString(String texto) {
        texto = texto.toUpperCase().replaceAll("A -", "<br><strong><strong>A -</strong>");
        texto = texto.replaceAll("B -", "<br><strong>B -</strong>");
        texto = texto.replaceAll("C -", "<br><strong>C -</strong>");
        texto = texto.replaceAll("D -", "<br><strong>D -</strong>");
        texto = texto.replaceAll("E -", "<br><strong>E -</strong>");
        texto = texto.replaceAll("F -", "<br><strong>F -</strong>");
        texto = texto.replaceAll("G -", "<br><strong>G -</strong>");
        texto = texto.replaceAll("H -", "<br><strong>H -</strong>");
        texto = texto.replaceAll("I -", "<br><strong>I -</strong>");
        texto = texto.replaceAll("J -", "<br><strong>J -</strong>");
        texto = texto.replaceAll("K -", "<br><strong>K -</strong>");
        texto = texto.replaceAll("L -", "<br><strong>L -</strong>");
        texto = texto.replaceAll("M -", "<br><strong>M -</strong>");
        texto = texto.replaceAll("N -", "<br><strong>N -</strong>");
        texto = texto.replaceAll("Ñ -", "<br><strong>Ñ -</strong>");
        texto = texto.replaceAll("O -", "<br><strong>O -</strong>");
        texto = texto.replaceAll("P -", "<br><strong>P -</strong>");
        texto = texto.replaceAll("Q -", "<br><strong>Q -</strong>");
        texto = texto.replaceAll("R -", "<br><strong>R -</strong>");
        texto = texto.replaceAll("S -", "<br><strong>S -</strong>");
        texto = texto.replaceAll("T -", "<br><strong>T -</strong>");
        texto = texto.replaceAll("U -", "<br><strong>U -</strong>");
        texto = texto.replaceAll("V -", "<br><strong>V -</strong>");
        texto = texto.replaceAll("W -", "<br><strong>W -</strong>");
        texto = texto.replaceAll("X -", "<br><strong>X -</strong>");
        texto = texto.replaceAll("Y -", "<br><strong>Y -</strong>");
        texto = texto.replaceAll("Z -", "<br><strong>Z -</strong>");
        // A comma before a digit becomes a line break that opens bold, and the "- " rule below
        // closes it after the code.
        texto = texto.replaceAll(",0", "<br><strong>0");
        texto = texto.replaceAll(",1", "<br><strong>1");
        texto = texto.replaceAll(",2", "<br><strong>2");
        texto = texto.replaceAll(",3", "<br><strong>3");
        texto = texto.replaceAll(",4", "<br><strong>4");
        texto = texto.replaceAll(",5", "<br><strong>5");
        texto = texto.replaceAll(",6", "<br><strong>6");
        texto = texto.replaceAll(",7", "<br><strong>7");
        texto = texto.replaceAll(",8", "<br><strong>8");
        texto = texto.replaceAll(",9", "<br><strong>9");
        texto = texto.replaceAll("- ", "- </strong>");
        // The "A -" rule above emits a doubled opening tag, which this reduces to one.
        texto = texto.replaceAll("<strong><strong>", "<strong>");
        return texto;
    }
}
