/*
 * Drives the file picker end to end under Robolectric. Each test opens it through TestHost with a
 * JSON option string, then checks the InnerSdcardFragment's list rows, buttons and toasts. Before
 * each test a fixture tree of pdf and txt files of several sizes, plus two folders, is written to
 * external storage. Each option's effect then shows up as a concrete expected listing, selection
 * or result.
 */
package com.elrovex.choosefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StorageBrowserTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own host, whose
     * constructor marks storage mounted and clears the static selection before the test body runs.
     */
    private final TestHost host = new TestHost();
    private File doc;

    @Before
    public void files() throws Exception {
        // Sizes sit around the filterFileSize of 100 used below: 2048 and 100 bytes pass it, 10
        // bytes does not. z.pdf is kept so tests can match its absolute path against returned
        // results.
        doc = TestHost.file("z.pdf", 2048, 1000L);
        TestHost.file("c.PDF", 100, 1000L);
        TestHost.file("small.pdf", 10, 1000L);
        TestHost.file("x.txt", 500, 1000L);
        TestHost.file("A_dir/one.pdf", 100, 1000L);
        TestHost.file("A_dir/two.pdf", 100, 1000L);
        TestHost.file("A_dir/three.txt", 100, 1000L);
        // An empty folder, so a folder with no matching content still has to appear in the
        // filtered list.
        new File(Environment.getExternalStorageDirectory(), "b_dir").mkdirs();
    }

    private View view(int id) {
        return host.page(InnerSdcardFragment.class).getView().findViewById(id);
    }

    private RecyclerView list() {
        return TestHost.list(host.page(InnerSdcardFragment.class));
    }

    private String detail(String name) {
        return ((TextView) TestHost.row(list(), name).findViewById(R.id.tv_detail)).getText().toString();
    }

    /**
     * Resolves the row's icon ImageView from the list, so callers can compare its drawable against
     * R.drawable ids.
     */
    private int icon(String name) {
        ImageView icon = (ImageView) TestHost.row(list(), name).findViewById(R.id.iv_type);
        // The Robolectric shadow reports the resource id the drawable was created from, which is
        // what lets icon styles be compared with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsFoldersFirstFilteredAndEntersAndLeavesFolders() {
        host.open("{fileTypes:['pdf'],filterFileSize:100}");
        // Worked case: x.txt fails the pdf type and small.pdf (10 bytes) fails the size filter,
        // while c.PDF still passes, so the extension check ignores case. Folders come ahead of
        // files.
        assertEquals(Arrays.asList("A_dir", "b_dir", "c.PDF", "z.pdf"), TestHost.names(list()));
        // A_dir holds three files but shows 2 items, so the folder count applies the same filters;
        // 2048 bytes renders as 2 KB.
        assertEquals("2 项", detail("A_dir"));
        assertEquals("2 KB", detail("z.pdf"));
        assertEquals(R.drawable.lfile_folder_blue, icon("A_dir"));
        assertEquals(R.drawable.lfile_file, icon("z.pdf"));
        // The path bar stays hidden at the storage root and appears only inside a subfolder.
        assertEquals(View.GONE, view(R.id.layout_path).getVisibility());

        TestHost.tap(list(), "A_dir");
        assertEquals(Arrays.asList("one.pdf", "two.pdf"), TestHost.names(list()));
        assertEquals(View.VISIBLE, view(R.id.layout_path).getVisibility());
        assertTrue(((TextView) view(R.id.tv_path)).getText().toString().endsWith("/A_dir"));

        // Going back from A_dir restores the root listing with its four entries and hides the path
        // bar again.
        view(R.id.tv_back).performClick();
        assertEquals(4, TestHost.names(list()).size());
        assertEquals(View.GONE, view(R.id.layout_path).getVisibility());
    }

    @Test
    public void buttonCountsAndReturnsTheSelection() {
        // Options not given take their defaults, under which tapping a file checks it instead of
        // closing the picker.
        MainActivity picker = host.open("{iconStyle:2}");
        assertEquals(R.drawable.lfile_folder_green, icon("A_dir"));
        Button add = (Button) view(R.id.btn_addbook);
        // With nothing selected, the button only warns and keeps the picker open.
        add.performClick();
        assertEquals(picker.getString(R.string.lfile_NotFoundBooks), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        TestHost.tap(list(), "z.pdf");
        assertTrue(TestHost.checked(list(), "z.pdf"));
        // The button label carries the number of selected files in the form shown.
        assertEquals(picker.getString(R.string.lfile_Selected) + "( 1 )", add.getText().toString());
        add.performClick();
        assertTrue(picker.isFinishing());
        // The callback only receives the selection once the picker's result is forwarded to the
        // module, as the host would do.
        host.forwardResult();
        assertTrue(host.results.get(0).toString().contains(doc.getAbsolutePath()));
    }

    @Test
    public void withoutChooseModeTheButtonReadsOkAndMultiModeIsOff() {
        MainActivity picker = host.open("{chooseMode:false}");
        Button add = (Button) view(R.id.btn_addbook);
        assertEquals(picker.getString(R.string.lfile_OK), add.getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());
        TestHost.tap(list(), "z.pdf");
        // With chooseMode off, tapping a file only shows a tip and leaves the static selection
        // empty.
        assertEquals(picker.getString(R.string.lfile_ChooseTip), ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.listSelectedFiles.isEmpty());
    }

    @Test
    public void singleChooseReturnsTheTappedFile() {
        MainActivity picker = host.open("{mutilyMode:false}");
        // In single mode there is no button; entering a folder and tapping a file closes the
        // picker with exactly that file's path as the selection.
        assertEquals(View.GONE, view(R.id.btn_addbook).getVisibility());
        TestHost.tap(list(), "A_dir");
        TestHost.tap(list(), "one.pdf");
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList(new File(doc.getParentFile(), "A_dir/one.pdf").getAbsolutePath()),
                MainActivity.listSelectedFiles);
    }

    @Test
    public void unmountedStorageIsReported() {
        // Set after the host's constructor marked storage mounted, so the picker opens on removed
        // storage and only reports it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity picker = host.open("{}");
        assertEquals(picker.getString(R.string.lfile_NotFoundPath), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }
}
