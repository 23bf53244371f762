/*
 * Mutable record of one transaction listed for an address: datum, short and full ids, vstup,
 * balance, and lists of outputs and amounts that grow one entry per setter call. It also carries
 * alternative vstupVlastniSeznam and vystupVlastniSeznam values with a flag. compareTo orders
 * records by datum in reverse string order.
 */
package com.prisabex.tracebtctransaction.model;

import java.util.ArrayList;

public class Transakce implements Comparable<Transakce> {
    private String datum, idTransakce, vstup, balance, idTransakceCele, vstupVlastniSeznam;
    /**
     * Stays false unless a caller sets it; nothing here ties it to the contents of
     * vystupVlastniSeznam.
     */
    private boolean exitujeVystupVlastniSeznam = false;
    private ArrayList<String> vystup = new ArrayList<>();
    private ArrayList<String> vystupVlastniSeznam = new ArrayList<>();
    private ArrayList<String> castka = new ArrayList<>();

    public String getBalance() {
        return balance;
    }

    public void setExitujeVystupVlastniSeznam(boolean exitujeVystupVlastniSeznam) {
        this.exitujeVystupVlastniSeznam = exitujeVystupVlastniSeznam;
    }

    public boolean isExitujeVystupVlastniSeznam() {
        return exitujeVystupVlastniSeznam;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Appends rather than replaces; each call adds one entry, and setCastka behaves the same way.
     */
    public void setVystup(String vystup) {
        this.vystup.add(vystup);
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list show through here.
     */
    public void setVystupVlastniSeznam(ArrayList<String> vystup) {
        this.vystupVlastniSeznam = vystup;
    }

    public ArrayList<String> getVystupVlastniSeznam() {
        return vystupVlastniSeznam;
    }

    public void setDatum(String datum) {
        this.datum = datum;

    }

    public void setCastka(String castka) {
        this.castka.add(castka);

    }

    public void setIdTransakce(String idTransakce) {
        this.idTransakce = idTransakce;
    }

    public void setVstup(String vstup) {
        this.vstup = vstup;
    }

    public String getVstup() {
        return vstup;
    }

    public ArrayList<String> getVystup() {
        return vystup;
    }

    public ArrayList<String> getCastka() {
        return castka;
    }

    public String getDatum() {
        return datum;
    }

    public String getIdTransakce() {
        return idTransakce;
    }

    public void setVstupVlastniSeznam(String vstup) {
        this.vstupVlastniSeznam = vstup;
    }

    public String getVstupVlastniSeznam() {
        return vstupVlastniSeznam;
    }

    @Override
    public int compareTo(Transakce transakce) {
        return transakce.datum.compareToIgnoreCase(datum);
    }

    public String getIdTransakceCele() {
        return idTransakceCele;
    }

    /**
     * Drops the first six characters and keeps the next 64, indices 6 to 69. Input shorter than 70
     * characters throws StringIndexOutOfBoundsException.
     */
    public void setIdTransakceCele(String idTransakceCele) {
        this.idTransakceCele = idTransakceCele.substring(6,70);
    }
}
