/*
 * Shows the addresses of one wallet page loaded from the wallet explorer site, with links to
 * further pages and a CSV download. onCreate builds the URL from the "adresa" extra and starts
 * JsoupAsyncTask. Its doInBackground scrapes the page into fields and the vsechnyAdresy list, and
 * its onPostExecute turns those fields into the title, list, buttons and menu items. Tapping an
 * address opens VytrasovaneTransakceActivity. A paging button reopens this activity for another
 * page. After loading, the title text is checked against the user's own list held in a singleton.
 */
package com.prisabex.tracebtctransaction;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisabex.tracebtctransaction.functions.StazeniCSV;
import com.prisabex.tracebtctransaction.model.SeznamPenezenekMnouZtotoznenychSingleton;
import com.prisabex.tracebtctransaction.model.Transakce;
import com.prisabex.tracebtctransaction.model.VsechnyAdresyClass;
import com.prisabex.tracebtctransaction.scrollwiev.AllAddressAdatper;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Each instance shows one page. Paging works by starting a new instance with a different "adresa"
 * rather than reloading this one.
 */
public class VsechnyAdresyPenezenkyActivity extends AppCompatActivity {

    final Context context = this;
    /**
     * Replaced in onCreate by the base URL plus the "adresa" extra, before the task reads it, so
     * the initial value is never fetched.
     */
    private String htmlPageUrl = TraceFunctions.WALLETEXPLORER_URL;
    private String htmlContentInStringFormat;
    private String textOutput = "";
    private String textError;
    /**
     * Text of the page's "note" element. When it is empty, onPostExecute titles the screen from
     * the h2 heading instead.
     */
    private String textOznameniCoSeVytrasovalo = "";
    private String textOznameniCoSeVytrasovaloPomocny = "";
    /**
     * Holds the h2 heading plus a newline. onPostExecute blanks it unless a "walletnote" link was
     * found, so the heading is prefixed to the note only for those pages.
     */
    private String textOznameniCoSeVytrasovaloKdyzJeToFirstBit = "";
    private Boolean pomocnyProNadpisFirstBit = false;

    private String textUrlOdkazNaStazeni = "";

    /**
     * Text passed to the own-list comparison. It keeps this placeholder when loading failed,
     * because onPostExecute only overwrites it on success.
     */
    private String porovnavanyText = "nothing to compare";

    /**
     * Result of mujSeznam.porovnejPolozky. Any value other than "NOTHING FOUND" is shown in a
     * dialog.
     */
    private String vysledekPorovnaniVlastnihoSeznamu = "nothing";

    private SeznamPenezenekMnouZtotoznenychSingleton mujSeznam;

    private LinearLayout zapatiProStrankovani;
    private LinearLayout zapatiProSaveToCSV;

    private TextView text;
    private TextView textVypis;
    private ProgressBar spiner;
    private Document htmlDocument;
    ListView listView;
    private AllAddressAdatper mAdapter;
    private ArrayList<Transakce> transakce;
    private ArrayList<Transakce> transakceOdchozi;
    private ArrayList<VsechnyAdresyClass> vsechnyAdresy;
    private String nadpisString;
    private String nadpisStringPrebytecny;
    private Elements vsechnyAdresyElement;
    private String adresa;
    private String vystupyVseVJednom;
    private String castkyVseVJednom;

    String strankyPrvni;
    String strankyPredchozi;
    String strankyDalsi;
    String strankyPosledni;

    String strankyPocetPozice;

    String odkazNaPenezenkuVeFirstBit;
    String nazevPenezenkyVeFirstBit;
    String odkazJenNaJednuAdresu;
    String odkazNaVsechnyPenezenky;

    private MenuItem itemOneAddrress;
    private MenuItem itemAllAddress;
    private MenuItem itemWallet;

    private MenuItem vypisVsechAdres;

    Elements divTag;
    Element stranky;

    Elements pokus;
    Elements prichozi;
    Elements odchozi;

    Elements odkazyNaStranky;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vsechny_adresy_penezenky);

        // Shared instance holding the user's own list, queried once the page has loaded.
        mujSeznam = SeznamPenezenekMnouZtotoznenychSingleton.getInstance();

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        itemOneAddrress = navigation.getMenu().findItem(R.id.navigation_one_address);
        itemAllAddress = navigation.getMenu().findItem(R.id.navigation_all_address);
        itemWallet = navigation.getMenu().findItem(R.id.navigation_wallet);

        // All three menu items start hidden. onPostExecute reveals the single-address and wallet
        // items only when the page contains the matching links, so an error page shows none of
        // them.
        itemOneAddrress.setVisible(false);
        itemAllAddress.setVisible(false);
        itemWallet.setVisible(false);


        Intent myIntent = getIntent(); // gets the previously created intent
        // Either a path from a list or paging link, such as "/address/..." or a paging href,
        // appended to the base URL below.
        adresa = myIntent.getStringExtra("adresa");

        // TextView pro vypsání textu:
        text = findViewById(R.id.textVytrasovaneTransakce);
        text.setText("trace: " + adresa);
        textVypis = findViewById(R.id.textVytrasovaneTransakceVypis);

        // Spinner pro indikaci načítání obsahu z webu.
        spiner = findViewById(R.id.nacitaniVytrasovaneTransakce);
        // ListView pro seznam transakcí
        listView = findViewById(R.id.simpleListView);

        // odkazy s nadpisy pro načtení stránek
        zapatiProStrankovani = findViewById(R.id.zapatiProStrankovani);
        // odkaz pro stažení do CSV.
        zapatiProSaveToCSV = findViewById(R.id.zapatiProSaveToCSV);
        // kolekce pro naplnění naskenovanými daty z webové stránky
        vsechnyAdresy = new ArrayList<VsechnyAdresyClass>();

        //link pro vytrasovani
        htmlPageUrl = TraceFunctions.WALLETEXPLORER_URL + adresa;


        // The network work runs off the UI thread. Views are only touched later, in onPostExecute.
        new JsoupAsyncTask().execute();


    }



    /**
     * Strips the navigation labels from the paging text so that only the position text remains for
     * the title. replaceAll reads its first argument as a regular expression, so each dot matches
     * any single character. For example, "Next..." removes "Next" together with the three
     * characters after it. Must run after strankyPocetPozice is assigned; doInBackground sets it
     * to "" when the page has no paging element.
     */
    private void upravStrankyPocetPozice() {

        strankyPocetPozice = strankyPocetPozice.replaceAll("Download as CSV", "");
        strankyPocetPozice = strankyPocetPozice.replaceAll("Last", "");
        strankyPocetPozice = strankyPocetPozice.replaceAll("Next...", "");
        strankyPocetPozice = strankyPocetPozice.replaceAll("Previous..", "");
        strankyPocetPozice = strankyPocetPozice.replaceAll("First", "");

    }




    /**
     * Runs doInBackground on a worker thread, then onPostExecute on the UI thread. Every field
     * written in the first is read in the second, so that order is what makes the shared fields
     * valid.
     */
    private class JsoupAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // This first request only reads the site's "error" element. If it throws, the
                // failure becomes textError and the full parse below is skipped.
                htmlDocument = Jsoup.connect(htmlPageUrl).get();

                textError = htmlDocument.getElementsByClass("error").text();

            } catch (Exception e) {
                e.printStackTrace();
                textError = e.toString();
            }

            if (textError == null || textError.isEmpty()) {

                try {
                    // The same URL is fetched a second time, and this copy is the one parsed for
                    // content.
                    htmlDocument = Jsoup.connect(htmlPageUrl).get();

                    textOznameniCoSeVytrasovalo = htmlDocument.getElementsByClass("note").text();

                    textOznameniCoSeVytrasovaloPomocny = htmlDocument.getElementsByClass("note").select("a[href]").text();

                    textOznameniCoSeVytrasovaloKdyzJeToFirstBit = htmlDocument.select("h2").text();

                    textOznameniCoSeVytrasovaloKdyzJeToFirstBit = textOznameniCoSeVytrasovaloKdyzJeToFirstBit + "\n";

                    // Empty when no "saveas" link exists, in which case no CSV button is created.
                    textUrlOdkazNaStazeni = htmlDocument.getElementsByClass("saveas").select("a[href]").attr("href");

                    //jen odkaz na jednu adresu
                    odkazJenNaJednuAdresu = htmlDocument.getElementsByClass("note").select("a[href]").attr("href");
                    //odkaz na firstbit
                    odkazNaPenezenkuVeFirstBit = htmlDocument.getElementsByClass("walletnote").select("a[href]").attr("href");
                    //nazev penezenky ve firstbit
                    nazevPenezenkyVeFirstBit = htmlDocument.getElementsByClass("walletnote").select("a[href]").text();

                    odkazNaVsechnyPenezenky = htmlDocument.getElementsByClass("showother").select("a[href]").attr("href");

                    // Takes every tr of every table on the page. The first row is treated as the
                    // header.
                    vsechnyAdresyElement = htmlDocument.select("table").select("tr");

                    nadpisString = htmlDocument.select("h2").text();
                    nadpisStringPrebytecny = htmlDocument.getElementsByClass("showother").text();

                    stranky = htmlDocument.getElementsByClass("paging").first();


                    for(  Element radekAdresy: vsechnyAdresyElement) {

                        // The comparison is by reference to the first element, so only that exact
                        // row is skipped even if another row has the same content.
                        if (radekAdresy == vsechnyAdresyElement.get(0)) {
                            // záhlaví tabulky se přeskočí
                            continue;
                        }
                        VsechnyAdresyClass vsechnyAdresyClass = new VsechnyAdresyClass();
                        // Cells are read by position: 0 address, 1 balance, 2 incoming transaction
                        // count, 3 last used block. Each data row needs at least four td cells.
                        vsechnyAdresyClass.setBtcAddress(radekAdresy.select("td").get(0).text());
                        vsechnyAdresyClass.setZustatek(radekAdresy.select("td").get(1).text());
                        vsechnyAdresyClass.setPocetPrichozichTransakci(radekAdresy.select("td").get(2).text());
                        vsechnyAdresyClass.setNaposledyPouzitoVBloku(radekAdresy.select("td").get(3).text());




                        vsechnyAdresy.add(vsechnyAdresyClass);
                    }
                    // stranky is null if the page has no "paging" element: no position, no links.
                    strankyPocetPozice = stranky == null ? "" : stranky.text();

                    upravStrankyPocetPozice();


                    // An empty Elements keeps the paging loop in onPostExecute running zero times,
                    // instead of needing a null check there.
                    odkazyNaStranky = stranky == null ? new Elements() : stranky.select("a[href]");


                } catch (IOException e) {

                    e.printStackTrace();
                    textError = e.toString();

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On error only the spinner, a dialog and the title are updated. No list, buttons or
            // menu items are built, and the own-list check below still runs with the placeholder
            // text.
            if (textError != null && !textError.isEmpty()) {
                spiner.setVisibility(View.GONE);
                new androidx.appcompat.app.AlertDialog.Builder(VsechnyAdresyPenezenkyActivity.this)
                        .setMessage(textError)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Error")
                        .show();
                text.setText(textError);


            } else {


                if (odkazJenNaJednuAdresu != null && !odkazJenNaJednuAdresu.isEmpty()){
                    itemOneAddrress.setVisible(true);
                    // The title is the 11 characters from index 9 to 19 of the href, followed by
                    // "...".
                    itemOneAddrress.setTitle(odkazJenNaJednuAdresu.substring(9,20) + "...");

                }

                // Setting pomocnyProNadpisFirstBit here is what lets the h2 heading survive the
                // blanking step below.
                if (odkazNaPenezenkuVeFirstBit != null && !odkazNaPenezenkuVeFirstBit.isEmpty()){
                    itemWallet.setTitle(nazevPenezenkyVeFirstBit);
                    itemWallet.setVisible(true);
                    pomocnyProNadpisFirstBit = true;
                }
                if (odkazNaVsechnyPenezenky != null && !odkazNaVsechnyPenezenky.isEmpty()){
                }


                if (textUrlOdkazNaStazeni != null && !textUrlOdkazNaStazeni.isEmpty()) {
                    udelejButtonSaveToCSV();

                }

                spiner.setVisibility(View.GONE);

                if (!pomocnyProNadpisFirstBit) {textOznameniCoSeVytrasovaloKdyzJeToFirstBit = "";}

                // Example: with no note and paging text " 1 / 3 ", the title is the h2 text, a
                // newline, then " 1 / 3 ". porovnavanyText gets the same text, while in the else
                // branch the position is left out of porovnavanyText.
                if (textOznameniCoSeVytrasovalo.equals("")){
                    text.setText( nadpisString + "\n" + strankyPocetPozice);

                    porovnavanyText = nadpisString + "\n" + strankyPocetPozice;
                } else {
                    text.setText( textOznameniCoSeVytrasovaloKdyzJeToFirstBit + textOznameniCoSeVytrasovalo + "\n" + strankyPocetPozice);

                    porovnavanyText = textOznameniCoSeVytrasovaloKdyzJeToFirstBit + textOznameniCoSeVytrasovalo;
                }




                // The adapter is built only now, after doInBackground has filled vsechnyAdresy, so
                // the list never shows a half-filled collection.
                mAdapter = new AllAddressAdatper(VsechnyAdresyPenezenkyActivity.this, vsechnyAdresy);
                listView.setAdapter(mAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id)
                    {
                        VsechnyAdresyClass item = (VsechnyAdresyClass) listView.getAdapter().getItem(position);


                        Intent intent = new Intent(VsechnyAdresyPenezenkyActivity.this, VytrasovaneTransakceActivity.class);
                        // The path is appended by the target activity to its own base URL, as this
                        // activity does with "adresa".
                        intent.putExtra("adresa", "/address/" + item.getBtcAddress());

                        startActivity(intent);


                    }
                });




                for(  Element strankyOdkaz: odkazyNaStranky) {

                    // Any link whose text contains "DOWNLOAD", in any case, is skipped. The CSV
                    // link gets its own button through udelejButtonSaveToCSV instead.
                    if (strankyOdkaz.text().toUpperCase().contains("DOWNLOAD".toUpperCase())) {
                        continue;
                    }

                    // Copied into a final local so the click listener keeps this link's href
                    // rather than the loop variable.
                    final String odkazStranky = strankyOdkaz.attr("href");

                    LinearLayout.LayoutParams layoutParamsOdkazStranky = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    layoutParamsOdkazStranky.setMargins(2,0,2,0);


                    // mleti tlacitkem ktere bude odkaz
                    Button btnTag = new Button(VsechnyAdresyPenezenkyActivity.this);
                    btnTag.setLayoutParams(layoutParamsOdkazStranky);
                    btnTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    btnTag.setTextColor(ContextCompat.getColor(context, R.color.buttonStrankyColor));
                    btnTag.setMinHeight(0);
                    btnTag.setMinimumHeight(0);
                    btnTag.setBackgroundResource(R.drawable.button_odkazy);
                    btnTag.setText(strankyOdkaz.text());

                    btnTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens a new instance of this same activity for the linked page, so
                            // each page press adds an entry to the back stack.
                            Intent intent = new Intent(VsechnyAdresyPenezenkyActivity.this, VsechnyAdresyPenezenkyActivity.class);
                            intent.putExtra("adresa", odkazStranky);
                            startActivity(intent);



                        }
                    });

                    //toto žde se zbrazi ten button z výše
                    zapatiProStrankovani.addView(btnTag);


                }

            }

            // Runs for both success and error outcomes, comparing the title text against the
            // user's own list.
            vysledekPorovnaniVlastnihoSeznamu = mujSeznam.porovnejPolozky(porovnavanyText);

            if (!vysledekPorovnaniVlastnihoSeznamu.equals("NOTHING FOUND")){
                new androidx.appcompat.app.AlertDialog.Builder(VsechnyAdresyPenezenkyActivity.this)
                        .setMessage(vysledekPorovnaniVlastnihoSeznamu)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("!OWN LIST!")
                        .show();

            }
        }



    }


    /**
     * Builds one button styled like the paging buttons and adds it to the CSV footer. It is called
     * at most once per load, only when a download href was found.
     */
    private void udelejButtonSaveToCSV(){

        // mleti tlacitkem ktere bude odkaz
        Button btnTag = new Button(this);

        LinearLayout.LayoutParams layoutParamsSaveToCSV = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParamsSaveToCSV.setMargins(2,0,2,0);

        btnTag.setLayoutParams(layoutParamsSaveToCSV);
        btnTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        btnTag.setTextColor(ContextCompat.getColor(context, R.color.buttonStrankyColor));
        btnTag.setMinHeight(0);
        btnTag.setMinimumHeight(0);
        btnTag.setBackgroundResource(R.drawable.button_odkazy);
        btnTag.setText(R.string.title_save_to_csv);


        btnTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the scraped download href and the application context. The saving itself
                // happens in StazeniCSV.
                StazeniCSV.UlozToCSV(textUrlOdkazNaStazeni,getApplicationContext());

            }
        });

        zapatiProSaveToCSV.addView(btnTag);

    }




    /**
     * Every branch returns false, so no item is marked as selected. Only the home item starts an
     * activity.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_one_address:

                    // The single-address and all-addresses items do nothing when tapped, even
                    // after they are made visible.
                    return false;
                case R.id.navigation_all_address:

                    return false;
                case R.id.navigation_home:

                    // Opens MainActivity on top of the stack without finishing this activity.
                    Intent intent = new Intent(VsechnyAdresyPenezenkyActivity.this , MainActivity.class);
                    startActivity(intent);
                    return false;

            }
            return false;
        }
    };
}
