/*
 * Walks the resumed main screen's content view tree depth first and prints one line for each view
 * whose id is defined in the app's package. Views without such an id print nothing, but their
 * children are still visited. Each line holds the id's entry name, the view's class, its text or
 * content description, and for checkable views its state.
 */
package com.lantavel.takescreenshot;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: MainActivity run in Robolectric to RESUMED, printing the main screen's controls
 * with their labels and states. Not a test (surefire's default pattern skips it); run by name.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreen {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // getId() > 0 skips views with no id (-1), and the package check drops ids the framework
        // defines, since getResourcePackageName names the package defining the id.
        if (view.getId() > 0 && view.getResources().getResourcePackageName(view.getId()).equals(view.getContext().getPackageName())) {
            String line = view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")";
            // TextView covers buttons and toggles, so they print their text; the content
            // description is used only for views that are not text views.
            if (view instanceof TextView) {
                line += ": " + ((TextView) view).getText();
            } else if (view.getContentDescription() != null) {
                line += ": " + view.getContentDescription();
            }
            // A checkable view's line ends in [on] or [off], giving for example name
            // (ToggleButton): text [on].
            if (view instanceof CompoundButton) {
                line += ((CompoundButton) view).isChecked() ? " [on]" : " [off]";
            }
            System.out.println(line);
        }
        // Recursion goes below every ViewGroup, whether or not the group itself printed a line.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
