/*
 * Sends each user edit in an IME edit text to WLCGStartService. beforeTextChanged saves the old
 * text, and onTextChanged saves the changed range. afterTextChanged packs both with the selection
 * into JSON, wraps it under "ultraData" and sends it. An edit flagged by the edit text's
 * cloudContentSet is swallowed once instead.
 */
package game.display;

import android.text.Editable;
import android.text.TextWatcher;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.obrevo.view.WLCGUltraImeEditText;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImeTextWatcher implements TextWatcher {
    /**
     * start, before and count come from onTextChanged: where the change begins, how many
     * characters it replaced and how many it inserted.
     */
    public int before;
    public int count;
    public final WLCGUltraImeEditText editText;
    public int start;
    /**
     * Set in onTextChanged and cleared in afterTextChanged; nothing in this class reads it.
     */
    public boolean textChanged = false;
    /**
     * The whole text before the edit, sent as text_before.
     */
    public String textBefore;

    public ImeTextWatcher(WLCGUltraImeEditText editText) {
        this.editText = editText;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        WLLog.w("dev", "afterTextChanged: " + editable.toString());
        this.textChanged = false;
        // Text set from the cloud side is not sent back.
        if (this.editText.cloudContentSet) {
            // The flag is cleared before returning so only the one marked change is skipped and
            // the next user edit is sent.
            this.editText.cloudContentSet = false;
            return;
        }
        // If a put throws, the trace is printed and the partly filled object is still sent below.
        JSONObject json = new JSONObject();
        try {
            json.put("text", editable.toString());
            json.put("text_before", this.textBefore);
            json.put("start", this.start);
            json.put("before", this.before);
            json.put("count", this.count);
            json.put("selectionStart", this.editText.getSelectionStart());
            json.put("selectionEnd", this.editText.getSelectionEnd());
            WLLog.w("dev", "onTextChanged: " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("ultraData", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One message goes out per afterTextChanged call, so every user keystroke produces one
        // send.
        WLCGStartService.getInstance().sendUltraImeData(payload);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Only the old text is kept here; the range is taken from onTextChanged instead.
        this.textBefore = charSequence.toString();
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        WLLog.w("dev", "onTextChanged: ");
        this.textChanged = true;
        // Example: typing "c" at the end of "ab" gives start=2, before=0, count=1, with text "abc"
        // and text_before "ab".
        this.start = start;
        this.before = before;
        this.count = count;
    }
}
