/*
 * Builds the search address for one of the two lookups; the base is read on every call, so
 * changing the property takes effect at once.
 */
package app.details.rutificadordeempresas.BLL;

/**
 * Search addresses of the rutificador site. The base address comes from the system property
 * "rutificador.url", so that a run can point it at another server.
 */
public class RESTful {

    /**
     * The search URL, ending in "term=" so that the value is appended: by razon social for
     * "BOFgetName", else by RUT.
     */
    public String BOFgetURL(String opcion) {
        String base = System.getProperty("rutificador.url", "https://rutificador.example");
        // trim() lets a padded option still match; any other option falls back to a RUT search,
        // and a null opcion throws NullPointerException.
        String buscarPor = opcion.trim().equals("BOFgetName") ? "razon_social" : "rut";
        // Nothing here encodes the term the caller appends after "term=".
        return base + "/view-rutificador-empresas/?opcion=" + buscarPor + "&term=";
    }
}
