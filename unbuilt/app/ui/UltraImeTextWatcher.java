/*
 * Records each edit made in a WLCGUltraImeEditText and forwards it. beforeTextChanged keeps the
 * previous text, onTextChanged stores the start, before and count values, and afterTextChanged
 * combines them with the new text and the selection into a JSON object. That object is sent under
 * "ultraData" through WLCGStartService. The code relies on Android calling the three methods in
 * that order for each edit.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.obrevo.view.WLCGUltraImeEditText;

import org.json.JSONException;
import org.json.JSONObject;

public final class UltraImeTextWatcher implements TextWatcher {
    public String textBefore;
    public int start, beforeCount, count;
    public boolean pendingChange = false;
    public final WLCGUltraImeEditText editText;

    public UltraImeTextWatcher(WLCGUltraImeEditText editText) {
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        this.textBefore = text.toString();
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        WLLog.w("dev", "onTextChanged: ");
        this.pendingChange = true;
        this.start = start;
        this.beforeCount = before;
        this.count = count;
    }

    public void afterTextChanged(Editable editable) {
        WLLog.w("dev", "afterTextChanged: " + editable.toString());
        this.pendingChange = false;
        // The flag skips exactly one change and is then cleared, so the following edit is sent as
        // usual.
        if (this.editText.skipNextChange) {
            this.editText.skipNextChange = false;
            return;
        }
        // For example, typing "b" after "a" sends text "ab", text_before "a", start 1, before 0
        // and count 1.
        JSONObject changeJson = new JSONObject();
        try {
            changeJson.put("text", editable.toString());
            changeJson.put("text_before", this.textBefore);
            changeJson.put("start", this.start);
            changeJson.put("before", this.beforeCount);
            changeJson.put("count", this.count);
            changeJson.put("selectionStart", this.editText.getSelectionStart());
            changeJson.put("selectionEnd", this.editText.getSelectionEnd());
            WLLog.w("dev", "onTextChanged: " + changeJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed put is only printed; the payload is still sent with whatever fields were
        // stored.
        JSONObject payload = new JSONObject();
        try {
            payload.put("ultraData", changeJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WLCGStartService.getInstance().sendUltraData(payload);
    }
}
