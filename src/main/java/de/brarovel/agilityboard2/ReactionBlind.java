/*
 * Runs a timed reaction round on a worker thread in run(). Each pass picks a random field other
 * than the last one, lights it, speaks its number through fieldMapping, and then waits for input
 * from queueIn. A press on the lit field counts as correct, records the time since the field lit,
 * and turns it off, which makes the next pass light a new field. Every press is logged, so
 * failures are presses minus correct ones. The loop keeps writing the counts into the string
 * fields and posts a message so the Handler shows them.
 */
package de.brarovel.agilityboard2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReactionBlind extends AppBasics {

	/**
	 * run() copies this into a local once at start, so a menu change during a round only affects
	 * the next round.
	 */
	int DURATION = 60;
	boolean AUDIO = true;

	/**
	 * Indexed by the lit field; the value plus one is the number spoken. With the clock order
	 * {0,1,3,2,4}, lighting field 2 speaks "4".
	 */
	int[] fieldMapping = {0,1,2,3,4};
	
	/**
	 * Written by the worker thread and read by the handler; each message shows whatever values are
	 * current at that moment.
	 */
	String stringTimer = "";
	String stringAvg = "0.00";
	String stringFail = "0";
	String stringTaps = "0";
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The message content is ignored; each message just copies the four strings into the
			// views.
			textViewSolved.setText(stringTaps);
			textViewFailures.setText(stringFail);
			textViewActTask.setText(stringAvg);
			textViewTimer.setText(stringTimer);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_reactionblind, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {

		case R.id.stage30:
			item.setChecked(true);
			DURATION = 30;
			// Shows the chosen length as minutes and seconds, for example 90 gives 1 and 30.
			textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":"
					+ fxx.format((Math.abs(DURATION) % 60)));
			break;
		case R.id.stage60:
			item.setChecked(true);
			DURATION = 60;
			textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":"
					+ fxx.format((Math.abs(DURATION) % 60)));
			break;

		case R.id.stage90:
			item.setChecked(true);
			DURATION = 90;
			textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":"
					+ fxx.format((Math.abs(DURATION) % 60)));
			break;

		case R.id.stage120:
			item.setChecked(true);
			DURATION = 120;
			textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":"
					+ fxx.format((Math.abs(DURATION) % 60)));
			break;

		case R.id.stage180:
			item.setChecked(true);
			DURATION = 180;
			textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":"
					+ fxx.format((Math.abs(DURATION) % 60)));
			break;

		case R.id.stage300:
			item.setChecked(true);
			DURATION = 300;
			textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":"
					+ fxx.format((Math.abs(DURATION) % 60)));
			break;

		// The order options change only which number is spoken, not which field lights.
		case R.id.orderNormal:
			item.setChecked(true);
			fieldMapping = new int[] {0,1,2,3,4};
			break;
		case R.id.orderClock:
			item.setChecked(true);
			fieldMapping = new int[] {0,1,3,2,4};
			break;
		case R.id.orderLine:
			item.setChecked(true);
			fieldMapping = new int[] {0,1,3,4,2};
			break;

			
		default:
			result = super.onOptionsItemSelected(item);

		}
		return result;

	}

	@Override
	public void run() {
		int led = -1, lastLed = -1;
		int richtig = 0;

		ArrayList<Data> list = new ArrayList<Data>();

		Data tmp = null;
		Message msg = handler.obtainMessage();

		// Elapsed time is whole seconds by long division, so with 60 the round ends once 61 full
		// seconds have passed and time drops below zero.
		double duration = DURATION, time;

		stringAvg = "";

		try {

			showCountDown(3);
			// Cleared after the countdown so presses made during it are not counted.
			queueIn.clear();
			long startTime = System.currentTimeMillis();
			long lastTime = 0;

			while (isRunning) {

				// neue LED
				if (tmp == null || (tmp.button == lastLed && tmp.buttonDownTime != 0)) {
					// Redraws until the field differs from the previous one, which needs LED_COUNT
					// of at least 2 to finish.
					do {
						led = (int) (Math.random() * LED_COUNT);
					} while (lastLed == led);

					lastLed = led;
					aktivateField(led);
					// Feldnummer gemäß Zuordnung ansagen
					if (AUDIO) speakOut("" + (fieldMapping[led]+1));

					lastTime = System.currentTimeMillis();
				}

				// warten bis taste gedrückt wird
				while (isRunning && (queueIn.isEmpty())) {
					time = duration - (System.currentTimeMillis() - startTime) / 1000;
					if (time < 0) {
						isRunning = false;
						break;
					} else {

						stringTimer = (int) (time / 60) + ":" + fxx.format((time % 60.0));
						stringTaps = Integer.toString(richtig);
						stringFail = Integer.toString(list.size() - richtig);
						msg = handler.obtainMessage();
						handler.sendMessage(msg);
						Thread.sleep(20);
					}
				}
				// A round that ended on time leaves this loop without polling.
				if (isRunning == false)
					break;
				tmp = queueIn.poll();

				// Releases are skipped; wrong-field presses stay in the list and count as
				// failures.
				if (tmp.buttonDownTime != 0) {
					list.add(tmp);
					if (led == tmp.button) {
						richtig++;						
						stringAvg = f2.format((System.currentTimeMillis() - lastTime) / 1000.0);
						deaktivateField(led);
					}
				}
			}

			// The views are reset on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < LED_COUNT; i++) {
						deaktivateField(i);
					}
					button.setText("Start");
				}
			});

			if (list.size() > 0) {
				// Time the round ran per correct tap; with presses but no correct tap it shows "-".
				stringAvg = richtig > 0 ? f2.format(Math.min(duration, (System.currentTimeMillis() - startTime) / 1000.0) / richtig) + " s" : "-";
				stringTaps = Integer.toString(richtig);
				stringFail = Integer.toString(list.size() - richtig);

			}
			stringTimer = "End";
			msg = handler.obtainMessage();
			handler.sendMessage(msg);
			// Spoken after the final result message is posted.
			speakOut("stop");

		} catch (InterruptedException ex) {
			// An interrupted sleep logs the error and stops the round.
			Logger.getLogger(ReactionBlind.class.getName()).log(Level.SEVERE,
					null, ex);
			isRunning = false;
		}

	}

}
