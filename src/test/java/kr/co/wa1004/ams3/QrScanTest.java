/*
 * Drives the QR scanning screen under Robolectric by feeding its scanner view made-up camera
 * frames. camera() pulls the scanner's private camera by reflection. scan() draws a QR code into
 * an NV21 preview frame and hands it to that camera's preview callback. message() reads the
 * running list the screen shows. The tests cover the round trip from the route check, dropping
 * repeats and bad lengths across recreation, cancel and empty OK, a denied camera permission, and
 * the flash toggle. RouteCheckListTest's helpers read back the route check's rows.
 */
package kr.co.wa1004.ams3;

import static kr.co.wa1004.ams3.RouteCheckListTest.count;
import static kr.co.wa1004.ams3.RouteCheckListTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;

import kr.co.wa1004.ams3.CoreScan.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    static final String BOTTLE = "880123456789";
    static final String BOX = "8801234567890123";

    @Before
    public void permissions() {
        // Granted before every test so that setup() can reach the camera; the denial test
        // withdraws the camera grant afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The camera the scanner view opened (the device's, here Robolectric's). */
    static Camera camera(ActivityQrscan activity) throws Exception {
        // The scanner view must be the first child of the camera frame; any other view there makes
        // this cast fail.
        ZXingScannerView view = (ZXingScannerView) ((android.view.ViewGroup) activity.findViewById(R.id.qrscan_fl_camera)).getChildAt(0);
        // mCamera is private in ZXingScannerView, so it is read by reflection; renaming that field
        // breaks every test that calls camera() or scan().
        Field field = ZXingScannerView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(view);
    }

    /** Shows the camera a QR code: one NV21 preview frame holding it. */
    static void scan(ActivityQrscan activity, String code) throws Exception {
        Camera camera = camera(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn as a square as tall as the preview and placed at the left edge, so the
        // preview's width does not change its size.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height, size.height);
        // An NV21 frame holds a full-size luma plane followed by a chroma plane half that size; a
        // 640x480 preview, for example, gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is written: dark modules become 0 and every other pixel,
                // including the columns right of the square, 255; the chroma bytes stay 0.
                frame[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the scanner view set on this camera, as a real
        // camera would on each preview frame.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    static String message(ActivityQrscan activity) {
        return ((TextView) activity.findViewById(R.id.overview_tv_msg)).getText().toString();
    }

    @Test
    public void scannedSerialsAreAddedToTheRouteCheck() throws Exception {
        ActivityRouteCheck routeCheck = Robolectric.buildActivity(ActivityRouteCheck.class).setup().get();
        routeCheck.findViewById(R.id.routecheck_btn_qrscan).performClick();
        ShadowActivity.IntentForResult toScan = shadowOf(routeCheck).getNextStartedActivityForResult();
        // The route check must start the scanner for a result with request code 10000.
        assertEquals(10000, toScan.requestCode);

        ActivityQrscan qr = Robolectric.buildActivity(ActivityQrscan.class, toScan.intent).setup().get();
        scan(qr, BOTTLE);
        scan(qr, BOX);
        // The list shows the newest code first and formats serials by length: 16 digits as four
        // groups of four, 12 digits as two groups of six.
        assertEquals("읽은 개수 : 2\n02. 8801-2345-6789-0123\n01. 880123-456789\n", message(qr));
        assertNotNull(((ImageView) qr.findViewById(R.id.overview_iv_capture)).getDrawable());

        qr.findViewById(R.id.qrscan_btn_ok).performClick();
        assertTrue(qr.isFinishing());
        // Robolectric does not carry results between activities by itself, so the scanner's result
        // code and intent are passed to the route check here.
        shadowOf(routeCheck).receiveResult(toScan.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertEquals("2", count(routeCheck));
        // The route check keeps scan order, oldest first, the reverse of the scanner's message.
        assertEquals("880123-456789", rowText(routeCheck, 0, R.id.cell_tv_id));
        assertEquals("8801-2345-6789-0123", rowText(routeCheck, 1, R.id.cell_tv_id));
    }

    @Test
    public void repeatsAndOtherLengthsAreNotKeptAndRotationKeepsTheList() throws Exception {
        ActivityController<ActivityQrscan> controller = Robolectric.buildActivity(ActivityQrscan.class).setup();
        scan(controller.get(), BOTTLE);
        scan(controller.get(), BOTTLE);
        // A second BOTTLE and a five-character code must both be dropped, leaving one entry.
        scan(controller.get(), "SHORT");
        assertEquals("읽은 개수 : 1\n01. 880123-456789\n", message(controller.get()));

        // recreate() destroys and rebuilds the activity as a rotation does, so the read list must
        // outlive the activity instance.
        controller.recreate();
        assertEquals("읽은 개수 : 1\n01. 880123-456789\n", message(controller.get()));
    }

    @Test
    public void cancelAndEmptyOkReturnNoResult() {
        ActivityQrscan cancelled = Robolectric.buildActivity(ActivityQrscan.class).setup().get();
        cancelled.findViewById(R.id.qrscan_btn_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        // Both ways out end with RESULT_CANCELED, so the route check gets no serials when nothing
        // was read.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        ActivityQrscan empty = Robolectric.buildActivity(ActivityQrscan.class).setup().get();
        empty.findViewById(R.id.qrscan_btn_ok).performClick();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }

    @Test
    public void deniedCameraPermissionClosesTheScreen() {
        // With the camera grant withdrawn, the screen must ask for the permission during setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityQrscan qr = Robolectric.buildActivity(ActivityQrscan.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(qr).getLastRequestedPermission().requestedPermissions[0]);

        // No system dialog appears under Robolectric, so the denial is passed straight to the
        // callback with request code 100.
        qr.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("This application needs Camera permission to read QR codes", ShadowToast.getTextOfLatestToast());
        assertTrue(qr.isFinishing());
    }

    @Test
    public void flashToggleSwitchesTheTorch() throws Exception {
        ActivityQrscan qr = Robolectric.buildActivity(ActivityQrscan.class).setup().get();
        ToggleButton flash = qr.findViewById(R.id.qrscan_btn_flash);

        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(qr).getParameters().getFlashMode());
        assertEquals(R.drawable.qrscan_btn_off_pressed, shadowOf(flash.getBackground()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(qr).getParameters().getFlashMode());
        assertEquals(R.drawable.qrscan_btn_on, shadowOf(flash.getBackground()).getCreatedFromResId());
    }
}
