/*
 * Robolectric tests of the picker window. They check that the source spinner and the main
 * ViewPager follow each other, that the send bar counts and sums the selection and stays disabled
 * while it is empty, that single mode hides the bar while the back arrow closes the picker, and
 * that the recent-files tabs switch pages, colour the current tab and survive a detach and
 * reattach of their fragment.
 */
package com.elrovex.choosefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PickerWindowTest {
    private final TestHost host = new TestHost();

    @Test
    public void spinnerAndPagesFollowEachOther() {
        MainActivity picker = host.open("{}");
        ViewPager pages = (ViewPager) picker.findViewById(R.id.vp_main);
        Spinner from = (Spinner) picker.findViewById(R.id.sp_file_from);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());

        from.setSelection(1);
        // Lets the selection and page-change callbacks posted on the main looper run before the
        // other view is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(pages.getAdapter().instantiateItem(pages, 1) instanceof InnerSdcardFragment);

        pages.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, from.getSelectedItemPosition());
        // Page 0 pairs with the spinner's first entry.
        assertEquals("常用文件", from.getSelectedItem());
    }

    @Test
    public void sendBarSumsUpTheSelectionAndSendsIt() throws Exception {
        TestHost.file("a.pdf", 1536, 1000L);
        TestHost.file("b.pdf", 512, 1000L);
        MainActivity picker = host.open("{btnText:'上传',maxNum:5}");
        Button send = (Button) picker.findViewById(R.id.btn_send);
        TextView total = (TextView) picker.findViewById(R.id.tv_cur_selecteds);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_span_choose).getVisibility());
        // The label is btnText followed by (selected/maxNum); with nothing selected the button is
        // disabled, so the click below does not finish the picker.
        assertEquals("上传（0/5）", send.getText().toString());
        assertFalse(send.isEnabled());
        send.performClick();
        assertFalse(picker.isFinishing());

        RecyclerView storage = TestHost.list(host.page(InnerSdcardFragment.class));
        int open = TestHost.openFiles();
        TestHost.tap(storage, "a.pdf");
        TestHost.tap(storage, "b.pdf");
        assertEquals("上传（2/5）", send.getText().toString());
        // 1536 + 512 = 2048 bytes shows as "2.0 KB"; a second tap on a.pdf removes it, leaving 512
        // bytes, "512.0 B".
        assertEquals("2.0 KB", total.getText().toString());
        TestHost.tap(storage, "a.pdf");
        assertEquals("上传（1/5）", send.getText().toString());
        assertEquals("512.0 B", total.getText().toString());
        // Tapping rows must not leave files open.
        assertEquals(open, TestHost.openFiles());

        send.performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void singleModeHidesTheSendBarAndTheBackArrowCloses() {
        MainActivity picker = host.open("{mutilyMode:false}");
        assertEquals(View.GONE, picker.findViewById(R.id.ll_span_choose).getVisibility());
        picker.findViewById(R.id.toolbar_back).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void tabsSwitchRecentPagesAndMarkTheCurrentOne() {
        MainActivity picker = host.open("{}");
        CommonUseFragment common = host.page(CommonUseFragment.class);
        ViewPager tabs = (ViewPager) common.getView().findViewById(R.id.vp_com_use);
        TextView all = (TextView) common.getView().findViewById(R.id.tv_tab_all);
        TextView wechat = (TextView) common.getView().findViewById(R.id.tv_tab_wechat);
        TextView qq = (TextView) common.getView().findViewById(R.id.tv_tab_qq);
        // The current tab is drawn in text_blue01 and the others in text_black01.
        int blue = ContextCompat.getColor(picker, R.color.text_blue01);
        int black = ContextCompat.getColor(picker, R.color.text_black01);
        assertEquals(blue, all.getCurrentTextColor());
        assertEquals(black, qq.getCurrentTextColor());

        qq.performClick();
        // Tab order in the inner pager is all 0, WeChat 1, QQ 2.
        assertEquals(2, tabs.getCurrentItem());
        assertTrue(tabs.getAdapter().instantiateItem(tabs, 2) instanceof ComUseQqFragment);
        assertEquals(black, all.getCurrentTextColor());
        assertEquals(black, wechat.getCurrentTextColor());
        assertEquals(blue, qq.getCurrentTextColor());

        wechat.performClick();
        assertEquals(1, tabs.getCurrentItem());
        assertTrue(tabs.getAdapter().instantiateItem(tabs, 1) instanceof ComUseWechatFragment);
        assertEquals(blue, wechat.getCurrentTextColor());
        assertEquals(black, qq.getCurrentTextColor());

        all.performClick();
        assertEquals(0, tabs.getCurrentItem());
        assertEquals(blue, all.getCurrentTextColor());
        assertEquals(black, wechat.getCurrentTextColor());

        // Detaching and reattaching rebuilds the fragment's view; the rebuilt inner pager must
        // again have all three pages.
        picker.getSupportFragmentManager().beginTransaction().detach(common).commitNow();
        picker.getSupportFragmentManager().beginTransaction().attach(common).commitNow();
        assertEquals(3, ((ViewPager) common.getView().findViewById(R.id.vp_com_use)).getAdapter().getCount());
    }
}
