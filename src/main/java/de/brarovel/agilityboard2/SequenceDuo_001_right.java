/*
 * Runs a timed drill in which pairs of fields light up and must be held together. run() cycles
 * through a fixed list of pairs, reads press and release events from queueIn, and keeps a running
 * count of held fields in fieldPressed and counter. Whenever that count matches what the current
 * pair needs, it scores either a failure or a solve; a solve clears all fields and lights the next
 * pair. The countdown time and the scores are written to shared strings and sent to the display
 * through handler messages until the selected duration is used up.
 */
package de.brarovel.agilityboard2;

import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SequenceDuo_001_right extends AppBasics {

        int MAX= 10;
        int DURATION=60;


        @Override
        public boolean onCreateOptionsMenu(Menu menu)	 {
            getMenuInflater().inflate(R.menu.menu_time, menu);
            return true;
        }


        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Sets the run length and shows it as minutes and seconds, e.g. 120 gives 2 and 0. The
            // value is read only when run() starts, so choosing a new time mid-run affects the
            // next run.
            switch(item.getItemId()) {
                case R.id.time30:item.setChecked(true); DURATION = 30;
                    textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"+fxx.format(Math.abs(DURATION)%60));
                    break;
                case R.id.time60:item.setChecked(true); DURATION = 60;
                    textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"+fxx.format(Math.abs(DURATION)%60));
                    break;
                case R.id.time90:item.setChecked(true); DURATION = 90;
                    textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"+fxx.format(Math.abs(DURATION)%60));
                    break;
                case R.id.time120:item.setChecked(true); DURATION = 120;
                    textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"+fxx.format(Math.abs(DURATION)%60));
                    break;
                case R.id.time180:item.setChecked(true); DURATION = 180;
                    textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"+fxx.format(Math.abs(DURATION)%60));
                    break;
                case R.id.time300:item.setChecked(true); DURATION = 300;
                    textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"+fxx.format(Math.abs(DURATION)%60));
                    break;

                default:return super.onOptionsItemSelected(item);
            }

            return true;

        }




        public void run() {
            // Pairs of field indices lit together, taken in order and repeated from the start
            // after the last one; -1 would leave a slot without a target.
            ArrayList<int[]> Abfolge= new ArrayList<int[]>();
            Abfolge.add(new int[]{3,4});
            Abfolge.add(new int[]{0,4});
            Abfolge.add(new int[]{1,4});
            Abfolge.add(new int[]{4,2});
            int sequenzNummer=0;
            int richtig = 0;
            int falsch = 0;
            int counter = 0;
            int targetField1, targetField2;
            strSolved= "0";
            strFailures= "0";
            strSpeed= "0";

            first = true;
            long duration= DURATION;
            long time = 0;

            msg = handler.obtainMessage();

            try {
                // 3sek until go
                showCountDown(3);


            // Start
                queueIn.clear();
                // Clearing the queue and the pressed flags here drops input from the countdown, so
                // the held count starts at zero.
                for(int i=0; i<5; i++) {
                    fieldPressed[i]= false;
                }
                long startTime = System.currentTimeMillis();
                first= false;
                while (isRunning) {
                    // Held fields needed before a check: 2 for two distinct fields, reduced to 1
                    // for a -1 slot or a repeated field.
                    int CounterSoll= 2;
                    targetField1= Abfolge.get(sequenzNummer)[0];
                    targetField2= Abfolge.get(sequenzNummer)[1];
                    if(targetField1>=0) {
                        aktivateField(targetField1);
                        // correct for 2 same targets must be pressed once or not at all:
                        if(targetField1 == targetField2)
                            CounterSoll--;
                    }
                    else {// Offset wenn nur ein Target gefordert in dem Counter
                        CounterSoll--;
                    }
                    if(targetField2>=0) {
                        aktivateField(targetField2);
                    }
                    else {// Offset wenn nur ein Target gefordert in dem Counter
                        CounterSoll--;
                    }

                    sequenzNummer++;

                    if (sequenzNummer >= Abfolge.size())
                        sequenzNummer = 0;

                    msg = handler.obtainMessage();
                    handler.sendMessage(msg);

                    // Eingaben verarbeiten, bis die aktuelle Abfolge gelöst ist
                    while (true) {
                       while (isRunning) {
                            if (queueIn.isEmpty()) {
                                Thread.sleep(10);

                                // Seconds remaining in whole units. Below zero the run ends, so 30
                                // stops after 31 seconds have elapsed.
                                time = duration - (System.currentTimeMillis() - startTime) / 1000;
                                if (time < 0)
                                    isRunning = false;
                                strTimer= ""+(int)(time/60)+":"+fxx.format(time%60);
                                msg = handler.obtainMessage();
                                handler.sendMessage(msg);
                            }
                            else {
                                break;   //queueIn raus
                            }
                        }//while wait
                        if (!isRunning)
                            break;

                        Data tmp = queueIn.poll();
                        // A nonzero press time is a press; zero is a release.
                        if (tmp.buttonDownTime != 0) {
                            fieldPressed[tmp.button]= true;
                            counter++;
                        } else {
                            fieldPressed[tmp.button]= false;
                            // Releasing a field that was never counted as pressed would make the
                            // count negative, so it is clamped at 0.
                            counter--;
                            // overshot restore correct counter
                            counter= Math.max(counter, 0);
                        }

                        if(counter == CounterSoll) {   // so viele Felder gedrückt wie gefordert
                            // Holding the required number of fields with any wrong one, e.g. 0 and
                            // 3 for {3,4}, adds a failure at each such event, and waiting
                            // continues for the correct pair.
                            if ((targetField1 != -1 && !fieldPressed[targetField1]) ||
                                    (targetField2 != -1 && !fieldPressed[targetField2])) {
                                strFailures = f0.format(++falsch);
                            } else {
                                strSolved = f0.format(++richtig);
                                for (int i = 0; i < LED_COUNT; i++) {
                                    deaktivateField(i);
                                }
                                break;
                            }
                        }
                    }
                    if (!isRunning)
                        break;
                }



                // The closing reset of fields, texts and the start button is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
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
                // Interruption during a sleep stops the drill by clearing the run flag.
                Logger.getLogger(SequenceDuo_001_right.class.getName()).log(Level.SEVERE, null, ex);
                isRunning = false;
            }


        }
    }
