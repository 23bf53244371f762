/*
 * Checks under Robolectric that the text scanner picks a BTC address or a txid out of pasted text.
 * On a match it writes the value into MainActivity's static field btcAdresaVlozena and finishes;
 * otherwise it shows a "Nothing found" toast and stays open. The kind searched for comes in the
 * extra "BTCorTXID", and the scan runs on the button click.
 */
package com.prisabex.tracebtctransaction.scrollwiev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.prisabex.tracebtctransaction.MainActivity;
import com.prisabex.tracebtctransaction.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextScanerActivityTest {

    @Before
    public void setUp() {
        // A MainActivity is built first because the tests read and set its static field
        // btcAdresaVlozena.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void findsAddressOrTxidAndFillsMainField() {
        // The first candidate has a broken checksum, so the valid address later in the text is the
        // one expected.
        TextScanerActivity btc = scan("BTC address", "Pay 17SXpm1TZzhoxt3ANd3xgXumpir2uZRsei (typo),\nor 17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh, thanks");
        assertEquals("17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh", MainActivity.btcAdresaVlozena.getText().toString());
        assertTrue(btc.isFinishing());

        String txid = "ac458ac6076a1bf501c8c77f1f570f31f106b3a96b74f7fb5ec75bbd565c73bf";
        // A 65-character hex run (the txid plus a 0) is not taken. The exact 64-character txid
        // after "txid:" is.
        TextScanerActivity tx = scan("TXID", "hash " + txid + "0 is too long, txid:" + txid + ".");
        assertEquals(txid, MainActivity.btcAdresaVlozena.getText().toString());
        assertTrue(tx.isFinishing());
    }

    @Test
    public void staysWithMessageWhenNothingIsFound() {
        MainActivity.btcAdresaVlozena.setText("before");
        // A txid alone holds no address, so the field keeps its earlier text and the screen
        // doesn't finish.
        TextScanerActivity a = scan("BTC address", "ac458ac6076a1bf501c8c77f1f570f31f106b3a96b74f7fb5ec75bbd565c73bf");
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
        assertEquals("before", MainActivity.btcAdresaVlozena.getText().toString());
        assertFalse(a.isFinishing());
    }

    private static TextScanerActivity scan(String coSeVyhledava, String text) {
        TextScanerActivity a = Robolectric.buildActivity(TextScanerActivity.class,
                new Intent().putExtra("BTCorTXID", coSeVyhledava)).setup().get();
        ((EditText) a.findViewById(R.id.editTextScaner)).setText(text);
        a.findViewById(R.id.buttonTextScaner).performClick();
        return a;
    }
}
