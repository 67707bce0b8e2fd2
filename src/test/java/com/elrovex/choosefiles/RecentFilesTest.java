/*
 * Robolectric tests of the recent-files tabs. They check which folders each tab scans, type and
 * size filters, newest-first order, the empty view, the selection rules (maxNum, maxSize, single
 * mode, chooseMode off), check marks shared with the storage browser, and that destroying the
 * picker while background scans are still running throws nothing. Scans finish off the main
 * thread, so lists are awaited by row count.
 */
package com.elrovex.choosefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class RecentFilesTest {
    private final TestHost host = new TestHost();

    /**
     * Eleven 600-byte files with modification times rising from 1000 to 11000, in three folder
     * layouts for each app plus Download/other.pdf, which belongs to no app folder.
     */
    @Before
    public void files() throws Exception {
        TestHost.file("tencent/MicroMsg/Download/w1.pdf", 600, 1000L);
        TestHost.file("Android/data/com.tencent.mm/MicroMsg/Download/w2.doc", 600, 2000L);
        TestHost.file("Download/WeiXin/w3.pdf", 600, 3000L);
        TestHost.file("Pictures/WeiXin/deep/w4.jpg", 600, 4000L);
        TestHost.file("tencent/QQfile_recv/q1.pdf", 600, 5000L);
        TestHost.file("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/q2.pdf", 600, 6000L);
        TestHost.file("Download/QQ/q3.backup", 600, 7000L);
        TestHost.file("tencent/TIMfile_recv/t1.pdf", 600, 8000L);
        TestHost.file("Android/data/com.tencent.tim/Tencent/QQfile_recv/t2.pdf", 600, 9000L);
        TestHost.file("Download/Tim/t3.txt", 600, 10000L);
        TestHost.file("Download/other.pdf", 600, 11000L);
    }

    /**
     * Polls until the page's adapter exists and holds exactly the given number of rows.
     */
    private RecyclerView loaded(Class<? extends Fragment> type, int rows) throws Exception {
        final RecyclerView list = TestHost.list(host.page(type));
        TestHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    @Test
    public void allTabListsWechatQqAndTimFilesNewestFirst() throws Exception {
        host.open("{}");
        // Nine rows, newest first from 10000 down to 1000. other.pdf and q3.backup are absent, and
        // w4.jpg shows that subfolders are searched.
        assertEquals(Arrays.asList("t3.txt", "t2.pdf", "t1.pdf", "q2.pdf", "q1.pdf", "w4.jpg", "w3.pdf", "w2.doc", "w1.pdf"),
                TestHost.names(loaded(ComUseAllFragment.class, 9)));
    }

    @Test
    public void wechatTabListsTheFourWechatFolders() throws Exception {
        host.open("{fileTypes:['pdf','jpg']}");
        // The pdf and jpg filter drops w2.doc, leaving three of the four WeChat files.
        assertEquals(Arrays.asList("w4.jpg", "w3.pdf", "w1.pdf"), TestHost.names(loaded(ComUseWechatFragment.class, 3)));
    }

    @Test
    public void qqTabListsQqAndTimFolders() throws Exception {
        // Size 600 under the not-greater rule keeps every 600-byte file, so only folder choice
        // shapes this list: QQ and TIM folders, without q3.backup.
        host.open("{filterIsGreater:false,filterFileSize:600}");
        host.page(CommonUseFragment.class).getView().findViewById(R.id.tv_tab_qq).performClick();
        assertEquals(Arrays.asList("t3.txt", "t2.pdf", "t1.pdf", "q2.pdf", "q1.pdf"), TestHost.names(loaded(ComUseQqFragment.class, 5)));
    }

    /** Holds each folder scan (a thread without a looper) at its first file until released. */
    @Implements(TextUtils.class)
    public static class HeldScans {
        static final Set<Thread> held = ConcurrentHashMap.newKeySet();
        static final CountDownLatch release = new CountDownLatch(1);

        @Implementation
        protected static boolean isEmpty(CharSequence text) throws InterruptedException {
            // held.add is false for a thread already held, so each thread waits at most once; the
            // concurrent set lets scan threads add themselves at the same time.
            if (Looper.myLooper() == null && held.add(Thread.currentThread())) {
                release.await();
            }
            // The shadow replaces the real method, so it must still give the normal answer.
            return text == null || text.length() == 0;
        }
    }

    @Test
    @Config(shadows = HeldScans.class)
    public void leavingThePickerWhileTheTabsScanCrashesNothing() throws Exception {
        host.open("{}");
        host.page(CommonUseFragment.class).getView().findViewById(R.id.tv_tab_qq).performClick();
        // Waits until at least three scans are parked inside the shadow before the picker is
        // destroyed under them.
        TestHost.await(() -> HeldScans.held.size() >= 3);
        host.picker.pause().stop().destroy();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        for (Thread scan : HeldScans.held) {
            // Handlers are installed while the threads are still parked, so any exception thrown
            // after release is collected instead of going to the default handler.
            scan.setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        }
        HeldScans.release.countDown();
        for (Thread scan : HeldScans.held) {
            // Joining every held thread makes sure all scans have finished before crashes is
            // checked.
            scan.join();
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void emptyViewShowsWhenNothingIsFound() throws Exception {
        host.open("{fileTypes:['xls']}");
        // No file ends in xls, so the list has 0 rows; the empty view shows and the list is
        // hidden.
        RecyclerView list = loaded(ComUseAllFragment.class, 0);
        View empty = host.page(ComUseAllFragment.class).getView().findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void tapTogglesWithinMaxNum() throws Exception {
        MainActivity picker = host.open("{maxNum:2}");
        RecyclerView list = loaded(ComUseAllFragment.class, 9);
        TestHost.tap(list, "t3.txt");
        TestHost.tap(list, "t2.pdf");
        TestHost.tap(list, "t1.pdf");
        // maxNum 2: the third tap is refused with the OutSize toast, the selection stays at two
        // and t1.pdf stays unchecked.
        assertEquals(picker.getString(R.string.lfile_OutSize), ShadowToast.getTextOfLatestToast());
        assertEquals(2, MainActivity.listSelectedFiles.size());
        assertTrue(TestHost.checked(list, "t2.pdf"));
        assertFalse(TestHost.checked(list, "t1.pdf"));

        // Tapping a selected file again removes it, bringing the count down to one.
        TestHost.tap(list, "t3.txt");
        assertFalse(TestHost.checked(list, "t3.txt"));
        assertEquals(1, MainActivity.listSelectedFiles.size());
    }

    @Test
    public void fileOverMaxSizeIsTakenBackOut() throws Exception {
        // maxSize caps the total of the selection: w4.jpg alone is 600 bytes, but adding w3.pdf
        // makes 1200 > 1000, so w3.pdf is taken back out and the toast shows the limit as "1000.0
        // B".
        MainActivity picker = host.open("{maxSize:1000}");
        RecyclerView list = loaded(ComUseWechatFragment.class, 4);
        TestHost.tap(list, "w4.jpg");
        TestHost.tap(list, "w3.pdf");
        assertEquals(picker.getString(R.string.lfile_OutMaxSize, "1000.0 B"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.listSelectedFiles.size());
        assertTrue(TestHost.checked(list, "w4.jpg"));
        assertFalse(TestHost.checked(list, "w3.pdf"));
    }

    @Test
    public void singleChooseReturnsTheTappedFileAtOnce() throws Exception {
        // In single mode a tap finishes the picker at once and the forwarded result holds the
        // tapped path.
        MainActivity picker = host.open("{mutilyMode:false}");
        TestHost.tap(loaded(ComUseAllFragment.class, 9), "q1.pdf");
        assertTrue(picker.isFinishing());
        host.forwardResult();
        assertTrue(host.results.get(0).toString().contains("QQfile_recv/q1.pdf"));
    }

    @Test
    public void withoutChooseModeATapOnlyHints() throws Exception {
        // With chooseMode off, a tap neither selects nor finishes; it only shows the ChooseTip
        // toast.
        MainActivity picker = host.open("{mutilyMode:false,chooseMode:false}");
        TestHost.tap(loaded(ComUseAllFragment.class, 9), "q1.pdf");
        assertFalse(picker.isFinishing());
        assertEquals(picker.getString(R.string.lfile_ChooseTip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * One selection is shared across pages: w3.pdf picked on the all tab is checked on the WeChat
     * tab and in the storage browser under Download/WeiXin. Unchecking it there must show on the
     * WeChat tab after switching back, and checking it again must show in storage, with the count
     * ending at 1 of the default 30.
     */
    @Test
    public void checkMarksFollowTheSharedSelectionOnEveryPage() throws Exception {
        MainActivity picker = host.open("{}");
        Spinner from = (Spinner) picker.findViewById(R.id.sp_file_from);
        Button send = (Button) picker.findViewById(R.id.btn_send);
        TestHost.tap(loaded(ComUseAllFragment.class, 9), "w3.pdf");
        assertEquals("发送（1/30）", send.getText().toString());

        host.page(CommonUseFragment.class).getView().findViewById(R.id.tv_tab_wechat).performClick();
        RecyclerView wechat = loaded(ComUseWechatFragment.class, 4);
        assertTrue(TestHost.checked(wechat, "w3.pdf"));

        from.setSelection(1);
        ShadowLooper.idleMainLooper();
        RecyclerView storage = TestHost.list(host.page(InnerSdcardFragment.class));
        TestHost.tap(storage, "Download");
        TestHost.tap(storage, "WeiXin");
        assertTrue(TestHost.checked(storage, "w3.pdf"));
        TestHost.tap(storage, "w3.pdf");

        // Switching the spinner back must refresh the WeChat list, so its mark reflects the change
        // made on the storage page.
        from.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertFalse(TestHost.checked(wechat, "w3.pdf"));
        TestHost.tap(wechat, "w3.pdf");

        from.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertTrue(TestHost.checked(storage, "w3.pdf"));
        assertEquals("发送（1/30）", send.getText().toString());
    }
}
