package Melveto.App;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

public class MainActivity extends AppCompatActivity {
    private LinearLayout buttonContainer;
    private EditText searchEditText;
    private ImageButton settingsButton;
    private List<String[]> allData; // Liste zum Speichern der CSV-Daten
    private static final String CSV_FILE_NAME = "sheet_data.csv";
    private String googleSheetCsvUrl;
    private ImageView cloudOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        initUIElements();
        // Must run before checkForNewCSVFile, which uses the URL built here.
        loadGoogleSheetIdFromPreferences(); // Lade die ID aus den SharedPreferences
        setUpSettingsButton(); // Setze den Listener für den Settings-Button
        checkForNewCSVFile();
    }

    @SuppressLint("SetTextI18n")
    private void initUIElements() {
        buttonContainer = findViewById(R.id.buttonContainer);
        searchEditText = findViewById(R.id.searchEditText);
        settingsButton = findViewById(R.id.buttonID);
        cloudOff = findViewById(R.id.cloud_off);

        // Füge TextWatcher für den Such-EditText hinzu
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterButtons(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void loadGoogleSheetIdFromPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        String sheetId = sharedPreferences.getString("GoogleSheetId", null);

        // Falls keine ID gespeichert ist, verwende die Standard-ID
        if (sheetId == null) {
            // With no stored ID, this literal is written back, so this branch only runs while the
            // key is absent.
            sheetId = "GoogleSheetId"; // Ersetze mit deiner tatsächlichen Standard-ID
            // Speichere die Standard-ID in den SharedPreferences (optional)
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("GoogleSheetId", sheetId);
            editor.apply();
        }

        // Setze die URL mit der geladenen ID
        googleSheetCsvUrl = System.getProperty("google.sheet.url", "https://docs.google.com/spreadsheets/d/") + sheetId + "/export?format=csv";
    }

    private void setUpSettingsButton() {
        settingsButton.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, Settings.class);
            startActivity(intent);
            VibrationUtil.vibrate(MainActivity.this,1); // Vibrationsfunktion aufrufen
        });
    }

    /**
     * The existing cached file decides the path. With a cache, a download is always attempted and
     * the cache is the fallback. Without one, no fallback exists.
     */
    private void checkForNewCSVFile() {
        File csvFile = new File(getFilesDir(), CSV_FILE_NAME);

        if (csvFile.exists()) {
            downloadCSVFileIfNeeded(csvFile);
        } else {
            fetchAndSaveCSVData();
        }
    }

    /**
     * Downloads on every call. The file only serves as the target to overwrite and as the fallback
     * source.
     */
    private void downloadCSVFileIfNeeded(File csvFile) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(googleSheetCsvUrl).build();

        // ExecutorService für den Download
        ExecutorService executor = Executors.newSingleThreadExecutor();

        // Führe den Download in einem separaten Thread aus
        Future<?> future = executor.submit(() -> {
            // Erstelle eine Anfrage und mache den Download
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    String csvData = response.body().string();
                    saveCSVToFile(csvFile, csvData);

                    // The list is parsed back from the file just written, not from csvData, so the
                    // list and the cache always hold the same rows.
                    allData = parseCSV(csvFile);
                    runOnUiThread(() -> populateButtons(allData));
                    showToast("Lieder erfolgreich heruntergeladen");

                    runOnUiThread(() -> cloudOff.setVisibility(View.INVISIBLE));
                } else {
                    useLocalData(csvFile, "Lokale Lieder verwendet");
                    runOnUiThread(() -> cloudOff.setVisibility(View.VISIBLE));
                }
            } catch (IOException e) {
                useLocalData(csvFile, "Netzwerkfehler! Lokale Lieder verwendet");
                runOnUiThread(() -> cloudOff.setVisibility(View.VISIBLE));
            }
        });

        // A separate thread waits up to 30 s, so onCreate does not block. On timeout the task is
        // interrupted and the cached file is parsed instead.
        new Thread(() -> {
            try {
                // Warte auf den Download und setze eine Zeitüberschreitung
                future.get(30, TimeUnit.SECONDS); // Hier den Timeout auf 30 Sekunden setzen
            } catch (TimeoutException e) {
                future.cancel(true); // Breche den Download ab
                useLocalData(csvFile, "Download zu langsam! Lokale Lieder verwendet");
                runOnUiThread(() -> cloudOff.setVisibility(View.VISIBLE));
            } catch (Exception e) {
                // Also reached when the task itself throws, because future.get wraps that
                // exception, and on interruption.
                useLocalData(csvFile, "Fehler beim Herunterladen! Lokale Lieder verwendet");
                runOnUiThread(() -> cloudOff.setVisibility(View.VISIBLE));
            } finally {
                // shutdown does not interrupt a task that is still running. It only stops the
                // executor from accepting new tasks.
                executor.shutdown(); // Stoppe den Executor
            }
        }).start();
    }

    // Löse diese Methode aus im Fehlerfall
    private void useLocalData(File csvFile, String message) {
        // If the cache is empty or unreadable, parseCSV returns an empty list and the UI shows
        // "Lied nicht gefunden".
        allData = parseCSV(csvFile);
        runOnUiThread(() -> populateButtons(allData));
        showToast(message);
    }

    /**
     * First-run path: downloads on a plain thread. On failure it only logs, so no list is built,
     * no toast appears and allData stays null.
     */
    private void fetchAndSaveCSVData() {
        new Thread(() -> {
            try {
                Request request = new Request.Builder().url(googleSheetCsvUrl).build();
                OkHttpClient client = new OkHttpClient();
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        File csvFile = new File(getFilesDir(), CSV_FILE_NAME);
                        String csvData = response.body().string();
                        saveCSVToFile(csvFile, csvData);
                        allData = parseCSV(csvFile);
                        runOnUiThread(() -> populateButtons(allData));
                    }
                }
            } catch (IOException e) {
                Log.e("CSV_DOWNLOAD", "Fehler beim Abrufen der CSV-Daten", e);
            }
        }).start();
    }

    private void saveCSVToFile(File csvFile, String csvData) {
        try (FileOutputStream fos = new FileOutputStream(csvFile);
             OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8")) {
            writer.write(csvData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * CSVFormat.DEFAULT treats every record as data, so a header row in the sheet becomes a song
     * too. Missing second and third columns of a shorter row are read as empty. On IOException,
     * the rows read so far are returned.
     */
    private List<String[]> parseCSV(File csvFile) {
        List<String[]> data = new ArrayList<>();
        try (FileReader reader = new FileReader(csvFile)) {
            Iterable<CSVRecord> records = CSVFormat.DEFAULT.parse(reader);
            for (CSVRecord record : records) {
                String column1 = record.get(0); // Spalte A
                String column2 = record.size() > 1 ? record.get(1) : ""; // Spalte B
                String column3 = record.size() > 2 ? record.get(2) : ""; // Spalte C
                // The fourth slot is always null here.
                data.add(new String[]{column1, column2, column3, null}); // Speichere alle drei Spalten
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data; // Gib die geparsten Daten zurück
    }


    @SuppressLint("ResourceType")
    private void populateButtons(List<String[]> data) {
        // Entferne alle vorhandenen Ansichten im Container
        buttonContainer.removeAllViews();

        // Wenn keine Daten verfügbar sind, füge eine TextView hinzu
        if (data.isEmpty()) {
            // Erstelle und konfiguriere die TextView für fehlende Daten
            TextView noDataTextView = new TextView(this);
            noDataTextView.setText("Lied nicht gefunden");
            noDataTextView.setGravity(Gravity.CENTER); // Text zentrieren
            buttonContainer.addView(noDataTextView); // TextView zum Container hinzufügen
            return; // Beende die Methode, wenn keine Daten vorhanden sind
        }

        // Sortiere die Daten alphabetisch
        data.sort((row1, row2) -> row1[0].compareToIgnoreCase(row2[0]));

        // Definiere Layout-Parameter für die Buttons
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Parameter für die Gruppenansicht
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Parameter für die Überschriften
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Setze Margins für die Header
        headerParams.setMargins(0, 20, 0, 10); // top: 20px, bottom: 10px

        // Definiere eine Variable, um den aktuellen ersten Buchstaben zu speichern
        String currentGroup = "";
        LinearLayout groupLayout = null; // Layout für die aktuelle Gruppe

        // Iteriere über die gefilterte und sortierte Liste
        for (String[] row : data) {
            String item = row[0]; // Der Inhalt der ersten Spalte
            String details = row[1]; // Die Details aus der zweiten Spalte
            String link = row[2]; // Der Link aus der dritten Spalte

            // Nimm den ersten Buchstaben des Items und formatiere ihn groß
            String group = item.isEmpty() ? "" : item.substring(0, 1).toUpperCase();

            // Überprüfen, ob eine neue Gruppe beginnt
            if (!group.equals(currentGroup)) {
                // Headers rely on this sort. A new header starts whenever the uppercased first
                // letter changes. Example: "ahoi", "Bach", "Amen" sort to "ahoi", "Amen", "Bach",
                // which gives headers A and B. A first-letter group only stays together if equal
                // letters are adjacent.
                currentGroup = group; // Aktualisiere die aktuelle Gruppe
                // Erstelle eine neue Überschrift für diese Gruppe
                TextView header = new TextView(this);
                header.setText(currentGroup);
                header.setTextSize(24);
                header.setTextColor(ContextCompat.getColor(this, R.color.White));
                header.setTypeface(ResourcesCompat.getFont(this, R.font.lexend_deca));
                header.setLayoutParams(headerParams); // Wende die headerParams auf die Überschrift an
                buttonContainer.addView(header); // Füge die Überschrift dem Container hinzu

                // Erstelle ein neues Layout für die aktuelle Gruppe
                groupLayout = new LinearLayout(this);
                groupLayout.setOrientation(LinearLayout.VERTICAL);
                groupLayout.setBackgroundResource(R.drawable.gray_background); // Setze das Hintergrund-Design
                groupLayout.setLayoutParams(groupParams); // Anwenden der Layout-Parameter
                buttonContainer.addView(groupLayout); // Füge das Gruppenlayout dem Container hinzu
            }

            // Erstelle einen neuen Button für jedes Item
            Button button = new Button(this);
            button.setAllCaps(false);
            button.setText(item); // Setze den Text des Buttons
            button.setGravity(Gravity.LEFT); // Text linksbündig
            button.setBackgroundResource(R.drawable.transparent_background); // Setze das Hintergrund-Design
            button.setLayoutParams(buttonParams); // Setze Layout-Parameter
            button.setTextSize(18);
            button.setTextColor(ContextCompat.getColor(this, R.color.White));
            button.setTypeface(ResourcesCompat.getFont(this, R.font.lexend_deca));

            // Konfiguration für mehrzeiliges Textverhalten
            button.setSingleLine(false); // Macht den Text umbrechbar
            button.setEllipsize(null); // Deaktiviert die Ellipse
            button.setMaxLines(3); // Erlaubt bis zu 3 Zeilen Text

            // Setze den OnClickListener auf den Button
            button.setOnClickListener(v -> {
                // Erstelle einen Intent zum Starten der DetailActivity
                Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                // Übertrage die Daten an die DetailActivity
                intent.putExtra("item", item);
                intent.putExtra("details", details);
                // Each listener captures its own row's values. The keys must match those read in
                // DetailActivity.
                intent.putExtra("link", link);
                startActivity(intent); // Starte die Detail-Activity
                // Vibriere das Gerät für ein haptisches Feedback
                VibrationUtil.vibrate(MainActivity.this, 1); // Vibrationsfunktion aufrufen
            });

            // Füge den Button dem aktuellen Gruppenlayout hinzu
            if (groupLayout != null) {
                // Still null only for rows with an empty title: they sort first and their empty
                // group equals the initial currentGroup, so no button is added for them.
                groupLayout.addView(button);
            }
        }
    }

    /**
     * Runs on every keystroke and rebuilds all views. Matching is a case-insensitive substring
     * test, and an empty query matches every row. Typing done before the first load is not
     * reapplied once data arrives.
     */
    private void filterButtons(String query) {
        // Noch keine Daten geladen
        if (allData == null) {
            return;
        }
        List<String[]> filteredData = new ArrayList<>();
        for (String[] row : allData) {
            if (row[0].toLowerCase().contains(query.toLowerCase())) {
                filteredData.add(row);
            }
        }
        populateButtons(filteredData); // Aktualisiere die Buttons mit gefilterten Daten
    }

    /**
     * Can be called from any thread, because the toast is posted to the UI thread.
     */
    private void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    public static class VibrationUtil {
        public static void vibrate(Context context, long duration) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // The duration is in milliseconds, so callers passing 1 request a 1 ms pulse.
                vibrator.vibrate(duration);
            }
        }
    }
}
