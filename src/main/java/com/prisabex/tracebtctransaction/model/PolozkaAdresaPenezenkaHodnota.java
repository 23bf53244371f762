/*
 * Mutable row of three strings, adresa, penezenka and hodnota, which VypisTransakce collects into
 * its input and output lists; each field is null until its setter runs.
 */
package com.prisabex.tracebtctransaction.model;

public class PolozkaAdresaPenezenkaHodnota {
    private String adresa;
    private String penezenka;
    private String hodnota;

    public String getAdresa() {
        return adresa;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public String getPenezenka() {
        return penezenka;
    }

    public void setPenezenka(String penezenka) {
        this.penezenka = penezenka;
    }

    public String getHodnota() {
        return hodnota;
    }

    public void setHodnota(String hodnota) {
        this.hodnota = hodnota;
    }
}
