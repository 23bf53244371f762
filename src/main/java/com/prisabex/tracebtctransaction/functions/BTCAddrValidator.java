package com.prisabex.tracebtctransaction.functions;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Checks a Bitcoin address in Base58Check: 25 decoded bytes whose last 4 equal the first 4 bytes
 * of the double SHA-256 of the first 21.
 */
public class BTCAddrValidator {

    private static final String ABECEDA = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    /**
     * Returns false for null, for empty input, for any character outside the alphabet, for a
     * decoded length other than 25 bytes, and for a checksum mismatch.
     */
    public static boolean validate(String adresa) {
        if (adresa == null || adresa.isEmpty()) {
            return false;
        }
        BigInteger cislo = BigInteger.ZERO;
        int pocetNul = 0;
        for (int i = 0; i < adresa.length(); i++) {
            int hodnota = ABECEDA.indexOf(adresa.charAt(i));
            if (hodnota < 0) {
                return false;
            }
            // Leading "1"s stand for leading zero bytes.
            if (hodnota == 0 && cislo.signum() == 0) {
                pocetNul++;
            }
            // Reads the string as a base-58 number. For example, "21" gives 1 * 58 + 0 = 58.
            cislo = cislo.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(hodnota));
        }
        byte[] cisloBajty = cislo.toByteArray();
        // toByteArray adds a sign byte when the top bit is set, and gives one zero byte for zero.
        int zacatek = cisloBajty[0] == 0 ? 1 : 0;
        // One leading "1" plus a 24-byte value makes 25. An all-"1" string decodes to zero with no
        // value bytes, so it passes this check only with exactly 25 "1"s.
        if (pocetNul + cisloBajty.length - zacatek != 25) {
            return false;
        }
        byte[] bajty = new byte[25];
        System.arraycopy(cisloBajty, zacatek, bajty, pocetNul, cisloBajty.length - zacatek);
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            // The checksum covers only the first 21 bytes, and its first 4 bytes are compared with
            // the last 4.
            byte[] kontrola = sha256.digest(sha256.digest(Arrays.copyOfRange(bajty, 0, 21)));
            return Arrays.equals(Arrays.copyOfRange(kontrola, 0, 4), Arrays.copyOfRange(bajty, 21, 25));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        }
    }
}
