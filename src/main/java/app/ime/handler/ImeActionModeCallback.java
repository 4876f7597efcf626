/*
 * Returning false from onCreateActionMode cancels the selection action mode before any menu is
 * built. The remaining callbacks are there to satisfy the interface and change nothing.
 */
package app.ime.handler;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * The selection menu of the cloud IME's edit text: none is shown, so that copy, cut and paste can't change the text
 * behind the cloud's back; the text reaches the game only as typed.
 */
public class ImeActionModeCallback implements ActionMode.Callback {
    public final EditText editText;

    public ImeActionModeCallback(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // false here ends the action mode at once, so no copy, cut or paste items appear.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
