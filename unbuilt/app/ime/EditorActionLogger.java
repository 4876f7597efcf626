/*
 * Editor action listener that logs the IME action id by name and passes the raw id on to
 * WLCGConfig.sendActionId2CloudIme. Returning false lets the text view still run its default
 * handling of the action.
 */
package app.ime;

import android.view.KeyEvent;
import android.widget.TextView;

import com.obrevo.game.wlcg.WLCGConfig;
import com.obrevo.utils.log.WLLog;
import com.obrevo.view.WLCGUltraImeEditText;

public final class EditorActionLogger implements TextView.OnEditorActionListener {
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        String str = "";
        // Ids 0 to 7 follow the EditorInfo IME_ACTION constants; any other id leaves the name
        // empty but is still logged and forwarded.
        switch(actionId){
            case 0:
                str = "IME_ACTION_UNSPECIFIED";
                break;
            case 1:
                str = "IME_ACTION_NONE";
                break;
            case 2:
                str = "IME_ACTION_GO";
                break;
            case 3:
                str = "IME_ACTION_SEARCH";
                break;
            case 4:
                str = "IME_ACTION_SEND";
                break;
            case 5:
                str = "IME_ACTION_NEXT";
                break;
            case 6:
                str = "IME_ACTION_DONE";
                break;
            case 7:
                str = "IME_ACTION_PREVIOUS";
                break;
        }
        WLLog.d(WLCGUltraImeEditText.TAG, "tmr 输入法onEditorAction actionId="+ str + " keyEvent=" + event);
        WLCGConfig.sendActionId2CloudIme(actionId);

        return false;
    }
}
