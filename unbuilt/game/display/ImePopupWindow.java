/*
 * Popup window over an activity whose content is a LinearLayout filling the popup. The layout is
 * watched on every layout pass by a GlobalLayoutWatcher that receives this popup.
 */
package game.display;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obrevo.protocol.impl.ProtocolHolder;

import game.container.impl.GlobalLayoutWatcher;

public final class ImePopupWindow extends PopupWindow {
    public Activity activity;
    public final LinearLayout contentLayout;
    public int contentOffset;
    public ProtocolHolder protocolHandler;
    public final View rootContent;

    public ImePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        this.contentLayout = new LinearLayout(this.activity);
        this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        setContentView(this.contentLayout);
        // 21 is SOFT_INPUT_ADJUST_RESIZE combined with SOFT_INPUT_STATE_ALWAYS_VISIBLE, and 1 is
        // INPUT_METHOD_NEEDED, so the window resizes with the keyboard.
        setSoftInputMode(21);
        setInputMethodMode(1);
        this.rootContent = this.activity.findViewById(android.R.id.content);
        // Zero width but MATCH_PARENT height: the popup takes no horizontal space yet spans the
        // full height.
        setWidth(0);
        setHeight(-1);
        // Registered last, once every field is set, because the watcher is handed this instance.
        this.contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutWatcher(2, this));
    }
}
