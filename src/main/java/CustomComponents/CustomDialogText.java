/*
 * A titleless dialog on the dialog_text layout: its OK reads the field and the effect box, passes
 * a non-empty text to the editor's onGetText, and then closes.
 */
package CustomComponents;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Valtarel.Template.Editor;
import com.Valtarel.Template.R;

/** A text field and an effect switch: OK hands a typed text to the editor and closes. */
public class CustomDialogText extends Dialog {

    /**
     * The shape of the call that OK makes: the typed text and whether the effect box is ticked.
     */
    public interface GetTextEvent {
        void onGetText(String msg, boolean isEffect);
    }

    public CustomDialogText(final Editor editor) {
        super(editor);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text);
        final EditText text = findViewById(R.id.dialog_text);
        final CheckBox effect = findViewById(R.id.dialog_effect);
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = text.getText().toString();
                // An empty field adds nothing but still closes the dialog; a text of only spaces
                // is not empty and is passed on.
                if (!msg.isEmpty()) {
                    editor.onGetText(msg, effect.isChecked());
                }
                dismiss();
            }
        });
    }
}
