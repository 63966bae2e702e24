/*
 * Two-field addition drill. Each round puts five distinct random numbers on the fields and shows a
 * target sum; the player must hold two fields whose values add up to it. The worker's run() reads
 * presses from queueIn, tracks which fields are held, and checks the sum once exactly two are
 * held. It updates the counters, a solved-per-minute rate and a countdown until DURATION seconds
 * pass or isRunning is cleared. Results go through the shared strings to this class's handler,
 * which also shows the task and the field numbers.
 */
package de.brarovel.agilityboard2;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MathDuo extends AppBasics {

    /**
     * Largest number a field can show. The menu sets it and run() copies it at start, so a change
     * applies from the next run.
     */
    int MAX = 10;
    /**
     * Separate from the base class's DURATION, which onCreate uses for the initial timer text;
     * run() reads this one.
     */
    int DURATION = 60;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mathduo, menu);
        return true;
    }

    /**
     * Each stage item sets MAX, and each time item sets DURATION and redraws the timer (120 shows
     * "2:00"). Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean erg;
        switch (item.getItemId()) {
            case R.id.stage5:
                item.setChecked(true);
                MAX = 5;
                erg = true;
                break;
            case R.id.stage10:
                item.setChecked(true);
                MAX = 10;
                erg = true;
                break;
            case R.id.stage20:
                item.setChecked(true);
                MAX = 20;
                erg = true;
                break;
            case R.id.stage50:
                item.setChecked(true);
                MAX = 50;
                erg = true;
                break;
            case R.id.stage100:
                item.setChecked(true);
                MAX = 100;
                erg = true;
                break;
            case R.id.time60:
                item.setChecked(true);
                DURATION = 60;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                erg = true;
                break;
            case R.id.time120:
                item.setChecked(true);
                DURATION = 120;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                erg = true;
                break;

            default:
                erg = super.onOptionsItemSelected(item);

        }
        return erg;
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textViewSolved.setText(strSolved);
            textViewFailures.setText(strFailures);
            textViewSpeed.setText(strSpeed);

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

            // first is true during the countdown, so the task and field numbers stay hidden until
            // the rounds begin.
            if (!first) {
                textViewActTask.setText(strTask);
                for (int i = 0; i < 5; i++) {
                    fieldText[i].setText(Integer.toString(fieldValue[i]));
                }
            }
        }
    };

    @Override
    public void run() {
        int i = 0;
        // Copied once so that menu changes during a run do not alter it; duration below is copied
        // the same way.
        int max = MAX;
        int richtig = 0;
        int falsch = 0;
        int sum = 0;
        int k;
        int targetField1, targetField1old = -1, targetField2, targetField2old = -1, targetValue;


        int counter = 0;
        Data tmp;
        strSolved = "0";
        strFailures = "0";
        strSpeed = "0";
        first = true;
        long now;
        long lastSolved;
        long startTime;
        long duration = DURATION;
        long time;
        msg = handler.obtainMessage();

        try {
            // Input made during the three-second countdown is dropped by the clear that follows,
            // and the held states are reset so each run starts with no field down.
            showCountDown(3);
            queueIn.clear();
            for (i = 0; i < 5; i++) {
                fieldPressed[i] = false;
            }
            startTime = System.currentTimeMillis();
            lastSolved = startTime;
            first = false;
            ArrayList<Integer> list;

            while (isRunning) {

                // Zufallszahlen erzeugen
                list = new ArrayList<Integer>();
                // Five distinct values from 0 to max, so max must be at least 4 for randomInt to
                // find them; the smallest stage, 5, gives six choices.
                for (i = 0; i < 5; i++) {
                    fieldValue[i] = randomInt(0, max, list);
                    list.add(fieldValue[i]);
                }

                // Werte zum eintippen erzeugen - dabei keine wiederholungen zur vorherigen Aufgabe
                targetField1 = -1;
                // Neither target may repeat a field from the previous round's pair, while
                // targetField2 only has to differ from targetField1.
                while (targetField1 == targetField1old || targetField1 == targetField2old || targetField1 == -1) {
                    targetField1 = randomInt(0, 4);
                }
                targetField2 = -1;
                while (targetField1 == targetField2 || targetField2 == -1) {
                    targetField2 = randomInt(0, 4);
                }
                targetField1old = targetField1;
                targetField2old = targetField2;
                // Any two held fields with this sum count as correct, not only the two chosen
                // above.
                targetValue = fieldValue[targetField1] + fieldValue[targetField2];
                strTask = "a + b = " + targetValue;
                msg = handler.obtainMessage();
                handler.sendMessage(msg);

                // Eingaben verarbeiten, bis die Aufgabe gelöst ist oder die Zeit abläuft
                while (true) {
                    while (queueIn.isEmpty() && isRunning) {   // warten auf Daten
                        Thread.sleep(10);
                        // The timer updates only while waiting for input. time counts whole
                        // seconds left: with duration 60, 45.7 s in gives 15, shown as "0:15", and
                        // 75 would show "1:15". The run ends once time drops below zero.
                        now = System.currentTimeMillis();
                        time = duration - ((now - startTime) / 1000);
                        if (time >= 0) {
                            strTimer = (int) (time / 60) + ":" + fxx.format(time % 60);
                            msg = handler.obtainMessage();
                            handler.sendMessage(msg);
                        } else {
                            // Zeit abgelaufen - Übung beenden
                            isRunning = false;
                        }
                    }

                    if (!isRunning) break;

                    tmp = queueIn.poll();
                    System.out.print("Neue Daten " + System.currentTimeMillis() + " | ");

                    // counter is the number of fields held. A repeated down, or an up for a field
                    // not held, is ignored, and the clamp keeps the count from going negative.
                    if (tmp.buttonDownTime != 0 && !fieldPressed[tmp.button]) {
                        fieldPressed[tmp.button] = true;
                        counter++;
                        System.out.println(tmp.button + " down");
                    } else if (tmp.buttonUpTime != 0 && fieldPressed[tmp.button]) {
                        fieldPressed[tmp.button] = false;
                        counter--;
                        counter = Math.max(counter, 0);
                        System.out.println(tmp.button + " up");
                    }

                    // The sum is checked each time an event leaves exactly two fields held. After
                    // a wrong pair the count has to change and come back to two before the next
                    // check.
                    if (counter == 2) {
                        sum = 0;
                        for (k = 0; k < 5; k++) {
                            if (fieldPressed[k] == true) {
                                sum += fieldValue[k];
                            }
                        }

                        if (sum == targetValue) {
                            // richtig
                            richtig++;
                            lastSolved = System.currentTimeMillis();

                            showStatus2(imageCorrectSmall);
                            // The sleep pauses input handling, but presses made meanwhile stay in
                            // queueIn.
                            Thread.sleep(250);
                            showStatus2(imageEmptySmall);
                        } else {
                            //falsch
                            falsch++;

                            showStatus(imageFailure);
                            Thread.sleep(500);
                            showStatus(imageEmpty);
                        }

                        strSolved = f0.format(richtig);
                        strFailures = f0.format(falsch);
                        // The rate is solved tasks per minute up to the last solve: 6 solved with
                        // the last at 90 s gives 6 / 1.5 = 4. The check skips it until the first
                        // solve, when the elapsed time would be zero.
                        if (lastSolved != startTime) {
                            strSpeed = f0.format(richtig / ((lastSolved - startTime) / 60000.0));
                        }

                        msg = handler.obtainMessage();
                        handler.sendMessage(msg);

                        // Only a correct sum ends the round. Held states carry over, so fields
                        // still down count toward the next round.
                        if (sum == targetValue) {
                            //alle Felder ausschalten
                            for (k = 0; k < LED_COUNT; k++) {
                                deaktivateField(k);
                            }
                            break;
                        }
                    }
                }

                // A stop or timeout during the inner wait leaves both loops here.
                if (!isRunning) break;
            }

            //alle Felder ausschalten
            runOnUiThread(new Runnable() {
                // Runs on the UI thread because it sets the view texts directly; deaktivateField
                // posts again from there.
                public void run() {
                    for (int i = 0; i < LED_COUNT; i++) {

                        deaktivateField(i);
                        fieldText[i].setText("");
                    }
                    textViewTimer.setText("Ende");
                    textViewActTask.setText("");
                    showStatus(imageEmpty);


                    button.setText("Start");

                }

            });

        } catch (InterruptedException ex) {
            // An interrupted run logs the error and clears the flag, skipping the final view reset
            // above.
            Logger.getLogger(MathDuo.class.getName()).log(Level.SEVERE, null, ex);
            isRunning = false;
        }


    }

}
