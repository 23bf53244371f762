/*
 * Loads the user's labelled wallets from a JSON text file in the public Downloads folder into the
 * shared singleton list, then routes typed input to one of two screens. It writes a sample file
 * first when none exists. After the views are bound, the button sends exactly 64 characters to the
 * transaction screen and any other accepted length to the address-trace screen. The QR and
 * text-scanner handlers open scanner screens instead; for the text scanner a dialog first picks
 * whether a BTC address or a TXID is sought.
 */
package com.prisabex.tracebtctransaction;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prisabex.tracebtctransaction.functions.BTCAddrValidator;
import com.prisabex.tracebtctransaction.model.SeznamPenezenekMnouZtotoznenychSingleton;
import com.prisabex.tracebtctransaction.scrollwiev.TextScanerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Chunk size in characters for each read() in naplnSeznam; a 250-character file is read as 100
     * + 100 + 50.
     */
    private static final int READ_BLOCK_SIZE = 100;
    private Button buttonVlozAdresu;
    /**
     * Static field reassigned in every onCreate, so it holds the input view of the most recently
     * created instance.
     */
    public static EditText btcAdresaVlozena;
    /**
     * Filled once per onCreate: each call to onCreate runs PridatPolozku again for every entry in
     * the file.
     */
    private SeznamPenezenekMnouZtotoznenychSingleton mujSeznam;
    /**
     * Value sent as the "BTCorTXID" extra; the two dialog buttons set it to "BTC address" or
     * "TXID" just before launching the scanner.
     */
    String coSeVyhledava = "BTC address";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //nacteni vlastnich oznacenych penezenek ze souboru
        mujSeznam = SeznamPenezenekMnouZtotoznenychSingleton.getInstance();
        try {
            // The list is loaded before the views are looked up; failures are only printed, so the
            // screen still opens with an empty or partial list.
            naplnSeznam();
        } catch (IOException e) {
            e.printStackTrace();
        }


        //vytvoreni logiky pro zachytavani tlacitek a zapisu do formulare
        btcAdresaVlozena = findViewById(R.id.editBTCAdresa);
        buttonVlozAdresu = findViewById(R.id.button);
        buttonVlozAdresu.setClickable(true);
        // Accepts lengths 3 to 69: a 64-character TXID or a 34-character address is traced, while
        // 2 or 70 characters shows the info dialog.
        buttonVlozAdresu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Zde rozlisit v zavislost na prejete hodnote relevantni zavolani:
                if (btcAdresaVlozena.getText().toString().length() > 2 && btcAdresaVlozena.getText().toString().length() < 70) {
                    spustVyhledavaniVytrasovaneTransakce();
                } else {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(R.string.textInformationThisIsNotBTCTXID)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle("Information")
                            .show();
                }
            }
        });
    }

    private void naplnSeznam() throws IOException {
        // Runtime permissions exist only from API 23; requestPermissions returns at once, so the
        // file code below runs without waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= 23) {
            overOpravneniPristupKSouborum();
        }
        File fileBitcoinLabels = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ownBtcWallets.txt");
        // The sample is written only when the file is absent, so an existing file is never
        // overwritten.
        if (!fileBitcoinLabels.exists()) {
            try {
                FileOutputStream output = new FileOutputStream(fileBitcoinLabels);
                // The sample is a "//" text line followed by one JSON object whose "wallets" array
                // holds entries with "nameofwallet" and "description" keys; getBytes uses the
                // platform default charset.
                output.write((
                        "// File of application Bitcoin tracer. On this file can store its own BTC addresses in JSON format. DOES NOT SUPPORT CZECH LANGUAGE! Write method:\n" +
                                "{  \n" +
                                "\"wallets\": [  \n" +
                                "{\"nameofwallet\": \"037702b3ff\", \"description\": \"BitcoMAT - Bitcomp s.r.o. Plzen, previously address can be bitcoinmat too\"},\n" +
                                "{\"nameofwallet\": \"aad973e482\", \"description\": \"Easycoin/Bitstock, users can send BTC to Easycoin/Bitstock and then withdraw money in bitcoinmat or GECO store. Previously address is Easycoin/Bitstock probably too\"}\n" +
                                "]  \n" +
                                "} ")
                                .getBytes());
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stays "" if opening or reading fails; parsing "" then throws a JSONException that is
        // caught, so no entries are added.
        String cteneData = "";
        try {
            FileInputStream fileInputStream = new FileInputStream(fileBitcoinLabels);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String data = "";
            int charRead;
            // read() returns -1 at end of stream, which ends the loop; each chunk is appended with
            // only the charRead characters actually filled.
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                data += readstring;
            }
            inputStreamReader.close();
            cteneData = data;

        } catch (Exception e) {
            e.printStackTrace();
        }
        rozparzujNactenySoubor(cteneData);
    }

    private void rozparzujNactenySoubor(String cteneData) {
        try {
            // The text must parse as one JSON object with a "wallets" array. A JSONException, such
            // as a missing key in one entry, ends the loop but keeps the entries already added.
            JSONObject jsonSoubor = new JSONObject(cteneData);
            JSONArray wallets = jsonSoubor.getJSONArray("wallets");
            for (int i = 0; i < wallets.length(); i++) {
                JSONObject jsonObject = wallets.getJSONObject(i);
                mujSeznam.PridatPolozku(jsonObject.getString("nameofwallet"),jsonObject.getString("description"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void overOpravneniPristupKSouborum() {
        int verejnyPristup = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (verejnyPristup != PackageManager.PERMISSION_GRANTED) {
            // Asks for write access with request code 1004; the answer arrives later through the
            // activity's permission callback, not here.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
        }
    }

    /**
     * Shows "Ok address" or "Bad address" in an info dialog depending on
     * BTCAddrValidator.validate.
     */
    private void overAdresu(String btcAdresaVlozena){
        if(BTCAddrValidator.validate(btcAdresaVlozena)){
            new AlertDialog.Builder(this)
                    .setMessage("Ok address")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("Information")
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("Bad address")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("Information")
                    .show();
        }
    }

    private void spustVyhledavaniVytrasovaneTransakce(){
        String adresa = btcAdresaVlozena.getText().toString();
        //TXID ma 64 znaku, jinak se jedna o adresu
        if(btcAdresaVlozena.getText().toString().length() == 64){
            Intent intent = new Intent(this, ActualTransactionTxidActivity.class);
            intent.putExtra("cislotransakce", adresa);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, VytrasovaneTransakceActivity.class);
            intent.putExtra("adresa", adresa);
            startActivity(intent);
        }
    }

    /**
     * The public (View) signature matches a layout android:onClick handler.
     */
    public  void QrScanner(View v) {
        Intent intent = new Intent(this, QRCodeActivity.class);
        startActivity(intent);
    }

    public  void TextScanner(View v) {
        vytvorAlerDialog();
    }

    /**
     * Creates a "BTC tracer" folder in Downloads, then queues a CSV download from a fixed wallet
     * path under WALLETEXPLORER_URL. The download goes to Downloads/vypisBtcTracer over Wi-Fi or
     * mobile data.
     */
    private void spustStazeniCsv(){
        try {
            DownloadManager downloadManager;
            File vypisPrijateTransakce = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "BTC tracer");
            if (!vypisPrijateTransakce.exists()) {
                vypisPrijateTransakce.mkdirs();
            }
            Uri uri = Uri.parse(TraceFunctions.WALLETEXPLORER_URL + "/wallet/d21df8f609558da7?format=csv");
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setDestinationInExternalPublicDir( Environment.DIRECTORY_DOWNLOADS + File.separator , "vypisBtcTracer")
                    .setTitle("vypisBtctracer").setDescription("vypis")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue only queues the request, so the "saving" toast means queued, not finished;
            // completion is shown by the system notification.
            downloadManager.enqueue(request);
            Toast.makeText(getApplicationContext(), "saving", Toast.LENGTH_LONG)
                    .show();
        } catch (IllegalStateException e) {
            Toast.makeText(getApplicationContext(), "Storage Error", Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Unable to save", Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Uses the framework AlertDialog, not the appcompat one used elsewhere; both buttons open
     * TextScanerActivity and differ only in the search kind they pass.
     */
    private void vytvorAlerDialog() {
        new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.textInformationTextScanerChoice)
                .setPositiveButton("BTC", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        coSeVyhledava = "BTC address";
                        Intent intent = new Intent(MainActivity.this, TextScanerActivity.class);
                        intent.putExtra("BTCorTXID", coSeVyhledava);
                        startActivity(intent);
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("TXID", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        coSeVyhledava = "TXID";
                        Intent intent = new Intent(MainActivity.this, TextScanerActivity.class);
                        intent.putExtra("BTCorTXID", coSeVyhledava);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

}
