/*
 * Builds PrivacyPolicyActivity through a full Robolectric setup, checks that both policy texts
 * carry links that respond to taps, and checks that back closes the screen.
 */
package com.Valtarel.Template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyPolicyActivityTest {

    @Test
    public void itsLinksAreTappableAndBackLeaves() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        for (int id : new int[]{R.id.txtPrivacyPolicyBody, R.id.txtPrivacyPolicyLink}) {
            TextView text = policy.findViewById(id);
            assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
            Spanned spanned = (Spanned) text.getText();
            // Each text must hold exactly one URLSpan, and the LinkMovementMethod checked above is
            // what lets that span react to a tap.
            assertEquals(1, spanned.getSpans(0, spanned.length(), URLSpan.class).length);
        }
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }
}
