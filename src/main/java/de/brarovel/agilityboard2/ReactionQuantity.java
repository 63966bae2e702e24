package de.brarovel.agilityboard2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reaction drill. One random field lights at a time, and the run ends after QUANTITY correct hits.
 * It shows elapsed time, misses and the reaction time of each hit.
 */
public class ReactionQuantity extends AppBasics {

    /**
     * The number of correct hits that ends a run. The menu stages set it from 25 to 150.
     */
    int QUANTITY=50;
    String stringTimer= "";
    String stringAvg= ""+QUANTITY;
    String stringFail= "0";
    String stringTaps= "0";
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            textViewSolved.setText(stringTaps);
            textViewFailures.setText(stringFail);
            textViewActTask.setText(stringAvg);
            textViewTimer.setText(stringTimer);
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reactionquantity, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) { 
            case R.id.stage25:        item.setChecked(true); QUANTITY = 25; break;        
            case R.id.stage50:        item.setChecked(true); QUANTITY = 50; break;
            case R.id.stage100:       item.setChecked(true); QUANTITY = 100; break;
            case R.id.stage150:       item.setChecked(true); QUANTITY = 150; break;
            
            default: return super.onOptionsItemSelected(item);
        }
        // gewählte Stufe im Timer-Anzeigentext darstellen
        textViewTimer.setText(f0.format(Math.abs(QUANTITY)/60) + ":"+fxx.format(Math.abs(QUANTITY)%60));
    
        return true;

    }



    
    public void run() {
        int led = 0, lastLed = 0;
        int richtig = 0;
        ArrayList<Data> list = new ArrayList<Data>();
        Data tmp = null;
        double time = 0;
        // Copied so that a menu change during a run does not move the goal.
        int quantity= QUANTITY;
        try {
            // 3sek until go
            showCountDown(3);

            // Start
            queueIn.clear();
            long startTime = System.currentTimeMillis();
            long lastTime;
            while (isRunning) {
                // neues Feld nur nach Treffer auf das aktuelle Feld wählen
                if (tmp == null || tmp.button == lastLed) {
                    // Draws again until the field differs from the previous one, so LED_COUNT must
                    // be at least 2. Since led and lastLed both start at 0, field 0 is never the
                    // first target.
                    while (lastLed == led) {
                        led = (int) (Math.random() * LED_COUNT);
                    }
                    
                    lastLed = led;
                }
                aktivateField(led);
                lastTime = System.currentTimeMillis();
                while (isRunning) {
                    if (!queueIn.isEmpty()) {
                        tmp = queueIn.poll();
                        // Only presses end the wait; release events are dropped.
                        if (tmp.buttonDownTime != 0)
                            break;
                    }
                    // The division is done on long values before the assignment, so time holds
                    // whole seconds.
                    time= (System.currentTimeMillis() - startTime) / 1000;
                    stringTaps=""+(int)(time/60)+":"+fxx.format(time%60);
                    // list holds every press, hits and misses, so the difference is the miss
                    // count.
                    stringFail= Integer.toString(list.size() - richtig);
                    msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                    Thread.sleep(100);
                }
                if (!isRunning)
                    break;
                deaktivateField(led);
                list.add(tmp);   //hier drin sind nicht nur die richtigen
                if (led == tmp.button) {
                    richtig++;
                    stringTimer= Integer.toString(quantity - richtig);
                    // Seconds from lighting the field to handling the press. This includes up to
                    // 100 ms of polling delay.
                    stringAvg= f2.format((System.currentTimeMillis() - lastTime) / 1000.0);
                }
                if(richtig >= quantity)
                    isRunning= false;

            }
            runOnUiThread(new Runnable() {
                public void run() {
                    textViewTimer.setText("End");

                    for (int i= 0; i < LED_COUNT; i++)	{
                        deaktivateField(i);
                    }
                    button.setText("Start");
                }
            });

            if(list.size()>0) {


                        stringTimer= Integer.toString(quantity - richtig);
                        // time is the last whole-second value from the wait loop, so 30 s over 50
                        // hits gives 0.6. If the run was stopped with no hit, it shows "-".
                        stringAvg= "Avg.: "+(richtig > 0 ? f1.format(time/ richtig) : "-");
                        stringTaps=""+(int)(time/60)+":"+fxx.format(time%60);
                        stringFail= Integer.toString(list.size() - richtig);
                // Must be set to "End" last. The handler writes stringTimer into textViewTimer, so
                // otherwise it would replace the "End" set above with the remaining count.
                stringTimer= "End";
                msg = handler.obtainMessage();
                handler.sendMessage(msg);
            }



        } catch (InterruptedException ex) {
            Logger.getLogger(ReactionQuantity.class.getName()).log(Level.SEVERE, null, ex);
            isRunning = false;
        }
    }
}
