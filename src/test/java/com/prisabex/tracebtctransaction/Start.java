/*
 * Prepares the Downloads folder and the storage permission, builds MainActivity, and types and
 * submits a search if one is given. If the click starts another screen, that screen is built from
 * the same intent and waited on until it has loaded, and it replaces the shown screen. Afterwards
 * the visible texts of the shown screen and of every open dialog are printed. The screen is also
 * drawn into one bitmap, with each dialog dimmed and centred over it, and the bitmap is saved as a
 * PNG.
 */
package com.prisabex.tracebtctransaction;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command, not a test: {@code mvn test -Dtest=Start [-Dsearch=TEXT]}. It does the host's part and no
 * more: the stand-in site, a device's Downloads folder and the storage permission granted as by a user; then it
 * opens the main screen, searches TEXT if given, prints what the shown screen shows and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The folder must exist before MainActivity writes its labels file there.
        Site.labelsFolder();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no search given, only the main screen is shown.
        String search = System.getProperty("search", "");
        if (!search.isEmpty()) {
            ((EditText) shown.findViewById(R.id.editBTCAdresa)).setText(search);
            shown.findViewById(R.id.button).performClick();
            Intent next = shadowOf(shown).getNextStartedActivity();
            // Null when the click only showed a dialog on the main screen, as empty input does.
            if (next != null) {
                Class<? extends Activity> screen =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Robolectric does not launch started activities itself, so the screen is built
                // here from the started intent, which keeps its extras.
                Activity opened = Robolectric.buildActivity(screen, next).setup().get();
                Site.waitFor(() -> Site.loaded(opened));
                shown = opened;
            }
        }
        shadowOf(Looper.getMainLooper()).idle(); // lays out a dialog just shown
        View decor = shown.getWindow().getDecorView();
        print("screen " + shown.getClass().getSimpleName(), decor);
        // The bitmap matches the decor view's size, and the NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                print("dialog", window);
                // Alpha 0x99 is about 60% opaque black, which dims the screen behind the dialog.
                canvas.drawColor(0x99000000);
                // save and restore keep each dialog's translation from moving the next one.
                canvas.save();
                // The offset centres the dialog; e.g. a 720-pixel-wide picture and a
                // 600-pixel-wide dialog give a left offset of 60.
                canvas.translate((picture.getWidth() - window.getWidth()) / 2f,
                        (picture.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("picture: target/start.png");
    }

    private static void print(String what, View view) {
        List<String> lines = new ArrayList<>();
        texts(view, lines);
        System.out.println("== " + what + "\n" + String.join("\n", lines));
    }

    /** Adds the visible texts under view, one per line; a list adds one line per row of its adapter. */
    private static void texts(View view, List<String> lines) {
        // Invisible or gone views are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView text) {
            // An empty field falls back to its hint, so empty inputs still show their prompt.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && !shown.toString().isBlank()) {
                // Editable fields are put in square brackets to tell them apart from labels.
                lines.add(text instanceof EditText ? "[" + shown + "]" : shown.toString().trim());
            }
        } else if (view instanceof ListView list) {
            for (int i = 0; i < list.getCount(); i++) {
                List<String> row = new ArrayList<>();
                // Rows are built from the adapter with no recycled view, so every row is listed,
                // including rows that are not laid out on screen.
                texts(list.getAdapter().getView(i, null, list), row);
                lines.add("- " + String.join(" | ", row));
            }
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), lines);
            }
        }
    }
}
