package com.elrovex.choosefiles.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrovex.choosefiles.ChooseFilesModule;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Paths;

/**
 * Starts the plug-in as uni-app's host would, with Robolectric standing for the phone:
 * <pre>
 * mvn -q test -Dtest=StartExample -Dmethod=getFilesWithoutUiAsync -Dparam="{fileTypes:['pdf']}" -Dstorage=/some/folder
 * </pre>
 * It calls the module's @JSMethod named by -Dmethod with the JSON of -Dparam and prints what the
 * callback receives; -Dstorage, if given, is the folder that external storage stands for.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Runs only under Robolectric. Each run makes one call and opens at most one activity, so
     * several steps need several runs.
     */
    @Test
    public void start() throws Exception {
        // An empty -Dstorage keeps Robolectric's own external storage folder.
        String storage = System.getProperty("storage", "");
        if (!storage.isEmpty()) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage).toAbsolutePath());
        }
        // Mounted on every run, so storage checks in the module pass even when no folder was
        // given.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseFilesModule module = new ChooseFilesModule();
        // The module starts activities from this page, so a launched picker can be found through
        // shadowOf(page) below.
        module.mWXSDKInstance = new WXSDKInstance(page);

        String name = System.getProperty("method", "getExternalStorageDirectory");
        // getMethod finds only public methods taking exactly (JSONObject, JSCallback); any other
        // name fails with NoSuchMethodException.
        Method method = ChooseFilesModule.class.getMethod(name, JSONObject.class, JSCallback.class);
        if (!method.isAnnotationPresent(JSMethod.class)) {
            throw new IllegalArgumentException(name + " is not a @JSMethod");
        }
        // Without -Dparam the method gets an empty JSONObject, never null.
        method.invoke(module, JSON.parseObject(System.getProperty("param", "{}")), new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("callback: " + JSON.toJSONString(data));
            }
        });

        // Null when the call started no activity; only the first started one is opened.
        Intent started = shadowOf(page).getNextStartedActivity();
        if (started != null) {
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(type, started).setup();
            System.out.println("opened: " + type.getName());
        }
    }
}
