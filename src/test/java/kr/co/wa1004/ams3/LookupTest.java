/*
 * Robolectric tests of the serial search on ActivityRouteCheck. Serials typed into the list are
 * looked up, each row gets a result text, and ActivityRouteCheckResult and then
 * ActivityRouteCheckResultDetail are opened from the intents the screens start. search clicks the
 * search button and waits until mThreadBaseSerialToTagID is null again, which the tests take as
 * the end of the lookup. The static text helper is shared with LoginTest.
 */
package kr.co.wa1004.ams3;

import static kr.co.wa1004.ams3.AppTestSupport.idleUntil;
import static kr.co.wa1004.ams3.RouteCheckListTest.latestAlertMessage;
import static kr.co.wa1004.ams3.RouteCheckListTest.rowText;
import static kr.co.wa1004.ams3.RouteCheckListTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    ActivityRouteCheck routeCheck;

    @Before
    public void open() throws Exception {
        StandInServers.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        routeCheck = Robolectric.buildActivity(ActivityRouteCheck.class).setup().get();
    }

    void search() {
        routeCheck.findViewById(R.id.routecheck_btn_serialsearch).performClick();
        // Once the field is null the rows and the started intent are final; idleUntil fails if
        // that takes over 20 seconds.
        idleUntil(() -> routeCheck.mThreadBaseSerialToTagID == null);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsResultsAndDetailShowsThePicture() {
        type(routeCheck, "880123456789", false);
        type(routeCheck, "8801234567890123", false);
        type(routeCheck, "880100000000", false);
        search();

        // Rows keep the typed order: rows 0 and 1 are found and row 2 is not, yet the result
        // screen still lists all three (TOTAL : 3).
        assertEquals(routeCheck.getString(R.string.str_search_complete), rowText(routeCheck, 0, R.id.cell_tv_id_result));
        assertEquals(routeCheck.getString(R.string.str_search_complete), rowText(routeCheck, 1, R.id.cell_tv_id_result));
        assertEquals(routeCheck.getString(R.string.str_search_fail), rowText(routeCheck, 2, R.id.cell_tv_id_result));

        Intent toResult = shadowOf(routeCheck).getNextStartedActivity();
        ActivityRouteCheckResult result = Robolectric.buildActivity(ActivityRouteCheckResult.class, toResult).setup().get();
        assertEquals("경로확인 결과 ( TOTAL : 3 )", text(result, R.id.routecheckresult_tv_title));
        ListView list = result.findViewById(R.id.routecheckresult_lv);
        // getView is called on the adapter directly, building a row without layout. Position 1 is
        // the 16-digit serial, shown grouped in fours.
        View box = list.getAdapter().getView(1, null, list);
        assertEquals("맑은소주 20병 상자", ((TextView) box.findViewById(R.id.cell_tv_product)).getText().toString());
        assertEquals("7200", ((TextView) box.findViewById(R.id.cell_tv_volume)).getText().toString());
        assertEquals("가정용", ((TextView) box.findViewById(R.id.cell_tv_usage)).getText().toString());
        assertEquals("동네슈퍼", ((TextView) box.findViewById(R.id.cell_tv_storename)).getText().toString());
        assertEquals("8801-2345-6789-0123", ((TextView) box.findViewById(R.id.cell_tv_serialnumber)).getText().toString());

        // Tapping the row whose lookup failed opens nothing, while row 0, which was found, opens
        // the detail screen.
        list.getAdapter().getView(2, null, list).findViewById(R.id.cell_ll).performClick();
        assertNull(shadowOf(result).getNextStartedActivity());
        list.getAdapter().getView(0, null, list).findViewById(R.id.cell_ll).performClick();
        Intent toDetail = shadowOf(result).getNextStartedActivity();
        ActivityRouteCheckResultDetail detail = Robolectric.buildActivity(ActivityRouteCheckResultDetail.class, toDetail).setup().get();
        assertEquals("맑은소주", text(detail, R.id.routecheckresultdetail_tv_product));
        assertEquals("880123-456789", text(detail, R.id.routecheckresultdetail_tv_serialnumber));
        assertEquals("3036192F48789000000003E9", text(detail, R.id.routecheckresultdetail_tv_tagid));
        assertEquals("한빛마트 (2158702044)", text(detail, R.id.routecheckresultdetail_tv_storename));
        assertEquals("2026-11-01 제조 맑은주조(1048120001)\n2026-11-03 출고 맑은주조(1048120001)\n2026-11-10 판매점 입고 한빛마트(2158702044)",
                text(detail, R.id.routecheckresultdetail_tv_route));

        View loading = detail.findViewById(R.id.routecheckresultdetail_ff_loading);
        // The picture arrives after the detail screen opens, behind its own overlay, so the bitmap
        // is only checked once that overlay is gone.
        idleUntil(() -> loading.getVisibility() == View.GONE);
        ImageView picture = detail.findViewById(R.id.routecheckresultdetail_iv_bon);
        assertEquals(96, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void tagIdSerialsGoStraightToTheOisServer() {
        // These entries are 24-digit tag IDs, not barcodes. The second one fails with
        // str_nts_fail, a different text from str_search_fail.
        type(routeCheck, "3036192F48E511C0000007D2", false);
        type(routeCheck, "3036192F48E511C0000007D3", false);
        search();

        assertEquals(routeCheck.getString(R.string.str_search_complete), rowText(routeCheck, 0, R.id.cell_tv_id_result));
        assertEquals(routeCheck.getString(R.string.str_nts_fail), rowText(routeCheck, 1, R.id.cell_tv_id_result));
    }

    @Test
    public void emptyListAndNoNetworkEndOnAnAlert() {
        // With an empty list the click shows str_msg_00 at once, with no waiting.
        routeCheck.findViewById(R.id.routecheck_btn_serialsearch).performClick();
        assertEquals(routeCheck.getString(R.string.str_msg_00), latestAlertMessage());

        ConnectivityManager cm = (ConnectivityManager) routeCheck.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the search ends on str_msg_02, with the overlay hidden and no
        // result screen started.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(routeCheck, "880123456789", false);
        type(routeCheck, "8801234567890123", false);
        search();

        assertEquals(routeCheck.getString(R.string.str_msg_02), latestAlertMessage());
        assertEquals(View.GONE, routeCheck.findViewById(R.id.ff_loading).getVisibility());
        assertNull(shadowOf(routeCheck).getNextStartedActivity());
    }
}
