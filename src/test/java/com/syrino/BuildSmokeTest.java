package com.syrino;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;
import org.robolectric.RuntimeEnvironment;
import com.syrino.ecs_c04_hlwft.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Temporary: Robolectric starts on SDK 35 with the app's aapt-built resources. Replaced by the SDK tests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {
    @Test
    public void readsAppResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(35, Build.VERSION.SDK_INT);
        assertEquals("远程庭审", app.getString(R.string.app_name));
        assertEquals(app.getString(R.string.app_name), app.getString(com.syrino.sdk.R.string.app_name));
    }
}
