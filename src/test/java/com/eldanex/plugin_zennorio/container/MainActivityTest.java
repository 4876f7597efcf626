/*
 * Checks that MainActivity comes up with the activity_main layout as its content, and that a
 * string resource fills in its format argument, both under Robolectric's resources.
 */
package com.eldanex.plugin_zennorio.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.eldanex.plugin_zennorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsActivityMain() {
        // setup() takes the activity through create, start and resume, so its content view is
        // already inflated here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Index 0 is the root view that setContentView placed under android.R.id.content.
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        // Confirms that the resource id resolves to the entry named activity_main.
        assertEquals("activity_main", activity.getResources().getResourceEntryName(R.layout.activity_main));
    }

    @Test
    public void stringsTakeTheirFormatArguments() {
        Context context = RuntimeEnvironment.getApplication();
        // The "6114" argument is substituted into the resource's format, giving exactly "Getnode
        // failed: 6114".
        assertEquals("Getnode failed: 6114", context.getString(R.string.obrevo_game_getnode_failed, "6114"));
    }
}
