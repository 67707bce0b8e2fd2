/*
 * Robolectric tests of ChooseFilesModule's script methods, run through TestHost. They cover
 * opening the picker with its parcelled default options, picking a file and forwarding the result,
 * the storage path callback, and the no-UI file search with its type and size filters,
 * newest-first order, rare files and error reply. Each callback payload is appended to
 * host.results in call order.
 */
package com.elrovex.choosefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrovex.choosefiles.model.FileEntity;
import com.elrovex.choosefiles.model.ParamEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseFilesModuleTest {
    /**
     * JUnit makes a new test-class instance per test, so each test gets a fresh host and an empty
     * results list.
     */
    private final TestHost host = new TestHost();

    @Test
    public void chooseFileActionReturnsThePickedFileWithDetails() throws Exception {
        // The file's size is 1500 bytes and its modification time is 1,000,000, as the detail
        // assertions below read them back.
        File doc = TestHost.file("book.pdf", 1500, 1_000_000L);
        MainActivity picker = host.open("{isNeedDetail:true}");

        Intent intent = picker.getIntent();
        ParamEntity options = intent.getParcelableExtra("extra_options");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // These values come from "{isNeedDetail:true}" alone, so they are the defaults: multi
        // mode, icon style 1, at most 30 files, greater-than size rule with size 0, no total size
        // limit, external storage as the start path and LFileTheme.
        assertTrue(options.isMutilyMode());
        assertEquals(1, options.getIconStyle());
        assertEquals(30, options.getMaxNum());
        assertTrue(options.isGreater());
        assertEquals(0L, options.getFileSize());
        assertNull(options.getMaxSize());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), options.getPath());
        assertEquals(R.style.LFileTheme, options.getTheme());

        TestHost.tap(TestHost.list(host.page(InnerSdcardFragment.class)), "book.pdf");
        picker.findViewById(R.id.btn_send).performClick();
        assertTrue(picker.isFinishing());
        // The open-file count is taken before the result is forwarded and compared after, checking
        // that building the details leaves no file handle open.
        int open = TestHost.openFiles();
        host.forwardResult();
        assertEquals(open, TestHost.openFiles());

        JSONObject result = (JSONObject) host.results.get(0);
        // code and msg are strings, not numbers; data lists paths, and dataDetail holds FileEntity
        // objects because isNeedDetail was set.
        assertEquals("0", result.get("code"));
        assertEquals("success", result.get("msg"));
        assertEquals(Arrays.asList(doc.getAbsolutePath()), result.get("data"));
        FileEntity detail = ((List<FileEntity>) result.get("dataDetail")).get(0);
        assertEquals("book.pdf", detail.getName());
        assertEquals(doc.getAbsolutePath(), detail.getPath());
        assertEquals(1_000_000L, detail.getLastModified());
        assertEquals(1500L, detail.getSize());
        assertEquals("pdf", detail.getType());
    }

    @Test
    public void getExternalStorageDirectoryCallsBackTheStoragePath() {
        host.module.getExternalStorageDirectory(null, host.callback);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), host.results.get(0));
    }

    /**
     * Removes the result it reads, so several calls in one test each take their own callback
     * payload from index 0.
     */
    private List<FileEntity> entitiesWithoutUi(String param) {
        host.module.getFilesWithoutUiAsync(JSON.parseObject(param), host.callback);
        JSONObject result = (JSONObject) host.results.remove(0);
        assertEquals("0", result.get("code"));
        return (List<FileEntity>) result.get("data");
    }

    /**
     * Joins the names and splits on spaces, so a name containing a space would split in two, and
     * an empty result gives [""] rather than an empty list.
     */
    private static List<String> names(List<FileEntity> entities) {
        StringBuilder names = new StringBuilder();
        for (FileEntity entity : entities) {
            names.append(entity.getName()).append(' ');
        }
        return Arrays.asList(names.toString().trim().split(" "));
    }

    private List<String> filesWithoutUi(String param) {
        return names(entitiesWithoutUi(param));
    }

    @Test
    public void getFilesWithoutUiAsyncListsFilteredFilesBelowThePathNewestFirst() throws Exception {
        TestHost.file("a.pdf", 100, 3000L);
        TestHost.file("deep/sub/b.TXT", 200, 5000L);
        TestHost.file("c.doc", 300, 4000L);
        TestHost.file("d.pdf", 50, 6000L);

        int open = TestHost.openFiles();
        // With no filters every file below the root is found, deep/sub included, ordered by
        // modification time: d 6000, b 5000, c 4000, a 3000.
        assertEquals(Arrays.asList("d.pdf", "b.TXT", "c.doc", "a.pdf"), filesWithoutUi("{}"));
        // With the default greater rule and size 100, a.pdf at exactly 100 passes and d.pdf at 50
        // does not; b.TXT passes because type matching ignores case; c.doc fails on type.
        assertEquals(Arrays.asList("b.TXT", "a.pdf"), filesWithoutUi("{fileTypes:['pdf','txt'],filterFileSize:100}"));
        // With filterIsGreater false, the same size 100 keeps d.pdf (50) and a.pdf (100), so the
        // boundary size passes under both rules.
        assertEquals(Arrays.asList("d.pdf", "a.pdf"),
                filesWithoutUi("{fileTypes:['pdf'],filterIsGreater:false,filterFileSize:100}"));
        File deep = new File(Environment.getExternalStorageDirectory(), "deep");
        // path narrows the search to that folder's subtree, leaving only b.TXT.
        assertEquals(Arrays.asList("b.TXT"), filesWithoutUi("{path:'" + deep.getAbsolutePath() + "'}"));
        assertEquals(open, TestHost.openFiles());
    }

    @Test
    public void getFilesWithoutUiAsyncReturnsRareFilesInSubfoldersOnlyWhenAsked() throws Exception {
        TestHost.file("notes", 10, 1000L);
        TestHost.file("sub/a.backup", 10, 2000L);
        TestHost.file("sub/b.pdf", 10, 3000L);

        // With isNeedRareFiles, "notes" (no extension) and a.backup are returned too, with types
        // "" and "backup"; the plain call below returns only b.pdf.
        List<FileEntity> rare = entitiesWithoutUi("{isNeedRareFiles:true}");
        assertEquals(Arrays.asList("b.pdf", "a.backup", "notes"), names(rare));
        assertEquals("backup", rare.get(1).getType());
        assertEquals("", rare.get(2).getType());
        assertEquals(Arrays.asList("b.pdf"), filesWithoutUi("{}"));
    }

    @Test
    public void getFilesWithoutUiAsyncReportsAFailure() {
        // fileTypes given as a string instead of an array makes the call reply with code "1" and a
        // non-empty message instead of throwing.
        host.module.getFilesWithoutUiAsync(JSON.parseObject("{fileTypes:'pdf'}"), host.callback);
        JSONObject result = (JSONObject) host.results.get(0);
        assertEquals("1", result.get("code"));
        assertFalse(((String) result.get("msg")).isEmpty());
    }
}
