/*
 * Drives QRCodeActivity end to end without a real camera. The test registers a back camera with
 * the shadow, opens MainActivity and then the scanner, and hands the preview a surface texture by
 * hand. Once the camera is previewing, it builds an NV21 frame that holds a QR code of a known
 * address and feeds it through the preview callback. It then waits for the scanner to finish and
 * checks that the address reached the main field.
 */
package com.prisabex.tracebtctransaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    private static final String ADDRESS = "17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh";

    @Test
    public void scannedQrCodeGoesIntoMainField() throws Exception {
        // Both permissions are granted up front, so the scanner asks for none and MainActivity can
        // write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Creates the Downloads folder; using Site also runs its static setup, which starts the
        // local site.
        Site.labelsFolder();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // One back camera at index 0 gives the scanner a device to open, with the usual 90 degree
        // sensor orientation.
        ShadowCamera.addCameraInfo(0, info);
        // MainActivity is built first, so its static field btcAdresaVlozena exists for the scan
        // callback to write into.
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<QRCodeActivity> controller = Robolectric.buildActivity(QRCodeActivity.class).setup();
        QRCodeActivity activity = controller.get();
        BarcodeView view = ((DecoratedBarcodeView) activity.findViewById(R.id.barcodeScanner)).getBarcodeView();

        // The TextureView gets no SurfaceTexture here: give it one once the preview size is known.
        Site.waitFor(() -> view.getPreviewSize() != null);
        TextureView tv = (TextureView) view.getChildAt(0);
        SurfaceTexture st = new SurfaceTexture(0);
        tv.setSurfaceTexture(st);
        // Calling the listener by hand is what lets the barcode view start its preview on this
        // texture.
        tv.getSurfaceTextureListener().onSurfaceTextureAvailable(st, view.getWidth(), view.getHeight());
        Site.waitFor(view::isPreviewActive);
        // Reflection reaches the underlying Camera so frames can be fed to it.
        Camera camera = ReflectionHelpers.<CameraManager>callInstanceMethod(view.getCameraInstance(), "getCameraManager")
                .getCamera();
        // The preview callback must be registered, or invokePreviewCallback would have nothing to
        // deliver to.
        Site.waitFor(() -> shadowOf(camera).isPreviewing()
                && ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null);

        // An NV21 frame: white luminance with the QR code centred in the framing rect, then neutral chroma.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        Rect rect = view.getPreviewFramingRect();
        // The code takes 90% of the framing rect's shorter side, so it fits inside with a margin;
        // e.g. a 600x400 rect gives side 360.
        int side = (int) (0.9 * Math.min(rect.width(), rect.height()));
        BitMatrix qr = new QRCodeWriter().encode(ADDRESS, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds w·h luminance bytes plus w·h/2 chroma bytes; e.g. 640x480 gives 307200 +
        // 153600 = 460800.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, 0, w * h, (byte) 255);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        // The top-left corner is chosen so the code's centre sits at the centre of the framing
        // rect.
        int left = rect.centerX() - side / 2, top = rect.centerY() - side / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    // A dark module is written as luminance 0 on the white background.
                    frame[(top + y) * w + left + x] = 0;
                }
            }
        }
        // The frame reaches the decoder through the camera's preview callback, as on a device.
        shadowOf(camera).invokePreviewCallback(frame);

        Site.waitFor(activity::isFinishing); // fails with "timed out" if the callback never finished it
        assertEquals(ADDRESS, MainActivity.btcAdresaVlozena.getText().toString());
        // Stopping and destroying the activity releases the camera for later tests.
        controller.pause().stop().destroy();
    }
}
