/*
 * Shows one Bitcoin transaction, looked up by the txid passed in the launching Intent, by fetching
 * and scraping the search-result page at TraceFunctions.WALLETEXPLORER_URL. onCreate binds the
 * views, builds the search URL and starts a background task. The task parses the page into the
 * shared vypisTransakce model, or stores a message in textError. On the UI thread, onPostExecute
 * reads those same fields and either shows the error or builds a summary, a sender button and
 * buttons for each input and output. Address and wallet buttons open VytrasovaneTransakceActivity
 * with an "adresa" extra, and a long click copies text to the clipboard.
 */
package com.prisabex.tracebtctransaction;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisabex.tracebtctransaction.model.PolozkaAdresaPenezenkaHodnota;
import com.prisabex.tracebtctransaction.model.SeznamPenezenekMnouZtotoznenychSingleton;
import com.prisabex.tracebtctransaction.model.VypisTransakce;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The fields below are written by the background task and read afterwards in onPostExecute.
 * AsyncTask makes doInBackground's writes visible there, so the UI only reads them once parsing
 * has ended.
 */
public class ActualTransactionTxidActivity extends AppCompatActivity {
    private ProgressBar spiner;


    /**
     * Containers for the whole result area, the sender row, and the input and output lists.
     * onPostExecute appends views to the last three and never clears them.
     */
    private LinearLayout layoutTxidScroll,layoutTxidScrollPopis,layoutTxidScrollVypisVstup,layoutTxidScrollVypisVystup;

    /**
     * txidHodnota shows either the transaction summary or the error text.
     */
    private TextView txidHodnota,txidHodnotaVstup,txidHodnotaVystup;

    Elements info,nuberOfBlock,time,sender,fee,sizeOfBites,blockTransakciVstup,blockTransakciVystup;
    Element blockTransakci;
    private Document htmlDocument;
    String pomocny;
    private String txid,textError;
    /**
     * Filled by doInBackground: scalar fields from the info table, then one list entry per input
     * and output row, in page order.
     */
    private VypisTransakce vypisTransakce = new VypisTransakce();
    private CollapsingToolbarLayout toolBar;
    /**
     * Starts as the bare base URL. onCreate replaces it with the query URL, so if encoding fails
     * the task fetches the base page instead.
     */
    private String htmlPageUrl = TraceFunctions.WALLETEXPLORER_URL;

    private MenuItem itemOneAddrress, itemAllAddress, itemWallet;

    private ClipData clip;
    private ClipboardManager clipboard;

    /**
     * Shared lookup of wallets the user has already identified. Its porovnejPolozky result decides
     * the label on the sender and wallet buttons.
     */
    private SeznamPenezenekMnouZtotoznenychSingleton mujSeznam;


    /**
     * Binds all views before the task starts, because onPostExecute uses them without null checks,
     * then launches exactly one fetch for this txid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actual_transaction_txid);


        //načtení jednotlivých penženek v seznamu
        mujSeznam = SeznamPenezenekMnouZtotoznenychSingleton.getInstance();

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        itemOneAddrress = navigation.getMenu().findItem(R.id.navigation_one_address);
        itemAllAddress = navigation.getMenu().findItem(R.id.navigation_all_address);
        itemWallet = navigation.getMenu().findItem(R.id.navigation_wallet);

        // Only the home item is left visible; the navigation listener handles no other id anyway.
        itemOneAddrress.setVisible(false);
        itemAllAddress.setVisible(false);
        itemWallet.setVisible(false);

        // The txid comes from the "cislotransakce" extra and is used both in the toolbar title and
        // in the search query.
        txid = getIntent().getStringExtra("cislotransakce");

        toolBar = findViewById(R.id.toolbar_layout);
        toolBar.setTitle("Txid: " + txid);

        spiner = findViewById(R.id.nacitaniTxid);

        layoutTxidScroll = findViewById(R.id.layoutTxidScroll);
        layoutTxidScrollPopis = findViewById(R.id.layoutTxidScroll1);
        layoutTxidScrollVypisVstup = findViewById(R.id.layoutTxidScroll2);
        layoutTxidScrollVypisVystup = findViewById(R.id.layoutTxidScroll3);

        // Kept in a field so that every long-click listener created later can copy into it.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);



            // zakódování txid do dotazu vyhledávání
        try {
            // URL-encodes the txid as a query value, so characters such as spaces or '&' can't
            // break the query string.
            htmlPageUrl = TraceFunctions.WALLETEXPLORER_URL + "/?q=" + URLEncoder.encode(txid, "iso-8859-2");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        txidHodnota = findViewById(R.id.textTxidScroll);
        // The result area stays hidden until a successful parse makes it visible in onPostExecute.
        layoutTxidScroll.setVisibility(View.GONE);

        // A new task is started on each onCreate, so recreating the activity starts a fresh fetch
        // and a fresh parse.
        new JsoupAsyncTask().execute();

    }


    /**
     * Runs the HTTP fetch and HTML parsing off the main thread, and the view building back on it.
     * Its results pass only through the outer class's fields.
     */
    private class JsoupAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Makes two attempts in order: fetch, then parse. Either failure stores the exception text
         * in textError, and a non-empty textError skips everything after it, so onPostExecute can
         * branch on that one field.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Performs an HTTP GET and parses the response. A network or HTTP status failure
                // throws and leaves htmlDocument null.
                htmlDocument = Jsoup.connect(htmlPageUrl).get();
                textError = htmlDocument.getElementsByClass("error").text();


            } catch (Exception e) {

                e.printStackTrace();
                // A fetch failure is turned into a message here, so the parse block below is
                // skipped and never touches a null htmlDocument.
                textError = e.toString();

            }

            // textError is empty when the page had no error element text, and holds the failure
            // when the fetch itself threw.
            if (textError==null || textError.isEmpty()) {
                try {

                    // Collects every element with class "info"; the cells of all of them are read
                    // together by the positional reads below.
                    info = htmlDocument.getElementsByClass("info");

                    // The "info" table cells are read by position: 0 txid, 1 block, 2 time, 3
                    // sender, 4 fee, 5 size. Fewer than six cells throws, and the failure is
                    // shown as the error.
                    vypisTransakce.setTxid(info.select("td").get(0).text());
                    vypisTransakce.setNuberOfBlock(info.select("td").get(1).text());
                    vypisTransakce.setTime(info.select("td").get(2).text());
                    vypisTransakce.setSender(info.select("td").get(3).text());
                    vypisTransakce.setFee(info.select("td").get(4).text());
                    vypisTransakce.setSizeOfBites(info.select("td").get(5).text());

                    // The first element with class "tx" holds the amounts and both address tables;
                    // if there is none, get(0) throws and the failure becomes the error.
                    blockTransakci=htmlDocument.getElementsByClass("tx").get(0);

                            // The first two spans in that block are read as the total input amount
                            // and the total output amount, in that order.
                            vypisTransakce.setVstupCastka(blockTransakci.getElementsByTag("span").get(0).text());
                            vypisTransakce.setVystupCastka(blockTransakci.getElementsByTag("span").get(1).text());

                    // The first "empty" element is the input table and the second the output
                    // table; each of their tr rows becomes one list entry.
                    blockTransakciVstup=blockTransakci.getElementsByClass("empty").get(0).getElementsByTag("tr");
                    blockTransakciVystup=blockTransakci.getElementsByClass("empty").get(1).getElementsByTag("tr");

                    // Each input row needs at least one link (the address) and two cells, with the
                    // value in cell 1. A row that doesn't match throws, ending the parse, and
                    // the failure is shown as the error.
                    for (Element adresa : blockTransakciVstup) {
                        PolozkaAdresaPenezenkaHodnota polozkaVstupu=new PolozkaAdresaPenezenkaHodnota();
                            polozkaVstupu.setAdresa(adresa.getElementsByTag("a").get(0).text());
                            polozkaVstupu.setHodnota(adresa.getElementsByTag("td").get(1).text());

                            vypisTransakce.setVstupAdres(polozkaVstupu);

                    }

                    // Output rows need one more cell than input rows: cell 1 is the wallet label
                    // and cell 2 the value, while the address is still the first link.
                    for (Element adresa : blockTransakciVystup) {
                        PolozkaAdresaPenezenkaHodnota polozkaVystupu=new PolozkaAdresaPenezenkaHodnota();
                            polozkaVystupu.setAdresa(adresa.getElementsByTag("a").get(0).text());
                            polozkaVystupu.setPenezenka(adresa.getElementsByTag("td").get(1).text());
                            polozkaVystupu.setHodnota(adresa.getElementsByTag("td").get(2).text());

                            vypisTransakce.setVystupAdres(polozkaVystupu);

                    }


                } catch (Exception e) {

                e.printStackTrace();
                // A parse failure part-way leaves earlier rows already stored in vypisTransakce,
                // but the non-empty textError makes onPostExecute show only the error.
                textError = e.toString();

                }
            }

            return null;
        }

        /**
         * Runs on the main thread once doInBackground returns. A non-empty textError selects the
         * error branch; otherwise it reads vypisTransakce and adds the views.
         */
        @Override
        protected void onPostExecute(Void result) {

            // The spinner is hidden first, so it disappears whichever branch follows.
            spiner.setVisibility(View.GONE);

            if (textError!=null && !textError.isEmpty()){

                spiner.setVisibility(View.GONE);

                // The dialog has no buttons, so the user closes it by cancelling it; the activity
                // stays open.
                new AlertDialog.Builder(ActualTransactionTxidActivity.this)
                        .setMessage(textError)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Error")
                        .show();

                // The same message also goes into the summary view, but layoutTxidScroll is not
                // made visible in this branch.
                txidHodnota.setText(textError);

            } else {

                // Reveals the area hidden in onCreate; only a successful parse reaches here.
                layoutTxidScroll.setVisibility(ScrollView.VISIBLE);

                // One multi-line text block. The sender is left out here, because it gets its own
                // button row below.
                txidHodnota.setText("Txid: " + vypisTransakce.getTxid()
                                                + "\nBlock: " + vypisTransakce.getNuberOfBlock()
                                                + "\nTime: " + vypisTransakce.getTime()
                                                + "\nFee: " + vypisTransakce.getFee()
                                                + "\nSize: " + vypisTransakce.getSizeOfBites()
                                                + "\nInput amount: " + vypisTransakce.getVstupCastka()
                                                + "\nOutput amount: " + vypisTransakce.getVystupCastka()

                );

                // Anonymous listeners can only capture final locals, so the parsed txid is copied
                // into one here.
                final String finalTxid = vypisTransakce.getTxid();


                // A long press copies the parsed txid, not the raw Intent extra, to the clipboard
                // and confirms it with a toast.
                txidHodnota.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        Toast.makeText(getApplicationContext(),"Copy TXID: "+finalTxid, Toast.LENGTH_SHORT).show();

                        clip = ClipData.newPlainText("Copy", finalTxid);
                        clipboard.setPrimaryClip(clip);

                        // Returning true consumes the long press, so no normal click follows it.
                        return true;
                    }

                });


                 // Fixed "Sender: " label placed to the left of the sender button in one
                 // horizontal row.
                 TextView title = new TextView(getApplicationContext());
                    title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    title.setTextColor(Color.BLACK);
                    title.setText("Sender: ");
                    title.setGravity(Gravity.LEFT);


                final LinearLayout ll = new LinearLayout(getApplicationContext());
                    ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ll.setGravity(Gravity.CENTER);
                    ll.setOrientation(LinearLayout.HORIZONTAL);


                // The sender cell text (cell 3 of the info table) drives the button label, the
                // "CHANGE" test and the "adresa" extra on click.
                final String finalWalletSender = vypisTransakce.getSender();

                // Small wallet-styled button: zero minimum height and 12dip text keep it compact
                // inside the row.
                final Button tlacitko = new Button(getApplicationContext());
                    tlacitko.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tlacitko.setGravity(Gravity.RIGHT);
                    tlacitko.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tlacitko.setMinHeight(0);
                    tlacitko.setMinimumHeight(0);
                    tlacitko.setBackgroundResource(R.drawable.button_penezenka);
                    tlacitko.setTextColor(ContextCompat.getColor(ActualTransactionTxidActivity.this.getApplicationContext(), R.color.buttonStrankyColor));

                // Any result other than "NOTHING FOUND" is a name from the user's own list, and it
                // replaces the raw sender text on the button.
                String popisNalezenehoPole = mujSeznam.porovnejPolozky(finalWalletSender);

                if (popisNalezenehoPole.equals("NOTHING FOUND")) {
                    tlacitko.setText(finalWalletSender);
                } else {
                    // Long names are cut to 11 characters. For example, a 15-character name shows
                    // as '?' plus its first 11 characters plus '?', which is 13 characters, while
                    // a name of 12 or fewer characters is shown whole between the '?' marks.
                    if (popisNalezenehoPole.length() > 12) {
                        tlacitko.setText("?" + popisNalezenehoPole.substring(0, 11) + "?");
                    } else {
                        tlacitko.setText("?" + popisNalezenehoPole + "?");

                    }
                }

                // Case-insensitive match, so "change" or "Change" anywhere in the text also leaves
                // the button without a click listener; such a button shows text but does nothing
                // when tapped.
                if (!finalWalletSender.toUpperCase().contains("CHANGE".toUpperCase())) {
                    tlacitko.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent news = new Intent(ActualTransactionTxidActivity.this, VytrasovaneTransakceActivity.class);
                            news.putExtra("adresa", finalWalletSender);
                            startActivity(news);
                        }
                    });
                }

                    ll.addView(title);
                    ll.addView(tlacitko);


                    // The row is appended, so the sender row is added once per successful result.
                    layoutTxidScrollPopis.addView(ll);


                 //LINEARNÍ VRSTVA VSTUPŮ
                 for (int i=0;i<vypisTransakce.getVstupAdres().size();i++) {

                     // Both values are copied out per index, and the address is final because the
                     // click and long-click listeners capture it.
                     final String finalBtcAddressVstup = vypisTransakce.getVstupAdres().get(i).getAdresa();
                     String vypisVstupCastka = vypisTransakce.getVstupAdres().get(i).getHodnota();

                    final LinearLayout llVstup = new LinearLayout(getApplicationContext());
                        llVstup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        llVstup.setGravity(Gravity.CENTER);
                        llVstup.setOrientation(LinearLayout.HORIZONTAL);

                    TextView titleVstupniAdresa = new TextView(getApplicationContext());
                        titleVstupniAdresa.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        titleVstupniAdresa.setTextColor(Color.BLACK);
                        titleVstupniAdresa.setText(finalBtcAddressVstup);
                        titleVstupniAdresa.setGravity(Gravity.LEFT);

                    TextView titleVstupCastka = new TextView(getApplicationContext());
                        titleVstupCastka.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        titleVstupCastka.setTextColor(getResources().getColor(R.color.vstupniCastka));
                        // The trailing newline adds a blank line after each amount, which
                        // separates one entry from the next in the vertical list.
                        titleVstupCastka.setText(vypisVstupCastka + "\n");
                        titleVstupCastka.setGravity(Gravity.LEFT);

                        llVstup.addView(titleVstupniAdresa);

                        final Button tlacitkoVstupniAdresa = new Button(getApplicationContext());
                            tlacitkoVstupniAdresa.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            tlacitkoVstupniAdresa.setGravity(Gravity.LEFT);
                            tlacitkoVstupniAdresa.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            tlacitkoVstupniAdresa.setMinHeight(0);
                            tlacitkoVstupniAdresa.setMinimumHeight(0);
                            tlacitkoVstupniAdresa.setBackgroundResource(R.drawable.button_adresa);
                            tlacitkoVstupniAdresa.setTextColor(ContextCompat.getColor(ActualTransactionTxidActivity.this.getApplicationContext(), R.color.adresaColor));
                            tlacitkoVstupniAdresa.setText(finalBtcAddressVstup);
                            // Tapping an input address opens the trace screen for that address
                            // through the "adresa" extra.
                            tlacitkoVstupniAdresa.setOnClickListener(new View.OnClickListener() {
                                @Override
                                    public void onClick(View view) {
                                        Intent news = new Intent(ActualTransactionTxidActivity.this, VytrasovaneTransakceActivity.class);
                                        news.putExtra("adresa", finalBtcAddressVstup);
                                        startActivity(news);
                                    }
                                });

                            // Long press copies the address instead of opening it; returning true
                            // stops the tap listener from also firing.
                            tlacitkoVstupniAdresa.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {

                                    Toast.makeText(getApplicationContext(),"Copy BTC address: "+finalBtcAddressVstup, Toast.LENGTH_SHORT).show();

                                    clip = ClipData.newPlainText("Copy", finalBtcAddressVstup);
                                    clipboard.setPrimaryClip(clip);

                                    return true;
                                }

                            });

                        // Each input adds two views in order: the address button, then its amount.
                        layoutTxidScrollVypisVstup.addView(tlacitkoVstupniAdresa);
                        layoutTxidScrollVypisVstup.addView(titleVstupCastka);
                 }

                //LINEARNÍ VRSTVA VÝSTUPŮ
                 for (int i=0;i<vypisTransakce.getVystupAdres().size();i++) {

                     // Outputs follow the same pattern as inputs, with right alignment and an
                     // extra wallet button taken from cell 1 of the row.
                     final String finalBtcAddress = vypisTransakce.getVystupAdres().get(i).getAdresa();
                     String vypisVystupCastka = vypisTransakce.getVystupAdres().get(i).getHodnota();

                    final LinearLayout llVystup = new LinearLayout(getApplicationContext());
                        llVystup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        llVystup.setGravity(Gravity.RIGHT);
                        llVystup.setOrientation(LinearLayout.VERTICAL);

                    TextView titleVystupniAdresa = new TextView(getApplicationContext());
                        titleVystupniAdresa.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        titleVystupniAdresa.setTextColor(Color.BLACK);
                        titleVystupniAdresa.setText(finalBtcAddress);
                        titleVystupniAdresa.setGravity(Gravity.RIGHT);

                    TextView titleVystupCastka = new TextView(getApplicationContext());
                        titleVystupCastka.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        titleVystupCastka.setTextColor(getResources().getColor(R.color.vystupniCastka));
                        titleVystupCastka.setText(vypisVystupCastka + "\n");
                        titleVystupCastka.setGravity(Gravity.RIGHT);

                        llVystup.addView(titleVystupniAdresa);

                        final Button tlacitkoVystupniAdresa = new Button(getApplicationContext());
                            tlacitkoVystupniAdresa.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            tlacitkoVystupniAdresa.setGravity(Gravity.RIGHT);
                            tlacitkoVystupniAdresa.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            tlacitkoVystupniAdresa.setMinHeight(0);
                            tlacitkoVystupniAdresa.setMinimumHeight(0);
                            tlacitkoVystupniAdresa.setBackgroundResource(R.drawable.button_adresa);
                            tlacitkoVystupniAdresa.setTextColor(ContextCompat.getColor(ActualTransactionTxidActivity.this.getApplicationContext(), R.color.adresaColor));
                            tlacitkoVystupniAdresa.setText(finalBtcAddress);
                            tlacitkoVystupniAdresa.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent news = new Intent(ActualTransactionTxidActivity.this, VytrasovaneTransakceActivity.class);
                                    news.putExtra("adresa", finalBtcAddress);
                                    startActivity(news);
                                }
                            });

                            tlacitkoVystupniAdresa.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {

                                    Toast.makeText(getApplicationContext(),"Copy BTC address: "+finalBtcAddress, Toast.LENGTH_SHORT).show();

                                    clip = ClipData.newPlainText("Copy", finalBtcAddress);
                                    clipboard.setPrimaryClip(clip);

                                    return true;
                                }

                            });



                     // Wallet label of this output row. It gets the same lookup, truncation and
                     // "CHANGE" rule as the sender button.
                     final String finalWallet = vypisTransakce.getVystupAdres().get(i).getPenezenka();

                     final Button tlacitkoPenezenka = new Button(getApplicationContext());
                        tlacitkoPenezenka.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tlacitkoPenezenka.setGravity(Gravity.RIGHT);
                        tlacitkoPenezenka.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        tlacitkoPenezenka.setMinHeight(0);
                        tlacitkoPenezenka.setMinimumHeight(0);
                        tlacitkoPenezenka.setBackgroundResource(R.drawable.button_penezenka);
                        tlacitkoPenezenka.setTextColor(ContextCompat.getColor(ActualTransactionTxidActivity.this.getApplicationContext(), R.color.buttonStrankyColor));

                     // Checks this output's wallet against the user's list, so a wallet the user
                     // already identified shows its own name.
                     String popisNalezenehoPole1 = mujSeznam.porovnejPolozky(finalWallet);

                     if (popisNalezenehoPole1.equals("NOTHING FOUND")) {
                         tlacitkoPenezenka.setText(finalWallet);
                     } else {
                         // Same cut as the sender: longer than 12 characters shows the first 11
                         // between '?' marks.
                         if (popisNalezenehoPole1.length() > 12) {
                             tlacitkoPenezenka.setText("?" + popisNalezenehoPole1.substring(0, 11) + "?");
                         } else {
                             tlacitkoPenezenka.setText("?" + popisNalezenehoPole1 + "?");

                         }
                     }

                     // A wallet text containing "CHANGE" in any case gets no click listener, so it
                     // can't be traced from here.
                     if (!finalWallet.toUpperCase().contains("CHANGE".toUpperCase())) {
                         tlacitkoPenezenka.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View view) {
                                 Intent news = new Intent(ActualTransactionTxidActivity.this, VytrasovaneTransakceActivity.class);
                                 news.putExtra("adresa", finalWallet);
                                 startActivity(news);
                             }
                         });
                     }

                     // Each output adds three views in order: the wallet button, the address
                     // button, then the amount.
                     layoutTxidScrollVypisVystup.addView(tlacitkoPenezenka);
                     layoutTxidScrollVypisVystup.addView(tlacitkoVystupniAdresa);
                     layoutTxidScrollVypisVystup.addView(titleVystupCastka);
                 }

            }
        }
    }



    /**
     * Handles bottom navigation. Home opens MainActivity; for any other id it returns false, which
     * leaves the item unselected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Only navigation_home has a case; the other menu items were hidden in onCreate.
            switch (item.getItemId()) {
                case R.id.navigation_home:

                    Intent home=new Intent(ActualTransactionTxidActivity.this,MainActivity.class);
                    startActivity(home);

                    return true;
            }
            // Returning false tells BottomNavigationView not to mark the item as selected.
            return false;
        }


    };



}
