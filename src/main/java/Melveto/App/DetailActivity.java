package Melveto.App;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows one song. It reads the extras "item", "details" and "link", whose keys must match the ones
 * MainActivity puts.
 */
public class DetailActivity extends AppCompatActivity {

    private TextView itemTextView, detailsTextView;
    private ImageButton buttonSpotify, sendButton, backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Initialisiere die UI-Elemente
        itemTextView = findViewById(R.id.textViewitem);
        detailsTextView = findViewById(R.id.textViewdetail);
        buttonSpotify = findViewById(R.id.slink);
        sendButton = findViewById(R.id.sendButton);
        backButton = findViewById(R.id.backbutten); // Initialisiere den Zurück-Button

        // Hole den Intent und die übergebenen Daten
        Intent intent = getIntent();
        String item = intent.getStringExtra("item");
        String details = intent.getStringExtra("details");
        String link = intent.getStringExtra("link");

        // Setze die Daten in die TextViews
        itemTextView.setText(item);
        detailsTextView.setText(formatText(details));

        // Prüfe, ob ein Link vorhanden ist
        if (!link.isEmpty()) {
            buttonSpotify.setVisibility(View.VISIBLE);
            // Logik, um auf den Link zu reagieren
            buttonSpotify.setOnClickListener(v -> {
                // Uri.parse accepts any string. If no app can handle the link, startActivity
                // throws and the catch hides the button with INVISIBLE, keeping its space.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    // Link kann nicht geöffnet werden: Button ausblenden
                    buttonSpotify.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            buttonSpotify.setVisibility(View.GONE); // Verstecke den Button, wenn der Link leer ist
        }

        // Setze den Listener für den Zurück-Button
        backButton.setOnClickListener(view -> {
            // finish only schedules closing, so the vibration below still runs with this context.
            finish();  // Beendet diese Aktivität und geht zur vorherigen Aktivität zurück
            MainActivity.VibrationUtil.vibrate(DetailActivity.this, 1);
        });

        // Setze den Listener für den Teilen-Button
        sendButton.setOnClickListener(view -> {
            // Intent zum Teilen
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The shared text is the title, a blank line, then the raw details without the section
            // styling.
            String contentToShare = item + "\n\n" + details;  // Daten kombinieren
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, item);  // Optional: Titel
            sendIntent.putExtra(Intent.EXTRA_TEXT, contentToShare);

            // Starte den Chooser
            startActivity(Intent.createChooser(sendIntent, "Teilen mit"));
        });
    }

    private Spannable formatText(String text) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
        return applySectionFormatting(spannableBuilder);
    }

    /**
     * sections and colors are parallel arrays: colors[i] styles sections[i], so both must keep the
     * same length and order. Matching is case-insensitive and not tied to line starts, so "bridge"
     * inside a lyric line is styled too. Because \s* also matches line breaks, "Intro" followed by
     * a line starting with "2" is styled across both lines. "Vers" does not match inside "Verse",
     * because \b fails between "s" and "e".
     */
    private Spannable applySectionFormatting(SpannableStringBuilder text) {
        // Wörter, die formatiert werden sollen (raw content)
        String[] sections = {
                "Intro",
                "Vers", "Verse",
                "Chorus", "Pre-Chorus",
                "Bridge",
                "Coda",
                "Schluss", "Ending",
                "Outro"
        };

        // Farben für jede Überschrift
        int[] colors = {
                getResources().getColor(R.color.intro_color),
                getResources().getColor(R.color.verse_color),
                getResources().getColor(R.color.verse_color),
                getResources().getColor(R.color.chorus_color),
                getResources().getColor(R.color.chorus_color),
                getResources().getColor(R.color.bridge_color),
                getResources().getColor(R.color.outro_color),
                getResources().getColor(R.color.outro_color),
                getResources().getColor(R.color.outro_color),
                getResources().getColor(R.color.outro_color)
        };

        // Formatierung für jedes Wort
        for (int i = 0; i < sections.length; i++) {
            // Wort mit optionaler Zahl und beliebigem Leerzeichen
            Pattern pattern = Pattern.compile("\\b" + sections[i] + "\\s*\\d*\\b", Pattern.CASE_INSENSITIVE);
            // The matcher scans the same builder that receives the spans. setSpan never changes
            // the characters, so positions found by earlier matches stay valid.
            Matcher matcher = pattern.matcher(text);

            // Für jedes gefundene Vorkommen
            while (matcher.find()) {
                // Setze Überschriften-Formatierung: Fett und Farbig
                text.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Both spans cover exactly the match, and exclusive bounds keep them from growing
                // if text is later inserted at either edge.
                text.setSpan(new ForegroundColorSpan(colors[i]), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return text;
    }
}
