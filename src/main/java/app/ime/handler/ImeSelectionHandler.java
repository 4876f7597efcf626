/*
 * Reads the edit text's current selection start and end whenever this handler dispatches message
 * code 272. It wraps the pair as {"ultraData": {...}} and sends it to the cloud input method
 * through the start service. Other message codes get only the base dispatch.
 */
package app.ime.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.obrevo.service.WLCGStartService;
import com.obrevo.view.WLCGUltraImeEditText;

import org.json.JSONObject;

public class ImeSelectionHandler extends Handler {

    public final WLCGUltraImeEditText editText;

    public ImeSelectionHandler(@NonNull WLCGUltraImeEditText editText, Looper looper) {
        super(looper);
        this.editText = editText;
    }

    @Override
    public void dispatchMessage(@NonNull Message msg) {
        // The base dispatch runs first, so any callback or handleMessage for this message finishes
        // before the selection is read.
        super.dispatchMessage(msg);

        if(msg.what == 272){
            // 同步输入框的选区位置

            JSONObject selectData = new JSONObject();
            try {
                JSONObject dataObject = new JSONObject();
                dataObject.put("selectionStart", editText.getSelectionStart());
                dataObject.put("selectionEnd", editText.getSelectionEnd());
                selectData.put("ultraData", dataObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The send sits outside the try, so it still happens after a caught exception,
            // carrying whatever keys were added before the throw.
            WLCGStartService.getInstance().sendUltraImeData2CloudIme(selectData);
        }

    }
}
