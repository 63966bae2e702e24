/*
 * Runs a timed multiple-choice multiplication drill. The options menu sets three things in fields
 * that run() reads: a fixed times table or a free range for the second factor, the range of the
 * first factor, and the round length. After a countdown, run() repeatedly draws a task, fills five
 * answer fields with multiples of the second factor, speaks the task, and polls queueIn for button
 * presses until the right field is hit or the time is up. Scores, timer text and the task live in
 * shared fields, and each handler message copies them into the views.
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

public class MathMultiplication extends AppBasics {
	
	/**
	 * MIN and MAX bound the first factor and each candidate before it is multiplied. The range
	 * menu items set them.
	 */
	int MIN=0;
	int MAX=10;
	
	/**
	 * Range of the second factor. MMIN == MMAX means one fixed times table, while MMIN != MMAX
	 * marks the free mode that follows MIN..MAX. A zero here is never drawn, see run().
	 */
	int MMIN=1;
	int MMAX=1;
	/**
	 * Round length in seconds. run() reads it on every tick instead of copying it, so a time
	 * change during a round moves the deadline.
	 */
	int DURATION = 60;
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_mathsimplemultiplication, menu);
    	return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
        switch (item.getItemId()) {
            case R.id.multi1:
            	item.setChecked(true); 
            	MMIN = 1;
            	MMAX = 1;
    			break;
            case R.id.multi2:
            	item.setChecked(true);
            	MMIN = 2;
            	MMAX = 2; 
    			break;
            case R.id.multi3:
            	item.setChecked(true);
            	MMIN = 3;
            	MMAX = 3; 
    			break;
            case R.id.multi4:
            	item.setChecked(true); 
            	MMIN = 4;
            	MMAX = 4;
    			break;
            case R.id.multi5:
            	item.setChecked(true);
            	MMIN = 5;
            	MMAX = 5;
    			break;
            case R.id.multi6:
            	item.setChecked(true); 
            	MMIN = 6;
            	MMAX = 6;
    			break;
            case R.id.multi7:
            	item.setChecked(true); 
            	MMIN = 7;
            	MMAX = 7;
    			break;
            case R.id.multi8:
            	item.setChecked(true); 
            	MMIN = 8;
            	MMAX = 8;
    			break;
            case R.id.multi9:
            	item.setChecked(true); 
            	MMIN = 9;
            	MMAX = 9;
    			break;
            case R.id.multi10:
            	item.setChecked(true);
            	MMIN = 10;
            	MMAX = 10;
    			break;
    			
            // Free mode copies the current first-factor range, so range 11..15 gives MMIN 11 and
            // MMAX 15. The resulting MMIN != MMAX is what marks free mode from then on.
            case R.id.multifree:
            	item.setChecked(true);
            	MMIN = MIN;
            	MMAX = MAX;
    			break;
            	
            // Each range item sets MIN and MAX. The second factor follows only in free mode, so a
            // chosen times table such as 7 stays at 7 when the range changes.
            case R.id.range5:
            	item.setChecked(true);
            	MIN = 0;
            	MAX = 5;
            	if (MMIN!=MMAX) {
            		MMIN = 0;
            		MMAX = 5;
            	}
    			break;
            case R.id.range6:
            	item.setChecked(true);
            	MIN = 6;
            	MAX = 10;
            	if (MMIN!=MMAX) {
            		MMIN = 6;
            		MMAX = 10;
            	}
    			break;
            case R.id.range10:
            	item.setChecked(true);
            	MIN = 0;
            	MAX = 10;
            	if (MMIN!=MMAX) {
            		MMIN = 0;
            		MMAX = 10;
            	}
    			break;
            case R.id.range1115:
            	item.setChecked(true);
            	MIN = 11;
            	MAX = 15;
            	if (MMIN!=MMAX) {
            		MMIN = 11;
            		MMAX = 15;
            	}
    			break;
            case R.id.range1620:
            	item.setChecked(true);
            	MIN = 16;
            	MAX = 20;
            	if (MMIN!=MMAX) {
            		MMIN = 16;
            		MMAX = 20;
            	}
    			break;
            case R.id.range1120:
            	item.setChecked(true);
            	MIN = 11;
            	MAX = 20;            	
            	if (MMIN!=MMAX) {
            		MMIN = 11;
            		MMAX = 20;
            	}
    			break;
            case R.id.range15:
            	item.setChecked(true);
            	MIN = 0;
            	MAX = 15;
            	if (MMIN!=MMAX) {
            		MMIN = 0;
            		MMAX = 15;
            	}
    			break;
            case R.id.range20:
            	item.setChecked(true);
            	MIN = 0;
            	MAX = 20;
            	if (MMIN!=MMAX) {
            		MMIN = 0;
            		MMAX = 20;
            	}
    			break;
            	
    			
            // Each time item also shows the new length at once as minutes and seconds, so 90 gives
            // 1 and 30.
            case R.id.time30:
            	item.setChecked(true); 
                DURATION = 30;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;
            case R.id.time60:
            	item.setChecked(true); 
                DURATION = 60;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;
            case R.id.time90:
            	item.setChecked(true); 
                DURATION = 90;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;
            case R.id.time120:
            	item.setChecked(true); 
                DURATION = 120;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;
            case R.id.time180:
            	item.setChecked(true); 
                DURATION = 180;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;
            case R.id.time300:
            	item.setChecked(true); 
                DURATION = 300;
                textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":" + fxx.format(Math.abs(DURATION) % 60));
                break;
            default:
            	return super.onOptionsItemSelected(item);
        }
        return true;
	}
	
	@Override
	public void run() {
		// The ranges are copied into locals, so menu changes during a round only take effect at
		// the next run.
		int max=MAX;
		int min=MIN;
		
		int multiMin=MMIN;
		int multiMax=MMAX;
		
		msg = handler.obtainMessage();
		
		int richtig=0;
		int falsch=0;
			
		strSolved = "0";
		strFailures = "0";
		strSpeed = "0";
		
		// first stays true through the countdown so that handler messages draw scores and timer
		// but no task or answer fields yet.
		first=true;
		
		long time=0;
		
		try {
			showCountDown(3);
			
			// Discards presses made during the countdown, so they are not scored against the first
			// task.
			queueIn.clear();
			
			long startTime = System.currentTimeMillis();
			// While lastTime equals startTime, no answer has been correct yet. The speed update
			// below checks this to avoid dividing by a zero interval.
			long lastTime=startTime;
			
			first=false;
			
			while (isRunning) {
		
				int zahl1 = randomInt(min, max);
				// Every candidate is multiplied by zahl2, so it is never 0: that would make all five 0.
				int zahl2 = randomInt(Math.max(multiMin, 1), multiMax);
				
				// Only the displayed and spoken order is swapped. The candidates below always vary
				// zahl1 and multiply by zahl2.
				if (randomInt(0, 1)==0) {
					// Zahlen vertauschen
					Zahl1 = zahl1;
					Zahl2 = zahl2;
				} else {
					Zahl1 = zahl2;
					Zahl2 = zahl1;
				}
				
				// Feld mit der korrekten Lösung
			    int korrekt = randomInt(0,4);
			    
			    // 5 Zahlen erzeugen, wobei eine die korrekte Lösung ist
			    ArrayList<Integer> uniqueList=new ArrayList<Integer>();
			    
			    // zahl1 goes in first, and each placed value is added after it, so the
			    // three-argument randomInt is handed every value already used.
			    uniqueList.add(zahl1);
			    
			    fieldValue[korrekt]=zahl1;
			    
				// Einträge befüllen
				for (int i = 0;i<5;i++) {
					if (i != korrekt) {
				    	fieldValue[i] = randomInt(min, max, uniqueList);
				    	uniqueList.add(fieldValue[i]);
				    }
				}
				// Worked example: zahl1 7, zahl2 3, korrekt 2 and other draws 2, 5, 9, 0 give the
				// fields 6, 15, 21, 27, 0, with 21 in field 2.
				for (int i = 0;i<5;i++) {
					fieldValue[i]=fieldValue[i]*zahl2;
				}
				speakOut(Zahl1 + " mal " + Zahl2);
				
				msg = handler.obtainMessage();
				// Nachricht senden
				handler.sendMessage(msg);
				
				// Auf Eingaben warten, bis die korrekte Lösung gewählt wurde
				while (true) {
					while (queueIn.isEmpty() && isRunning) {
						// Solange warten, bis ein Eintrag da ist!
						Thread.sleep(10);
						// Remaining whole seconds. Because of integer division, time drops below 0
						// only once elapsed seconds exceed DURATION, so with 60 the round stops
						// after 61 s.
						time=DURATION-(System.currentTimeMillis()-startTime)/1000;
						if (time < 0) {
							isRunning = false;
						}			        

						strTimer = "" + (int)(time / 60) + ":" + fxx.format(time % 60); 

						// A message goes out on every 10 ms tick, so the timer display keeps
						// moving while nobody presses.
						msg = handler.obtainMessage();
						// Nachricht senden
						handler.sendMessage(msg);
					}
					
					if (!isRunning) {
						break;
					}

					Data tmp = queueIn.poll();
					
					if (tmp.buttonDownTime==0) {					// Button losgelassen
						continue;
					}
					// The pressed field stays lit through the status pause and is cleared below.
					aktivateField(tmp.button);
					
					// abfragen, ob korrekt oder nicht
					if (tmp.button == korrekt) {
						richtig++;
						lastTime = System.currentTimeMillis();
						showStatus(imageCorrect);
						Thread.sleep(200);
					} else {
						falsch++;
						showStatus(imageFailure);
						Thread.sleep(500);
					}

					showStatus(imageEmpty);
					deaktivateField(tmp.button);
					
					strSolved = f0.format(richtig);
					strFailures = f0.format(falsch);
					if (lastTime != startTime) {
						// Correct answers per minute, measured up to the last correct one: 12
						// correct with the last at 90 s gives 12 / 1.5 = 8.
						strSpeed = f0.format(richtig/((lastTime - startTime)/60000d));
					}
					
					msg = handler.obtainMessage();
					// Nachricht senden
					handler.sendMessage(msg);
					
					// A wrong press counts a failure but keeps the same task. Only the right field
					// leaves this loop and draws a new task.
					if (tmp.button == korrekt) {
						break;
					}
				}
			}
			
			// Alles wieder auf Startanfang setzen
			runOnUiThread(new Runnable() {
	        	public void run()
	        	{
					// Clears every field up to LED_COUNT, shows the end text and resets the start
					// button.
					for (int i = 0; i<LED_COUNT;i++) {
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
			// An interrupt skips the reset block above, so the fields keep their last contents.
			// Only isRunning is cleared here.
			Logger.getLogger(MathMultiplication.class.getName()).log(Level.SEVERE, null, ex);
			isRunning=false;
		}
	
	}
	
	/**
	 * The handler ignores the message content. Every message redraws scores, timer and, once first
	 * is false, the task and the five fields from the shared fields.
	 */
	final Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {

			textViewSolved.setText(strSolved);
			textViewFailures.setText(strFailures);
			textViewSpeed.setText(strSpeed);
			
			// Colour follows the formatted counts: any failure turns that count red, any solved
			// task turns its count green, and zero stays black.
			if (!strFailures.equals("0")){
				textViewFailures.setTextColor(Color.RED);
			} else {
				textViewFailures.setTextColor(Color.BLACK);
			}
			if (!strSolved.equals("0")){
				textViewSolved.setTextColor(Color.rgb(0, 150, 0));
			} else {
				textViewSolved.setTextColor(Color.BLACK);
			}
			
	        textViewTimer.setText(strTimer);
	        
	        if (!first) {
	        	textViewActTask.setText(Zahl1 + " * " + Zahl2 + " = ?");
	        
		        for (int i=0;i<5;i++) {
		        	fieldText[i].setText("" + Integer.toString(fieldValue[i]));
		        }}
		}
	};
}
