/*
 * Checks that the main list shows 18 exercises and that clicking each row starts the activity
 * named at the same index of main.activity, in this package. Row labels must equal main.values.
 * Each started component is also looked up in the package manager, which throws if the manifest
 * lacks that activity.
 */
package de.brarovel.agilityboard2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsEveryExerciseAndOpensItByClassName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.getListView();

        assertEquals(18, list.getAdapter().getCount());
        for (int i = 0; i < main.values.length; i++) {
            assertEquals(main.values[i], list.getAdapter().getItem(i));
            shadowOf(list).performItemClick(i);
            // getNextStartedActivity takes the intent off the queue, so each row is checked
            // against only its own start.
            Intent started = shadowOf(main).getNextStartedActivity();
            System.out.println(i + ": " + list.getAdapter().getItem(i) + " opens " + started.getComponent().getShortClassName());
            assertEquals("de.brarovel.agilityboard2." + main.activity[i], started.getComponent().getClassName());
            main.getPackageManager().getActivityInfo(started.getComponent(), 0); // declared in the manifest
        }
    }
}
