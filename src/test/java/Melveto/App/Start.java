package Melveto.App;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Der Start (kein Test der Standard-Suite): startet MainActivity wie beim ersten Start gegen die
 * Adresse aus google.sheet.url und druckt, was die Hauptseite dann zeigt.
 * mvn test -Dtest=Start -Dgoogle.sheet.url=http://127.0.0.1:8080/spreadsheets/d/
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.buttonContainer);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        print(list);
    }

    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                print((ViewGroup) child);
            } else if (child instanceof TextView) {
                System.out.println((child instanceof Button ? "    " : "") + ((TextView) child).getText());
            }
        }
    }
}
