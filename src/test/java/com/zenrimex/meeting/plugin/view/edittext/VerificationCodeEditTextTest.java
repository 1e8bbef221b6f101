/*
 * Appends seven digits one at a time to a VerificationCodeEditText inside a Robolectric activity.
 * It records what the change listener and the completion listener each receive, and checks the
 * final text, the count and order of changes, and a single completion.
 */
package com.zenrimex.meeting.plugin.view.edittext;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The join dialog's password field: every keystroke is reported, the sixth digit completes the
 * code exactly once, and a seventh is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeEditTextTest {

    @Test
    public void sixthDigitReportsTheCompletedCodeOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null attribute set the field runs on its defaults. The assertions below expect
        // those defaults to cap it at six characters.
        VerificationCodeEditText field = new VerificationCodeEditText(activity, null);
        final List<String> changes = new ArrayList<>();
        final List<String> completed = new ArrayList<>();
        field.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                changes.add(s.toString());
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                completed.add(s.toString());
            }
        });

        for (char c : "1234567".toCharArray()) {
            field.append(String.valueOf(c));
            // Until the sixth character is in, completion must not have fired. Once the field is
            // full this check is skipped, because the refused seventh append leaves the length at
            // six.
            if (field.length() < 6) {
                assertEquals(0, completed.size());
            }
        }

        assertEquals("123456", field.getText().toString());
        // There are six changes, not seven, because the refused digit reports no change. Index 4
        // is the fifth change, so it carries 12345.
        assertEquals(6, changes.size());
        assertEquals("12345", changes.get(4));
        assertEquals(1, completed.size());
        assertEquals("123456", completed.get(0));
    }
}
