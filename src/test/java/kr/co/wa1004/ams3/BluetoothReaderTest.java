/*
 * Robolectric tests for the route check screen's link to a reader. Tapping the bluetooth icon
 * finishes the screen and opens DeviceManageActivity, and the intent that manager starts rebuilds
 * ActivityRouteCheck with a connected reader. The tests then drive that reader directly: they feed
 * barcode and RFID reads, switch operation modes with the scan toggle and disconnect it. They
 * check the row count, the row text, the toggle drawable and one pixel of the icon. routeCheck is
 * a fresh screen from open(), and readerScreen keeps the rebuilt screen's controller so a test can
 * destroy it.
 */
package kr.co.wa1004.ams3;

import static kr.co.wa1004.ams3.RouteCheckListTest.count;
import static kr.co.wa1004.ams3.RouteCheckListTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.ellevio.app.atx.activity.DeviceManageActivity;
import com.ellevio.lib.reader.ATEAReader;
import com.ellevio.lib.reader.types.OperationMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothReaderTest {

    ActivityRouteCheck routeCheck;
    ActivityController<ActivityRouteCheck> readerScreen;

    @Before
    public void open() {
        // The permission is granted before setup, so the screen is created with storage writing
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        routeCheck = Robolectric.buildActivity(ActivityRouteCheck.class).setup().get();
    }

    /** Icon tap -> device manager -> route check again, with the reader it connected. */
    ActivityRouteCheck connectReader() {
        routeCheck.findViewById(R.id.main_iv_bluetooth).performClick();
        assertTrue(routeCheck.isFinishing());
        Intent toManager = shadowOf(routeCheck).getNextStartedActivity();
        assertEquals(DeviceManageActivity.class.getName(), toManager.getComponent().getClassName());
        assertEquals("MAIN", toManager.getStringExtra("RESULT"));

        // Setting up the manager is enough for it to start its next activity, and that intent is
        // used unchanged to rebuild the route check screen.
        DeviceManageActivity manager = Robolectric.buildActivity(DeviceManageActivity.class, toManager).setup().get();
        Intent back = shadowOf(manager).getNextStartedActivity();
        // The controller is kept in the field so readerReadsAddSerials can take this screen
        // through pause, stop and destroy.
        readerScreen = Robolectric.buildActivity(ActivityRouteCheck.class, back).setup();
        return readerScreen.get();
    }

    static int iconColor(ActivityRouteCheck activity) {
        ImageView icon = activity.findViewById(R.id.main_iv_bluetooth);
        // Samples the pixel at (24, 24). The icon's drawable must be a BitmapDrawable at least 25
        // pixels wide and high, or the cast or getPixel fails.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24);
    }

    @Test
    public void readerReadsAddSerials() {
        ActivityRouteCheck withReader = connectReader();
        ATEAReader reader = withReader.mManagerBluetooth.getReader();
        // A freshly connected reader starts in barcode mode.
        assertEquals(OperationMode.Barcode, reader.getOperationMode());

        // Each read adds one row. The barcode shows as 6 digits, a hyphen and 6 digits, while the
        // RFID data loses its first four hex digits and the rest is grouped in fours.
        reader.getBarcode().read("880123456789");
        reader.getRfidUhf().readTag("30003036192F48789000000003E9");
        assertEquals("2", count(withReader));
        assertEquals("880123-456789", rowText(withReader, 0, R.id.cell_tv_id));
        assertEquals("3036-192F-4878-9000-0000-03E9", rowText(withReader, 1, R.id.cell_tv_id));

        // These 24 hex digits match what row two kept after its first four digits were dropped, so
        // this read counts as a duplicate and the count stays at 2.
        reader.getRfidUhf().readTag("3036192F48789000000003E9");
        assertEquals("2", count(withReader));

        // Once the screen is closed, the reader's reads no longer reach it.
        readerScreen.pause().stop().destroy();
        reader.getBarcode().read("880198765432");
        assertEquals("2", count(withReader));
    }

    @Test
    public void modeToggleSwitchesTheReaderOrAsksForOne() throws InterruptedException {
        ToggleButton toggle = routeCheck.findViewById(R.id.routecheck_btn_rfidscan);
        toggle.performClick();
        // With no reader connected, clicking the toggle only shows this toast.
        assertEquals("리더기를 연결해주세요", ShadowToast.getTextOfLatestToast());

        ActivityRouteCheck withReader = connectReader();
        ToggleButton rfid = withReader.findViewById(R.id.routecheck_btn_rfidscan);
        // The first click turns RFID scanning on, putting the reader in Normal mode and showing
        // the clicked drawable; the second click unchecks the toggle and puts the reader back in
        // Barcode mode.
        rfid.performClick();
        assertEquals(OperationMode.Normal, withReader.mManagerBluetooth.getReader().getOperationMode());
        assertEquals(R.drawable.routecheck_btn_rfidscan_click, shadowOf(rfid.getBackground()).getCreatedFromResId());
        rfid.performClick();
        assertFalse(rfid.isChecked());
        assertEquals(OperationMode.Barcode, withReader.mManagerBluetooth.getReader().getOperationMode());

        // A reader that keeps refusing barcode mode does not hold the caller forever.
        withReader.mManagerBluetooth.mReader = new ATEAReader() {
            // The override ignores every mode, so the reader never reaches Barcode.
            @Override
            public void setOperationMode(OperationMode mode) {
            }
        };
        // SetModeBarcode runs on a daemon thread so a hang cannot keep the JVM alive; after 5
        // seconds the thread must have ended.
        Thread setMode = new Thread(withReader.mManagerBluetooth::SetModeBarcode);
        setMode.setDaemon(true);
        setMode.start();
        setMode.join(5000);
        assertFalse(setMode.isAlive());
    }

    @Test
    public void iconFollowsTheReaderState() {
        ActivityRouteCheck withReader = connectReader();
        int connected = iconColor(withReader);
        withReader.mManagerBluetooth.getReader().disconnect();
        // Disconnecting turns the icon grey (0xFF808080), and reconnecting restores the connected
        // colour, which must be 0xFFD32F2F.
        assertEquals(0xFF808080, iconColor(withReader));
        withReader.mManagerBluetooth.getReader().connect();
        assertEquals(connected, iconColor(withReader));
        assertEquals(0xFFD32F2F, connected);
    }
}
