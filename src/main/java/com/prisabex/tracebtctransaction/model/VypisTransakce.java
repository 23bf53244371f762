/*
 * Mutable detail record for one transaction: txid, block number, time, sender, fee, size and input
 * and output totals, all as unparsed strings. It also holds two lists of
 * PolozkaAdresaPenezenkaHodnota rows, one for input addresses and one for output addresses, which
 * grow one row per setter call.
 */
package com.prisabex.tracebtctransaction.model;

import java.util.ArrayList;

public class VypisTransakce  {
    private String txid, nuberOfBlock, time, sender, fee, sizeOfBites,vstupCastka,vystupCastka;

   /**
    * Both lists start empty, so their getters never return null.
    */
   private ArrayList<PolozkaAdresaPenezenkaHodnota> vstupAdres = new ArrayList<>();
   private ArrayList<PolozkaAdresaPenezenkaHodnota> vystupAdres = new ArrayList<>();


    public String getTxid() {
        return txid;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }

    public String getNuberOfBlock() {
        return nuberOfBlock;
    }

    public void setNuberOfBlock(String nuberOfBlock) {
        this.nuberOfBlock = nuberOfBlock;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getSizeOfBites() {
        return sizeOfBites;
    }

    public void setSizeOfBites(String sizeOfBites) {
        this.sizeOfBites = sizeOfBites;
    }

    public String getVstupCastka() {
        return vstupCastka;
    }

    public void setVstupCastka(String vstupCastka) {
        this.vstupCastka = vstupCastka;
    }

    public String getVystupCastka() {
        return vystupCastka;
    }

    public void setVystupCastka(String vystupCastka) {
        this.vystupCastka = vystupCastka;
    }




    /**
     * Despite the setter name, each call appends one row, and passing the same row twice adds it
     * twice.
     */
    public void setVstupAdres(PolozkaAdresaPenezenkaHodnota vstupAdres) {
        this.vstupAdres.add(vstupAdres);
    }

    /**
     * Returns the live list, so caller edits change this record.
     */
    public   ArrayList<PolozkaAdresaPenezenkaHodnota> getVstupAdres() {
        return vstupAdres;
    }

    /**
     * Appends to the output list and keeps duplicates, the same as setVstupAdres.
     */
    public void setVystupAdres(PolozkaAdresaPenezenkaHodnota vystupAdres) {
        this.vystupAdres.add(vystupAdres);
    }


    public ArrayList<PolozkaAdresaPenezenkaHodnota> getVystupAdres() {
        return vystupAdres;
    }


}
