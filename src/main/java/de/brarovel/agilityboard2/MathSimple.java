/*
 * Runs a timed multiple-choice addition drill. The options menu sets the largest sum and the round
 * length. After a countdown, run() draws a sum, splits it into two addends, puts the sum in a
 * random one of five answer fields among other candidates, and speaks the task. It then waits on
 * queueIn for presses until the right field is chosen or the time is up. Counts, timer and task
 * are kept in shared fields that each handler message copies into the views.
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

public class MathSimple extends AppBasics {
	
	/**
	 * No menu item here changes MIN. The stage items only set MAX, the upper bound for the sum and
	 * for every wrong candidate.
	 */
	int MIN=0;
	int MAX=10;
	int DURATION = 60;
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_mathsimple, menu);
    	return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
        switch (item.getItemId()) {
            case R.id.stage5:
            	item.setChecked(true); 
                MAX = 5;
                break;
            case R.id.stage10:
            	item.setChecked(true); 
                MAX = 10;
                break;
            case R.id.stage20:
            	item.setChecked(true); 
                MAX = 20;
                break;
            case R.id.stage50:
            	item.setChecked(true); 
                MAX = 50;
                break;
            case R.id.stage100:
            	item.setChecked(true); 
                MAX = 100;
                break;
            // As with the stage items, each time item updates the timer view at once, so 30 shows
            // 0 and 30.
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
		// The range is copied into locals, so a stage change during a round applies only from the
		// next run. DURATION is read live on each tick.
		int max=MAX;
		int min=MIN;
		
		msg = handler.obtainMessage();
		
		int richtig=0;
		int falsch=0;
			
		strSolved = "0";
		strFailures = "0";
		strSpeed = "0";
		
		first=true;
		
		long time=0;
		
		try {
			showCountDown(3);
			
			queueIn.clear();
			
			long startTime = System.currentTimeMillis();
			long lastTime=startTime;
			
			first=false;
			
			while (isRunning) {
		
				// zahl1 is the answer and zahl2 splits it, so Zahl1 + Zahl2 equals zahl1 in either
				// order. For example, zahl1 8 and zahl2 3 show 3 + 5 or 5 + 3.
				int zahl1 = randomInt(min, max);
				int zahl2 = randomInt(0, zahl1);
				
				if (randomInt(0, 1)==0) {
					// Zahlen vertauschen
					Zahl1 = zahl2;
					Zahl2 = zahl1 - zahl2;
				} else {
					Zahl1 = zahl1 - zahl2;
					Zahl2 = zahl2;
				}
				
				// Feld mit der korrekten Lösung
			    int korrekt = randomInt(0,4);
			    
			    // 5 Zahlen erzeugen, wobei eine die korrekte Lösung ist
			    ArrayList<Integer> uniqueList=new ArrayList<Integer>();
			    
			    // The answer is entered first so that the three-argument randomInt is handed it
			    // together with each wrong value already placed.
			    uniqueList.add(zahl1);
			    
			    fieldValue[korrekt]=zahl1;
			    
				// Einträge befüllen
				for (int i = 0;i<5;i++) {
					if (i != korrekt) {
				    	// Wrong candidates are drawn from 0 up to max, not from min, and have no
				    	// tie to the addends.
				    	fieldValue[i] = randomInt(0, max, uniqueList);
				    	uniqueList.add(fieldValue[i]);
				    }
				}
				speakOut(Zahl1 + " + " + Zahl2 + "?");
				msg = handler.obtainMessage();
				// Nachricht senden
				handler.sendMessage(msg);
				
				// Auf Eingaben warten, bis die korrekte Lösung gewählt wurde
				while (true) {
					while (queueIn.isEmpty() && isRunning) {
						// Solange warten, bis ein Eintrag da ist!
						Thread.sleep(10);
						// Remaining whole seconds. The round ends only once elapsed seconds exceed
						// DURATION, so with 30 it stops after 31 s.
						time=DURATION-(System.currentTimeMillis()-startTime)/1000;
						if (time < 0) {
							isRunning = false;
						}			        

						strTimer = "" + (int)(time / 60) + ":" + fxx.format(time % 60); 

						// This message refreshes the timer every 10 ms while nobody presses.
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
					// The pressed field stays lit for the 200 or 500 ms pause and is then cleared.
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
						// Correct answers per minute up to the last correct one: 5 correct with
						// the last at 30 s gives 5 / 0.5 = 10.
						strSpeed = f0.format(richtig/((lastTime - startTime)/60000d));
					}
					
					msg = handler.obtainMessage();
					// Nachricht senden
					handler.sendMessage(msg);
					
					// Wrong presses stay on the same task. Only the right field breaks out and
					// draws a new sum.
					if (tmp.button == korrekt) {
						break;
					}
				}
			}
			
			// Alles wieder auf Startanfang setzen
			runOnUiThread(new Runnable() {
	        	public void run()
	        	{
					// Clears all fields up to LED_COUNT and restores the start button once the
					// loop ends normally.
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
			// The interrupt path skips the reset block and only clears isRunning.
			Logger.getLogger(MathSimple.class.getName()).log(Level.SEVERE, null, ex);
			isRunning=false;
		}
		
	}
	
	/**
	 * The message content is ignored. Each message redraws counts, colours and timer, and once the
	 * countdown is over, the task and the five candidates.
	 */
	final Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			textViewSolved.setText(strSolved);
			textViewFailures.setText(strFailures);
			textViewSpeed.setText(strSpeed);
			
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
		        textViewActTask.setText(Zahl1 + " + " + Zahl2 + " = ?");
		        
		        for (int i=0;i<5;i++) {
		        	fieldText[i].setText("" + Integer.toString(fieldValue[i]));
		        }
	        }

	        
		}
	};

}
