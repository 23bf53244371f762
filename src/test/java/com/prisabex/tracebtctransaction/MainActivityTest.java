/*
 * Robolectric tests of the main screen. A first start writes a sample labels file,
 * ownBtcWallets.txt, into Downloads and loads its labels into the shared singleton, while a file
 * that already exists is only read. The search button sends an address to the trace screen and a
 * 64-hex-digit txid to the transaction screen, and shows an information dialog for empty input.
 * The text scanner button asks which kind of text to look for before opening the scanner.
 */
package com.prisabex.tracebtctransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prisabex.tracebtctransaction.model.SeznamPenezenekMnouZtotoznenychSingleton;
import com.prisabex.tracebtctransaction.scrollwiev.TextScanerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The field holds the singleton's own list, so clearing it in setUp empties the state shared
     * with other tests.
     */
    private final ArrayList<?> seznam = SeznamPenezenekMnouZtotoznenychSingleton.getInstance().getSeznamPenezenekMuj();
    private File soubor;

    @Before
    public void setUp() {
        seznam.clear();
        // The storage permission is granted before any activity is built, because the first test
        // expects MainActivity to write the labels file on start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        soubor = new File(Site.labelsFolder(), "ownBtcWallets.txt");
        // The file is removed so each test starts from a first start unless it writes its own
        // file.
        soubor.delete();
    }

    @Test
    public void firstStartWritesSampleFileAndLoadsItsLabels() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The sample file contains a wallet entry with this id.
        assertTrue(Files.readString(soubor.toPath()).contains("\"nameofwallet\": \"037702b3ff\""));
        // An id that has no label gives "NOTHING FOUND".
        assertEquals("NOTHING FOUND", SeznamPenezenekMnouZtotoznenychSingleton.getInstance().porovnejPolozky("[0000000000]"));
        // The lookup also finds an id inside longer text and returns that wallet's description.
        assertTrue(SeznamPenezenekMnouZtotoznenychSingleton.getInstance().porovnejPolozky("Wallet [aad973e482]").startsWith("Easycoin/Bitstock"));
        // The sample file loads two labels.
        assertEquals(2, seznam.size());
    }

    @Test
    public void existingFileIsReadNotOverwritten() throws Exception {
        // A file with one wallet whose description differs from the sample, so a match proves this
        // file was read.
        String vlastni = "{\"wallets\": [{\"nameofwallet\": \"CoinShop\", \"description\": \"my shop\"}]}";
        Files.writeString(soubor.toPath(), vlastni);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(vlastni, Files.readString(soubor.toPath()));
        // A text that begins with the wallet name still finds its description.
        assertEquals("my shop", SeznamPenezenekMnouZtotoznenychSingleton.getInstance().porovnejPolozky("CoinShop.example"));
        assertEquals(1, seznam.size());
    }

    @Test
    public void searchOpensTraceOrTransactionScreenOrShowsInformation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.btcAdresaVlozena.setText("17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh");
        main.findViewById(R.id.button).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only newer
        // starts.
        Intent dalsi = shadowOf(main).getNextStartedActivity();
        assertEquals(VytrasovaneTransakceActivity.class.getName(), dalsi.getComponent().getClassName());
        assertEquals("17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh", dalsi.getStringExtra("adresa"));

        String txid = "ac458ac6076a1bf501c8c77f1f570f31f106b3a96b74f7fb5ec75bbd565c73bf";
        MainActivity.btcAdresaVlozena.setText(txid);
        main.findViewById(R.id.button).performClick();
        dalsi = shadowOf(main).getNextStartedActivity();
        assertEquals(ActualTransactionTxidActivity.class.getName(), dalsi.getComponent().getClassName());
        assertEquals(txid, dalsi.getStringExtra("cislotransakce"));

        MainActivity.btcAdresaVlozena.setText("");
        main.findViewById(R.id.button).performClick();
        // Null means the empty search started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView zprava = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.textInformationThisIsNotBTCTXID), zprava.getText().toString());
    }

    @Test
    public void textScannerButtonAsksBtcOrTxidAndOpensScanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.TextScanner(null);
        AlertDialog otazka = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button picks TXID, as the extra checked below shows.
        otazka.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the click before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dalsi = shadowOf(main).getNextStartedActivity();
        assertEquals(TextScanerActivity.class.getName(), dalsi.getComponent().getClassName());
        assertEquals("TXID", dalsi.getStringExtra("BTCorTXID"));
    }
}
