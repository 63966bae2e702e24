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
 * One timed round: a random LED lights, hitting that button counts as correct and lights a new
 * one, any other press counts as a failure.
 */
public class Reaction extends AppBasics {

	int DURATION = 60;
	boolean AUDIO = false;

	String stringTimer = "";
	String stringAvg = "0.00";
	String stringFail = "0";
	String stringTaps = "0";
	
	/**
	 * run() fills the string fields on the game thread; this handler copies them into the views on
	 * the thread that created the activity.
	 */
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

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_reaction, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {

		// The timer shows DURATION as minutes and remaining seconds, e.g. 90 gives 1 and 30.
		case R.id.stage30:
			item.setChecked(true);
			DURATION = 30;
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

		// Copied once, so a menu change during a round does not move the running countdown.
		double duration = DURATION, time;

		stringAvg = "";

		try {
			showCountDown(3);
			// Drops presses made during the countdown so they are not scored.
			queueIn.clear();

			long startTime = System.currentTimeMillis();
			long lastTime = 0;
			while (isRunning) {

				// abbruch wenn nicht isRunning wird, dauert nach stop
				// allerdings noch ein wenig nach stop leuchten (wg poll, wird
				// ggf
				// nicht sofort abgebrochen

				// am anfang oder nach drücken der richtigen taste wird neue LED
				// aktiviert
				if (tmp == null
						|| (tmp.button == lastLed && tmp.buttonDownTime != 0)) {
					// Never lights the same LED twice in a row; this loop only ends if LED_COUNT
					// is at least 2.
					do {
						led = (int) (Math.random() * LED_COUNT);
					} while (lastLed == led);

					lastLed = led;
					aktivateField(led);
					lastTime = System.currentTimeMillis();
				}

				// warten bis taste gedrückt wird
				// zwischen pollen ist eine Pause (sleep), dass in der Zeit sich
				// weitere Ereignisse in die Queue sammeln
				// poll bedeutet: es wird das eine neue Ereignis zurück gegeben,
				// oder null, wenn nichts drin ist
				while (isRunning && (queueIn.isEmpty())) {

					// Elapsed time is cut to whole seconds before subtracting, e.g. 60 s with 1999
					// ms gone gives 59. Time goes below zero one second after showing 0.
					time = duration
							- (System.currentTimeMillis() - startTime) / 1000;
					if (time < 0) {
						isRunning = false;
						break;
					} else {

						stringTimer = (int) (time / 60) + ":" + fxx.format((time % 60.0));
						stringTaps = Integer.toString(richtig);
						stringFail = Integer.toString(list.size() - richtig);
						msg = handler.obtainMessage();
						handler.sendMessage(msg);
						// About 50 display updates per second while no event is waiting.
						Thread.sleep(20);
					}
				}
				
				// wenn beendet wird, muss while schleife abgebrochen werden
				// also isRunning vor dem pollen prüfen
				if (isRunning == false)
					break;
				
				// The queue was seen non-empty just above, so poll returns an event here.
				tmp = queueIn.poll();

				// loslassen brauchen wir nicht beachten, nur zählen wenn
				// gedrückt wurde
				if (tmp.buttonDownTime != 0) {
					// loggen
					list.add(tmp);
					if (led == tmp.button) {
						richtig++;						
						// Reaction time from lighting the LED to the correct press, in seconds.
						stringAvg = f2.format((System.currentTimeMillis() - lastTime) / 1000.0);
						// This press matches lastLed, so the next pass lights a new LED.
						deaktivateField(led);
					}
				}
			}

			// alles ausschalten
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
				// Time the round ran per correct tap, e.g. 60 s and 40 taps give 1.50. With presses
				// but no correct tap it shows "-".
				stringAvg = richtig > 0 ? f2.format(Math.min(duration, (System.currentTimeMillis() - startTime) / 1000.0) / richtig) + " s" : "-";
				stringTaps = Integer.toString(richtig);
				stringFail = Integer.toString(list.size() - richtig);

			}
			stringTimer = "End";
			msg = handler.obtainMessage();
			handler.sendMessage(msg);

		} catch (InterruptedException ex) {
			// An interrupt skips the final reset of LEDs and display.
			Logger.getLogger(Reaction.class.getName()).log(Level.SEVERE, null,
					ex);
			isRunning = false;
		}

	}

}
