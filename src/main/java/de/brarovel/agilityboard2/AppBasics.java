/*
 * Base activity for the board exercises. It binds five field images and texts, status images,
 * counters and a timer view, and starts German text-to-speech. The start button launches a worker
 * thread that runs the subclass's run(). The volatile isRunning flag is the only stop signal; the
 * button, onPause, onStop and onDestroy clear it. Field presses reach the worker as Data entries
 * in queueIn, fed here by key events. The worker writes shared strings such as strSolved and
 * strTimer and sends a message, and the handler copies them into the views on the UI thread; field
 * and status images are set through runOnUiThread posts.
 */
package de.brarovel.agilityboard2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AppBasics extends Activity implements Runnable, TextToSpeech.OnInitListener {

    // grafical object definitions
    Button button;
    ImageButton menu;
    /**
     * Indexes 0 to 4 match the five field views looked up in onCreate. Every field method indexes
     * these arrays directly, so a field number outside that range throws.
     */
    ImageView[] fieldImage = new ImageView[5];
    TextView[] fieldText = new TextView[5];
    /**
     * Numbers a subclass assigns to the fields and shows in fieldText.
     */
    int[] fieldValue = new int[5];
    ImageView imageStatus;
    ImageView imageStatus2_1, imageStatus2_2, imageStatus2_3;
    TextView textViewSpeed, textViewFailures, textViewSolved, textViewActTask, textViewTimer;
    int imageOn, imageOn2, imageOff, imageFailure, imageCorrect, imageCorrectSmall, imageEmpty, imageEmptySmall;

    // global variables and objects
    Message msg;
    Thread runner, clock;
    int Zahl1, Zahl2;
    /**
     * Volatile because the UI thread clears it while the worker reads it in its loops. The worker
     * ends only when it next checks the flag.
     */
    volatile boolean isRunning = false;
    boolean first = true;
    /**
     * Per-field held state, kept by subclass workers so that repeated downs or ups for the same
     * field count once.
     */
    boolean[] fieldPressed = new boolean[5];
    /**
     * Written by the worker and read by the handler on the UI thread; each update is a write
     * followed by a message.
     */
    String strSpeed = "0", strFailures = "0", strSolved = "0", strTimer = "1:00", strTask = "";
    final boolean samsung = true;
    private TextToSpeech tts;
    /**
     * Lock-free queue that hands input from the UI thread to the worker, which polls it.
     */
    protected ConcurrentLinkedQueue<Data> queueIn = new ConcurrentLinkedQueue<Data>();
    byte lastKeyCode = 32;
    protected int LED_COUNT = 5; //number of fields (button & led) of the AgilityBoard
    protected boolean SHOW_FIELD_VALUES = false;
    /**
     * Exercise length in seconds; onCreate shows 60 as "1:00".
     */
    int DURATION = 60; // Dauer der Übung
    boolean HAS_CONFIG = true;

    /**
     * "#00" pads to two digits, so 5 becomes "05" for the seconds part of the timer; f0, f1 and f2
     * give zero, one and two decimals.
     */
    protected DecimalFormat fxx = new DecimalFormat("#00");
    protected DecimalFormat f0 = new DecimalFormat("#0");
    protected DecimalFormat f1 = new DecimalFormat("#0.0");
    protected DecimalFormat f2 = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.samsung_activity_board);
        // Initialize text-to-speech. This is an asynchronous operation.
        // The OnInitListener (second argument) is called after initialization completes.
        tts = new TextToSpeech(this, this);

        fieldImage[0] = (ImageView) findViewById(R.id.imageView1);
        fieldImage[1] = (ImageView) findViewById(R.id.imageView2);
        fieldImage[2] = (ImageView) findViewById(R.id.imageView3);
        fieldImage[3] = (ImageView) findViewById(R.id.imageView4);
        fieldImage[4] = (ImageView) findViewById(R.id.imageView5);

        fieldText[0] = (TextView) findViewById(R.id.textField1);
        fieldText[1] = (TextView) findViewById(R.id.textField2);
        fieldText[2] = (TextView) findViewById(R.id.textField3);
        fieldText[3] = (TextView) findViewById(R.id.textField4);
        fieldText[4] = (TextView) findViewById(R.id.textField5);

        imageStatus = (ImageView) findViewById(R.id.imageStatus);
        imageStatus2_1 = (ImageView) findViewById(R.id.imageStatus2_1);
        imageStatus2_2 = (ImageView) findViewById(R.id.imageStatus2_2);
        imageStatus2_3 = (ImageView) findViewById(R.id.imageStatus2_3);
        textViewSpeed = (TextView) findViewById(R.id.takt);
        textViewFailures = (TextView) findViewById(R.id.textBottom4);
        textViewSolved = (TextView) findViewById(R.id.textBottom2);
        textViewActTask = (TextView) findViewById(R.id.textTop);
        textViewTimer = (TextView) findViewById(R.id.timer);

        // getIdentifier looks up each drawable by its full resource name and returns 0 when no
        // such resource exists.
        imageOn = getResources().getIdentifier("de.brarovel.agilityboard2:drawable/on", null, null);
        imageOn2 = getResources().getIdentifier("de.brarovel.agilityboard2:drawable/on2", null, null);
        imageOff = getResources().getIdentifier("de.brarovel.agilityboard2:drawable/off", null, null);
        imageFailure = getResources().getIdentifier("de.brarovel.agilityboard2:drawable/failure", null, null);
        imageCorrect = getResources().getIdentifier("de.brarovel.agilityboard2:drawable/correct", null, null);
        imageCorrectSmall = getResources().getIdentifier("de.brarovel.agilityboard2:drawable/correct_small", null, null);
        imageEmpty = getResources().getIdentifier("de.brarovel.agilityboard2:drawable/empty", null, null);
        imageEmptySmall = getResources().getIdentifier("de.brarovel.agilityboard2:drawable/empty_small", null, null);

        button = (Button) findViewById(R.id.connectButton);
        menu = (ImageButton) findViewById(R.id.configMenu);

        button.setText("Start");
        // Keeps the display on while an exercise runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Minutes and seconds from DURATION: for example, 90 gives 1 and 30, shown as "1:30".
        textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
    }

    @Override
    public void onInit(int status) {

        // Called once the engine has finished starting. Failures are only logged, so later
        // speakOut calls may produce no speech.
        if (status == TextToSpeech.SUCCESS) {

            int result = tts.setLanguage(Locale.GERMAN);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    @Override
    protected void onDestroy() {
        // Don't forget to shutdown tts!
        isRunning = false;
        // The worker flag is cleared first, so a running exercise is told to stop before the
        // speech engine is released.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen signals the worker to stop and switches the fields off. The images
        // change only when the posted runnables run on the UI thread.
        isRunning = false;
        button.setText("Start");
        for (int i = 0; i < LED_COUNT; i++) {
            deaktivateField(i);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the label only; no worker is started here.
        button.setText("Start");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        button.setText("Start");
    }

    @Override
    public void onStop() {
        isRunning = false;
        for (int i = 0; i < LED_COUNT; i++) {
            deaktivateField(i);
        }
        super.onStop();
    }

    public void onButtonClick(View v) {
        switch (v.getId()) {

            case R.id.configMenu: {
                openOptionsMenu();
                break;
            }
            default: {
                // A live runner means an exercise is in progress, so the click stops it. Stopping
                // only clears the flag, and the thread finishes on its own after its next check.
                if (runner != null && runner.isAlive()) {
                    isRunning = false;
                    button.setText("Start");
                    for (int i = 0; i < LED_COUNT; i++) {
                        deaktivateField(i);
                    }
                } else {
                    // The flag is set before start so that the new thread's loop sees it as
                    // running.
                    isRunning = true;
                    runner = new Thread(this);
                    runner.start();
                    button.setText("Stop");
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are mapped. Other actions fall through to return true, so they are
        // consumed here without reaching the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Keys 0 to 4 report a press of that field, with the press time in nanoseconds and
                // a zero release time. Keys A to E below report a release the opposite way, so the
                // zero field tells the worker which kind of event it is.
                case KeyEvent.KEYCODE_0:
                    System.out.println("Feld 0 an");
                    queueIn.add(new Data(0, System.nanoTime(), 0));
                    break;

                case KeyEvent.KEYCODE_1:
                    System.out.println("Feld 1 an");
                    queueIn.add(new Data(1, System.nanoTime(), 0));
                    break;

                case KeyEvent.KEYCODE_2:
                    System.out.println("Feld 2 an");
                    queueIn.add(new Data(2, System.nanoTime(), 0));
                    break;

                case KeyEvent.KEYCODE_3:
                    System.out.println("Feld 3 an");
                    queueIn.add(new Data(3, System.nanoTime(), 0));
                    break;

                case KeyEvent.KEYCODE_4:
                    System.out.println("Feld 4 an");
                    queueIn.add(new Data(4, System.nanoTime(), 0));
                    break;

                case KeyEvent.KEYCODE_A:
                    System.out.println("Feld 0 aus");
                    queueIn.add(new Data(0, 0, System.nanoTime()));
                    break;

                case KeyEvent.KEYCODE_B:
                    System.out.println("Feld 1 aus");
                    queueIn.add(new Data(1, 0, System.nanoTime()));
                    break;

                case KeyEvent.KEYCODE_C:
                    System.out.println("Feld 2 aus");
                    queueIn.add(new Data(2, 0, System.nanoTime()));
                    break;

                case KeyEvent.KEYCODE_D:
                    System.out.println("Feld 3 aus");
                    queueIn.add(new Data(3, 0, System.nanoTime()));
                    break;

                case KeyEvent.KEYCODE_E:
                    System.out.println("Feld 4 aus");
                    queueIn.add(new Data(4, 0, System.nanoTime()));
                    break;

                // Back closes the activity; onPause and onStop then signal the worker to stop.
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;

                default:
                    return super.dispatchKeyEvent(event);
            }
        }
        return true;
    }

    /**
     * Posts to the UI thread, so the worker may call it. The image changes later, not by the time
     * this returns.
     */
    protected void aktivateField(final int nr) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                fieldImage[nr].setImageResource(imageOn);
            }
        });
    }

    /**
     * Same as the one-argument version, but with a caller-chosen drawable id.
     */
    protected void aktivateField(final int field, final int img) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                fieldImage[field].setImageResource(img);
            }
        });
    }

    protected void deaktivateField(final int nr) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                fieldImage[nr].setImageResource(imageOff);
            }
        });
    }

    /**
     * Created while the activity is constructed, so it handles messages on the UI thread. Messages
     * carry no data; they only trigger a copy of the shared strings into the views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textViewSolved.setText(strSolved);
            textViewFailures.setText(strFailures);
            textViewSpeed.setText(strSpeed);

            // Non-zero failures turn red and non-zero solved counts turn green; zero counts stay
            // black.
            if (!strFailures.equals("0")) {
                textViewFailures.setTextColor(Color.RED);
            } else {
                textViewFailures.setTextColor(Color.BLACK);
            }
            if (!strSolved.equals("0")) {
                textViewSolved.setTextColor(Color.rgb(0, 150, 0));
            } else {
                textViewSolved.setTextColor(Color.BLACK);
            }

            textViewTimer.setText(strTimer);
        }
    };

    //show countdown in textViewTimer
    protected void showCountDown(int value) {
        // Blocks the calling thread for about one second per step, so call it from the worker.
        // With value 3 the timer shows "3", "2" and "1", then is cleared; clearing the flag ends
        // it early. It posts through this class's handler.
        for (int i = value; i > 0 && isRunning; i--) {
            strTimer = Integer.toString(i);
            msg = handler.obtainMessage();
            handler.sendMessage(msg);
            try {
                // Interruptions are swallowed, so an interrupted sleep just shortens that step.
                Thread.sleep(1000);
            } catch (InterruptedException ex) {}
        }
        strTimer = "";
        msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }

    protected void showStatus(final int img) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                imageStatus.setImageResource(img);
            }
        });
    }

    /**
     * Puts the same image into all three small status views.
     */
    protected void showStatus2(final int img) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                imageStatus2_1.setImageResource(img);
                imageStatus2_2.setImageResource(img);
                imageStatus2_3.setImageResource(img);
            }

        });
    }

    /**
     * Inclusive range, with the arguments in either order. randomInt(0, 4) gives range 5, and
     * Math.random() below 1 keeps r in 0..4. The r == range check keeps r below range if the
     * product ever reaches it.
     */
    protected int randomInt(int lower, int upper) {

        if (lower > upper) {
            int tmp = lower;
            lower = upper;
            upper = tmp;
        }
        int range = upper - lower + 1;
        int r = (int) (range * Math.random());
        if (r == range) {
            r--;
        }
        return r + lower;
    }

    /**
     * Draws again until the value is not in list, so the list must leave at least one value of the
     * range free or the loop does not end. Duplicates within list do no harm.
     */
    protected int randomInt(int lower, int upper, ArrayList<Integer> list) {
        int tmp;
        boolean unique;
        do {
            tmp = randomInt(lower, upper);
            unique = true;
            for (int i = 0; i < list.size(); i++) {
                if (tmp == list.get(i)) {
                    unique = false;
                }
            }
        } while (unique == false);
        return tmp;
    }

    /**
     * QUEUE_FLUSH drops any speech still queued and starts this text at once.
     */
    @SuppressWarnings("deprecation")
    protected void speakOut(String text) {
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

}
