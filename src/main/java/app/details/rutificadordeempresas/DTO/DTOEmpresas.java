/*
 * Mutable record with a getter and setter per column of the result table; buscarDatos fills one
 * per row, and callers set rut or razon_social on another to carry the search term. Unset fields
 * stay null, and as NegocioScrapTest shows, filled values can keep cell markup such as
 * "<TD>76.123.456-7</TD>".
 */
package app.details.rutificadordeempresas.DTO;

/**
 * One company of the search results.
 */
public class DTOEmpresas {

    private String rut;
    private String razon_social;
    private String rubro;
    private String subrubro;
    private String actividad;

    public String getRut() { return rut; }
    public void setRut(String rut) { this.rut = rut; }

    public String getRazon_social() { return razon_social; }
    public void setRazon_social(String razon_social) { this.razon_social = razon_social; }

    public String getRubro() { return rubro; }
    public void setRubro(String rubro) { this.rubro = rubro; }

    public String getSubrubro() { return subrubro; }
    public void setSubrubro(String subrubro) { this.subrubro = subrubro; }

    public String getActividad() { return actividad; }
    public void setActividad(String actividad) { this.actividad = actividad; }
}
