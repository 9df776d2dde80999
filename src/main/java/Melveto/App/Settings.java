package Melveto.App;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class Settings extends AppCompatActivity {

    private ImageButton backButton;
    private static final String PREFS_NAME = "AppPrefs"; //Shared Preferences Name
    private static final String GOOGLE_SHEET_CSV_URL = "https://docs.google.com/spreadsheets/d/%s/export?format=csv";
    /**
     * Request codes keep the scanner result and the permission callback apart, so the two must
     * differ.
     */
    private static final int QR_REQUEST_CODE = 1234;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1001; // Eindeutige Request Code

    private AlertDialog dialog;

    //##Oberfläche
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        //##Zurück Button
        backButton = findViewById(R.id.backbutten2);

        //##Google Sheet Datei Layout/Button
        LinearLayout fileSheetLayout = findViewById(R.id.sheet_file);
        fileSheetLayout.setOnClickListener(v -> {
            showIdInputDialog();
            MainActivity.VibrationUtil.vibrate(this, 1); //Vibration Button
        });

        //##Sheet Farben
        LinearLayout colorLayout = findViewById(R.id.color);
        colorLayout.setOnClickListener(v -> {
            showColorDialog();
            MainActivity.VibrationUtil.vibrate(this, 1); //Vibration Button
        });

        //##Infos Über die App
        LinearLayout appinfo = findViewById(R.id.app);
        appinfo.setOnClickListener(v -> {
            showAppInfoDialog();
            MainActivity.VibrationUtil.vibrate(this, 1); //Vibration Button
        });

        //##Zurück Button Listener
        backButton.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.this, MainActivity.class); //Navigiere zurück
            // CLEAR_TOP returns to an existing MainActivity and removes the activities above it.
            // finish() ensures Settings is not left behind either way.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            MainActivity.VibrationUtil.vibrate(this, 1); //Vibration Button
        });
    }

    //##Oberfläche Ende

    private void showIdInputDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_sheet_id, null);
        EditText inputField = dialogView.findViewById(R.id.input_google_sheet_id);
        Button saveButton = dialogView.findViewById(R.id.dialog_save_button);
        Button cancelButton = dialogView.findViewById(R.id.dialog_cancel_button);

        // Gespeicherte Google Sheet ID abrufen und im Dialog anzeigen
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String savedSheetId = preferences.getString("GoogleSheetId", "");
        inputField.setText(savedSheetId);

        // AlertDialog erstellen, Initialisieren
        dialog = new AlertDialog.Builder(this, R.style.TransparentDialog)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        // QR Code-Scanner Button
        ImageButton scanQRCodeButton = dialogView.findViewById(R.id.qr_code_scanner);
        scanQRCodeButton.setOnClickListener(v -> {
            // QR-Code Scannen Action
            checkAndRequestCameraPermission();
        });

        //Kopieren Button
        ImageButton copy = dialogView.findViewById(R.id.copy_button);
        copy.setOnClickListener(v -> {
            String textToCopy = inputField.getText().toString();//Text aus dem Textfeld
            // Blank or whitespace-only text is not copied and shows no toast.
            if (textToCopy != null && !textToCopy.trim().isEmpty()) {
                //Access clipboard
                ClipboardManager clipboard = (ClipboardManager) dialogView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", textToCopy); //Wert von copy_text

                clipboard.setPrimaryClip(clip);

                Toast.makeText(dialogView.getContext(), "Text kopiert!", Toast.LENGTH_SHORT).show();
            }
        });

        // Speichern-Button
        saveButton.setOnClickListener(v -> {
            // Trimmed so that input made of spaces only counts as empty. In that case the dialog
            // stays open.
            String googleSheetId = inputField.getText().toString().trim();
            MainActivity.VibrationUtil.vibrate(this, 1);

            if (googleSheetId.isEmpty()) {
                Toast.makeText(this, "Bitte eine gültige ID eingeben!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Google Sheet ID speichern und Benutzer informieren
            preferences.edit().putString("GoogleSheetId", googleSheetId).apply();
            Toast.makeText(this, "Neue ID gespeichert!", Toast.LENGTH_SHORT).show();

            dialog.dismiss(); // Dialog schließen
        });

        // Abbrechen-Button
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss(); // Dialog schließen
            MainActivity.VibrationUtil.vibrate(this, 1); //Vibration Button
        });

        dialog.show();
        // Sizing runs after show(), since show() applies the dialog's own layout and would
        // overwrite a width set earlier.
        adjustDialogWidth(dialog);
    }

    //Wertübergabe von QR-Scanner zu Dialogbox
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code only matches results from startQRCodeScanner. Cancelling the scan or
        // getting no data ends in the else branch.
        if (requestCode == QR_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Das Ergebnis des QR-Codes
            String scannedResult = data.getStringExtra("SCAN_RESULT");

            // Überprüfen, ob der Dialog noch existiert
            if (dialog != null) {
                // This lookup only works after the dialog has been shown, because its views are
                // inflated into the window at that point. The field holds the most recent Google
                // Sheet ID dialog, even after it was dismissed.
                EditText inputField = dialog.findViewById(R.id.input_google_sheet_id);
                if (inputField != null) {
                    inputField.setText(scannedResult);

                    // Speichere das gescannte Ergebnis in den SharedPreferences
                    SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    // The scanned value is stored right away, without the trim and empty check of
                    // the save button.
                    preferences.edit().putString("GoogleSheetId", scannedResult).apply();

                    Toast.makeText(this, "Google Sheet ID gespeichert: " + scannedResult, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "QR-Code wurde nicht gelesen", Toast.LENGTH_SHORT).show();
        }
    }

    //QR Code-Scanner starten
    private void startQRCodeScanner() {
        Intent intent = new Intent(this, QRCodeScannerActivity.class); // Starte QRCodeScannerActivity
        startActivityForResult(intent, QR_REQUEST_CODE);
    }

    // Methode, um zu prüfen, ob die Kamera-Berechtigung erteilt wurde
    private void checkAndRequestCameraPermission() {
        // The scanner starts directly only when permission is already granted. Otherwise it starts
        // from onRequestPermissionsResult after the user agrees.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Berechtigung wurde bereits erteilt, starte den QR-Code Scanner
            startQRCodeScanner();
        } else {
            // Berechtigung ist nicht erteilt, fordere sie an
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    // Prüfe das Ergebnis der Berechtigungsanfrage
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This code ties the callback to the request in checkAndRequestCameraPermission.
        // grantResults can be empty if the request was interrupted, hence the length check.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // Überprüfe, ob die Berechtigung erteilt wurde
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Berechtigung wurde erteilt, starte den QR-Code Scanner
                startQRCodeScanner();
            } else {
                // Berechtigung wurde abgelehnt
                Toast.makeText(this, "Kamera Berechtigung erforderlich, um den QR-Code Scanner zu verwenden", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Farb Definition
    private void showColorDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_color, null);
        Button cancelButton = dialogView.findViewById(R.id.dialog_cancel_button2);
        TextView textViewcolor = dialogView.findViewById(R.id.textviewcolor);

        //AlertDialog erstellen
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.TransparentDialog)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        //Text definieren
        String text = "Intro = Gelb\n" +
                "Vers = Blau\n" +
                "Chorus, Pre-Chorus = Orange\n" +
                "Bridge = Lila\n" +
                "Coda, Schluss, Outro = Türkis";


        //##Spannable für verschiedenfarbe
        SpannableString spannable = new SpannableString(text);

        //##Hol Farbwerte aus den Ressourcen
        int intro_color = ContextCompat.getColor(this, R.color.intro_color);
        int verse_color = ContextCompat.getColor(this, R.color.verse_color);
        int chorus_color = ContextCompat.getColor(this, R.color.chorus_color);
        int bridge_color = ContextCompat.getColor(this, R.color.bridge_color);
        int outro_color = ContextCompat.getColor(this, R.color.outro_color);

        //##Definiere Farbe zu Wort
        Map<String, Integer> wordColors = new HashMap<>();
        // Keys must match the words in the text exactly. A key that is not found gives -1 and that
        // word stays uncoloured.
        wordColors.put("Gelb", intro_color);
        wordColors.put("Blau", verse_color);
        wordColors.put("Orange", chorus_color);
        wordColors.put("Lila", bridge_color);
        wordColors.put("Türkis", outro_color);

        //##Durchsuche den Text nach jedem Wort und färbe es entsprechen
        for (Map.Entry<String, Integer> entry : wordColors.entrySet()) {
            String keyword = entry.getKey();
            int wordColor = entry.getValue();

            //Index des Wortes im Text finden
            int start = text.indexOf(keyword);
            if (start != -1) {
                //Ende definieren (nach dem Wort)
                int end = start + keyword.length();

                //Farben das Wort
                spannable.setSpan(new ForegroundColorSpan(wordColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        //##Setze den Text ins textViewcolor
        textViewcolor.setText(spannable);

        //##Farb Button Cancler
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss(); //Dialog schließen
            MainActivity.VibrationUtil.vibrate(this, 1); //Vibration Button
        });
        dialog.show();
        adjustDialogWidth(dialog);
    }

    //App Info Dialog
    private void showAppInfoDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_app_info, null);
        Button cancelButton = dialogView.findViewById(R.id.dialog_cancel_button3);

        //AlertDialog erstellen
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.TransparentDialog)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        //Info Button cancler
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss(); //Dialog schließen
            MainActivity.VibrationUtil.vibrate(this, 1); //Vibration Button
        });

        dialog.show();
        adjustDialogWidth(dialog);
    }


    //Methode, um die Breite des Dialogs anzupassen
    private void adjustDialogWidth(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;

        //LayoutParams für das Fenster
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only width, height and gravity change.
        // Everything else stays as the style set it.
        layoutParams.copyFrom(window.getAttributes());

        //Dialogbreite anpassen (20dp von links und rechts reduzieren)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        //20dp Jeweils von Links und Rechts
        int marginInDp = 20;
        // For example, at density 3.0 the 20dp margin is 60px. A 1080px-wide screen then gives a
        // dialog width of 1080 - 120 = 960px.
        int marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginInDp, getResources().getDisplayMetrics());

        //Setze neue Breite auf Bildschirmbite-40dp LinksUndRechts
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - (marginInPx * 2);

        //Setze neue Layout-Parary
        window.setAttributes(layoutParams);
        // Applies the computed width again while keeping the height wrapping the content.
        window.setLayout(layoutParams.width, WindowManager.LayoutParams.WRAP_CONTENT);

        //Hintergrund durchsichtig machen
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
