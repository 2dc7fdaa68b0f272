/*
 * A titleless dialog on the dialog_ok layout that shows the given message and closes when its OK
 * view is tapped.
 */
package CustomComponents;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Valtarel.Template.R;

/** A message with an OK button that closes it. */
public class CustomDialogOk extends Dialog {

    public CustomDialogOk(Context context, String message) {
        super(context);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ok);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
