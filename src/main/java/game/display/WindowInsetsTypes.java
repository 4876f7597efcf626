/*
 * Holds the keyboard and system-bar inset type masks from WindowInsetsCompat. They are read when
 * the interface is first initialized, together with the initialized flag.
 */
package game.display;

import androidx.core.view.WindowInsetsCompat;

public interface WindowInsetsTypes {
    static final int IME_TYPE = WindowInsetsCompat.Type.ime();
    static final int SYSTEM_BARS_TYPE = WindowInsetsCompat.Type.systemBars();
    static final boolean initialized = initTypes();

    static boolean initTypes() {
        WindowInsetsCompat.Type.statusBars();
        WindowInsetsCompat.Type.navigationBars();
        return true;
    }
}
