/*
 * Checks how SrsRenderer reads its configuration and builds its blur kernel, using a Robolectric
 * View so no GL context is needed. Before any config, colorEnhance is null; applyConfig then fills
 * colorEnhances from the entry for the renderer's key, and computeBlurWeights derives weights from
 * the blur JSON.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SRS renderer's configuration rules, which hold without a GL context. */
@RunWith(RobolectricTestRunner.class)
public class SrsRendererTest {

    @Test
    public void configPicksTheKeysDefaultEnhanceAndNormalisesTheBlur() {
        SrsRenderer renderer = new SrsRenderer(null, "game", new View(RuntimeEnvironment.getApplication()));
        assertNull(renderer.colorEnhance);

        // Only the "game" list is taken, matching the constructor's key, so two entries load and
        // the default is level 2; the default under "other" is ignored.
        renderer.applyConfig("", "", "{\"blurKernelSz\":5,\"sigma\":2}",
                "{\"other\":[{\"level\":1,\"isDefault\":true}],\"game\":[{\"level\":1},{\"level\":2,\"isDefault\":true}]}");
        assertEquals(2, renderer.colorEnhances.size());
        assertEquals(2, renderer.colorEnhance.level);

        // With blurKernelSz 5, the weights must sum to 1 within 1e-5 and mirror exactly around
        // index 2, since these comparisons use zero tolerance.
        renderer.computeBlurWeights();
        float sum = 0;
        for (int i = 0; i < 5; i++) {
            sum += renderer.blurWeights[i];
        }
        assertEquals(1f, sum, 1e-5f);
        assertEquals(renderer.blurWeights[0], renderer.blurWeights[4], 0f);
        assertEquals(renderer.blurWeights[1], renderer.blurWeights[3], 0f);
    }
}
