package de.brarovel.agilityboard2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Mirrors field presses and releases onto the field images. It starts at once on create, and again
 * on resume, with the start button disabled.
 */
public class BoardTester extends AppBasics {


    /**
     * These hide the runner and clock of AppBasics; onButtonClick there checks the base field, not
     * this one.
     */
    Thread runner, clock;
    int duration = 50;
    String stringTimer = "", stringAvg = "0.00", stringFail = "0", stringTaps = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menu.setVisibility(View.INVISIBLE);
        button.setEnabled(false);
        button.setTextColor(Color.LTGRAY);
        isRunning = true;
        runner = new Thread(this);
        runner.start();
    }

    /**
     * onPause and onStop clear the flag, which ends the worker, so a resume starts a new one once
     * the old one has ended.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isRunning) {
            try {
                runner.join();
            } catch (InterruptedException ex) {
                Logger.getLogger(BoardTester.class.getName()).log(Level.SEVERE, null, ex);
            }
            isRunning = true;
            runner = new Thread(this);
            runner.start();
        }
    }

    @Override
    public void run() {
        try {
            Data tmp;
            while (isRunning) {
                while (queueIn.isEmpty() && isRunning) {   // warten auf Daten
                    Thread.sleep(10);
                }

                if (!isRunning) break;

                tmp = queueIn.poll();

                // Events for fields at or beyond LED_COUNT are ignored.
                if (tmp.button < LED_COUNT) {
                    if (tmp.buttonDownTime != 0) { //Feld ein
                        aktivateField(tmp.button);
                    } else {                       //Feld aus
                        deaktivateField(tmp.button);
                    }
                }
            }
            //alle Felder ausschalten
            runOnUiThread(new Runnable() {
                public void run() {
                    for (int i = 0; i < LED_COUNT; i++) {
                        deaktivateField(i);
                    }
                    button.setText("Start");
                }
            });
        } catch (InterruptedException ex) {
            Logger.getLogger(BoardTester.class.getName()).log(Level.SEVERE, null, ex);
            isRunning = false;
        }

    }
}
