package de.brarovel.agilityboard2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Two-target drill. Each task lights two different fields in opposite colours. It counts as solved
 * only when exactly those two fields are held down together.
 */
public class ReactionDuoMultiColor extends AppBasics {

	int DURATION = 60; // total training duration
	// rendering handler to synchronize ui updates with logic
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		
		// Runs on the thread that created the handler and only copies the four strings, so run()
		// must assign them before it sends a message.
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
		getMenuInflater().inflate(R.menu.menu_reactionduo, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// The first four stages break to the shared timer update below. The last two update the
		// timer themselves and return.
		switch (item.getItemId()) {
			case R.id.stage30:
				item.setChecked(true);
				DURATION = 30;
				break;
			case R.id.stage60:
				item.setChecked(true);
				DURATION = 60;
				break;
			case R.id.stage90:
				item.setChecked(true);
				DURATION = 90;
				break;
			case R.id.stage120:
				item.setChecked(true);
				DURATION = 120;
				break;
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
		
		// Shows the chosen duration as minutes:seconds, e.g. 120 gives minutes 2 and seconds 0.
		textViewTimer.setText(f0.format(Math.abs(DURATION)/60) + ":"
				+ fxx.format(Math.abs(DURATION)%60));
		
		return true;
	}
	
	@Override
	public void run() {
		// define local variables
		int targetField1;
		int targetField2;
		int targetField1old = -1; // previous task
		int targetField2old = -1; // previous task
		int falsch = 0; // loss-count
		int richtig = 0; // win-count
		int fieldCount = 0; // number of fields currently pressed
		long startTime, lastTime;
		// Copied once so the countdown and the final average stay fixed for this session.
		int duration = DURATION;
		int image;
		image = (randomInt(0, 1) == 1) ? imageOn : imageOn2; // start with random colour active
		// time to notify ui
		Message msg = handler.obtainMessage();
		
		// begin training logic
		try {
			showCountDown(3);
			// Drops presses made during the countdown so they are not scored.
			queueIn.clear();
			startTime = System.currentTimeMillis();
			
			// run until training is stopped
			while (super.isRunning) {
				// determine new task
				targetField1 = -1;
				// get random target field
				do {
					// The first target never repeats either field of the previous task.
					targetField1 = randomInt(0, 4);
				} while(targetField1 == targetField1old || targetField1 == targetField2old
						|| targetField1 == -1); // check if task wasn't the same as previous
												// or any other task gets displayed now
				targetField2 = -1;
				// second target field must differ from the first one
				do {
					// The second target only has to differ from the first, so it may reuse a field
					// from the previous task.
					targetField2 = randomInt(0, 4);
				} while (targetField1 == targetField2 || targetField2 == -1);
				targetField1old = targetField1; // save current task as the previous one
				targetField2old = targetField2; // same as above
				// determine colour
				image = (randomInt(0, 1) == 1) ? imageOn : imageOn2; // coin toss which color to display
				// turn leds on
				aktivateField(targetField1, image); // target field 1 displayed in its color
				// The second field always gets the colour the first one does not show.
				aktivateField(targetField2, (image == imageOn) ? imageOn2 : imageOn); // target field 2 gets the other color
				// save time the task is displayed to calculate reaction time later
				lastTime = System.currentTimeMillis();
				// logic while current task is being active
				while (true) {
					// while no field input is available, output current statistics
					if (super.isRunning && queueIn.isEmpty()) {
						// seconds of training left
						double time = duration - (System.currentTimeMillis() - startTime)/1000;
						if (time >= 0) {
							stringTimer = (int) (time/60) + ":"
									+ fxx.format(time%60);
							stringTaps = Integer.toString(richtig);
							stringFail = Integer.toString(falsch);
							msg = handler.obtainMessage();
							handler.sendMessage(msg);
							Thread.sleep(20); //don't stress the ui too much
							continue;
						}
						// training time has run out, so stop training
						super.isRunning = false;
					}
					if (!super.isRunning) {
						// stop button pressed or training time has run out
						break;
					}
					Data tmp;
					// Reached only while running with input queued, because an empty queue either
					// loops above or ends through the break.
					tmp = queueIn.poll(); // get Data instance containing button state information
					// check if on, then activate, else deactivate
					if (tmp.buttonDownTime != 0) {
						// Pressed state and the press count carry over into the next task, since a
						// solve does not reset them.
						fieldPressed[tmp.button] = true; // set status to pressed
						fieldCount++; // increase press-counter
					} else {
						fieldPressed[tmp.button] = false; // set status to not-pressed
						fieldCount--; // decrease press-counter
						fieldCount = Math.max(fieldCount, 0); // if press-counter has negative value damp it to 0
					}
					// check if two fields are pressed at the same time
					// (and with avoidance of multitouch ghosting)
					if (fieldCount == 2) {
						if (fieldPressed[targetField1] && fieldPressed[targetField2]) {
							// check if both fields which are active are pressed
							richtig++; // increase number of successful tasks
							stringAvg = f2.format((System.currentTimeMillis()-lastTime) / 1000.0); // calculate time between task displayed and task solved
							// turn off all leds
							for (int c=0; c<LED_COUNT; c++) {
								deaktivateField(c);
							}
							// break out of current task logic, because task solved
							break;
						} else {
							// One failure for each time two fields are down and they are not both
							// targets.
							falsch++; // one of the two fields that were pressed is not the target fields
						}
					}
				}
			}
			
			// Views may only be touched on the UI thread, so the fields go dark and the button
			// resets there.
			runOnUiThread(new Runnable() {
				public void run() {
					for (int c=0; c<LED_COUNT; c++) {
						deaktivateField(c);
					}
					button.setText("Start"); //reset button text
				}
			});
			
			// training has run out, output total number of successful tasks,
			// unsuccessful tasks and average seconds per task over the time it ran ("-" with none)
			stringAvg = richtig > 0 ? f2.format(Math.min(duration, (System.currentTimeMillis() - startTime) / 1000.0) / richtig) + " s" : "-";
			stringTaps = Integer.toString(richtig);
			stringFail = Integer.toString(falsch);
			stringTimer = "End";
			msg = handler.obtainMessage();
			handler.sendMessage(msg);
		} catch (InterruptedException ex) {
			// This path leaves the fields lit and the button text unchanged.
			Logger.getLogger(ReactionDuoMultiColor.class.getName()).log(Level.SEVERE, null, ex);
			super.isRunning = false; // stop training due to exception
		}
	}
}
