/*
 * Tests serial entry on the route check screen. type() fills the serial box and submits it with
 * either the add button or the keyboard's Done action. row(), rowText(), count() and
 * latestAlertMessage() read back the adapter's rows, the count label and the latest alert.
 * QrScanTest also calls rowText and count. The tests cover the accepted lengths and their
 * grouping, refusals with alerts, and select-all, cancel and delete.
 */
package kr.co.wa1004.ams3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RouteCheckListTest {

    static final String BOTTLE = "880123456789";
    static final String BOX = "8801234567890123";
    /**
     * 24 hex characters; the list groups it in fours, like the 16-digit box serial.
     */
    static final String TAG = "3056192D5E7EFC400000004D";

    /**
     * A new activity is built before each test, so rows never carry over between tests.
     */
    ActivityRouteCheck activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(ActivityRouteCheck.class).setup().get();
    }

    static void type(ActivityRouteCheck activity, String serial, boolean keyboardDone) {
        EditText edit = activity.findViewById(R.id.routecheck_edit_serial);
        edit.setText(serial);
        // Done is sent straight to the EditText, which runs its editor-action listener just as a
        // soft keyboard would.
        if (keyboardDone) edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        else activity.findViewById(R.id.routecheck_btn_serialadd).performClick();
    }

    static View row(ActivityRouteCheck activity, int position) {
        ListView list = activity.findViewById(R.id.routecheck_lv_serialnumber);
        // Asks the adapter for a new row view rather than reading the ListView's children; each
        // call builds a fresh view from the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(ActivityRouteCheck activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    static String count(ActivityRouteCheck activity) {
        return ((TextView) activity.findViewById(R.id.routecheck_tv_seriallist)).getText().toString();
    }

    static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has been shown, which the first test uses to show that nothing was
        // refused.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void typedSerialsAreAddedByButtonAndKeyboard() {
        type(activity, BOTTLE, false);
        type(activity, BOX, true);
        type(activity, TAG, false);

        assertEquals("3", count(activity));
        assertEquals("880123-456789", rowText(activity, 0, R.id.cell_tv_id));
        assertEquals("8801-2345-6789-0123", rowText(activity, 1, R.id.cell_tv_id));
        assertEquals("3056-192D-5E7E-FC40-0000-004D", rowText(activity, 2, R.id.cell_tv_id));
        // A 24-character code with non-hex letters is still accepted and grouped in fours.
        type(activity, "30ZZ192D5E7EFC400000004D", false);
        assertEquals("30ZZ-192D-5E7E-FC40-0000-004D", rowText(activity, 3, R.id.cell_tv_id));
        ImageView kind = row(activity, 1).findViewById(R.id.cell_iv);
        // The second row holds the 16-digit serial and must show the box icon.
        assertEquals(R.drawable.icon_box, shadowOf(kind.getDrawable()).getCreatedFromResId());
        assertEquals(null, latestAlertMessage());
    }

    @Test
    public void wrongLengthAndRepeatAreRefusedWithAlerts() {
        type(activity, "12345", false);
        // A five-character serial is refused with str_msg_09 and not added.
        assertEquals(activity.getString(R.string.str_msg_09), latestAlertMessage());

        type(activity, BOTTLE, false);
        // The lower-case copy still counts as a repeat, so serials are compared without regard to
        // case; str_msg_10 is shown and the count stays at 1.
        type(activity, BOTTLE.toLowerCase(), true);
        assertEquals(activity.getString(R.string.str_msg_10), latestAlertMessage());
        assertEquals("1", count(activity));
    }

    @Test
    public void selectAllCancelAndDeleteActOnTheRows() {
        type(activity, BOTTLE, false);
        type(activity, BOX, false);
        ToggleButton all = activity.findViewById(R.id.routecheck_toggle_check);

        all.performClick();
        assertTrue(((ToggleButton) row(activity, 0).findViewById(R.id.cell_toggle_check)).isChecked());
        assertTrue(((ToggleButton) row(activity, 1).findViewById(R.id.cell_toggle_check)).isChecked());

        // Cancel must clear the check marks that the select-all toggle set.
        activity.findViewById(R.id.routecheck_btn_cancel).performClick();
        assertFalse(((ToggleButton) row(activity, 0).findViewById(R.id.cell_toggle_check)).isChecked());

        // Ticks only the second row through a freshly built view. The click still reaches the
        // adapter's data, because delete then removes that row and leaves the bottle.
        row(activity, 1).findViewById(R.id.cell_toggle_check).performClick();
        activity.findViewById(R.id.routecheck_btn_delete).performClick();
        assertEquals("1", count(activity));
        assertEquals("880123-456789", rowText(activity, 0, R.id.cell_tv_id));
    }
}
