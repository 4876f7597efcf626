/*
 * Activity that, when created, runs the base Activity setup and then shows the activity_main
 * layout as its screen.
 */
package com.eldanex.plugin_zennorio.container;

import android.app.Activity;
import android.os.Bundle;

import com.eldanex.plugin_zennorio.R;

public class MainActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
