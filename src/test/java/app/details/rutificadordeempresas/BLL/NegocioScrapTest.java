/*
 * Runs NegocioScrap.buscarDatos against a local HttpServer: @Before starts it on a free port and
 * points the rutificador.url property at it, so RESTful's addresses reach it, and @After stops it
 * and clears the property. The handler records each request's query, letting tests check which
 * opcion and term were sent. The expected values pin the scraper's present output, which
 * upper-cases text and keeps cell markup. replaceString and TLSSocketFactory are checked on their
 * own.
 */
package app.details.rutificadordeempresas.BLL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.details.rutificadordeempresas.CONNECT.TLSSocketFactory;
import app.details.rutificadordeempresas.DTO.DTOEmpresas;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NegocioScrapTest {

    /**
     * JUnit makes a new instance per test, so each test gets fresh objects.
     */
    private final NegocioScrap scrap = new NegocioScrap();
    private final DTOEmpresas dto = new DTOEmpresas();
    private HttpServer server;
    /**
     * Written on the server's handler thread, read after buscarDatos returns.
     */
    private String query;

    /** Serves two result rows, or the header row alone for the term "Nadie". */
    @Before
    public void serve() throws Exception {
        // Port 0 picks any free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/view-rutificador-empresas/", exchange -> {
            query = exchange.getRequestURI().getQuery();
            // A term ending in "Nadie" gets the header row alone, which buscarDatos must turn into
            // an empty list.
            String page = "<table><tr><th>Razón social</th><th>Rubro</th><th>Subrubro</th><th>Actividad</th><th>RUT</th></tr>"
                    + (query.endsWith("term=Nadie") ? "" :
                    "<tr><td>Los Andes Ltda</td><td>Comercio</td><td>Mayorista</td><td>G - VENTA,469000 - OTRAS</td><td>76.123.456-7</td></tr>"
                    + "<tr><td>El Roble SpA</td><td>Agro</td><td>Cultivos</td><td>A - AGRO,011101 - TRIGO</td><td>77.654.321-k</td></tr>");
            // The declared length counts UTF-8 bytes, not characters: "ó" in the header takes two.
            byte[] body = (page + "</table>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set after start so the real bound port is known.
        System.setProperty("rutificador.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
        // Cleared so later tests in the same JVM use the default host again.
        System.clearProperty("rutificador.url");
    }

    @Test
    public void buscarDatosByRazonSocialPutsEachCellInItsField() throws Exception {
        dto.setRazon_social("Andes");
        ArrayList<DTOEmpresas> empresas = scrap.buscarDatos(dto, "BOFgetName");
        assertEquals("opcion=razon_social&term=Andes", query);
        assertEquals(2, empresas.size());
        DTOEmpresas first = empresas.get(0);
        // Recorded current behavior: text is upper-cased, later cells keep their TD tags, and
        // Subrubro and Actividad also gain a STRONG prefix.
        assertEquals("LOS ANDES LTDA", first.getRazon_social());
        assertEquals("<TD>COMERCIO</TD>", first.getRubro());
        assertEquals("<STRONG><TD>MAYORISTA</TD>", first.getSubrubro());
        // The Actividad cell "G - VENTA,469000 - OTRAS" is split at the comma by replaceString,
        // each code bolded on its own line.
        assertEquals("<STRONG><TD><br><strong>G -</strong> VENTA<br><strong>469000 - </strong>OTRAS</TD>", first.getActividad());
        assertEquals("<TD>76.123.456-7</TD>", first.getRut());
        assertEquals("EL ROBLE SPA", empresas.get(1).getRazon_social());
        // Upper-casing turns the check digit k into K.
        assertEquals("<TD>77.654.321-K</TD>", empresas.get(1).getRut());
    }

    @Test
    public void buscarDatosByRutAndHeaderOnlyPage() throws Exception {
        dto.setRut("76.123.456-7");
        // Any option other than "BOFgetName" searches by RUT.
        assertEquals(2, scrap.buscarDatos(dto, "BOFgetRut").size());
        assertEquals("opcion=rut&term=76.123.456-7", query);

        // The dto still holds the RUT, but "BOFgetName" makes razon_social the term sent.
        dto.setRazon_social("Nadie");
        assertTrue(scrap.buscarDatos(dto, "BOFgetName").isEmpty());
    }

    @Test
    public void buscarDatosGivesNullWhenNothingAnswers() throws Exception {
        server.stop(0);
        dto.setRut("76.123.456-7");
        // With nothing listening the request fails and buscarDatos returns null, not an empty
        // list; callers must tell null (no answer) from empty (no match).
        assertNull(scrap.buscarDatos(dto, "BOFgetRut"));
    }

    @Test
    public void replaceStringBoldsEachCodeOnItsOwnLine() {
        // Lower-case input comes back upper-case; note the first code's closing tag sits before
        // its space while the second keeps the space inside.
        assertEquals("<br><strong>A -</strong> AGRO<br><strong>011101 - </strong>CULTIVO",
                scrap.replaceString("a - agro,011101 - cultivo"));
    }

    @Test
    public void tlsSocketFactoryEnablesTls12() throws Exception {
        // An unconnected socket, so no network is needed.
        SSLSocket socket = (SSLSocket) new TLSSocketFactory().createSocket();
        assertTrue(Arrays.asList(socket.getEnabledProtocols()).contains("TLSv1.2"));
    }
}
