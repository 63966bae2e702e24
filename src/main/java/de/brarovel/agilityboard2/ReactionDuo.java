/*
 * Runs a timed two-field reaction round on a worker thread in run(). Each pass lights two
 * different random fields, and the first one never repeats either target of the previous pair.
 * Press and release events from queueIn update fieldPressed and a count of held buttons. Whenever
 * exactly two are held, both targets held scores a hit, turns all fields off and starts a new
 * pair; any other pair counts as a failure. Meanwhile the remaining time and counts are written
 * into the strings and posted to the Handler for display.
 */
package de.brarovel.agilityboard2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ReactionDuo extends AppBasics {

	int DURATION = 60;
	String stringTimer = "";
	String stringAvg = "0.00";
	String stringFail = "0";
	String stringTaps = "0";
	
	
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
		getMenuInflater().inflate(R.menu.menu_reactionduo, menu);
		return true;
	}

	/**
	 * Stage 180 and 300 set the timer text inside their case; the other stages set it after the
	 * switch, and unknown items return early without touching it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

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
			return super.onOptionsItemSelected(item);

		}

		if (item.getItemId() != R.id.stage180
				&& item.getItemId() != R.id.stage300) {
			textViewTimer.setText(f0.format(Math.abs(DURATION) / 60) + ":"
					+ fxx.format((Math.abs(DURATION) % 60)));
		}

		return result;

	}

	@Override
	public void run() {
		// The old values let the next pair avoid repeating the previous targets.
		int targetField1, targetField1old = -1, targetField2, targetField2old = -1;
		int richtig = 0, falsch = 0;
		int counter = 0;

		Message msg = handler.obtainMessage();

		double duration = DURATION;

		try {

			// Spiel Starten

			showCountDown(3);
			
			queueIn.clear();

			long startTime = System.currentTimeMillis();
			long lastTime;

			while (isRunning) {

				// neues Target finden
				// targetField1old muss schon drin stehen
				targetField1 = -1;
				// Redraws until the first field differs from both previous targets.
				while (targetField1 == targetField1old || targetField1 == targetField2old
								|| targetField1 == -1)
					targetField1 = randomInt(0, 4);

				// neues Target finden
				targetField2 = -1;
				// The second field only has to differ from the first, so it may repeat an old
				// target.
				while (targetField1 == targetField2 || targetField2 == -1)
					targetField2 = randomInt(0, 4);

				targetField1old = targetField1;
				targetField2old = targetField2;

				aktivateField(targetField1);
				aktivateField(targetField2);
				// Start of the pair, used for the per-pair time shown after a hit.
				lastTime = System.currentTimeMillis();

				// warten bis 2 tasten gedrückt sind
				// oder abbruch wenn nicht mehr läuft
				while (true) {

					// solange keine ereignisse in der queue: timer anzeigen
					// und warten, bis die zeit abgelaufen ist
					if (isRunning && queueIn.isEmpty()) {

						// timer und hochzählen
						
						double time = duration - (System.currentTimeMillis() - startTime) / 1000;
						
						// The loop does not break here; the isRunning check below ends it.
						if (time < 0) {
							isRunning = false;
						} else {

							stringTimer = (int) (time / 60) + ":" + fxx.format((time % 60.0));
							stringTaps = Integer.toString(richtig);
							stringFail = Integer.toString(falsch);
							msg = handler.obtainMessage();
							handler.sendMessage(msg);
							Thread.sleep(20);
							// Skips the poll below while the queue is empty.
							continue;
						}
					}
				
					// wenn beendet wird, muss while schleife abgebrochen werden
					if (!isRunning) break;

					Data tmp = queueIn.poll();
					// im array buttons merken was los ist

					if (tmp.buttonDownTime != 0) {
						// fieldPressed is indexed by button and keeps its state across pairs, as
						// does counter.
						fieldPressed[tmp.button] = true;
						counter++;
					} else {
						fieldPressed[tmp.button] = false;
						counter--;
						// Clamped so a release without a counted press cannot push the count below
						// zero.
						counter = Math.max(counter, 0);

					};

					// Checked only when exactly two are held. With targets 1 and 3, holding 1 and
					// 2 adds a failure; releasing 2 and pressing 3 brings the count back to 2 and
					// scores a hit.
					if (counter == 2) {
						if (fieldPressed[targetField1] == true && fieldPressed[targetField2] == true) {
							richtig++;						
							stringAvg = f2.format((System.currentTimeMillis() - lastTime) / 1000.0);
							for (int i = 0; i < LED_COUNT; i++) {
								deaktivateField(i);
							}
							// Leaves the wait loop so the outer loop draws a new pair.
							break;
						} else falsch++;
					}
				}

			}

			// alles ausschalten
			runOnUiThread(new Runnable() {
				// The views are reset on the UI thread.
				@Override
				public void run() {
					for (int i = 0; i < LED_COUNT; i++) {
						deaktivateField(i);
					}
					button.setText("Start");
				}
			});

			// auswerten: time the round ran per solved pair, "-" with none
			stringAvg = richtig > 0 ? f2.format(Math.min(duration, (System.currentTimeMillis() - startTime) / 1000.0) / richtig) + " s" : "-";
			stringTaps = Integer.toString(richtig);
			// Failures are the wrong pairs counted while waiting.
			stringFail = Integer.toString(falsch);

			stringTimer = "End";
			msg = handler.obtainMessage();
			handler.sendMessage(msg);

		} catch (InterruptedException ex) {
			// An interrupted sleep logs the error and stops the round.
			Logger.getLogger(ReactionDuo.class.getName()).log(Level.SEVERE, null, ex);
			isRunning = false;
		}

	}
	
}
