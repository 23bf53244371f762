/*
 * Keeps one shared list of wallet markers with their descriptions. PridatPolozku adds entries, and
 * porovnejPolozky reports which description matches a given address.
 */
package com.prisabex.tracebtctransaction.model;

import java.util.ArrayList;

public class SeznamPenezenekMnouZtotoznenychSingleton {
    private static SeznamPenezenekMnouZtotoznenychSingleton instance = null;
    private ArrayList<PenezenkaVeWE> seznamPenezenekMuj = new ArrayList<>();

    private SeznamPenezenekMnouZtotoznenychSingleton(){}

    /**
     * The instance is built on the first call and reused afterwards, so entries added anywhere are
     * seen everywhere.
     */
    public static SeznamPenezenekMnouZtotoznenychSingleton getInstance(){
        if (instance==null){
            instance = new SeznamPenezenekMnouZtotoznenychSingleton();
        }
        return instance;
    }

    public void PridatPolozku(String oznaceniPenezenky, String nazevAPopisPenezenky){
        seznamPenezenekMuj.add(new PenezenkaVeWE(oznaceniPenezenky, nazevAPopisPenezenky));
    }

    /**
     * Matching is by substring, and a later match overwrites an earlier one. With "1A"→"X" then
     * "1Ab"→"Y" added, address "1Abc" returns "Y". No match returns "NOTHING FOUND". An empty
     * marker matches every address, and a null address throws.
     */
    public String porovnejPolozky(String adresa){
        String vysledek = "NOTHING FOUND";
       for (PenezenkaVeWE penezenkaVeWE: seznamPenezenekMuj){

           if (adresa.contains(penezenkaVeWE.getOznaceniPenezenky()))
           {

              vysledek = penezenkaVeWE.getNazevAPopisPenezenky();
            }
       }
        return vysledek;
    }

    /**
     * Returns the live list, so caller changes affect later lookups.
     */
    public ArrayList<PenezenkaVeWE> getSeznamPenezenekMuj() {
        return seznamPenezenekMuj;
    }
}
