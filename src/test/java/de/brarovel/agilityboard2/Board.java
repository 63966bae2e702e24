package de.brarovel.agilityboard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.android.internal.view.menu.MenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Test helper: plays the board (it types keys 0-4 to press fields and A-E to release them) and
 * reads the exercise screen while it runs the main looper.
 */
final class Board {

    static final int[] FIELD_IMAGES = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5};
    static final int[] FIELD_TEXTS = {R.id.textField1, R.id.textField2, R.id.textField3, R.id.textField4, R.id.textField5};

    private Board() {
    }

    static <T extends AppBasics> T open(Class<T> exercise) {
        return Robolectric.buildActivity(exercise).setup().get();
    }

    /** Runs the main looper until the condition holds, failing after eight seconds. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's options menu, as its window inflates it. */
    static Menu optionsMenu(Activity a) {
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Chooses a menu item as the options panel does; the item must be in the menu. */
    static void choose(Activity a, Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        assertNotNull("menu item " + itemId, item);
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    /** What the exercise's text-to-speech was told to say. */
    static ShadowTextToSpeech speech() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    static void press(Activity a, int field) {
        type(a, KeyEvent.KEYCODE_0 + field);
    }

    static void release(Activity a, int field) {
        type(a, KeyEvent.KEYCODE_A + field);
    }

    static void tap(Activity a, int field) {
        press(a, field);
        release(a, field);
    }

    static void type(Activity a, int keyCode) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The drawable that a field's image shows. */
    static int image(Activity a, int field) {
        ImageView view = a.findViewById(FIELD_IMAGES[field]);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The fields that show either lit drawable, in field order. */
    static List<Integer> lit(AppBasics a) {
        List<Integer> fields = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if (image(a, i) == a.imageOn || image(a, i) == a.imageOn2) {
                fields.add(i);
            }
        }
        return fields;
    }

    static int value(Activity a, int field) {
        return Integer.parseInt(text(a, FIELD_TEXTS[field]));
    }

    /** Clicks Start, sees the timer count 3, 2, 1 and waits until the exercise is ready. */
    static void start(AppBasics a, String readyWhen, BooleanSupplier ready) {
        List<String> countdown = new ArrayList<>();
        click(a, R.id.connectButton);
        assertEquals("Stop", text(a, R.id.connectButton));
        waitFor(readyWhen, () -> {
            String timer = text(a, R.id.timer);
            if (timer.matches("[1-3]") && !countdown.contains(timer)) {
                countdown.add(timer);
            }
            return ready.getAsBoolean();
        });
        assertEquals(List.of("3", "2", "1"), countdown);
    }

    /** Clicks Stop and waits for the end screen. */
    static void stop(AppBasics a, String endText) {
        click(a, R.id.connectButton);
        waitFor("timer " + endText, () -> endText.equals(text(a, R.id.timer)));
        assertEquals("Start", text(a, R.id.connectButton));
        assertEquals(List.of(), lit(a));
    }
}
