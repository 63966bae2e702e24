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
 * Single-target drill. One field lights in one of two random colours and stays the task until a
 * press lands on it.
 */
public class ReactionMultiColor extends AppBasics {

	int DURATION = 60; // total training time
	boolean AUDIO = false; // default display option is light only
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_reaction, menu);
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
		
		// begin Training logic
		try {
			showCountDown(3);
			queueIn.clear();
			startTime = System.currentTimeMillis();
			
			// run until training is stopped
			while (super.isRunning) {
				// determine new task
				if (tmp == null || (tmp.button == lastLed && tmp.buttonDownTime != 0)) {
					do {
						// Gives 0 to LED_COUNT-1. LED_COUNT must be at least 2, or this loop never
						// ends.
						led = (int) (Math.random() * LED_COUNT);
					} while(lastLed == led); // check if task wasn't the same as previous
					lastLed = led; // save current task as the previous one
					image = (randomInt(0, 1) == 1) ? imageOn : imageOn2; // coin toss colour
					lastTime = System.currentTimeMillis();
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
				if (tmp.buttonDownTime != 0) { // check if button on, then activate 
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
				// output fail, pass and average statistics: seconds per hit over the time the round
				// ran, "-" with no hit
				stringAvg = richtig > 0 ? f2.format(Math.min(duration, (System.currentTimeMillis() - startTime) / 1000.0) / richtig) + " s" : "-";
				stringTaps = Integer.toString(richtig);
				stringFail = Integer.toString(list.size()-richtig);
			}
			
			// training has run out, stop training
			stringTimer = "End";
			msg = handler.obtainMessage();
			handler.sendMessage(msg);
		} catch (InterruptedException ex) {
			// This path leaves the fields lit and the button text unchanged.
			Logger.getLogger(ReactionMultiColor.class.getName()).log(Level.SEVERE, null, ex);
			super.isRunning = false; // stop training due to exception
		}
	}
}
