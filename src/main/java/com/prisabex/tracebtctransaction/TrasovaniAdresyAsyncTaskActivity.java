/*
 * Shows a small untitled, translucent screen while a background task fetches and parses the trace
 * for the address passed as the "adresa" extra. When the task ends, onPostExecute sets the
 * activity result and finishes. On success the result is RESULT_OK with the cleaned page text in
 * "predaneVytrasovani". When the fetch returned the failure marker, the result is code 2222 with
 * no data.
 */
package com.prisabex.tracebtctransaction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Window;
import android.widget.TextView;

import com.prisabex.tracebtctransaction.model.Transakce;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TrasovaniAdresyAsyncTaskActivity extends AppCompatActivity {

    TextView text;                           //uzivatelske
    private TraceFunctions trasovaniFunkce;
    /**
     * Filled from the parsed page in doInBackground but not put into the result.
     */
    private ArrayList<Transakce> transakce;
    private String adresa;                  //Nactena zvenku
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    private boolean nactenoOK;              //Co bude advrtovano externimu programu
    String xml;                             //nactene
    /**
     * Custom result codes; only RESULT_CHYBANETU is set in this class, for a failed download.
     */
    private final static int RESULT_BAD = 1111;
    private final static int RESULT_CHYBANETU = 2222;

    /**
     * A new TraceFunctions per activity instance gives each trace a fresh, empty result list.
     */
    public TrasovaniAdresyAsyncTaskActivity() {
        trasovaniFunkce = new TraceFunctions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_trasovani_adresy_async_task);
        getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Available from API 11; touching outside the screen does not close it, so the result is
        // set only when the task completes.
        if (Build.VERSION.SDK_INT >= 11)
            setFinishOnTouchOutside(false);
        //Data nacitam z predesle aktivity, zobrazim je pro kontrolu
        Intent intent = getIntent();
        adresa = intent.getStringExtra("adresa");
        // A missing extra becomes "", which still runs a search with an empty query.
        if(adresa==null){
            adresa = "";
        }
        text = findViewById(R.id.trasovaniBTCAsyncTask);
        text.setText("trace adress: " + adresa);
        // Starts the fetch off the UI thread; execute must be called on the UI thread.
        new NacteniAsyncTask().execute();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private class NacteniAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            xml = trasovaniFunkce.nactiTrasovani(adresa);
            // Quotes, newlines and entities are stripped so the SAX parser sees plain text;
            // "&amp;" becomes "and" to avoid producing a bare ampersand.
            xml = xml.replaceAll("\"", "");
            // The pattern "\\n" is the regex for a newline, so every line break is removed.
            xml = xml.replaceAll("\\n","");

            xml = xml.replaceAll("&quot;", "");
            xml = xml.replaceAll("&apos;", "");
            xml = xml.replaceAll("&amp;", "and");
            xml = xml.replaceAll("&lt;", "");
            xml = xml.replaceAll("&gt;", "");
            xml = xml.replaceAll("&nbsp;", "");
            // The failure marker contains none of the stripped characters, so it survives the
            // replacements and can still be compared exactly.
            if(xml.equals("chybainternetu")){
                nactenoOK = false;
            } else {
                // The cast relies on parseDocument returning the ArrayList created in the
                // TraceFunctions constructor.
                transakce = (ArrayList<Transakce>) trasovaniFunkce.parseDocument(xml);
                nactenoOK = true;
            }
            return null;
        }

        private void zkusJson(String tohleNactuDoHtml) {
            Document doc = (Document) Jsoup.parse(tohleNactuDoHtml);
            Element element = doc.getElementById("received");
            String jsonstring = element.getTextContent();
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            if(nactenoOK) {
                Intent data = new Intent();
                // The result carries the cleaned page text, not the parsed transaction list.
                data.putExtra("predaneVytrasovani", xml);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                Intent data = new Intent();
                setResult(RESULT_CHYBANETU, data);
                finish();
            }
        }
    }
}
