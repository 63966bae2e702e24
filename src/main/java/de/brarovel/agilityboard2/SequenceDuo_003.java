/*
 * Runs the same timed two-field drill with a different pair list, which includes a pair that names
 * one field twice and a pair with no first field. run() copies the menu-chosen length and shows a
 * countdown. It then lights each pair in turn and polls queueIn every 10 ms, refreshing the timer
 * on every pass. Only a press event can complete a target: releases just lower the count. A hit or
 * a miss is scored from the fieldPressed flags, and isRunning going false ends the round.
 */
package de.brarovel.agilityboard2;

import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SequenceDuo_003 extends AppBasics {

	
	int MAX = 10;
	/**
	 * Round length; run() copies it into DUR, so menu changes apply from the next round.
	 */
	int DURATION = 60; // in Sekunden
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_time, menu);
		return true;
	}
	

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.time60:
	      item.setChecked(true);
	      DURATION = 60;
	      // Minutes and seconds of the length, e.g. 120 gives 2 and 0.
	      textViewTimer.setText(f0.format(Math.abs(DURATION/60)) + ":"
	          + fxx.format((Math.abs(DURATION) % 60)));
	      return true;
	    case R.id.time120:
	      item.setChecked(true);
	      DURATION = 120;
	      textViewTimer.setText(f0.format(Math.abs(DURATION/60)) + ":"
	          + fxx.format((Math.abs(DURATION) % 60)));
	      return true;
	      
	    case R.id.time30:
		      item.setChecked(true);
		      DURATION = 30;
		      textViewTimer.setText(f0.format(Math.abs(DURATION/60)) + ":"
		          + fxx.format((Math.abs(DURATION) % 60)));
		      return true;
	    case R.id.time90:
		      item.setChecked(true);
		      DURATION = 90;
		      textViewTimer.setText(f0.format(Math.abs(DURATION/60)) + ":"
		          + fxx.format((Math.abs(DURATION) % 60)));
		      return true;
	    case R.id.time180:
		      item.setChecked(true);
		      DURATION = 180;
		      textViewTimer.setText(f0.format(Math.abs(DURATION/60)) + ":"
		          + fxx.format((Math.abs(DURATION) % 60)));
		      return true;
	    case R.id.time300:
		      item.setChecked(true);
		      DURATION = 300;
		      textViewTimer.setText(f0.format(Math.abs(DURATION/60)) + ":"
		          + fxx.format((Math.abs(DURATION) % 60)));
		      return true;
	    
		    default:
		    return super.onOptionsItemSelected(item);
	    }
	  }
	
	
	@Override
	public void run() {
		// Pairs of field indices to press together; -1 means no field.
		ArrayList<int[]> Abfolge = new ArrayList<int[]>();
		int sequenzNummer = 0;
		int richtig = 0;
		int falsch = 0;
		
		long time;
		int counter = 0;
		
		strSolved = "0";
		strFailures = "0";
		strSpeed = "0";

		
		// je Eintrag zwei gleichzeitig zu drueckende Felder, -1 = kein Feld
		Abfolge.add(new int[] {0,1});
		// The same field twice: CounterSoll drops to 1 and a single held press of field 4 solves
		// it.
		Abfolge.add(new int[] {4,4});
		Abfolge.add(new int[] {2,3});
		// No first field: CounterSoll drops to 1 and only field 4 is checked.
		Abfolge.add(new int[] {-1,4});

		// Snapshot so the running timer ignores menu changes mid-round.
		long DUR = DURATION;

		msg = handler.obtainMessage();
		long start = 0;
		
		
		
		try {
			
			showCountDown(3);
			
			// entleere Queue
			queueIn.clear();

			// setze Flags "Taste wurde gedrückt" auf false
			for (int i=0; i < 5; i++)
				fieldPressed[i] = false;
			
			// starte Zeitmessung:
			start = System.currentTimeMillis();

			// pruefe auf Bedienung:
			while (isRunning) {

   			   	// Setze Vorgabe
   			    int x = Abfolge.get(sequenzNummer)[0];
   			    int y = Abfolge.get(sequenzNummer)[1];
   			    
   			    // Presses needed: 2, minus one for repeated indices and one for each negative
   			    // index.
   			    int CounterSoll = 2;
   			    
   			    if (x >= 0) { 
   			    	aktivateField(x);
   			    	if (x == y)
   			    		CounterSoll --;
   			    }
   			    else
   			    	CounterSoll--;
   			    
   			    
   			    if (y >= 0) {
   			    	aktivateField(y);
	   			}
				else
					CounterSoll--;
   			    
   			    sequenzNummer++;
				
				// Restart the list after its last entry, so the four pairs repeat.
				if (sequenzNummer >= Abfolge.size()) 
					sequenzNummer = 0;

				msg = handler.obtainMessage();
				handler.sendMessage(msg);
	    				
				// Warte auf Button-Abgabe
				while (true) {
					// Each pass sleeps 10 ms and updates the remaining time, whether or not an
					// event is waiting.
					Thread.sleep(10);
					// Wenn GameOver, raus
					time = DUR - (((System.currentTimeMillis() - start)/1000));
					
					// Whole seconds: DUR 30 and 31 200 ms elapsed give -1, which stops the round.
					if (time < 0)
						isRunning = false;
					
					strTimer = (int)(time/60) + ":"
		    				+ fxx.format((time%60));
	    				
					// Anzeige aktualisieren
					msg = handler.obtainMessage();
					handler.sendMessage(msg);
					
					if (!isRunning) {
						break; // aus der while-Schleife
					}
					
					Data tmp = queueIn.poll();
					
					// An empty queue returns null, which is skipped until the next pass.
					if (tmp == null)
						continue;

					// entweder Marker setzen 
					if (tmp.buttonDownTime != 0) {
						// setze Button-Marker
						this.fieldPressed[tmp.button] = true;
						counter++;
					}
					// oder Marker entfernen
					else {
						this.fieldPressed[tmp.button] = false;
						counter--;
						
						// Clamp so stray releases can't make the count negative.
						if (counter < 0)
							counter = 0;
						// Releases skip the check, so a target is only completed by a press.
						continue;
					}
					
					// prüfe, ob alle Marker gesetzt sind:
					if (counter == CounterSoll) {
						// nun prüfen, ob x und y richtig sind:
						boolean ok = true;
						
						if (x != -1) {
							ok = this.fieldPressed[x];
	   			    } // Ende x != -1
						
						if (y != -1) {
							ok = ok && this.fieldPressed[y];
	   			    } // Ende y != -1
							
						// Hit: count it, switch off every LED and move to the next pair.
						if ( ok ) {
							richtig++;
							this.strSolved =  f0.format(richtig);
							
							// LEds wieder loeschen:
							for (int i = 0; i < this.LED_COUNT; i++)
								deaktivateField(i);
							
							break;
						}
						else {
							// Miss: count it and keep the same target lit.
							falsch++;
							this.strFailures = f0.format(falsch);
						}
						
					}
				} // ende while in while
				
				if (!isRunning) {
					break;
				}
			}	// Ende while(isRunning)
			
			// nun müssen noch ggf. alle LEDs deaktiviert werden
			runOnUiThread(new Runnable() {
	             public void run() {
	            	 for (int i=0; i < LED_COUNT; i++)
	            		 deaktivateField(i);
	            	 
	            	 textViewTimer.setText("Ende");
	            	 textViewActTask.setText("");
	            	 
	            	 showStatus(imageEmpty);
	            	 button.setText("Start");
	             }
			});
			
		} catch (InterruptedException ex) {
			// An interrupted sleep logs and stops the round without the display reset.
			Logger.getLogger(SequenceDuo_003.class.getName()).log(Level.SEVERE,
					null, ex);
			isRunning = false;
		}
	}
	
}
