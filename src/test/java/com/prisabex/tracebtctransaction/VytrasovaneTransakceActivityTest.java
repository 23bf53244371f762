/*
 * Checks under Robolectric the screen that lists transactions for an address, a wallet or a search
 * text, opened through Site with the path or text in the extra "adresa". The tests cover:the
 * own-list alert and header, newest-first order, paging, the CSV download and the bottom bar;the
 * detail dialog with its wallet and txid buttons, and copying a txid on long press;the site's
 * "Nothing found" error, a one-page wallet and an unreachable site. setUp resets the shared
 * own-list singleton and grants storage permission before each test. Where a tap leads is read
 * from the intent that dalsi returns.
 */
package com.prisabex.tracebtctransaction;

import static com.prisabex.tracebtctransaction.Site.dalsi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prisabex.tracebtctransaction.model.SeznamPenezenekMnouZtotoznenychSingleton;
import com.prisabex.tracebtctransaction.model.Transakce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VytrasovaneTransakceActivityTest {

    static final String ADRESA = "17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh";

    @Before
    public void setUp() {
        SeznamPenezenekMnouZtotoznenychSingleton seznam = SeznamPenezenekMnouZtotoznenychSingleton.getInstance();
        seznam.getSeznamPenezenekMuj().clear();
        // Keys are the first ten characters of wallet ids. The second entry's name turns up, cut
        // short, on a dialog button in the second test.
        seznam.PridatPolozku("037702b3ff", "BitcoMAT - Bitcomp s.r.o. Plzen");
        seznam.PridatPolozku("aad973e482", "Easycoin/Bitstock");
        // Granted up front so the CSV test can expect a request in DownloadManager without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void addressSearchShowsItsWalletNewestFirstWithOwnListAlertPagingCsvAndBottomBar() {
        VytrasovaneTransakceActivity a = Site.open(VytrasovaneTransakceActivity.class, "adresa", ADRESA);
        // The searched address belongs to the first own-list wallet, so that entry's name is shown
        // in the alert.
        assertEquals("!OWN LIST!\nBitcoMAT - Bitcomp s.r.o. Plzen", Site.dialogText());
        String nadpis = ((TextView) a.findViewById(R.id.textVytrasovaneTransakce)).getText().toString();
        assertTrue(nadpis, nadpis.contains("belongs to wallet [037702b3ff]") && nadpis.contains("Page 1 / 2"));

        ListView list = a.findViewById(R.id.simpleListView);
        assertEquals(5, list.getCount());
        // Dates are in year-month-day hour:minute:second form, so plain string comparison orders
        // them by time. Each row must be later than the next.
        assertEquals("2019-02-10 12:00:00", datum(list, 0));
        for (int i = 1; i < 5; i++) {
            assertTrue(datum(list, i - 1).compareTo(datum(list, i)) > 0);
        }

        ViewGroup strankovani = a.findViewById(R.id.zapatiProStrankovani);
        // On page 1 there is no First or Previous link, so the first footer child is Next.... It
        // leads to page 2 of the wallet path, not of the address that was searched.
        assertEquals("Next...", ((TextView) strankovani.getChildAt(0)).getText().toString());
        strankovani.getChildAt(0).performClick();
        assertEquals("/wallet/037702b3ff1a2b3c?page=2", dalsi(a, VytrasovaneTransakceActivity.class).getStringExtra("adresa"));

        ((ViewGroup) a.findViewById(R.id.zapatiProSaveToCSV)).getChildAt(0).performClick();
        DownloadManager stahovani = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // The wallet's CSV is read back from the shadow as request 0.
        DownloadManager.Request pozadavek = shadowOf(stahovani).getRequest(0);
        assertEquals(Site.URL + "/wallet/037702b3ff1a2b3c?format=csv", shadowOf(pozadavek).getUri().toString());
        // The file is saved under a fixed name in a folder of the Download directory.
        assertTrue(shadowOf(pozadavek).getDestination().getPath().endsWith("/Download/BTC tracer/ReportBtcTracer.csv"));

        BottomNavigationView navigation = a.findViewById(R.id.navigation);
        Menu menu = navigation.getMenu();
        // On a wallet page the wallet item is hidden. The one-address item is titled with the
        // address cut to 11 characters plus three dots.
        assertFalse(menu.findItem(R.id.navigation_wallet).isVisible());
        assertEquals("17SXpm1TZzh...", menu.findItem(R.id.navigation_one_address).getTitle().toString());
        navigation.setSelectedItemId(R.id.navigation_one_address);
        // The one-address item leads to the searched address as an /address/ path, and the
        // all-addresses item to the wallet's addresses path.
        assertEquals("/address/" + ADRESA, dalsi(a, VytrasovaneTransakceActivity.class).getStringExtra("adresa"));
        navigation.setSelectedItemId(R.id.navigation_all_address);
        assertEquals("/wallet/037702b3ff1a2b3c/addresses", dalsi(a, VsechnyAdresyPenezenkyActivity.class).getStringExtra("adresa"));
        navigation.setSelectedItemId(R.id.navigation_home);
        dalsi(a, MainActivity.class);
    }

    @Test
    public void tapShowsTransactionDialogAndLongPressCopiesTxid() {
        // Opened with an /address/ path, so the wallet item stays visible, as the end of this test
        // checks.
        VytrasovaneTransakceActivity a = Site.open(VytrasovaneTransakceActivity.class, "adresa", "/address/" + ADRESA);
        String txid = "ac458ac6076a1bf501c8c77f1f570f31f106b3a96b74f7fb5ec75bbd565c73bf";
        ListView list = a.findViewById(R.id.simpleListView);
        // sent: one output button per other wallet, then the fee without a button
        list.performItemClick(null, 1, 1);
        // getLatestDialog gives the dialog the tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2019-01-12 14:05:00", ((TextView) dialog.findViewById(R.id.dialogTextViewDatum)).getText().toString());
        ViewGroup radky = dialog.findViewById(R.id.dialogLinearLayoutMistoProRadek);
        // Three rows: two output wallets, each with a button, and the fee, which has none. The
        // amounts are negative because this address sent them.
        assertEquals(3, radky.getChildCount());
        assertEquals("-0.50000000 CoinShop.ex", radek(radky, 0, R.id.dialogLinearLayoutPenezenkaOutRadek));
        // Both button texts are 11 characters long. This one matches the start of the second
        // own-list name added in setUp, with a leading question mark.
        assertEquals("-0.25000000 ?Easycoin/B", radek(radky, 1, R.id.dialogLinearLayoutPenezenkaOutRadek));
        assertEquals("-0.00020000", radek(radky, 2, R.id.dialogLinearLayoutPenezenkaOutRadek));
        ((ViewGroup) radky.getChildAt(0).findViewById(R.id.dialogLinearLayoutPenezenkaOutRadek)).getChildAt(0).performClick();
        // A wallet button passes the wallet's full name as the search text, not the shortened
        // button text.
        assertEquals("CoinShop.example", dalsi(a, VytrasovaneTransakceActivity.class).getStringExtra("adresa"));
        dialog.findViewById(R.id.buttonTxid).performClick();
        // The txid button passes the full 64-character txid under the extra "cislotransakce".
        assertEquals(txid, dalsi(a, ActualTransactionTxidActivity.class).getStringExtra("cislotransakce"));

        // received: one row with the sender wallet's button
        list.performItemClick(null, 2, 2);
        radky = ShadowDialog.getLatestDialog().findViewById(R.id.dialogLinearLayoutMistoProRadek);
        // Received rows show the sender's button before the positive amount, and radek keeps them
        // in that order.
        assertEquals("MiningPool.example +3.00000000", radek(radky, 0, R.id.dialogLinearLayoutPenezenkaInRadek));

        // The long-click listener is called directly for the same sent row, after which the
        // clipboard holds its full txid.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ClipboardManager schranka = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(txid, schranka.getPrimaryClip().getItemAt(0).getText().toString());

        BottomNavigationView navigation = a.findViewById(R.id.navigation);
        // On an address page the wallet item is titled with the first ten characters of the wallet
        // id in brackets, and it leads to the full wallet path.
        assertEquals("[037702b3ff]", navigation.getMenu().findItem(R.id.navigation_wallet).getTitle().toString());
        navigation.setSelectedItemId(R.id.navigation_wallet);
        assertEquals("/wallet/037702b3ff1a2b3c", dalsi(a, VytrasovaneTransakceActivity.class).getStringExtra("adresa"));
    }

    @Test
    public void unknownTextShowsTheSiteError() {
        VytrasovaneTransakceActivity a = Site.open(VytrasovaneTransakceActivity.class, "adresa", "nonsense");
        // Text the site can't resolve brings its message both into the alert, after an Error line,
        // and into the header, and leaves the list empty.
        assertEquals("Error\nNothing found for nonsense", Site.dialogText());
        assertEquals("Nothing found for nonsense", ((TextView) a.findViewById(R.id.textVytrasovaneTransakce)).getText().toString());
        assertEquals(0, ((ListView) a.findViewById(R.id.simpleListView)).getCount());
    }

    @Test
    public void walletOfOnePageHasNoPagingButtons() {
        // The search text is a wallet's name. Its five transactions fill exactly one page, since
        // (5 + 4) / 5 = 1 in whole numbers. So there is no paging, but the CSV button remains.
        VytrasovaneTransakceActivity a = Site.open(VytrasovaneTransakceActivity.class, "adresa", "CoinShop.example");
        assertEquals(5, ((ListView) a.findViewById(R.id.simpleListView)).getCount());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.zapatiProStrankovani)).getChildCount());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.zapatiProSaveToCSV)).getChildCount());
    }

    @Test
    public void showsAnErrorWhenTheSiteCannotBeReached() throws Exception {
        // Opening the screen inside Site.offline is expected to fail with a ConnectException,
        // shown in the alert after Error.
        Site.offline(() -> {
            Site.open(VytrasovaneTransakceActivity.class, "adresa", ADRESA);
            assertTrue(Site.dialogText(), Site.dialogText().startsWith("Error\njava.net.ConnectException"));
        });
    }

    private static String datum(ListView list, int pozice) {
        // The date text of the Transakce at that list position, used by the order check.
        return ((Transakce) list.getAdapter().getItem(pozice)).getDatum();
    }

    /** The texts of one row of the detail dialog: the wallet button in the given place and the amount. */
    private static String radek(ViewGroup radky, int pozice, int misto) {
        ViewGroup radek = (ViewGroup) radky.getChildAt(pozice);
        String castka = ((TextView) radek.findViewById(R.id.dialogTextViewPenezenkaCastkaRadek)).getText().toString();
        LinearLayout tlacitka = radek.findViewById(misto);
        // The fee row has no wallet button, so only its amount is returned.
        if (tlacitka.getChildCount() == 0) {
            return castka;
        }
        String penezenka = ((TextView) tlacitka.getChildAt(0)).getText().toString();
        // Incoming rows read wallet then amount, and outgoing rows amount then wallet, matching
        // how the assertions are written.
        return misto == R.id.dialogLinearLayoutPenezenkaInRadek ? penezenka + " " + castka : castka + " " + penezenka;
    }
}
