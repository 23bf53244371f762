package com.prisabex.tracebtctransaction.functions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BTCAddrValidatorTest {

    private static final String ADRESA = "17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh";

    @Test
    public void acceptsValidAddressAndRejectsBrokenOnes() {
        assertTrue(BTCAddrValidator.validate(ADRESA));
        assertTrue(BTCAddrValidator.validate("1BvBMSEYstWetqTFn5Au4m4GFg7xJaNVN2"));
        // one character changed: the checksum fails
        assertFalse(BTCAddrValidator.validate("17SXpm1TZzhoxt3ANd3xgXumpir2uZRsei"));
        // "0" is not in the Base58 alphabet
        assertFalse(BTCAddrValidator.validate("07SXpm1TZzhoxt3ANd3xgXumpir2uZRseh"));
        // too short to decode to 25 bytes
        assertFalse(BTCAddrValidator.validate(ADRESA.substring(0, 20)));
        // Empty and null input must give false rather than throw.
        assertFalse(BTCAddrValidator.validate(""));
        assertFalse(BTCAddrValidator.validate(null));
    }
}
