/*
 * Robolectric tests for the Settings activity and the QRCodeScannerActivity it starts. Each test
 * builds a fresh Settings and reads the "AppPrefs" preferences where the sheet ID is stored.
 * Dialogs are opened by clicking their row and fetched as the latest dialog from ShadowDialog. The
 * tests cover back navigation to MainActivity and its reload with the stored ID, and the ID
 * dialog's validation, copy and save. They also cover the camera permission and scan-result flow,
 * and the colour legend and app info dialogs.
 */
package Melveto.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Settings activity;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Settings.class).setup().get();
        preferences = activity.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    /**
     * The cast assumes the row opens an androidx AlertDialog; if no dialog was shown, null is
     * returned and the caller fails on first use.
     */
    private AlertDialog open(int row) {
        activity.findViewById(row).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backReturnsToMainActivityWhichLoadsTheStoredId() throws Exception {
        // This test has its own server because MainActivity is launched at its end; the property
        // must be set before that launch.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(MainActivityTest.CSV));
        System.setProperty("google.sheet.url", server.url("/spreadsheets/d/").toString());
        preferences.edit().putString("GoogleSheetId", "neu").apply();

        activity.findViewById(R.id.backbutten2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP must be set so the new MainActivity replaces any earlier one in the back
        // stack, and Settings finishes itself.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());

        // Launching from the captured intent should read "neu" from the preferences, as the
        // expected request path shows.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("/spreadsheets/d/neu/export?format=csv", server.takeRequest().getPath());
        server.shutdown();
    }

    @Test
    public void sheetIdDialogShowsCopiesAndSavesTheId() {
        preferences.edit().putString("GoogleSheetId", "alt").apply();
        AlertDialog dialog = open(R.id.sheet_file);
        EditText input = dialog.findViewById(R.id.input_google_sheet_id);
        assertEquals("alt", input.getText().toString());

        // Whitespace-only input is rejected: a toast is shown, the dialog stays open and the
        // stored ID is unchanged.
        input.setText("   ");
        dialog.findViewById(R.id.dialog_save_button).performClick();
        assertEquals("Bitte eine gültige ID eingeben!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("alt", preferences.getString("GoogleSheetId", null));

        input.setText(" neu ");
        // Copy puts the raw text, spaces included, on the clipboard, while save below trims it, so
        // " neu " is stored as "neu" and the dialog closes.
        dialog.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(" neu ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text kopiert!", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.dialog_save_button).performClick();
        assertEquals("neu", preferences.getString("GoogleSheetId", null));
        assertEquals("Neue ID gespeichert!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        dialog = open(R.id.sheet_file);
        dialog.findViewById(R.id.dialog_cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void qrScanAsksForCameraAndStoresTheScannedId() throws Exception {
        AlertDialog dialog = open(R.id.sheet_file);
        // The scanner button first asks for CAMERA; Robolectric records the request instead of
        // showing a prompt.
        dialog.findViewById(R.id.qr_code_scanner).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // die Anfrage selbst

        // Denied: a toast explains the need, and nothing further is started.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Kamera Berechtigung erforderlich, um den QR-Code Scanner zu verwenden", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granted: the scanner is started for a result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QRCodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());

        // Keine Kamera unter Robolectric: das Ergebnis geht an den Callback, den der Scanner decodeContinuous gibt
        QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class, scan.intent).setup().get();
        // Reads zxing-android-embedded's private BarcodeView field by name; the test breaks if the
        // library renames it.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        BarcodeView barcodeView = ((DecoratedBarcodeView) scanner.findViewById(R.id.scannerView)).getBarcodeView();
        ((BarcodeCallback) callback.get(barcodeView)).barcodeResult(new BarcodeResult(new Result("gescannt", null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(scanner.isFinishing());
        // A scan must finish the scanner with RESULT_OK and the decoded text in the "SCAN_RESULT"
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("gescannt", result.getStringExtra("SCAN_RESULT"));

        // Feeding the result back must fill the still-open dialog's field, store the ID and
        // confirm it with a toast.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals("gescannt", ((EditText) dialog.findViewById(R.id.input_google_sheet_id)).getText().toString());
        assertEquals("gescannt", preferences.getString("GoogleSheetId", null));
        assertEquals("Google Sheet ID gespeichert: gescannt", ShadowToast.getTextOfLatestToast());

        // A cancelled scan with no data must only show a toast.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("QR-Code wurde nicht gelesen", ShadowToast.getTextOfLatestToast());

        // The scanner can also be built without an intent, and its back button finishes it.
        QRCodeScannerActivity closed = Robolectric.buildActivity(QRCodeScannerActivity.class).setup().get();
        closed.findViewById(R.id.button_back_qrcode).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void colourLegendAndAppInfoDialogs() {
        AlertDialog dialog = open(R.id.color);
        Spanned legend = (Spanned) ((TextView) dialog.findViewById(R.id.textviewcolor)).getText();
        // The i-th legend word must carry the i-th colour resource, the same resources
        // DetailActivity uses for its sections.
        String[] words = {"Gelb", "Blau", "Orange", "Lila", "Türkis"};
        int[] colors = {R.color.intro_color, R.color.verse_color, R.color.chorus_color, R.color.bridge_color, R.color.outro_color};
        for (int i = 0; i < words.length; i++) {
            int start = legend.toString().indexOf(words[i]);
            ForegroundColorSpan span = legend.getSpans(start, start + words[i].length(), ForegroundColorSpan.class)[0];
            // Only the first colour span on each word is checked; the word is the message, so a
            // failure names it.
            assertEquals(words[i], activity.getColor(colors[i]), span.getForegroundColor());
        }
        // Each dialog has its own cancel button ID, and clicking it must dismiss that dialog.
        dialog.findViewById(R.id.dialog_cancel_button2).performClick();
        assertFalse(dialog.isShowing());

        dialog = open(R.id.app);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_cancel_button3).performClick();
        assertFalse(dialog.isShowing());
    }
}
