/*
 * Robolectric tests of the transaction screen against the local site that Site starts. The first
 * test checks the summary text, the sender, input and output button rows, and where each button
 * leads. The other two tests check the error dialog for an unknown txid and for a site that cannot
 * be reached. Site.open waits until the loading spinner is hidden, and dalsi pops the next started
 * activity and checks its class.
 */
package com.prisabex.tracebtctransaction;

import static com.prisabex.tracebtctransaction.Site.dalsi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prisabex.tracebtctransaction.model.SeznamPenezenekMnouZtotoznenychSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActualTransactionTxidActivityTest {

    @Test
    public void showsTransactionWithSenderInputAndOutputButtons() {
        // The label list is a singleton shared by every test in the JVM, so it is emptied first
        // and then gets exactly one label for the sender's wallet id.
        SeznamPenezenekMnouZtotoznenychSingleton.getInstance().getSeznamPenezenekMuj().clear();
        SeznamPenezenekMnouZtotoznenychSingleton.getInstance().PridatPolozku("037702b3ff", "BitcoMAT - Bitcomp s.r.o. Plzen");
        String txid = "ac458ac6076a1bf501c8c77f1f570f31f106b3a96b74f7fb5ec75bbd565c73bf";
        ActualTransactionTxidActivity a = Site.open(ActualTransactionTxidActivity.class, "cislotransakce", txid);
        String vypis = ((TextView) a.findViewById(R.id.textTxidScroll)).getText().toString();
        // The fee is input minus output: 3.00000000 − 2.99980000 = 0.00020000.
        assertEquals("Txid: " + txid + "\nBlock: 557020\nTime: 2019-01-12 14:05:00\nFee: 0.00020000\nSize: 350 bytes"
                + "\nInput amount: 3.00000000\nOutput amount: 2.99980000", vypis);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutTxidScroll).getVisibility());

        ViewGroup odesilatel = (ViewGroup) ((ViewGroup) a.findViewById(R.id.layoutTxidScroll1)).getChildAt(0);
        // The second child of the first sender row holds the label text as the screen formats it
        // from the registered description.
        assertEquals("?BitcoMAT - ?", text(odesilatel, 1));
        odesilatel.getChildAt(1).performClick();
        // The wallet button opens the trace screen with the wallet id in square brackets as the
        // "adresa" extra.
        assertEquals("[037702b3ff]", dalsi(a, VytrasovaneTransakceActivity.class).getStringExtra("adresa"));

        ViewGroup vstupy = a.findViewById(R.id.layoutTxidScroll2);
        assertEquals("17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh", text(vstupy, 0));
        // Amount texts end with a newline.
        assertEquals("3.00000000\n", text(vstupy, 1));
        vstupy.getChildAt(0).performClick();
        assertEquals("17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh", dalsi(a, VytrasovaneTransakceActivity.class).getStringExtra("adresa"));

        // each output: wallet button, address button, amount; the change output's wallet can't be opened
        ViewGroup vystupy = a.findViewById(R.id.layoutTxidScroll3);
        // Nine children come from three outputs, each with a wallet button, an address button and
        // an amount.
        assertEquals(9, vystupy.getChildCount());
        assertEquals("CoinShop.example", text(vystupy, 0));
        vystupy.getChildAt(0).performClick();
        assertEquals("CoinShop.example", dalsi(a, VytrasovaneTransakceActivity.class).getStringExtra("adresa"));
        // Index 4 is the address button of the second output (3 + 1).
        vystupy.getChildAt(4).performClick();
        assertEquals("1GD72sUDr8EwRHLNp2LG7Cj8mvnZ2eAhnQ", dalsi(a, VytrasovaneTransakceActivity.class).getStringExtra("adresa"));
        // Index 6 is the wallet button of the third output; it shows "change" and has no click
        // listener.
        assertEquals("change", text(vystupy, 6));
        assertFalse(vystupy.getChildAt(6).hasOnClickListeners());
        // Index 8 is the amount of the third output.
        assertEquals("2.24980000\n", text(vystupy, 8));

        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        // Choosing the home item must start MainActivity.
        dalsi(a, MainActivity.class);
    }

    @Test
    public void unknownTxidShowsTheSiteError() {
        // The site knows no transaction under this txid.
        String txid = "0000000000000000000000000000000000000000000000000000000000000000";
        ActualTransactionTxidActivity a = Site.open(ActualTransactionTxidActivity.class, "cislotransakce", txid);
        // The error dialog's title and message are joined with a newline.
        assertEquals("Error\nNothing found for " + txid, Site.dialogText());
        assertTrue(((TextView) a.findViewById(R.id.textTxidScroll)).getText().toString().startsWith("Nothing found"));
    }

    @Test
    public void showsAnErrorWhenTheSiteCannotBeReached() throws Exception {
        // offline stops the site and starts it again on the same port afterwards, even when an
        // assertion inside fails.
        Site.offline(() -> {
            ActualTransactionTxidActivity a = Site.open(ActualTransactionTxidActivity.class, "cislotransakce",
                    "ac458ac6076a1bf501c8c77f1f570f31f106b3a96b74f7fb5ec75bbd565c73bf");
            // The assertion message carries the whole dialog text, so a failure shows what was
            // actually reported.
            assertTrue(Site.dialogText(), Site.dialogText().startsWith("Error\njava.net.ConnectException"));
            // With nothing fetched, the result layout stays hidden.
            assertEquals(View.GONE, a.findViewById(R.id.layoutTxidScroll).getVisibility());
        });
    }

    private static String text(ViewGroup skupina, int pozice) {
        // Reads the text of the child at the given index, which must be a TextView.
        return ((TextView) skupina.getChildAt(pozice)).getText().toString();
    }
}
