/*
 * Downloads a page from the blockchain explorer at TraceFunctions.WALLETEXPLORER_URL for the
 * address, wallet link or search text passed in the "adresa" extra, and shows its transactions in
 * a list. onCreate builds the URL and starts JsoupAsyncTask; doInBackground parses the header,
 * links, paging and the "received" and "sent" rows into the shared fields, and onPostExecute turns
 * those fields into the header text, menu entries, CSV and paging buttons and list handlers.
 * Inputs and outputs that match the singleton list of own wallets are shown as "?name?" labels.
 * Every further trace, whether from a menu entry, a wallet button or a paging button, starts a new
 * instance of this activity with a new "adresa" extra.
 */
package com.prisabex.tracebtctransaction;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prisabex.tracebtctransaction.functions.StazeniCSV;
import com.prisabex.tracebtctransaction.model.SeznamPenezenekMnouZtotoznenychSingleton;
import com.prisabex.tracebtctransaction.model.Transakce;
import com.prisabex.tracebtctransaction.scrollwiev.TransactionAdapter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VytrasovaneTransakceActivity extends AppCompatActivity {

    //menu item
    private MenuItem itemAllAddress;
    /**
     * These bottom menu entries are hidden in onCreate and made visible in onPostExecute only when
     * the parsed page supplied the link that the entry opens.
     */
    private MenuItem itemWallet;
    private MenuItem itemOneAddrress;
    private MenuItem vypisVsechAdres;

    /**
     * Proměnná aktuálního kontextu
     */
    final Context context = this;

    /**
     * Proměnná reprezentující seznam "mých" identifikovaných peněženek
     */
    private SeznamPenezenekMnouZtotoznenychSingleton mujSeznam;

    /**
     * Proměnná html dokumentu z konkrestní url adresy
     */
    private Document htmlDocument;

    /**
     * Proměnná reprezentující url adresu se kterou aplikace pracuje,
     * tj. z ní získává data.
     */
    private String htmlPageUrl = TraceFunctions.WALLETEXPLORER_URL;

    /**
     * Proměnná reprezentující chybové hlášky z aplikace
     */
    private String textError;

    // proměnná reprezentující nadpis vytrasované peněženky
    private String nadpisString;

    /**
     * Část nadpisu (text odkazu "showother"), která se z nadpisu odřízne
     */
    private String nadpisStringPrebytecny;

    /**
     * Proměnná HTML obsahu pro další parsovací operace
     */
    private String htmlContentInStringFormat;

    /**
     * Proměnná reprezentující elementy html dokumentu u kterých má smysl najít více hodnot
     */
    Elements divTag;

    /**
     * Proměnná reprezentující prichozi transakce jako SET elemtů/prvků do kterého mají přístup další proměnné
     */

    Elements prichozi;

    /**
     * Proměnná reprezentující odchozi transakce jako SET elemtů/prvků do kterého mají přístup další proměnné
     */
    Elements odchozi;

    /**
     * Proměnná reprezentující nějaké transakce zřejmě na vstup nebo výstup ? jako SET elemtů/prvků do kterého mají přístup další proměnné
     */
    Elements pokus;

    /**
     * Proměnná reprezenzující stranky (transakce rozdělene na více stranek viz "Previous....", "Next....") jako element, do kterého mají přístup další proměnné
     */
    Element stranky;

    /**
     * Proměnná reprezentující odkaz na všechny adresy pro danou peněženku
     */
    String odkazNaVsechnyAdresy;

    /**
     * Proměnná reprezentující odkaz na peněženku v rámci firstbit adresy
     */
    String odkazNaPenezenkuVeFirstBit;

    /**
     * Set in onPostExecute when the page has a "walletnote" link; while it stays false the h2
     * header text is cleared, so it is not added to the on-screen header.
     */
    private Boolean pomocnyProNadpisFirstBit=false;

    /**
     * Proměnná reprezentující název peněženky v rámci firstbit adresy
     */
    String nazevPenezenkyVeFirstBit;

    /**
     * Proměnná reprezentující odkaz na jenom jednu adresu
     */
    String odkazJenNaJednuAdresu;

    /**
     * Proměnná reprezentující Elementy s odkazama ne všechny adresy pro odkaz ze kterého získá doslovnou adresu
     */
    Elements odkazNaVsechnyAdresyPomocny;

    /**
     * Proměnná reprezentující textovou část I. nadpisu
     */
    private String textOznameniCoSeVytrasovalo = "";

    /**
     * Proměnná reprezentující textovou část II. nadpisu
     */
    private String textOznameniCoSeVytrasovaloPomocny = "";
    /**
     * Proměnna reprezentující textovou část III. nadpisu - jen ve specificky přítomném firstbit uživatele
     */
    private String textOznameniCoSeVytrasovaloKdyzJeToFirstBit = "";

    /**
     * Proměnná reprezentující url adresu na které bude možné uložit data ve formátu csv
     */
    private String textUrlOdkazNaStazeni = "";

    /**
     * Proměnná textová reprezentující počet položek na stránce, strany stránek
     */
    String strankyPocetPozice;
    String strankyPrvni;
    String strankyPredchozi;
    String strankyDalsi;
    String strankyPosledni;

    /**
     * Proměnná type Elements reprezentující odkazy na jednotlivé stránky html dokumentu
     */
    Elements odkazyNaStranky;

    /**
     * Proměnná text view reprezentující text na aktivitě
     */
    private TextView text;

    /**
     * Proměnná text view reprezentující text na aktivitě
     */
    private TextView textVypis;

    /**
     * Textová proměnná obsahující výstupní data pro uložení do textVypis
     */
    private String textOutput = "";

    /**
     * Adapter zprostředkovávající data transakcí pro listview
     */
    private TransactionAdapter mAdapter;
    /**
     * ListView reprezentující komponentu uživatelského rozhraní
     */
    ListView listView;

    /**
     * ProgressBar reprezentující komponentu uživatelského rozhraní pro vykreslení
     */
    private ProgressBar spiner;

    /**
     * Proměnná ArrayList reprezentující položky třídy Transakce
     */
    private ArrayList<Transakce> transakce;
    /**
     * Proměnná ArrayList reprezentující POUZE ODCHOZI položky třídy Transakce
     */
    private ArrayList<Transakce> transakceOdchozi;

    /**
     * Adresa danné peněženky
     */
    private String adresa;

    /**
     * Linear layout pro použití kam má aplikace vestavěna strakovací tlačítka
     */
    private LinearLayout zapatiProStrankovani;

    /**
     * Linear layout pro použití kam má aplikace vestavěna tlačítka pro ukládání do formátu csv
     */
    private LinearLayout zapatiProSaveToCSV;

    /**
     * Proměnná reprezentující všechny výstupy transakce pohromadě
     */
    private String vystupyVseVJednom;

    /**
     * Proměnná reprezentující všechny částky transakce pohromadě
     */
    private String castkyVseVJednom;

    /**
     * Text nadpisu, který se porovnává s vlastním seznamem peněženek
     */
    private String porovnavanyText = "nothing to compare";


    /**
     * Výsledek porovnání nadpisu s vlastním seznamem peněženek
     */
    private String vysledekPorovnaniVlastnihoSeznamu = "nothing";

    /**
     * Proměnná ClipboardManager
     */
    private ClipboardManager clipboard;

    /**
     * Proměnná ClipData
     */
    private ClipData clip;

    /**
     * Each branch opens another screen, and none of them changes this one, so returning false
     * leaves no menu item shown as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {

                case R.id.navigation_home:
                    Intent intentX = new Intent(VytrasovaneTransakceActivity.this, MainActivity.class);
                    startActivity(intentX);
                    break;

                case R.id.navigation_one_address:
                    vypisJenJednuAdresu();
                    break;

                case R.id.navigation_all_address:
                    vypisVsechnyAdresy();
                    break;

                case R.id.navigation_wallet:
                    vypisWallet();
                    break;
            }
            return false;
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vytrasovane_transakce);

        //instance singletonu
        mujSeznam = SeznamPenezenekMnouZtotoznenychSingleton.getInstance();



        //inicializace instance
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);



        /**
         * Proměnná Botton navigation view reprezentující vyklápěcí menu
         */
        BottomNavigationView navigation = findViewById(R.id.navigation);

        /**
         * Proměnná zvolení položky
         */
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // The items are looked up once here so that onPostExecute can later set their titles and
        // visibility.
        itemOneAddrress = navigation.getMenu().findItem(R.id.navigation_one_address);
        itemAllAddress = navigation.getMenu().findItem(R.id.navigation_all_address);
        itemWallet = navigation.getMenu().findItem(R.id.navigation_wallet);

        /**
         * Viditelnost jednotlivých položek menu:
         */
        itemOneAddrress.setVisible(false);
        itemAllAddress.setVisible(false);
        itemWallet.setVisible(false);

        Intent intent = getIntent();
        // The value is either a site path taken from a parsed link, such as a paging or wallet
        // href, or text the user typed; the branch below resolves both into htmlPageUrl.
        adresa = intent.getStringExtra("adresa");

        text = findViewById(R.id.textVytrasovaneTransakce);
        // This is only a placeholder; onPostExecute replaces it with the parsed header or with the
        // error text.
        text.setText("trace: " + adresa);

        textVypis = findViewById(R.id.textVytrasovaneTransakceVypis);


        /**
         * Listview - komponenta
         */
        spiner = findViewById(R.id.nacitaniVytrasovaneTransakce);
        listView = findViewById(R.id.simpleListView);


        zapatiProStrankovani = findViewById(R.id.zapatiProStrankovani);


        zapatiProSaveToCSV = findViewById(R.id.zapatiProSaveToCSV);


        // Filled with both incoming and outgoing rows on the background thread and read only after
        // it finishes, in onPostExecute.
        transakce = new ArrayList<>();

        transakceOdchozi = new ArrayList<>();



        /**
         * Odkaz z webu (wallet/address) se použije přímo, jinak se zadaný text vyhledá
         */

        if ((adresa.toLowerCase().contains("/wallet".toLowerCase()))||(adresa.toLowerCase().contains("/address".toLowerCase()))) {
            // A link path is appended unchanged, for example "/wallet/abc" becomes
            // WALLETEXPLORER_URL + "/wallet/abc". The check ignores case and matches the text
            // anywhere in the string.
            htmlPageUrl = TraceFunctions.WALLETEXPLORER_URL+ adresa;
        } else {
            /**
             * Zakódování zadaného textu do URL v kódování iso-8859-2
             */
            try {
                // Free text becomes a search query; URLEncoder turns spaces into "+", so "1A b" is
                // sent as "/?q=1A+b".
                htmlPageUrl = TraceFunctions.WALLETEXPLORER_URL + "/?q=" + URLEncoder.encode(adresa,"iso-8859-2");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                textError = "not recognized";
            }
        }

        // Started last because onPostExecute uses every view and list assigned above.
        new JsoupAsyncTask().execute();


    }

    /**
     * Opens the address list screen with the last "showother" href found by the background task;
     * the menu item is only visible when that href is non-empty.
     */
    private void vypisVsechnyAdresy() {


        /**
         * Proměnná Intent reprezentující instanci nové třídy
         */
        Intent intent = new Intent(VytrasovaneTransakceActivity.this, VsechnyAdresyPenezenkyActivity.class);

        intent.putExtra("adresa", odkazNaVsechnyAdresy);
        startActivity(intent);
    }

    /**
     * Traces the wallet named in the "walletnote" link by starting this activity again with that
     * href.
     */
    private void vypisWallet() {


        /**
         * Proměnná Intent reprezentující instanci nové třídy
         */
        Intent intent = new Intent(VytrasovaneTransakceActivity.this, VytrasovaneTransakceActivity.class);

        intent.putExtra("adresa", odkazNaPenezenkuVeFirstBit);
        startActivity(intent);
    }

    /**
     * Traces the single address linked from the "note" block; onCreate sees its path and appends
     * it to the base URL.
     */
    private void vypisJenJednuAdresu() {

        /**
         * Proměnná Intent reprezentující instanci nové třídy
         */
        Intent intent = new Intent(VytrasovaneTransakceActivity.this, VytrasovaneTransakceActivity.class);
        intent.putExtra("adresa", odkazJenNaJednuAdresu);
        startActivity(intent);
    }


    /**
     * replaceAll takes regular expressions, so each dot matches any single character: "Next..."
     * removes "Next" plus the three characters after it, and "Previous.." removes "Previous" plus
     * two. What is left is the page-position text shown under the header.
     */
    private void upravStrankyPocetPozice() {

        /**
         * Odstranění textů odkazů z popisu stránkování
         */
        strankyPocetPozice = strankyPocetPozice.replaceAll("Download as CSV", "");
        strankyPocetPozice = strankyPocetPozice.replaceAll("Last", "");
        strankyPocetPozice = strankyPocetPozice.replaceAll("Next...", "");
        strankyPocetPozice = strankyPocetPozice.replaceAll("Previous..", "");
        strankyPocetPozice = strankyPocetPozice.replaceAll("First", "");

    }

    /**
     * Called from onPostExecute only when a "saveas" link was found; each call adds one more
     * button to the CSV footer.
     */
    private void udelejButtonSaveToCSV() {


        /**
         * Tlačítko pro uložení do CSV
         */
        Button odkazNaStazeniSaveToCSV = new Button(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(2, 0, 2, 0);
        odkazNaStazeniSaveToCSV.setLayoutParams(layoutParams);
        odkazNaStazeniSaveToCSV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        odkazNaStazeniSaveToCSV.setTextColor(ContextCompat.getColor(context, R.color.buttonStrankyColor));
        odkazNaStazeniSaveToCSV.setMinHeight(0);
        odkazNaStazeniSaveToCSV.setMinimumHeight(0);
        odkazNaStazeniSaveToCSV.setBackgroundResource(R.drawable.button_odkazy);
        odkazNaStazeniSaveToCSV.setText(R.string.title_save_to_csv);
        odkazNaStazeniSaveToCSV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission check runs first, but requestPermissions does not wait for the
                // user's answer, so the download call below runs right after it in either case.
                overOpravneniPristupKSouborum();

                /*
                 * Stažení souboru CSV
                 * */
                StazeniCSV.UlozToCSV(textUrlOdkazNaStazeni, getApplicationContext());


            }
        });
        zapatiProSaveToCSV.addView(odkazNaStazeniSaveToCSV);

    }

    /**
     * The request code 1004 identifies this request in any permission result callback.
     */
    private void overOpravneniPristupKSouborum() {

        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1004);

            // Shown together with the system permission prompt, whenever the write permission was
            // not granted at the moment of the click.
            new AlertDialog.Builder(VytrasovaneTransakceActivity.this)
                    .setMessage(R.string.textInformationUnableToSave)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("Information")
                    .show();



        }
    }


    /**
     * Asynchronní stažení a zpracování stránky s transakcemi
     */
    private class JsoupAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs off the main thread and only writes fields; all views are touched later, in
         * onPostExecute. A non-empty textError after the first step skips all parsing.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // Jsoup.connect(...).get() blocks until the page is downloaded and parsed, which
                // is why it runs here.
                htmlDocument = Jsoup.connect(htmlPageUrl).get();

                // A non-empty text in the "error" class stops further parsing, and onPostExecute
                // shows it. If the connection itself fails, the failure becomes textError.
                textError = htmlDocument.getElementsByClass("error").text();

            } catch (Exception e) {
                e.printStackTrace();
                textError = e.toString();
            }

            /**
             * Pokračuje se jen pokud stránka nehlásí chybu
             */

            if ((textError == null) || (textError.isEmpty())) {
                try {
                    // The page is downloaded a second time; everything below reads from this
                    // second document.
                    htmlDocument = Jsoup.connect(htmlPageUrl).get();


                    // The note text still holds the text of its link; the link text is read
                    // separately so it can be cut out below, e.g. "Address X, part of wallet W"
                    // with link text "W" leaves "Address X, part of wallet ".
                    textOznameniCoSeVytrasovalo = htmlDocument.getElementsByClass("note").text();
                    textOznameniCoSeVytrasovaloPomocny = htmlDocument.getElementsByClass("note").select("a[href]").text();
                    textOznameniCoSeVytrasovaloKdyzJeToFirstBit = htmlDocument.select("h2").text();
                    textOznameniCoSeVytrasovaloKdyzJeToFirstBit+="\n";
                    // Jsoup's attr returns the first matching element's value, or an empty string
                    // when nothing matches, so these links are empty rather than null on pages
                    // without them.
                    textUrlOdkazNaStazeni = htmlDocument.getElementsByClass("saveas").select("a[href]").attr("href");
                    odkazJenNaJednuAdresu = htmlDocument.getElementsByClass("note").select("a[href]").attr("href");



                    // attr and text on an empty selection give empty strings, so
                    // odkazNaPenezenkuVeFirstBit is empty on pages without a "walletnote" block,
                    // and onPostExecute checks for that.
                    odkazNaPenezenkuVeFirstBit = htmlDocument.getElementsByClass("walletnote").select("a[href]").attr("href");
                    nazevPenezenkyVeFirstBit = htmlDocument.getElementsByClass("walletnote").select("a[href]").text();

                    /**
                     * Všechny Adresy :
                     */
                    odkazNaVsechnyAdresyPomocny = htmlDocument.getElementsByClass("showother").select("a[href]");
                    // Each pass overwrites the field, so only the href of the last "showother"
                    // link is kept; with no such link the field stays null.
                    for (Element c : odkazNaVsechnyAdresyPomocny
                    ) {
                        odkazNaVsechnyAdresy = c.attr("href");
                    }

                    /**
                     * Odstranění odkazu, aby nebyl v textu ON ANDROID
                     */
                    textOznameniCoSeVytrasovalo = textOznameniCoSeVytrasovalo.replace(textOznameniCoSeVytrasovaloPomocny,"");


                    // Each element with class "received" or "sent" is one transaction row, read by
                    // the two loops below.
                    prichozi = htmlDocument.getElementsByClass("received");
                    odchozi = htmlDocument.getElementsByClass("sent");
                    pokus = htmlDocument.getElementsByClass("txs");


                    /**
                     * Pořízení Nadpisů
                     */


                    nadpisString = htmlDocument.select("h2").text();
                    nadpisStringPrebytecny = htmlDocument.getElementsByClass("showother").text();
                    stranky = htmlDocument.getElementsByClass("paging").first();


                    // The "showother" text is cut off the end by length, not by content: an h2
                    // text of 30 characters with a 12-character "showother" text keeps the first
                    // 18 characters. It relies on that text being the tail of the h2 text.
                    nadpisString = nadpisString.substring(0, nadpisString.length() - nadpisStringPrebytecny.length());

                    /**
                     * Naplnění ArrayListu Transakce - příchozí transakce
                     */

                    for (Element c : prichozi
                    ) {

                        // An incoming row gets one amount, one input and no outputs; the dialog
                        // later tells the two kinds apart by its empty output list.
                        Transakce transakcePrichozi = new Transakce();

                        transakcePrichozi.setDatum(c.getElementsByClass("date").text());
                        transakcePrichozi.setCastka(c.getElementsByClass("amount diff").text());
                        // Of the elements with class "amount", the last one in the row is taken as
                        // the balance, while the one with class "amount diff" is the change.
                        transakcePrichozi.setBalance(c.getElementsByClass("amount").last().text());

                        /**
                         * Porovnání vstupu s vlastním seznamem peněženek
                         */
                        String vstupScyfrovany = mujSeznam.porovnejPolozky(c.getElementsByClass("walletid").select("a[href]").text());
                        // porovnejPolozky returns "NOTHING FOUND" when no own wallet matches. A
                        // longer match is cut to 11 characters: a 15-character name becomes "?" +
                        // its first 11 characters + "?", while a name of 12 characters or fewer is
                        // kept whole.
                        if (!(vstupScyfrovany.equals("NOTHING FOUND"))) {
                            if (vstupScyfrovany.length() > 12) {
                                transakcePrichozi.setVstupVlastniSeznam("?"+vstupScyfrovany.substring(0, 11)+"?");
                            } else {
                                transakcePrichozi.setVstupVlastniSeznam("?"+vstupScyfrovany+"?");
                            }
                        }

                        // The raw input is stored even when an own-list name was found, because
                        // the dialog traces this value when its button is clicked.
                        transakcePrichozi.setVstup(c.getElementsByClass("walletid").select("a[href]").text());

                        transakcePrichozi.setIdTransakce(c.getElementsByClass("txid").select("a[href]").text());
                        transakcePrichozi.setIdTransakceCele(c.getElementsByClass("txid").select("a[href]").attr("href"));


                        transakce.add(transakcePrichozi);


                    }

                    for (Element c : odchozi
                    ) {
                        // A local variable holding one outgoing row, which hides the list field of
                        // the same name inside this loop.
                        Transakce transakceOdchozi = new Transakce();

                        transakceOdchozi.setDatum(c.getElementsByClass("date").text());
                        transakceOdchozi.setBalance(c.getElementsByClass("amount").last().text());

                        /**
                         * Rozdělení částek jednotlivých výstupů
                         */
                        castkyVseVJednom = c.getElementsByClass("amount diff").text();
                        // All amounts in the row arrive as one space-separated string; each piece
                        // is passed in turn to setCastka, and the dialog later reads getCastka()
                        // by index.
                        String[] castkyVseVJednomPomocny = castkyVseVJednom.split(" ");
                        for (String b : castkyVseVJednomPomocny
                        ) {
                            transakceOdchozi.setCastka(b);
                        }


                        vystupyVseVJednom = c.getElementsByClass("walletid").select("a[href]").text();
                        /**
                         * Rozdělení výstupů a jejich porovnání s vlastním seznamem peněženek
                         */
                        String[] vystupyVseVJednomPomocny = vystupyVseVJednom.split(" ");
                        // Kept parallel to the outputs by index: for outputs "a b c" where only
                        // "b" matches, it becomes [a, ?name?, c], so the dialog can use the same
                        // index for labels and for tracing.
                        ArrayList<String> vystupy = new ArrayList<>();
                        for (String b : vystupyVseVJednomPomocny
                        ) {

                            // The raw output is stored for every piece, matched or not, so
                            // getVystup() keeps the real addresses for tracing.
                            transakceOdchozi.setVystup(b);
                            String vystupScyfrovany = mujSeznam.porovnejPolozky(b);
                            if (vystupScyfrovany.equals("NOTHING FOUND")) {
                                vystupy.add(b);
                            } else {
                                if (vystupScyfrovany.length() > 12) {
                                    vystupy.add("?"+ vystupScyfrovany.substring(0, 11) + "?");
                                } else {
                                    vystupy.add("?"+ vystupScyfrovany + "?");
                                }
                                transakceOdchozi.setExitujeVystupVlastniSeznam(true);

                            }
                        }

                        // The label list is stored only when at least one output matched;
                        // otherwise the dialog labels buttons with getVystup().
                        if(transakceOdchozi.isExitujeVystupVlastniSeznam()) {
                            transakceOdchozi.setVystupVlastniSeznam(vystupy);
                        }


                        transakceOdchozi.setIdTransakce(c.getElementsByClass("txid").select("a[href]").text());
                        transakceOdchozi.setIdTransakceCele(c.getElementsByClass("txid").select("a[href]").attr("href"));


                        // Incoming and outgoing rows end up in one list, which onPostExecute sorts
                        // before display.
                        transakce.add(transakceOdchozi);

                        }



                    // stranky comes from first() on the "paging" class. When a page has no paging
                    // block it is null: no page position and no page links.
                    strankyPocetPozice = stranky == null ? "" : stranky.text();
                        // Must run after the null guard above, since it calls replaceAll on
                        // strankyPocetPozice.
                        upravStrankyPocetPozice();

                        // An empty Elements lets the paging loop in onPostExecute run zero times
                        // instead of needing its own null check.
                        odkazyNaStranky = stranky == null ? new Elements() : stranky.select("a[href]");

                    } catch(IOException e){
                        e.printStackTrace();
                        textError = e.toString();
                    }
                }

            return null;

        }

        /**
         * Runs on the main thread after doInBackground. It shows either the error or the parsed
         * content, and in both cases ends by comparing porovnavanyText with the own wallet list.
         */
        @Override
        protected void onPostExecute(Void aVoid) {



            //ERROR HANDLING
            if ((textError != null) && (!textError.isEmpty())) {
                // On error the spinner is hidden, but the list, menu entries and footers are left
                // empty.
                spiner.setVisibility(View.GONE);

                new AlertDialog.Builder(VytrasovaneTransakceActivity.this)
                        .setMessage(textError)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Error")
                        .show();

                text.setText(textError);

            } else {


                /**
                 * Default nastavení menu:
                 */
                if (!(odkazJenNaJednuAdresu == null) && (!odkazJenNaJednuAdresu.isEmpty())) {
                    itemOneAddrress.setVisible(true);
                    // Index 9 is just past a nine-character prefix such as "/address/", so the
                    // title shows the next 11 characters plus "..."; the href must be at least 20
                    // characters long.
                    itemOneAddrress.setTitle(odkazJenNaJednuAdresu.substring(9,20)+ "...");
                }

                if (!(odkazNaPenezenkuVeFirstBit == null) && (!odkazNaPenezenkuVeFirstBit.isEmpty())) {
                    itemWallet.setTitle(nazevPenezenkyVeFirstBit);
                    itemWallet.setVisible(true);
                    // Records that a wallet link exists, which keeps the h2 text as the first line
                    // of the header below.
                    pomocnyProNadpisFirstBit = true;
                }

                /**
                 * Hodnota itemAllAddress bere odkaz ze class showother a ten je přitomný na jiných webových  oknech než s jedoou adresou vytrasovanou
                 */
                if (!(odkazNaVsechnyAdresy == null) && (!odkazNaVsechnyAdresy.isEmpty())) {
                    // Pages tracing a single address have no "showother" link, so the entry stays
                    // hidden on them.
                    itemAllAddress.setVisible(true);
                }

                if (!(textUrlOdkazNaStazeni == null) && (!textUrlOdkazNaStazeni.isEmpty())) {
                    // The button downloads from textUrlOdkazNaStazeni, so it is only added when
                    // that link exists.
                    udelejButtonSaveToCSV();
                }


                // Uses the natural ordering of Transakce, so incoming and outgoing rows are shown
                // in one mixed order.
                Collections.sort(transakce);
                spiner.setVisibility(View.GONE);

                // Without a wallet link the h2 text is dropped here, so only the note text is
                // shown.
                if(!pomocnyProNadpisFirstBit) {
                    textOznameniCoSeVytrasovaloKdyzJeToFirstBit = "";

                }

                // With no note text the trimmed h2 title is used instead. The compared text
                // includes the paging position in this branch only.
                if (textOznameniCoSeVytrasovalo.equals("")) {
                    text.setText(nadpisString + "\n" + strankyPocetPozice);
                    porovnavanyText = nadpisString + "\n" + strankyPocetPozice;

                } else {
                    text.setText(textOznameniCoSeVytrasovaloKdyzJeToFirstBit + textOznameniCoSeVytrasovalo + "\n" + strankyPocetPozice);
                    porovnavanyText = textOznameniCoSeVytrasovaloKdyzJeToFirstBit + textOznameniCoSeVytrasovalo;
                }
                // Built only after sorting, so the list shows the sorted order.
                mAdapter = new TransactionAdapter(VytrasovaneTransakceActivity.this, transakce);
                listView.setAdapter(mAdapter);

                /**
                 * Dialog s detailem transakce po kliknutí na položku
                 */
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The item is read back through the adapter at the clicked position, so it
                        // matches the row the user sees.
                        Transakce act = (Transakce) listView.getAdapter().getItem(position);
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        //setting content view to dialog
                        dialog.setContentView(R.layout.dialog_layout);


                        LinearLayout linearLayout = dialog.findViewById(R.id.dialogLinearLayoutMistoProRadek);

                        //first row - datum & txid
                        TextView datum = dialog.findViewById(R.id.dialogTextViewDatum);
                        datum.setText(act.getDatum());

                        Button txid = dialog.findViewById(R.id.buttonTxid);
                        txid.setBackgroundResource(R.drawable.button_penezenka);
                        txid.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        txid.setTextColor(ContextCompat.getColor(context, R.color.buttonStrankyColor));
                        // The button shows the full transaction link from the txid href, not only
                        // the shorter txid text.
                        txid.setText("txid: " + act.getIdTransakceCele());
                        txid.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(VytrasovaneTransakceActivity.this, ActualTransactionTxidActivity.class);
                                // The same href is handed to the transaction detail screen under
                                // the key "cislotransakce".
                                intent.putExtra("cislotransakce", act.getIdTransakceCele());
                                startActivity(intent);
                            }

                        });
                        // A long press copies the value instead of opening it; returning true
                        // stops the normal click from also firing.
                        txid.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {

                                //hláška o kopírování
                                Toast.makeText(getApplicationContext(), "Copy TXID: " + act.getIdTransakceCele(), Toast.LENGTH_SHORT).show();

                                /**
                                 * VVKLÁDÁNÍ KLIPU DO SCHRÁNKY SAMOTNÉ
                                 */

                                clip = ClipData.newPlainText("Copy", act.getIdTransakceCele());
                                clipboard.setPrimaryClip(clip);

                                return true;
                            }
                        });

                        /**
                         * Transakce bez výstupů (příchozí) - jeden řádek se vstupem
                         */
                        if ((act.getVystup().isEmpty())) {
                            // An incoming row has no outputs, so exactly one line is built, using
                            // the first amount and the input.
                            LayoutInflater inflater = LayoutInflater.from(context);
                            View addViewCell = inflater.inflate(R.layout.dialog_layout_radek_transakce, null);

                            TextView castkaRadku = addViewCell.findViewById(R.id.dialogTextViewPenezenkaCastkaRadek);
                            LinearLayout mistoProPenezenku = addViewCell.findViewById(R.id.dialogLinearLayoutPenezenkaInRadek);
                            castkaRadku.setText(act.getCastka().get(0));
                            castkaRadku.setTextColor(getColor(R.color.vstupniCastka));


                            Button tlacitkoPenezenka = new Button(getApplicationContext());
                            tlacitkoPenezenka.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            tlacitkoPenezenka.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            tlacitkoPenezenka.setMinHeight(0);
                            tlacitkoPenezenka.setMinimumHeight(0);
                            tlacitkoPenezenka.setTextColor(ContextCompat.getColor(context, R.color.buttonStrankyColor));
                            tlacitkoPenezenka.setBackgroundResource(R.drawable.button_penezenka);
                            /**
                             * Podmínka pro text
                             *
                             */

                            if (act.getVstupVlastniSeznam()==null) {
                                // The own-list label is already at most 13 characters with its "?"
                                // marks, so the cut below to 11 characters only applies to labels
                                // longer than 12.
                                tlacitkoPenezenka.setText(act.getVstup());
                            } else if (act.getVstupVlastniSeznam().length() > 12) {
                                tlacitkoPenezenka.setText(act.getVstupVlastniSeznam().substring(0,11));
                            } else {
                                tlacitkoPenezenka.setText(act.getVstupVlastniSeznam());
                            }
                            tlacitkoPenezenka.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(VytrasovaneTransakceActivity.this, VytrasovaneTransakceActivity.class);
                                    intent.putExtra("adresa", act.getVstup());
                                    startActivity(intent);
                                }
                            });

                            // The button is added only when there is an input, but the amount line
                            // is added either way.
                            if ((act.getVstup() != null) && (!act.getVstup().isEmpty())) {
                                mistoProPenezenku.addView(tlacitkoPenezenka);
                            }

                            linearLayout.addView(addViewCell);

                        } else {

                            String vstupniPenezenkaCastky = "";

                            for (int x = 0; x < act.getCastka().size(); x++) {


                                LayoutInflater inflater = LayoutInflater.from(context);
                                View addViewCell = inflater.inflate(R.layout.dialog_layout_radek_transakce, null);

                                TextView castkaRadku = addViewCell.findViewById(R.id.dialogTextViewPenezenkaCastkaRadek);
                                LinearLayout mistoProPenezenku = addViewCell.findViewById(R.id.dialogLinearLayoutPenezenkaOutRadek);

                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mistoProPenezenku.getLayoutParams();       // ⇐ větší mezera mezi řádky pro snazší kliknutí
                                layoutParams.setMargins(5, 5, 5, 5);
                                mistoProPenezenku.setLayoutParams(layoutParams);
                                /**
                                 * Poslední částka se zobrazí bez tlačítka výstupu
                                 */
                                if (x != (act.getCastka().size() - 1)) {
                                    // Collects the amounts of the lines that have buttons, each
                                    // followed by a newline.
                                    vstupniPenezenkaCastky += act.getCastka().get(x) + "\n";

                                    Button tlacitkoPenezenka = new Button(getApplicationContext());
                                    tlacitkoPenezenka.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    tlacitkoPenezenka.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                    tlacitkoPenezenka.setMinHeight(0);
                                    tlacitkoPenezenka.setMinimumHeight(0);
                                    tlacitkoPenezenka.setTextColor(ContextCompat.getColor(context, R.color.buttonStrankyColor));
                                    tlacitkoPenezenka.setBackgroundResource(R.drawable.button_penezenka);
                                    /**
                                     * Podmínka pro text
                                     *
                                     */

                                    if (act.isExitujeVystupVlastniSeznam()) {
                                        // Uses the label list built in doInBackground at the same
                                        // index as the output, cut to 11 characters when longer
                                        // than 12.
                                        if (act.getVystupVlastniSeznam().get(x).length() > 12) {
                                            tlacitkoPenezenka.setText(act.getVystupVlastniSeznam().get(x).substring(0,11));
                                        } else {
                                            tlacitkoPenezenka.setText(act.getVystupVlastniSeznam().get(x));
                                        }
                                    } else {
                                        tlacitkoPenezenka.setText(act.getVystup().get(x));
                                    }
                                    // The click listener is an inner class that needs an
                                    // effectively final copy of the loop index.
                                    final int y = x;

                                    tlacitkoPenezenka.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent intent = new Intent(VytrasovaneTransakceActivity.this, VytrasovaneTransakceActivity.class);
                                            // Clicking always traces the raw output address, even
                                            // when the button shows an own-list label.
                                            intent.putExtra("adresa", act.getVystup().get(y));
                                            startActivity(intent);
                                        }
                                    });


                                    /**
                                     * Přidání konkrescmí transakce do layoutu položky
                                     */

                                    castkaRadku.setText(act.getCastka().get(x));
                                    castkaRadku.setTextColor(getColor(R.color.vystupniCastka));
                                    mistoProPenezenku.addView(tlacitkoPenezenka);
                                    linearLayout.addView(addViewCell);

                                } else {
                                    // The last amount gets the output colour but no button.
                                    castkaRadku.setText(act.getCastka().get(x));
                                    castkaRadku.setTextColor(getColor(R.color.vystupniCastka));
                                    linearLayout.addView(addViewCell);
                                }


                            }

                        }
                        // A new dialog is built on every click, so no rows are left over from a
                        // previous transaction.
                        dialog.show();

                    }

                });
                /**
                 * Dlouhý klik na položku zkopíruje TXID do schránky
                 */


                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        // Does the same copy to the clipboard as the long press on the txid
                        // button, without opening the dialog.
                        Transakce act = (Transakce) listView.getAdapter().getItem(position);
                        Toast.makeText(getApplicationContext(), "Copy TXID: " + act.getIdTransakceCele(), Toast.LENGTH_SHORT).show();

                        /**
                         * VVKLÁDÁNÍ KLIPU DO SCHRÁNKY SAMOTNÉ
                         */

                        clip = ClipData.newPlainText("Copy", act.getIdTransakceCele());
                        clipboard.setPrimaryClip(clip);

                        return true;
                    }
                });
                        /**
                         * Tlačítka stránkování
                         */

                for (Element strankyOdkaz : odkazyNaStranky) {

                    // Matching ignores case, so any link whose text contains "download" is left
                    // out; the CSV export has its own button.
                    if (strankyOdkaz.text().toUpperCase().contains("DOWNLOAD".toUpperCase())) {
                        continue;
                    } else {

                        // The href is used as the next "adresa" extra and goes through the same
                        // path-or-search check in onCreate.
                        String odkazStranky = strankyOdkaz.attr("href");

                        Button tlacitkoStranky = new Button(VytrasovaneTransakceActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(2, 0, 2, 0);
                        tlacitkoStranky.setLayoutParams(layoutParams);
                        tlacitkoStranky.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        tlacitkoStranky.setTextColor(ContextCompat.getColor(context, R.color.buttonStrankyColor));
                        tlacitkoStranky.setMinHeight(0);
                        tlacitkoStranky.setMinimumHeight(0);
                        tlacitkoStranky.setBackgroundResource(R.drawable.button_odkazy);
                        tlacitkoStranky.setText(strankyOdkaz.text());
                        tlacitkoStranky.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(VytrasovaneTransakceActivity.this, VytrasovaneTransakceActivity.class);
                                intent.putExtra("adresa", odkazStranky);
                                startActivity(intent);
                            }
                        });
                        zapatiProStrankovani.addView(tlacitkoStranky);


                    }

                }

            }
            // Runs after both branches; after an error porovnavanyText still holds its starting
            // text "nothing to compare".
            vysledekPorovnaniVlastnihoSeznamu = mujSeznam.porovnejPolozky(porovnavanyText);
            if (!(vysledekPorovnaniVlastnihoSeznamu.equals("NOTHING FOUND"))) {
                new AlertDialog.Builder(VytrasovaneTransakceActivity.this)
                        .setMessage(vysledekPorovnaniVlastnihoSeznamu)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("!OWN LIST!")
                        .show();

            }
        }
    }
}
