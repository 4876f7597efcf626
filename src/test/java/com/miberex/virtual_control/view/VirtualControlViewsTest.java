package com.miberex.virtual_control.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miberex.virtual_control.entity.WLControlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The layout preview and the layout editor of the virtual controls open with the keys of a layout. */
@RunWith(RobolectricTestRunner.class)
public class VirtualControlViewsTest {

    private static WLControlConfig.ControlData layout() {
        WLControlConfig.WLKeyConfig key = new WLControlConfig.WLKeyConfig("button", null, 65, Collections.singletonList(new WLControlConfig.CombinationKey(65)),
                0.1, 0.1, 0.3, 0.3, false, "A", "", 2, 1f, 1f);
        WLControlConfig.WLKeyConfig pad = new WLControlConfig.WLKeyConfig("gpdButton", null, 4096, Collections.emptyList(),
                0.1, 0.1, 0.6, 0.3, false, "B", "", 1, 1f, 1f);
        return new WLControlConfig.ControlData(new WLControlConfig.Config("layout", 1f, 1f, 1f, false, false, "touch"), Arrays.asList(key, pad));
    }

    private static <T extends View> T open(T view) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return view;
    }

    private static String children(ViewGroup group) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.append(group.getChildAt(i).getClass().getSimpleName()).append(' ');
        }
        return names.toString();
    }

    @Test
    public void previewAndEditorShowTheLayoutsKeys() {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        PreviewWLContainerView preview = open(new PreviewWLContainerView(context));
        preview.setConfig(layout());
        // The preview builds its views once it is given the screen's aspect ratio.
        preview.setDimensionRatio(16f / 9f);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(children(preview), children(preview).contains("WLKeyView") && children(preview).contains("WLGamePadButton"));

        EditableWLContainerView editor = open(new EditableWLContainerView(context));
        editor.setConfig(layout());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(children(editor), children(editor).contains("WLKeyView") && children(editor).contains("WLGamePadButton"));
        assertEquals(2, editor.updateConfig().getData().size());
        // Saved again as they were laid out: the small screen's larger keys keep their stored size.
        assertEquals(0.1, editor.updateConfig().getData().get(0).getW(), 0.0);
    }

    /** A ratio of 0 given before the first layout keeps the size that layout measures, in the game's controls and in the editor. */
    @Test
    public void ratioZeroBeforeTheFirstLayoutKeepsTheMeasuredWidth() {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        WLContainerView controls = new WLContainerView(context);
        controls.setDimensionRatio(0f);
        assertTrue(open(controls).getWidth() > 0);
        EditableWLContainerView editor = new EditableWLContainerView(context);
        editor.setDimensionRatio(0f);
        assertTrue(open(editor).getWidth() > 0);
    }

    /** Two joysticks with follow pads, one on each half: a touch on the left pad moves the left joystick under the finger, not the right one. */
    @Test
    public void eachFollowPadMovesItsOwnJoystick() {
        List<WLControlConfig.WLKeyConfig> sticks = new ArrayList<>();
        for (double x : new double[]{0.1, 0.7}) {
            sticks.add(new WLControlConfig.WLKeyConfig("gpdJoystick", true, 8199, Collections.emptyList(), 0.2, 0.3, x, 0.5, false, "", "", 1, 1f, 1f));
        }
        WLContainerView controls = open(new WLContainerView(Robolectric.buildActivity(Activity.class).get()));
        controls.setConfig(new WLControlConfig.ControlData(new WLControlConfig.Config("layout", 1f, 1f, 1f, false, false, "touch"), sticks));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        List<View> pads = new ArrayList<>();
        List<View> joysticks = new ArrayList<>();
        for (int i = 0; i < controls.getChildCount(); i++) {
            View child = controls.getChildAt(i);
            (child instanceof WLAutoFollowPadView ? pads : joysticks).add(child);
        }
        pads.sort(Comparator.comparingInt(View::getLeft));
        joysticks.sort(Comparator.comparingInt(View::getLeft));
        int rightMargin = ((FrameLayout.LayoutParams) joysticks.get(1).getLayoutParams()).leftMargin;
        pads.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(100 - joysticks.get(0).getWidth() / 2, ((FrameLayout.LayoutParams) joysticks.get(0).getLayoutParams()).leftMargin);
        assertEquals(rightMargin, ((FrameLayout.LayoutParams) joysticks.get(1).getLayoutParams()).leftMargin);
    }
}
