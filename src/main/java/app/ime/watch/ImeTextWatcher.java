/*
 * Captures each local edit of the edit text and mirrors it to the cloud input method as
 * {"ultraData": {...}}. beforeTextChanged keeps the old text, and onTextChanged keeps the change
 * start, removed length and inserted length. afterTextChanged combines these with the new text and
 * the selection, so it depends on the platform calling the three callbacks in that order. When the
 * edit text's fromCloud flag is set, the edit is not sent, which stops a change that came from the
 * cloud from being echoed back.
 */
package app.ime.watch;

import android.text.Editable;
import android.text.TextWatcher;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.obrevo.view.WLCGUltraImeEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ImeTextWatcher implements TextWatcher {

    public WLCGUltraImeEditText editText;
    public String textBefore;
    public int start;
    public int before;
    public int count;

    /**
     * True only between an onTextChanged call and the afterTextChanged that follows it.
     */
    public boolean textChanged = false;

    public ImeTextWatcher(WLCGUltraImeEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        textBefore = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        WLLog.w("ime", "onTextChanged: " );
        textChanged = true;
        // Typing "c" at the end of "ab" gives start 2, before 0 and count 1; replacing "b" with
        // "xy" gives start 1, before 1 and count 2.
        start = i;
        before = i1;
        count = i2;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        WLLog.w("ime", "afterTextChanged: " + editable.toString());
        textChanged = false;
        // The flag is cleared as it is consumed, so only the one edit applied from the cloud is
        // skipped and the next local edit is sent again.
        if (editText.fromCloud) {
            editText.fromCloud = false;
        } else {
            JSONObject dataObject = new JSONObject();
            try {
                dataObject.put("text", editable.toString());
                dataObject.put("text_before", textBefore);
                dataObject.put("start", start);
                dataObject.put("before", before);
                dataObject.put("count", count);
                dataObject.put("selectionStart", editText.getSelectionStart());
                dataObject.put("selectionEnd", editText.getSelectionEnd());
                WLLog.w("ime", "onTextChanged: " +dataObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The fields are nested under "ultraData", the same envelope the selection handler
            // uses, and the wrapper is sent even if filling the fields threw.
            JSONObject ultraDataJson = new JSONObject();
            try {
                ultraDataJson.put("ultraData", dataObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            WLCGStartService.getInstance().sendUltraImeData2CloudIme(ultraDataJson);

        }
    }
}
