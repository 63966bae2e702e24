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
 * Same single-target drill as ReactionMultiColor, but each new task is also spoken as a side word
 * and a field number.
 */
public class ReactionMultiColorBlind extends AppBasics {

	int DURATION = 60; // training duration
	boolean AUDIO = true; // announce each task by speech
	// rendering handler to synchronize ui updates with logic
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		
		@Override
        public void handleMessage(Message msg) {
			textViewSolved.setText(stringTaps);
			textViewFailures.setText(stringFail);
			textViewActTask.setText(stringAvg);
			textViewTimer.setText(stringTimer);
        }
	};
	String stringTimer = "";
	String stringAvg = "0.00";
	String stringFail = "0";
	String stringTaps = "0";
	/**
	 * Maps a field index to the number announced for it. Every order option keeps it a permutation
	 * of 0 to 4, so field indices above 4 have no entry.
	 */
	int fieldMapping[] = new int[5]; // contains mapping for teaching different field orders
	
	public ReactionMultiColorBlind() {
		fieldMapping[0] = 0;
		fieldMapping[1] = 1;
		fieldMapping[2] = 2;
		fieldMapping[3] = 3;
		fieldMapping[4] = 4;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_reactionblind, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.stage30:
				item.setChecked(true);
				DURATION = 30;
				textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"
						+ fxx.format(Math.abs(DURATION)%60));
				return true;
			case R.id.stage60:
				item.setChecked(true);
				DURATION = 60;
				textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"
						+ fxx.format(Math.abs(DURATION)%60));
				return true;
			case R.id.stage90:
				item.setChecked(true);
				DURATION = 90;
				textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"
						+ fxx.format(Math.abs(DURATION)%60));
				return true;
			case R.id.stage120:
				item.setChecked(true);
				DURATION = 120;
				textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"
						+ fxx.format(Math.abs(DURATION)%60));
				return true;
			case R.id.stage180:
				item.setChecked(true);
				DURATION = 180;
				textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"
						+ fxx.format(Math.abs(DURATION)%60));
				return true;
			case R.id.stage300:
				item.setChecked(true);
				DURATION = 300;
				textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"
						+ fxx.format(Math.abs(DURATION)%60));
				return true;
			case R.id.orderNormal:
				item.setChecked(true);
				fieldMapping[0] = 0;
				fieldMapping[1] = 1;
				fieldMapping[2] = 2;
				fieldMapping[3] = 3;
				fieldMapping[4] = 4;
				return true;
			// Field 2 is announced as 4 and field 3 as 3.
			case R.id.orderClock:
				item.setChecked(true);
				fieldMapping[0] = 0;
				fieldMapping[1] = 1;
				fieldMapping[2] = 3;
				fieldMapping[3] = 2;
				fieldMapping[4] = 4;
				return true;
			// Field 2 is announced as 4, field 3 as 5 and field 4 as 3.
			case R.id.orderLine:
				item.setChecked(true);
				fieldMapping[0] = 0;
				fieldMapping[1] = 1;
				fieldMapping[2] = 3;
				fieldMapping[3] = 4;
				fieldMapping[4] = 2;
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void run() {
		// define local variables
		int led = -1;
		int lastLed = -1;
		int richtig = 0; // win-count
		ArrayList<Data> list = new ArrayList<Data>(); // fail-count + total
		Data tmp = null;
		int image;
		long lastTime = 0;
		long startTime;
		int duration = DURATION;
		image = (randomInt(0, 1) == 1) ? imageOn : imageOn2; // start with random colour active
		// time to notify ui
		Message msg = handler.obtainMessage();
		
		// begin training logic
		try {
			showCountDown(3);
			queueIn.clear();
			startTime = System.currentTimeMillis();
			
			// run until training is stopped
			while (super.isRunning) {
				// determine new task
				if (tmp == null || (tmp.button == lastLed && tmp.buttonDownTime != 0)) {
					// check if task wasn't the same as previous
					do {
						// LED_COUNT must be at least 2 for this loop to end, and at most 5 for
						// fieldMapping.
						led = (int) (Math.random() * LED_COUNT);
					} while(lastLed == led);
					lastLed = led; // save current task as the previous one
					image = (randomInt(0, 1) == 1) ? imageOn : imageOn2; // coin toss color
					lastTime = System.currentTimeMillis();
					// Spoken only when a new task is chosen, not when a wrong press relights the
					// same field.
					if (AUDIO) {
						if (image == imageOn) {
							// The imageOn colour is announced as "links" and the other as
							// "rechts". The number is one-based, e.g. field 0 in normal order says
							// "links 1".
							speakOut("links " + (fieldMapping[led]+1));
						} else {
							speakOut("rechts "+ (fieldMapping[led]+1));
						}
					}
				}
				// turn led on
				aktivateField(led, image);
				// while no field input is available, output current statistics
				while (super.isRunning && queueIn.isEmpty()) {
					// seconds of training left
					double time = duration - (System.currentTimeMillis() - startTime)/1000;
					
					// catch end of training time
					if (time < 0) {
						// training time has run out, so stop training
						super.isRunning = false;
						break;
					}
					
					stringTimer = (int) (time/60) + ":"
							+ fxx.format(time%60);
					stringTaps = Integer.toString(richtig);
					// Every press goes into list, so failures are the presses that missed the
					// target.
					stringFail = Integer.toString(list.size()-richtig);
					msg = handler.obtainMessage();
					handler.sendMessage(msg);
					Thread.sleep(20); //don't stress the ui too much
				}
				if (!super.isRunning) {
					// stop button pressed or training time has run out
					break;
				}
				
				// Never null here: the wait loop exits only with input queued, or with isRunning
				// false, which breaks first.
				tmp = queueIn.poll(); // get Data instance containing button state information
				// Releases are ignored and never counted.
				if (tmp.buttonDownTime != 0) {
					// add to local data structure
					list.add(tmp);
					if (led == tmp.button) {
						richtig++; // increase number of successful tasks
						// calculate time between task displayed and task solved
						stringAvg = f2.format((System.currentTimeMillis()-lastTime) / 1000.0);
						// turn off led
						deaktivateField(led);
					}
				}
			}
			
			runOnUiThread(new Runnable() {
				public void run() {
					for (int c=0; c<LED_COUNT; c++) {
						deaktivateField(c);
					}
					button.setText("Start"); //reset button text
				}
			});
			
			// With no presses at all, the values from the last live update stay on screen.
			if (list.size() > 0) {
				// Seconds per hit over the time the round ran, "-" with no hit.
				stringAvg = richtig > 0 ? f2.format(Math.min(duration, (System.currentTimeMillis() - startTime) / 1000.0) / richtig) + " s" : "-";
				stringTaps = Integer.toString(richtig);
				stringFail = Integer.toString(list.size()-richtig);
			}
			
			// training has run out, stop training
			stringTimer = "End";
			msg = handler.obtainMessage();
			handler.sendMessage(msg);
			// Spoken after the final statistics message is queued, whether or not any press was
			// made.
			speakOut("stop");
		} catch (InterruptedException ex) {
			// This path skips the field shutdown, the button reset and the "stop" announcement.
			Logger.getLogger(ReactionMultiColorBlind.class.getName()).log(Level.SEVERE, null, ex);
			super.isRunning = false; // stop training due to exception
		}
	}
}
