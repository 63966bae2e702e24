/*
 * Runs the timed two-field drill on a worker thread over a step list that the user can record and
 * that is kept in a private file. onCreate binds the views, adds teach-in touch handlers to the
 * field images and loads abfolge.ser when it can be read. teachIn and onButtonClick collect
 * selected field pairs into tmpFolge, and once more than two are recorded they replace Abfolge and
 * write it out. Starting a run creates a thread on run, which lights each pair, reads events from
 * queueIn and posts counts and the countdown through handler.
 */
package de.brarovel.agilityboard2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SequenceRunner extends AppBasics
{

    Button teachInButton;
    boolean[] field = new boolean[LED_COUNT];
    /**
     * While true, touches on the field images toggle fields, and the main button saves the
     * recorded list instead of starting a run.
     */
    boolean teachIn = false;
    /**
     * These fields hide the same-named inherited ones, so run and this class's handler share these
     * copies.
     */
    String strSpeed = "0", strFailures = "0", strSolved = "0", strTimer = "1:00", strTask = "";
    /**
     * The step list that run replays. Each entry holds two field numbers, which are equal when a
     * step needs one field. It starts with four built-in pairs, which onCreate replaces when a
     * saved list can be read.
     */
    ArrayList<int[]> Abfolge = new ArrayList<>();
    /**
     * Steps being recorded in teach-in; a fresh list is made on entering teach-in, so a list
     * already adopted as Abfolge is not extended by later recording.
     */
    ArrayList<int[]> tmpFolge = new ArrayList<>();
    /**
     * Run length in seconds, set from the menu and copied by run when it starts.
     */
    int DURATION = 60;

    public SequenceRunner()
    {
        Abfolge.add(new int[]
                    {
                        2, 4
                    });
        Abfolge.add(new int[]
                    {
                        1, 4
                    });
        Abfolge.add(new int[]
                    {
                        0, 4
                    });
        Abfolge.add(new int[]
                    {
                        4, 3
                    });

    }
    /**
     * Created on the activity's thread, so messages sent from the worker thread are handled where
     * views may be changed. It copies the shared strings into the views, showing failures in red
     * and solves in green once they are no longer "0".
     */
    final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            textViewSolved.setText(strSolved);
            textViewFailures.setText(strFailures);
            textViewSpeed.setText(strSpeed);

            if (!strFailures.equals("0"))
            {
                textViewFailures.setTextColor(Color.RED);
            }
            else
            {
                textViewFailures.setTextColor(Color.BLACK);
            }
            if (!strSolved.equals("0"))
            {
                textViewSolved.setTextColor(Color.rgb(0, 150, 0));
            }
            else
            {
                textViewSolved.setTextColor(Color.BLACK);
            }

            textViewTimer.setText(strTimer);
        }
    };

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.samsung_activity_board_sequence);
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
        button = (Button) findViewById(R.id.connectButton);
        teachInButton = (Button) findViewById(R.id.teachIn);

        // Shows the default 60 seconds as minutes and seconds before any menu choice.
        textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));

        // Each field image gets its own touch listener, which captures the field's index in nr.
        for(int i=0; i<LED_COUNT ; i++){
            field[i]=false;
            final int nr = i;
            fieldImage[i].setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // in teach-in mode a touch toggles the field, at most two fields at once
                    if (teachIn)
                    {
                        // Counts the fields already selected, so a third one cannot be added.
                        int actFields = 0;
                        for (int i = 0; i < LED_COUNT; i++)
                        {
                            if (fieldPressed[i])
                            {
                                actFields++;
                            }
                        }
                        // Touching a selected field clears it, and an unselected field is added
                        // only while fewer than two are selected; with 1 and 4 chosen, a touch on
                        // 2 is ignored.
                        if (fieldPressed[nr])
                        {
                            fieldPressed[nr] = false;
                            deaktivateField(nr);
                        }
                        else if (actFields < 2)
                        {
                            fieldPressed[nr] = true;
                            aktivateField(nr);
                        }
                    }


                    return false;
                }
            });
        }
        
        // StreamCorruptedException and FileNotFoundException are subclasses of IOException, so
        // their handlers must come before its handler; all three only print the trace.
        try
        {
            // Restores a list saved by onButtonClick; if the file is missing, unreadable or holds
            // an unknown class, Abfolge keeps the built-in pairs.
            ObjectInputStream ois = new ObjectInputStream( new BufferedInputStream(openFileInput("abfolge.ser")) );
            try
            {
                Abfolge = (ArrayList<int[]>) ois.readObject();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            finally
            {
                ois.close();
            }
        }
        catch (StreamCorruptedException e)
        {
            e.printStackTrace();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        } 
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_time, menu);
        return true;
    }

    @Override
    public void onButtonClick(View v)
    {

        // The config button opens the options menu. Any other button acts by mode: in teach-in it
        // stores the pending selection and ends recording, during a run it stops the run, and
        // otherwise it starts one.
        if (v.getId() == R.id.configMenu)
        {
            openOptionsMenu();
  
        }
        else
        {
            if (teachIn)
            {
                // Fields still selected but not yet added with the step button become the last
                // step before saving.
                int actFields = 0;
                for (int i = 0; i < LED_COUNT; i++)
                {
                    if (fieldPressed[i])
                    {
                        actFields++;
                    }
                }
                if (actFields > 0)
                {
                    int[] led = new int[2];
                    int x = 0;
                    // Takes the first two selected fields in index order, so selecting 4 and then
                    // 1 stores {1,4}.
                    for (int i = 0; i < LED_COUNT; i++)
                    {
                        if (fieldPressed[i])
                        {
                            led[x] = i;
                            x++;
                        }
                        if (x == 2)
                        {
                            break;
                        }
                    }
                    // A single selected field is stored twice, for example {3,3}, which run treats
                    // as a one-field step.
                    if (x == 1)
                    {
                        led[1] = led[0];
                    }
                    int[] pair = 
                    {
                       led[0], led[1]
                    };
                    tmpFolge.add(pair);
                    
                    for (int i = 0; i < LED_COUNT; i++)
                    {
                        deaktivateField(i);
                        fieldPressed[i] = false;
                    }
                }
                                
                // Only lists of three or more steps are adopted; a shorter one is dropped, and the
                // previous Abfolge stays in place.
                if (tmpFolge.size() > 2)
                {
                    // Abfolge now refers to the recorded list itself; teachIn makes a new tmpFolge
                    // on the next recording, so the two do not grow together.
                    Abfolge = tmpFolge;
                
                    Toast.makeText(this, "Abfolge gespeichert", Toast.LENGTH_LONG).show(); //aufgerufen von ui thread
                    
                    FileOutputStream fileOut = null;
                    try
                    {
                        fileOut = openFileOutput("abfolge.ser",MODE_PRIVATE);
                        
                        // Serialises the list of int pairs into the private file that onCreate
                        // reads back. A write failure only prints the trace, so the new list stays
                        // in memory for this session only.
                        ObjectOutputStream out = new ObjectOutputStream(fileOut);
                        out.writeObject(Abfolge);
                        out.flush();
                        out.close();
                        fileOut.close();
                    }
                    catch (IOException ioe)
                    {
                        ioe.printStackTrace();
                    }
                
                }
                else
                {
                    Toast.makeText(this, "Abfolge zu kurz", Toast.LENGTH_LONG).show();
                }
                // Recording ends whether or not the list was kept.
                teachIn = false;
                button.setText("Start");
                teachInButton.setText("Neue Abfolge");
            }
            else if (runner != null && runner.isAlive())
            {
                // Clearing isRunning makes run's waiting loop exit within one 10 ms sleep; the
                // lights are turned off here straight away.
                isRunning = false;
                button.setText("Start");
                for (int i = 0; i < LED_COUNT; i++)
                {
                    deaktivateField(i);
                }
            }
            else
            {
                // isRunning is set before the thread starts, so run's loop condition holds from
                // its first check. Teach-in stays disabled until run re-enables it at the end.
                isRunning = true;
                runner = new Thread(this);
                runner.start();

                button.setText("Stop");
                teachInButton.setEnabled(false);

                teachInButton.setTextColor(Color.GRAY);
                teachInButton.invalidate();
            }
        }
    }

    /**
     * Outside recording, this starts a new, empty recording and relabels both buttons. During
     * recording, it adds the selected fields as a step, or shows a notice and changes nothing when
     * none are selected.
     */
    public void teachIn(View v)
    {
        if (teachIn)
        {
            int actFields = 0;
            for (int i = 0; i < LED_COUNT; i++)
            {
                if (fieldPressed[i])
                {
                    actFields++;
                }
            }
            if (actFields == 0)
            {
                Toast.makeText(this, "Keine Felder aktiv", Toast.LENGTH_LONG).show();
                return;
            }
            int[] led = new int[2];
            int x = 0;
            // Uses the same rule as onButtonClick: the first two selected fields by index, with a
            // lone field doubled.
            for (int i = 0; i < LED_COUNT; i++)
            {
                if (fieldPressed[i])
                {
                    led[x] = i;
                    x++;
                }
                if (x == 2)
                {
                    break;
                }
            }
            if (x == 1)
            {
                led[1] = led[0];
            }
            int[] pair = 
            {
               led[0], led[1]
            };
            tmpFolge.add(pair);
            // Clears the selection, so the next step starts from no fields.
            for (int i = 0; i < LED_COUNT; i++)
            {
                fieldPressed[i] = false;
                deaktivateField(i);
            }
        }
        else
        {
            teachIn = true;
            tmpFolge = new ArrayList<>();
            
            button.setText("Abfolge speichern");
            teachInButton.setText("N\u00e4chster Schritt");
        }
    }

    /**
     * Sets the training duration from the selected time menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true for the time items; any other item goes to the superclass. The label shows
        // DURATION/60 and DURATION%60, so 180 gives 3 and 0.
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
                DURATION = 2 * 60  ;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;

            case R.id.time180:

                item.setChecked(true);
                DURATION = 3 * 60  ;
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
        // Counts the held fields across the whole run, never below zero, and is compared with each
        // step's CounterSoll.
        int counter = 0;

        int sequenzNummer = 0;
        int CounterSoll = 2;
        int richtig = 0;
        int falsch = 0;

        int targetField1;
        int targetField2;

        strSolved = "0";
        strFailures = "0";
        strSpeed = "0";
        first = true;
        // Takes a snapshot of the deadline, so menu changes during a run only apply to the next
        // one.
        long duration = DURATION;
        msg = handler.obtainMessage();

        try
        {
            // The countdown comes first; the queue and pressed flags are cleared after it, so
            // presses made during the countdown do not count.
            showCountDown(3);    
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

                // Abfolge must hold at least one step here, or get(0) would throw; lists saved by
                // onButtonClick have three or more.
                targetField1 = Abfolge.get(sequenzNummer)[0];
                targetField2 = Abfolge.get(sequenzNummer)[1];


                if(targetField1>=0){ 
                  aktivateField(targetField1); 
                  // A doubled pair such as {3,3} needs one held field, so CounterSoll drops to 1;
                  // a negative entry also lowers it, so {-1,2} needs 1.
                  if(targetField1==targetField2){CounterSoll--;}
                 
                }
                else{ CounterSoll--;}

                if(targetField2>=0){ 
                  aktivateField(targetField2);}
                else{ CounterSoll--;}
                
                // Advances now, so the next pass lights the following pair, wrapping to 0 after
                // the last.
                sequenzNummer++;
                if(sequenzNummer>=Abfolge.size()){sequenzNummer = 0;} 
                strTask = "a + b = ";
                msg = handler.obtainMessage();
                handler.sendMessage(msg);

                // wait until the current step is solved or the time is up
                while (true)
                {
                    while (queueIn.isEmpty() && isRunning)
                    {
                        Thread.sleep(10);
                        // Whole seconds left: with duration 30 and 31200 ms elapsed, 30 - 31 = -1
                        // stops the run, while 0 still counts as running.
                        long time = duration - (((System.currentTimeMillis() - startTime)) / 1000);
                        if (time < 0)
                        {
                            isRunning = false;
                        }
                        strTimer = (int) (time / 60) + ":" + fxx.format(time % 60);
                        msg = handler.obtainMessage();
                        handler.sendMessage(msg);
                    }

                    // The run was stopped or timed out while waiting, so the step is left unjudged
                    // and the check below ends the outer loop.
                    if(isRunning==false){break;}

                    Data tmp = queueIn.poll();
                    // Only events for buttons numbered below LED_COUNT change the pressed flags
                    // and the count; others are dropped.
                    if (tmp.button < LED_COUNT)
                    {
                        if(tmp.buttonDownTime!=0){
                            fieldPressed[tmp.button] = true;
                            counter++;
                        }
                        else{
                            fieldPressed[tmp.button] = false;
                            counter--;
                            counter = Math.max(counter,0);
                        }
                        // Judged only when a press brings the held count to the target; a release
                        // judges nothing. The right fields score a solve and any other set scores a
                        // failure, e.g. 1 and 3 held for {1,4}.
                        if(tmp.buttonDownTime!=0 && counter==CounterSoll){
                            if( (targetField1==-1 || fieldPressed[targetField1]) && (targetField2==-1 || fieldPressed[targetField2]) )
                            {
                                System.out.println( "--- " + targetField1 + " --- " + targetField2 );
                                richtig++;
                                strSolved = f0.format(richtig);
                                // Turns every light off before the next pair is lit.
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
                }

                // Reached only after a time-out or stop; a solve goes back around to light the
                // next pair.
                if (isRunning == false)
                {
                    break;
                }
            }

            // The end-state view updates run on the UI thread; this also re-enables teach-in,
            // which onButtonClick disabled at the start.
            this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        for (int i = 0; i < LED_COUNT; i++)
                        {
                            deaktivateField(i);
                            fieldText[i].setText("");
                        }
                        textViewTimer.setText("Ende");
                        showStatus(imageEmpty);
                        button.setText("Start");
                        
                        teachInButton.setTextColor(Color.BLACK);
                        teachInButton.setEnabled(true);
                        teachInButton.invalidate();
                    }
                }
            );
        }
        catch( InterruptedException ex)
        {
            // An interruption ends the run without the UI reset above, so the teach-in button
            // stays disabled.
            Logger.getLogger(SequenceRunner.class.getName()).log(Level.SEVERE, null, ex);
            isRunning = false;
        }
    }
}
