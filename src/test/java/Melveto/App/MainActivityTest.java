/*
 * Robolectric tests for how MainActivity loads the song sheet and builds its list. A MockWebServer
 * stands in for the sheet host: before each launch, setUp points the google.sheet.url property at
 * it. The app is expected to request {id}/export?format=csv, save the body to sheet_data.csv and
 * list the songs under letter headers. On a first start there is no cache and the list appears
 * only after the download. On later starts the cached file is used and the download runs in the
 * background, with a toast and the cloud_off icon reporting success or fallback. The download
 * finishes off the main thread, so idleUntil alternates sleeping with draining the main looper.
 */
package Melveto.App;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rows are title, details and link; the quoted field holds a newline, "Kurz,Vers" has only two
     * fields, and the ",," row has an empty title and is expected not to appear in the list.
     */
    static final String CSV = "Zebra,z,\nabend,\"Vers 1\nText\",https://example.org/a\nAmen,Chorus,\n,,\nKurz,Vers\nÜber,Intro,\n";
    private final MockWebServer server = new MockWebServer();
    private Context context;
    private File cache;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        cache = new File(context.getFilesDir(), "sheet_data.csv");
        server.start();
        // The app is expected to append the sheet ID and "/export?format=csv" to this URL, as the
        // path assertion in the first test shows.
        System.setProperty("google.sheet.url", server.url("/spreadsheets/d/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void firstStartDownloadsSavesAndListsSongsSorted() throws Exception {
        server.enqueue(new MockResponse().setBody(CSV));
        MainActivity activity = launch();
        ViewGroup list = activity.findViewById(R.id.buttonContainer);
        idleUntil(() -> list.getChildCount() > 0);

        // With no stored ID, "GoogleSheetId" itself is requested, and the next line shows that
        // value is then saved in "AppPrefs".
        assertEquals("/spreadsheets/d/GoogleSheetId/export?format=csv", server.takeRequest().getPath());
        assertEquals("GoogleSheetId", context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getString("GoogleSheetId", null));
        assertEquals(CSV, new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
        // One header per first letter precedes its titles; "abend" before "Amen" shows a
        // case-insensitive order, "Ü" and "Über" come after Z, and the empty-titled row is absent.
        assertEquals(List.of("A", "abend", "Amen", "K", "Kurz", "Z", "Zebra", "Ü", "Über"), texts(list));
        // Child 1 is the row group holding the "abend" button; the song click test further down
        // uses the same index.
        ViewGroup group = (ViewGroup) list.getChildAt(1);
        assertEquals(R.drawable.gray_background, shadowOf(group.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((Button) group.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void laterStartDownloadsAgainOrFallsBackToCache() throws Exception {
        // A one-song stale cache tells a fresh download (9 entries) apart from a fallback ("A",
        // "Alt").
        Files.write(cache.toPath(), "Alt,a,\n".getBytes(StandardCharsets.UTF_8));
        server.enqueue(new MockResponse().setBody(CSV));
        MainActivity activity = shows(launch(), "Lieder erfolgreich heruntergeladen", View.INVISIBLE);
        assertEquals(9, texts(activity.findViewById(R.id.buttonContainer)).size());

        // The cache is written again because the successful download above overwrote it.
        Files.write(cache.toPath(), "Alt,a,\n".getBytes(StandardCharsets.UTF_8));
        // An HTTP error must fall back to the cache and leave cloud_off visible.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertFallback("Lokale Lieder verwendet");

        // With the server stopped the connection itself fails, which is expected to give a
        // different toast.
        server.shutdown();
        assertFallback("Netzwerkfehler! Lokale Lieder verwendet");
    }

    private void assertFallback(String toast) throws InterruptedException {
        MainActivity activity = shows(launch(), toast, View.VISIBLE);
        assertEquals(List.of("A", "Alt"), texts(activity.findViewById(R.id.buttonContainer)));
    }

    @Test
    public void laterStartDoesNotWaitForTheDownload() throws Exception {
        Files.write(cache.toPath(), CSV.getBytes(StandardCharsets.UTF_8));
        // The dispatcher blocks its reply until the latch opens, so the download is still pending
        // when launch() returns; with a cache present, no toast has been shown by then.
        CountDownLatch answer = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                answer.await();
                return new MockResponse().setBody(CSV);
            }
        });
        MainActivity activity = launch();
        assertNull(ShadowToast.getTextOfLatestToast());
        answer.countDown();
        shows(activity, "Lieder erfolgreich heruntergeladen", View.INVISIBLE);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Waits for both the toast text and the cloud_off visibility, then asserts them, so a timeout
     * fails with a clear mismatch instead of passing silently.
     */
    private static MainActivity shows(MainActivity activity, String toast, int cloudOff) throws InterruptedException {
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())
                && activity.findViewById(R.id.cloud_off).getVisibility() == cloudOff);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(cloudOff, activity.findViewById(R.id.cloud_off).getVisibility());
        return activity;
    }

    /**
     * Runs at most 100 rounds of 50 ms, about 5 s. The sleep gives the background download time to
     * finish, and idle() runs the main-thread tasks it posted. A timeout ends quietly; callers
     * assert afterwards.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void searchFiltersTitlesIgnoringCase() throws Exception {
        MainActivity activity = startWithSongs();
        EditText search = activity.findViewById(R.id.searchEditText);
        ViewGroup list = activity.findViewById(R.id.buttonContainer);

        search.setText("ME");
        // "ME" matches only "Amen" when case is ignored, and its header "A" stays visible with it.
        assertEquals(List.of("A", "Amen"), texts(list));
        search.setText("xyz");
        // When no title matches, the list holds a single "Lied nicht gefunden" view.
        assertEquals(List.of("Lied nicht gefunden"), texts(list));
    }

    @Test
    public void buttonsOpenDetailAndSettingsWithVibration() throws Exception {
        MainActivity activity = startWithSongs();

        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.buttonContainer)).getChildAt(1)).getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("abend", detail.getStringExtra("item"));
        // Details arrive with the newline from the quoted CSV field kept intact.
        assertEquals("Vers 1\nText", detail.getStringExtra("details"));
        assertEquals("https://example.org/a", detail.getStringExtra("link"));

        activity.findViewById(R.id.buttonID).performClick();
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The shadow reports the duration of the last vibration, expected to be 1 ms after the
        // button clicks.
        assertEquals(1, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /**
     * The cache and the server hold the same CSV, so the list is complete either way; waiting for
     * the success toast ensures the download has finished.
     */
    private MainActivity startWithSongs() throws Exception {
        Files.write(cache.toPath(), CSV.getBytes(StandardCharsets.UTF_8));
        server.enqueue(new MockResponse().setBody(CSV));
        return shows(launch(), "Lieder erfolgreich heruntergeladen", View.INVISIBLE);
    }

    /**
     * Flattens the tree depth-first, in child order; every leaf must be a TextView (Button is
     * one), or the cast throws.
     */
    static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                texts.addAll(texts((ViewGroup) child));
            } else {
                texts.add(((TextView) child).getText().toString());
            }
        }
        return texts;
    }
}
