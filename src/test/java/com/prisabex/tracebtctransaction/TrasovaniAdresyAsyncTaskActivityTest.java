/*
 * Tests the screen that fetches an address page: it returns the page in the result extra with
 * RESULT_OK, or result code 2222 when the site cannot be reached. A further test checks that
 * TraceFunctions.parseDocument reads the date of a received transaction from the row that follows
 * the marker row.
 */
package com.prisabex.tracebtctransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.prisabex.tracebtctransaction.model.Transakce;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrasovaniAdresyAsyncTaskActivityTest {

    @Test
    public void returnsTheFetchedPage() {
        TrasovaniAdresyAsyncTaskActivity a = Site.open(TrasovaniAdresyAsyncTaskActivity.class, "adresa", "17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String stranka = shadowOf(a).getResultIntent().getStringExtra("predaneVytrasovani");
        // The assertion message is the whole page, so a failure shows what was returned.
        assertTrue(stranka, stranka.contains("<tr class=sent><td class=date>2019-02-10 12:00:00</td>"));
    }

    @Test
    public void reportsWhenTheSiteCannotBeReached() throws Exception {
        Site.offline(() -> {
            TrasovaniAdresyAsyncTaskActivity a = Site.open(TrasovaniAdresyAsyncTaskActivity.class, "adresa", "17SXpm1TZzhoxt3ANd3xgXumpir2uZRseh");
            // 2222 is the result code the screen sets when fetching fails.
            assertEquals(2222, shadowOf(a).getResultCode());
        });
    }

    @Test
    public void parsesTheDateOfAReceivedTransaction() {
        List<Transakce> transakce = new TraceFunctions().parseDocument(
                "<table><tr class=\"received\"></tr><tr class=\"date\"><td>2019-02-10 12:00:00</td><td>x</td></tr></table>");
        assertEquals(1, transakce.size());
        assertEquals("2019-02-10 12:00:00", transakce.get(0).getDatum());
    }
}
