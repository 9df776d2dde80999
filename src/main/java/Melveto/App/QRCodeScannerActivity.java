package Melveto.App;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.EnumSet;
import java.util.Set;

/**
 * Returns the first decoded text to the caller under "SCAN_RESULT" with RESULT_OK. Leaving through
 * the back button sets no result, so the caller gets Activity's default RESULT_CANCELED.
 */
public class QRCodeScannerActivity extends Activity {
    private DecoratedBarcodeView barcodeView;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);

        // Initialisiere die BarcodeView
        barcodeView = findViewById(R.id.scannerView);
        cancelButton = findViewById(R.id.button_back_qrcode); // Button initialisieren

        // Definiere die Unterstützten Barcode-Formate
        Set<BarcodeFormat> formats = EnumSet.of(BarcodeFormat.QR_CODE);

        // Initialisiere den ZXing Barcode-Reader
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.setStatusText(""); // Optional: Setze einen Statustext

        // Starte den Scan nach einem QR-Code
        barcodeView.decodeContinuous(result -> handleResult(result)); // Lambda-Ausdruck

        // Setze den OnClickListener für den Button
        cancelButton.setOnClickListener(v -> {
            finish(); // Beendet die Activity
            MainActivity.VibrationUtil.vibrate(QRCodeScannerActivity.this, 1); // Vibrationsfunktion aufrufen
        });
    }

    private void handleResult(BarcodeResult result) {
        if (result != null) {
            String scannedResult = result.getText(); // Hole das Ergebnis des Scans

            // Sende das Ergebnis an die aufrufende Activity zurück
            Intent resultIntent = new Intent();
            resultIntent.putExtra("SCAN_RESULT", scannedResult);
            // setResult must happen before finish, otherwise the caller does not receive the data.
            setResult(RESULT_OK, resultIntent); // Setze das Ergebnis und beende die Activity
            finish(); // Beende die Activity
        } else {
            Toast.makeText(this, "Kein QR-Code erkannt!", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleResult(Result result) {
        if (result != null) {
            // Sende das Ergebnis an die aufrufende Activity zurück
            Intent resultIntent = new Intent();
            resultIntent.putExtra("SCAN_RESULT", result.getText());
            setResult(RESULT_OK, resultIntent); // Setze das Ergebnis und beende die Activity
            finish(); // Beende die Activity
        } else {
            Toast.makeText(this, "Kein QR-Code erkannt!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only between resume and pause, so these two calls must stay paired with
        // the lifecycle.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}
