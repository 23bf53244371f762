/*
 * Pairs a marker string with a name-and-description string.
 * SeznamPenezenekMnouZtotoznenychSingleton looks for the marker inside an address and returns the
 * description when it finds it.
 */
package com.prisabex.tracebtctransaction.model;

public class PenezenkaVeWE {

    private String oznaceniPenezenky,nazevAPopisPenezenky;

    public PenezenkaVeWE(String oznaceniPenezenky, String nazevAPopisPenezenky) {
        this.oznaceniPenezenky = oznaceniPenezenky;
        this.nazevAPopisPenezenky = nazevAPopisPenezenky;
    }





    /**
     * Leaves both fields null, so the marker must be set before the item takes part in
     * porovnejPolozky.
     */
    public PenezenkaVeWE(){}

    public String getOznaceniPenezenky() {
        return oznaceniPenezenky;
    }

    public String getNazevAPopisPenezenky() {
        return nazevAPopisPenezenky;
    }

    public void setOznaceniPenezenky(String oznaceniPenezenky) {
        this.oznaceniPenezenky = oznaceniPenezenky;
    }

    public void setNazevAPopisPenezenky(String nazevAPopisPenezenky) {
        this.nazevAPopisPenezenky = nazevAPopisPenezenky;
    }
}
