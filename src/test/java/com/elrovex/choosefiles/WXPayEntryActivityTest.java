/*
 * Checks the WeChat payment callback activity in the built app. The manifest must declare it
 * exported under the application id's wxapi package. Starting it must end it at once with
 * RESULT_CANCELED, the answer for a payment not made.
 */
package com.elrovex.choosefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.vellafen.pdf.BuildConfig;
import com.vellafen.pdf.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payCallbackIsExportedAndClosesUnpaid() throws Exception {
        ComponentName name = new ComponentName(BuildConfig.APPLICATION_ID, BuildConfig.APPLICATION_ID + ".wxapi.WXPayEntryActivity");
        // Reads the entry from the app's manifest by component name; getActivityInfo throws when
        // no such activity is declared, which fails the test.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0);
        assertTrue(info.exported);

        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().setComponent(name)).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
