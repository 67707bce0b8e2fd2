/*
 * Supplies what a Weex host would put around ChooseFilesModule: a plain Robolectric activity
 * wrapped in a WXSDKInstance, and a callback that records whatever the module replies. open has to
 * come first. It runs chooseFileAction, takes the intent the module started for a result and boots
 * MainActivity with it, and page and forwardResult then reach that picker through the picker
 * field. The static RecyclerView helpers lay the list out and find rows by their displayed name,
 * so tests click and inspect rows as a user sees them.
 */
package com.elrovex.choosefiles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the host in tests: a Weex instance on an activity, the module, and the picker it opens.
 */
final class TestHost {
    final Activity activity;
    final ChooseFilesModule module = new ChooseFilesModule();
    final List<Object> results = new ArrayList<>();
    /**
     * Every invoke appends its data to results, so tests read the module's replies in arrival
     * order.
     */
    final JSCallback callback = results::add;
    ActivityController<MainActivity> picker;

    TestHost() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // listSelectedFiles is static on MainActivity and outlives each picker, so it is emptied
        // for every new host.
        MainActivity.listSelectedFiles.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module reaches the host Context through this instance, which is how it can start the
        // picker from activity.
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    static File file(String path, int bytes, long modified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are created so nested paths such as A_dir/one.pdf work.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        // Set only after the stream is closed, since writing after it would overwrite the chosen
        // modification time.
        file.setLastModified(modified);
        return file;
    }

    /** Counts the file descriptors this process holds open. */
    static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }

    /** Calls chooseFileAction and opens the activity it started, with its intent. */
    MainActivity open(String param) {
        module.chooseFileAction(JSON.parseObject(param), callback);
        // Takes the intent the module launched for a result from the host activity, so the picker
        // starts with the extras the module set.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        picker = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs work the picker posted to the main thread during setup before tests read its views.
        ShadowLooper.idleMainLooper();
        return picker.get();
    }

    /** Hands the picker's result to the module, as the host does. */
    void forwardResult() {
        // Uses the module's own request code with the result code and intent the picker set before
        // finishing.
        module.onActivityResult(ChooseFilesModule.REQUEST_CODE, shadowOf(picker.get()).getResultCode(),
                shadowOf(picker.get()).getResultIntent());
    }

    <T extends Fragment> T page(Class<T> type) {
        return find(picker.get().getSupportFragmentManager(), type);
    }

    /**
     * Searches depth-first, each fragment before its child fragments, and returns the first
     * instance of the type, or null when none is attached.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recylerview);
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so posted
     * work lands. It returns silently on timeout, so the caller must still assert the condition.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    static List<String> names(RecyclerView list) {
        // RecyclerView only creates row views during layout, so the list is measured and laid out
        // at 480 by 4000 pixels before its children are read. Only rows that fit that height are
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    static View row(RecyclerView list, String name) {
        // A row's position in names equals its child index; a name that is not shown gives index
        // -1.
        return list.getChildAt(names(list).indexOf(name));
    }

    static void tap(RecyclerView list, String name) {
        row(list, name).performClick();
        // Idles the main looper so work posted by the click has run before the caller checks the
        // result.
        ShadowLooper.idleMainLooper();
    }

    static boolean checked(RecyclerView list, String name) {
        return ((CheckBox) row(list, name).findViewById(R.id.cb_choose)).isChecked();
    }
}
