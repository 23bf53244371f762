/*
 * Scans codes with the camera through a decorated barcode view, writes the text of the first
 * decoded code into MainActivity's static input field and closes the screen. onCreate asks for the
 * camera permission if it is missing and arms a single decode. onResume and onPause then start and
 * stop the camera in step with the activity's lifecycle, so the view only scans while the screen
 * is in front.
 */
package com.prisabex.tracebtctransaction;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Scans one QR code with the camera and puts its text into the main screen's input field.
 */
public class QRCodeActivity extends AppCompatActivity {

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        // After the user answers, onResume runs again and resumes the camera.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1005);
        }

        barcodeView = findViewById(R.id.barcodeScanner);
        // decodeSingle delivers one result and then stops decoding, so the callback runs at most
        // once for this arming.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // btcAdresaVlozena is static, so MainActivity must already have created its view
                // before a code is read.
                MainActivity.btcAdresaVlozena.setText(result.getText());
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened here rather than in onCreate, so it starts again each time the
        // screen comes back to the front.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the view releases the camera while the screen is hidden.
        barcodeView.pause();
    }
}
