/*
 * Runs a timed two-field drill on the board from a fixed, repeating list of field pairs. After a
 * three-second countdown it lights the current pair and waits on queueIn for press and release
 * events. Once the held fields match the pair, the step counts as solved and the next pair is lit.
 * The options menu sets DURATION, but run copies it once at the start, so a change only applies to
 * the next run. Progress goes out through the inherited strSolved, strFailures and strTimer
 * strings plus a handler message. When time runs out or isRunning is cleared, the fields and
 * labels are reset on the UI thread.
 */
package de.brarovel.agilityboard2;

import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SequenceDuo_004_dribbling_right extends AppBasics
{
    int MAX = 10;
    int DURATION = 60 ;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_time, menu);
        return true;
    }

    /**
     * Each time item marks itself checked, stores its seconds in DURATION and shows them as
     * DURATION/60 and DURATION%60 through f0 and fxx; for example, 90 gives 1 and 30. Any other
     * item goes to the superclass, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean rv = true;

        switch (item.getItemId())
        {
            case R.id.time60:

                item.setChecked(true);
                DURATION = 60  ;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;
            case R.id.time30:

                item.setChecked(true);
                DURATION = 30  ;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;
            case R.id.time90:

                item.setChecked(true);
                DURATION = 90  ;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;

            case R.id.time120:

                item.setChecked(true);
                DURATION = 120  ;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;

            case R.id.time180:

                item.setChecked(true);
                DURATION = 180  ;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;

            case R.id.time300:

                item.setChecked(true);
                DURATION = 5 * 60  ;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;

            default:
                rv = super.onOptionsItemSelected(item);
                break;
        }

        return rv;
    }

    @Override
    public void run()
    {
        // The steps are replayed in order and wrap to the start; every pair here names two
        // different fields, so each step needs two fields held.
        ArrayList<int[]> Abfolge = new ArrayList<>();
        //int[] 0 = solution a
        //int[] 1 = solution b
        //-1 = none
        //0-4 field number
        Abfolge.add(new int[]
                {2,3});
        Abfolge.add(new int[]
                {2,4});
        Abfolge.add(new int[]
                {4,0});
        Abfolge.add(new int[]
                {0,1});

        Abfolge.add(new int[]
                {1,4});
        Abfolge.add(new int[]
                {4,3});

        // Counts the fields held down across the whole run, kept at zero or more, and is compared
        // with CounterSoll after each event.
        int counter = 0;

        int sequenzNummer = 0;
        int CounterSoll = 2;
        int richtig = 0;
        int falsch = 0;

        int targetField1, targetField2;

        strSolved = "0";
        strFailures = "0";
        strSpeed = "0";
        first = true;
        // Takes a snapshot of DURATION at the start, so a menu change during a run does not move
        // the deadline.
        long duration = DURATION;
        msg = handler.obtainMessage();

        try
        {
            showCountDown(3);    
            // Drops events queued before or during the countdown and clears the pressed flags, so
            // the first step starts with nothing held.
            queueIn.clear();
            for (int i = 0; i < 5; i++)
            {
                fieldPressed[i] = false;
            }
            long startTime = System.currentTimeMillis();
            first = false;
            while (isRunning)
            {
                // number of fields that must be pressed at once for this step
                CounterSoll = 2;

                targetField1 = Abfolge.get(sequenzNummer)[0];
                targetField2 = Abfolge.get(sequenzNummer)[1];
                
    
                if(targetField1>=0){ 
                  aktivateField(targetField1); 
                  // A pair that names the same field twice needs only one held field; for example,
                  // {2,2} leaves CounterSoll at 1.
                  if(targetField1==targetField2){CounterSoll--;}
                 
                }
                else{ CounterSoll--;}
    
                if(targetField2>=0){ 
                  aktivateField(targetField2);}
                else{ CounterSoll--;}
                
                // Advances before the step is solved, so the next pass lights the following pair;
                // after the last of the six pairs it wraps to 0.
                sequenzNummer++;
                if(sequenzNummer>=Abfolge.size()){sequenzNummer = 0;} 
                msg = handler.obtainMessage();
                handler.sendMessage(msg);

                // wait until the current step is solved or the time is up
                while (true)
                {
                    while (queueIn.isEmpty() && isRunning)
                    {
                        Thread.sleep(10);
                        // Seconds left, counted in whole elapsed seconds: with duration 60 and
                        // 61500 ms elapsed, 60 - 61 = -1 ends the run, while 0 still counts as
                        // running.
                        long time = duration - (((System.currentTimeMillis() - startTime)) / 1000);
                        if (time < 0)
                        {
                            isRunning = false;
                        }
                        strTimer = (int) (time / 60) + ":" + fxx.format(time % 60);
                        msg = handler.obtainMessage();
                        handler.sendMessage(msg);
                    }

                    // The run timed out or was stopped while waiting, so the step is left
                    // unjudged.
                    if(isRunning==false){break;}

                    Data data = queueIn.poll();

                      // A non-zero buttonDownTime marks a press and zero marks a release;
                      // fieldPressed records which fields are held right now.
                      if(data.buttonDownTime!=0){
                        fieldPressed[data.button] = true;
                        counter++;
                      }
                      else{
                        fieldPressed[data.button] = false;
                        counter--;
                        counter = Math.max(counter,0);
                      }
                        // Checked after every event, releases included. Once the held count equals
                        // the target, the step is solved if each non-negative target field is
                        // held; otherwise it scores a failure, for example 0 and 3 held for {2,3}.
                        if(counter==CounterSoll){
                          if( (targetField1==-1 || fieldPressed[targetField1]) && (targetField2==-1 || fieldPressed[targetField2]) )
                          {
                            richtig++;
                            strSolved = f0.format(richtig);
                            for (int i = 0; i < LED_COUNT; i++) {
                              deaktivateField(i);
                            }
                            	 
                            break;
                          }
                          else{
                            falsch++;
                            strFailures = f0.format(falsch);
                          }
                        }
                }

                // Leaves the outer loop when the wait ended on a time-out or stop rather than a
                // solve.
                if (isRunning == false)
                {
                    break;
                }
            }

            // The reset touches views, so it runs on the UI thread instead of this worker thread.
            this.runOnUiThread

            (new Runnable()
            {
                public void run()
                {
                    for (int i = 0; i < LED_COUNT; i++)
                    {
                        deaktivateField(i);
                        fieldText[i].setText("");

                    }
                    textViewTimer.setText("Ende");
                    textViewActTask.setText("");
                    showStatus(imageEmpty);
                    button.setText("Start");
                }
            }
            );
        }
        catch( InterruptedException ex)
        {
            // An interrupted sleep or countdown ends the run, and the UI reset above is skipped.
            Logger.getLogger(SequenceDuo_004_dribbling_right.class.getName()).log(Level.SEVERE, null, ex);
            isRunning = false;
        }
    }
}
