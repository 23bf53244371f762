/*
 * Holds four strings for one address: btcAddress, zustatek, pocetPrichozichTransakci and
 * naposledyPouzitoVBloku, kept as text with no parsing or checks. A record can be built empty and
 * filled through setters, or filled in one call through the four-argument constructor.
 */
package com.prisabex.tracebtctransaction.model;

public class VsechnyAdresyClass {
    private String btcAddress;
    private String zustatek;
    private String pocetPrichozichTransakci;
    private String naposledyPouzitoVBloku;

    /**
     * All four fields stay null until their setters run.
     */
    public VsechnyAdresyClass(){}

    /**
     * Every parameter is a String, so swapped arguments still compile; callers must keep this
     * exact order.
     */
    public VsechnyAdresyClass(String btcAddress, String zustatek, String pocetPrichozichTransakci, String naposledyPouzitoVBloku){
        this.btcAddress = btcAddress;
        this.zustatek = zustatek;
        this.pocetPrichozichTransakci = pocetPrichozichTransakci;
        this.naposledyPouzitoVBloku = naposledyPouzitoVBloku;
    }

    public String getBtcAddress() {
        return btcAddress;
    }

    public String getZustatek() {
        return zustatek;
    }

    public String getPocetPrichozichTransakci() {
        return pocetPrichozichTransakci;
    }

    public String getNaposledyPouzitoVBloku() {
        return naposledyPouzitoVBloku;
    }

    public void setBtcAddress(String btcAddress) {
        this.btcAddress = btcAddress;
    }

    public void setZustatek(String zustatek) {
        this.zustatek = zustatek;
    }

    public void setPocetPrichozichTransakci(String pocetPrichozichTransakci) {
        this.pocetPrichozichTransakci = pocetPrichozichTransakci;
    }

    public void setNaposledyPouzitoVBloku(String naposledyPouzitoVBloku) {
        this.naposledyPouzitoVBloku = naposledyPouzitoVBloku;
    }
}
