/*
 * Action mode callback that turns every action mode down. onCreateActionMode returns false, so the
 * platform aborts the mode and no contextual menu appears.
 */
package app.ime;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public final class NoOpActionModeCallback implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }

    @Override
    public void onDestroyActionMode(ActionMode mode) { }
}
