/*
 * Checks under Robolectric the screen that lists a wallet's addresses, opened through Site with
 * the extra "adresa" holding a site path. One test reads the own-list alert, the header, the rows,
 * and where a row tap, the paging footer and the bottom bar lead, each checked through the intent
 * that dalsi returns for the next screen. The other two tests cover a single-page wallet and the
 * error shown when the site can't be reached. The own-list singleton is shared static state, so
 * the first test empties it before adding its entry.
 */
package com.prisabex.tracebtctransaction;

import static com.prisabex.tracebtctransaction.Site.dalsi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prisabex.tracebtctransaction.model.SeznamPenezenekMnouZtotoznenychSingleton;
import com.prisabex.tracebtctransaction.model.VsechnyAdresyClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VsechnyAdresyPenezenkyActivityTest {

    @Test
    public void listsWalletAddressesAndTracesTappedOne() {
        SeznamPenezenekMnouZtotoznenychSingleton.getInstance().getSeznamPenezenekMuj().clear();
        // The key matches the first ten characters of the wallet id in the path opened below, and
        // the name is what the alert is expected to show.
        SeznamPenezenekMnouZtotoznenychSingleton.getInstance().PridatPolozku("037702b3ff", "BitcoMAT");
        VsechnyAdresyPenezenkyActivity a = Site.open(VsechnyAdresyPenezenkyActivity.class, "adresa", "/wallet/037702b3ff1a2b3c/addresses");
        assertEquals("!OWN LIST!\nBitcoMAT", Site.dialogText());
        String nadpis = ((TextView) a.findViewById(R.id.textVytrasovaneTransakce)).getText().toString();
        // With five rows on this page, "Page 1 / 2" means the wallet has six to ten addresses.
        assertTrue(nadpis, nadpis.startsWith("Wallet [037702b3ff] addresses") && nadpis.contains("Page 1 / 2"));

        // the header row is left out
        ListView list = a.findViewById(R.id.simpleListView);
        assertEquals(5, list.getCount());
        VsechnyAdresyClass prvni = (VsechnyAdresyClass) list.getAdapter().getItem(0);
        // The four fields are joined with spaces in the order the row shows them: address,
        // balance, count of incoming transactions and last block used.
        assertEquals("17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh 2.49950000 2 561300", prvni.getBtcAddress() + " " + prvni.getZustatek()
                + " " + prvni.getPocetPrichozichTransakci() + " " + prvni.getNaposledyPouzitoVBloku());
        // Tapping a row opens the transaction screen for that address, passed as an /address/
        // path.
        list.performItemClick(null, 0, 0);
        assertEquals("/address/17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh", dalsi(a, VytrasovaneTransakceActivity.class).getStringExtra("adresa"));

        ((ViewGroup) a.findViewById(R.id.zapatiProStrankovani)).getChildAt(0).performClick();
        // Page 1 has no First or Previous link, so the first footer child is the Next link, which
        // asks for page 2 of the same addresses path.
        assertEquals("/wallet/037702b3ff1a2b3c/addresses?page=2", dalsi(a, VsechnyAdresyPenezenkyActivity.class).getStringExtra("adresa"));
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        // Choosing home only has to start MainActivity, which dalsi checks by class.
        dalsi(a, MainActivity.class);
    }

    @Test
    public void listsAWalletOfOnePageWithoutPagingButtons() {
        VsechnyAdresyPenezenkyActivity a = Site.open(VsechnyAdresyPenezenkyActivity.class, "adresa", "/wallet/aad973e4829d8e7f/addresses");
        assertEquals(2, ((ListView) a.findViewById(R.id.simpleListView)).getCount());
        // Both addresses fit on one page, so the footer gets no paging buttons at all.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.zapatiProStrankovani)).getChildCount());
    }

    @Test
    public void showsAnErrorWhenTheSiteCannotBeReached() throws Exception {
        // Opening the screen inside Site.offline is expected to fail with a ConnectException,
        // which the alert shows after a first line reading Error.
        Site.offline(() -> {
            Site.open(VsechnyAdresyPenezenkyActivity.class, "adresa", "/wallet/037702b3ff1a2b3c/addresses");
            assertTrue(Site.dialogText(), Site.dialogText().startsWith("Error\njava.net.ConnectException"));
        });
    }
}
