package CustomComponents;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Valtarel.Template.Editor;
import com.Valtarel.Template.R;

/**
 * The shake's question: Yes removes every sticker and text. However it closes, a later shake can
 * ask again.
 */
public class CustomDialogClearAll extends Dialog {

    public CustomDialogClearAll(Editor editor, String message) {
        super(editor);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_question);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        findViewById(R.id.dialog_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editor.deleteAllStickers();
                dismiss();
            }
        });
        findViewById(R.id.dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Editor._Shaked = true;
            }
        });
    }
}
