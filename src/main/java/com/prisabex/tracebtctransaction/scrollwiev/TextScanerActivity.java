package com.prisabex.tracebtctransaction.scrollwiev;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prisabex.tracebtctransaction.MainActivity;
import com.prisabex.tracebtctransaction.R;
import com.prisabex.tracebtctransaction.functions.BTCAddrValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a BTC address or a TXID, as the "BTCorTXID" extra says, in a text the user gives, and
 * puts it into the main screen's input field.
 */
public class TextScanerActivity extends AppCompatActivity {

    private String coSeVyhledava;
    private EditText textKeSkenovani;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_scaner);

        // Any value other than "TXID", including a missing extra, searches for a BTC address.
        coSeVyhledava = getIntent().getStringExtra("BTCorTXID");
        textKeSkenovani = findViewById(R.id.editTextScaner);
        Button tlacitkoSkenovat = findViewById(R.id.buttonTextScaner);
        tlacitkoSkenovat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                naskenujText(textKeSkenovani.getText().toString());
            }
        });
    }

    /**
     * Only the first match is used. If nothing matches, the screen stays open with a toast so the
     * text can be edited.
     */
    private void naskenujText(String text) {
        String nalezeno = null;
        if ("TXID".equals(coSeVyhledava)) {
            // A TXID is a run of exactly 64 hex digits.
            Matcher txid = Pattern.compile("(?<![0-9a-fA-F])[0-9a-fA-F]{64}(?![0-9a-fA-F])").matcher(text);
            // The lookarounds stop a longer hex run, such as 65 digits, from yielding its first
            // 64. The case is kept as typed.
            if (txid.find()) {
                nalezeno = txid.group();
            }
        } else {
            // Words are split on every character outside the Base58 alphabet.
            for (String slovo : text.split("[^1-9A-HJ-NP-Za-km-z]+")) {
                // Each word must also pass the Base58Check test, so a word in the right alphabet
                // with a wrong checksum is skipped. A leading separator yields an empty first
                // word, which validate rejects.
                if (BTCAddrValidator.validate(slovo)) {
                    nalezeno = slovo;
                    break;
                }
            }
        }
        if (nalezeno == null) {
            Toast.makeText(getApplicationContext(), "Nothing found", Toast.LENGTH_SHORT).show();
        } else {
            MainActivity.btcAdresaVlozena.setText(nalezeno);
            finish();
        }
    }
}
