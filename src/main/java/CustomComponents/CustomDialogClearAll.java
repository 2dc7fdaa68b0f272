/*
 * A CustomDialog whose message is replaced by the given text and whose Yes calls Editor's static
 * deleteAllStickers rather than anything on the passed editor.
 */
package CustomComponents;

import android.content.DialogInterface;
import android.widget.TextView;

import com.Valtarel.Template.Editor;
import com.Valtarel.Template.R;

/**
 * The shake's question: Yes removes every sticker and text. However it closes, a later shake can
 * ask again.
 */
public class CustomDialogClearAll extends CustomDialog {

    public CustomDialogClearAll(Editor editor, String message) {
        super(editor, new OnCloseInterface() {
            @Override
            public void onClose() {
                Editor.deleteAllStickers();
            }
        });
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        // A dismiss listener fires however the dialog goes, by Yes, No or cancel, so the flag is
        // set on every path.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Editor._Shaked = true;
            }
        });
    }
}
