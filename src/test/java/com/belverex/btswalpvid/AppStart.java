/*
 * Drives the app the way a user would. It resolves the launch Intent through the package manager,
 * builds that activity, and then taps each shown Button and opens whatever activity the tap
 * requested. open builds an activity, pumps its looper, and prints the activity's visible texts.
 * shown walks the view tree depth first, collecting non-empty visible TextViews, and Buttons are
 * among them.
 */
package com.belverex.btswalpvid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start, not a test: runs the app in Robolectric, its host here, from the launcher that the
 * manifest names, with the stub server running, then taps each of the launcher's buttons and
 * prints what each screen shows. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        Host.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = open(launch);
        // Of the launcher's shown texts only Buttons are tapped, and each tap's Intent is taken
        // off the launcher's started-activity queue at once, so every tap pairs with the screen it
        // opened.
        for (TextView view : shown(launcher.getWindow().getDecorView(), new ArrayList<TextView>())) {
            if (view instanceof Button) {
                System.out.println("tap \"" + view.getText() + "\"");
                view.performClick();
                open(shadowOf(launcher).getNextStartedActivity());
            }
        }
    }

    private static Activity open(Intent intent) throws Exception {
        // The class is loaded from the Intent's component name, so any activity the manifest or a
        // tap names can be built; setup runs create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // 1.5 s of looper time lets server answers and Picasso images arrive before the texts are
        // printed.
        Host.runFor(1500);
        System.out.println("== " + activity.getClass().getName());
        for (TextView view : shown(activity.getWindow().getDecorView(), new ArrayList<TextView>())) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + view.getText());
        }
        return activity;
    }

    private static List<TextView> shown(View view, List<TextView> texts) {
        // isShown is true only when the view and every ancestor are visible; views with empty text
        // are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        // The instanceof test in the loop condition also guards the cast: for a plain View the
        // loop ends at once, so the recursion stops at leaves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }
}
