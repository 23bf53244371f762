package com.prisabex.tracebtctransaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import walletexplorer.WalletExplorerStandIn;

/** The stand-in site for the tests and the start: started once, and "walletexplorer.url" points at it. */
final class Site {
    static final String URL;

    static {
        try {
            // Port 0 takes any free port, and URL keeps the port that was chosen for restarts.
            URL = WalletExplorerStandIn.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // This runs once, on first use of Site, before any screen reads the property. A test that
        // fetches must touch Site before opening a screen.
        System.setProperty("walletexplorer.url", URL);
    }

    /** The public Downloads folder, made as a device has it. */
    static File labelsFolder() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        return downloads;
    }

    /** Opens a screen with one string extra, as the screen before it does, and waits until it has loaded. */
    static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        // setup runs create, start and resume, so a background fetch may begin before waitFor.
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                new Intent().putExtra(extra, value)).setup();
        T activity = controller.get();
        waitFor(() -> loaded(activity));
        return activity;
    }

    /** A screen has loaded when its spinner is gone (the spinner is hidden after the page is read). */
    static boolean loaded(Activity activity) {
        // The first spinner found decides. A screen with neither spinner counts as loaded once it
        // is finishing.
        for (int id : new int[]{R.id.nacitaniVytrasovaneTransakce, R.id.nacitaniTxid}) {
            View spiner = activity.findViewById(id);
            if (spiner != null) {
                return spiner.getVisibility() == View.GONE;
            }
        }
        return activity.isFinishing();
    }

    /** Runs the step while the site can't be reached, as on a device that is offline. */
    static void offline(Runnable step) throws Exception {
        WalletExplorerStandIn.stop();
        try {
            step.run();
        } finally {
            // The same port keeps URL valid for later tests.
            WalletExplorerStandIn.start(URI.create(URL).getPort());
        }
    }

    /** The screen that the last action started. */
    static Intent dalsi(Activity a, Class<?> obrazovka) {
        // getNextStartedActivity removes the intent it returns, so each start can be checked only
        // once.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(obrazovka.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The title and message of the dialog shown last. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView titulek = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        TextView zprava = dialog.findViewById(android.R.id.message);
        return titulek.getText() + "\n" + zprava.getText();
    }

    /** Runs the main looper until the condition holds, while background tasks fetch pages. */
    static void waitFor(BooleanSupplier condition) {
        // The limit is 20 s. Each turn idles the main looper so posted results run, then sleeps 20
        // ms to let worker threads progress.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
