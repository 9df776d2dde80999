/*
 * Robolectric tests for DetailActivity, each started by open() with title, details and link
 * extras. They check that section words in the details get a bold span and a section colour
 * starting at the word, and that a section span ends after its word. They also check that the link
 * button opens the link or is hidden, that sharing wraps a SEND intent in a chooser, and that back
 * finishes the activity.
 */
package Melveto.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * setup() runs create, start and resume, so views are filled when the activity is returned;
     * the title extra is always "Lied".
     */
    private static DetailActivity open(String details, String link) {
        Intent intent = new Intent()
                .putExtra("item", "Lied")
                .putExtra("details", details)
                .putExtra("link", link);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void sectionWordsAreBoldAndColoured() {
        // "Verse 2 la" checks that the section ends after "Verse 2", so the trailing " la" gets no
        // colour.
        DetailActivity activity = open("Intro\nVerse 2 la\nPre-Chorus\nBridge\nSchluss", "");
        assertEquals("Lied", ((TextView) activity.findViewById(R.id.textViewitem)).getText().toString());
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.textViewdetail)).getText();

        assertSection(activity, text, "Intro", R.color.intro_color);
        assertSection(activity, text, "Verse 2", R.color.verse_color);
        assertSection(activity, text, "Pre-Chorus", R.color.chorus_color);
        assertSection(activity, text, "Bridge", R.color.bridge_color);
        assertSection(activity, text, "Schluss", R.color.outro_color);
        // "Vers" passt nicht in "Verse": nur die Spans von "Verse 2" beginnen dort
        int verse = text.toString().indexOf("Verse");
        // Every colour span overlapping the first four letters must end at the end of "Verse 2":
        // indexOf gives 6 here, so each end must be 13, not 10.
        for (ForegroundColorSpan span : text.getSpans(verse, verse + 4, ForegroundColorSpan.class)) {
            assertEquals(verse + "Verse 2".length(), text.getSpanEnd(span));
        }
    }

    /**
     * Several colour spans may overlap the word; the test relies on the last one returned having
     * the section colour and starting exactly at the word.
     */
    private static void assertSection(DetailActivity activity, Spanned text, String word, int color) {
        int start = text.toString().indexOf(word);
        ForegroundColorSpan[] colours = text.getSpans(start, start + word.length(), ForegroundColorSpan.class);
        assertEquals(activity.getColor(color), colours[colours.length - 1].getForegroundColor());
        assertEquals(start, text.getSpanStart(colours[colours.length - 1]));
        // Only the first StyleSpan found is checked, and it must be bold.
        StyleSpan bold = text.getSpans(start, start + word.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
    }

    @Test
    public void linkButtonOpensLinkOrIsGone() {
        DetailActivity activity = open("Text", "https://example.org/lied");
        activity.findViewById(R.id.slink).performClick();
        // getNextStartedActivity pops the intent Robolectric recorded for the click; it returns
        // null if nothing was started.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/lied"), view.getData());

        // An empty link must remove the button from layout (GONE), not merely hide it.
        assertEquals(View.GONE, open("Text", "").findViewById(R.id.slink).getVisibility());
    }

    @Test
    public void shareSendsTitleAndTextAndBackFinishes() {
        DetailActivity activity = open("Vers 1\nText", "");
        activity.findViewById(R.id.sendButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Teilen mit", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Lied", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the title, a blank line, then the details unchanged.
        assertEquals("Lied\n\nVers 1\nText", send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.backbutten).performClick();
        assertTrue(activity.isFinishing());
    }
}
