/*
 * Starts the launcher screen on a phone given a back camera and prints its view tree depth first,
 * indenting two spaces per level, with each named view's entry name, class, visibility and any
 * text.
 */
package com.talreto.illumi.flashlight.smart.torch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app on a phone with a back camera and prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Phone.addBackCamera();
        print(Phone.start().getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Views without an id print nothing, but their children are still visited.
        if (view.getId() != View.NO_ID) {
            String[] visibility = {"visible", "invisible", "gone"};
            // VISIBLE, INVISIBLE and GONE are 0, 4 and 8, so dividing by 4 picks the matching
            // word.
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + " "
                    + view.getClass().getSimpleName() + " " + visibility[view.getVisibility() / 4]
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
