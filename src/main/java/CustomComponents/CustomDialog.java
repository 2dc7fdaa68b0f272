/*
 * A titleless yes/no dialog on the dialog_question layout; its message starts as the exit
 * question, which subclasses may overwrite through the same view id, and Yes runs the caller's
 * callback.
 */
package CustomComponents;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Valtarel.Template.R;

/** Asks whether to leave without saving: Yes closes it and calls onClose, No only closes it. */
public class CustomDialog extends Dialog {

    public interface OnCloseInterface {
        void onClose();
    }

    public CustomDialog(Activity activity, final OnCloseInterface onCloseInterface) {
        super(activity);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_question);
        ((TextView) findViewById(R.id.dialog_message)).setText(R.string.exitQuestion);
        findViewById(R.id.dialog_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the callback runs with the dialog already gone.
                dismiss();
                onCloseInterface.onClose();
            }
        });
        findViewById(R.id.dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
