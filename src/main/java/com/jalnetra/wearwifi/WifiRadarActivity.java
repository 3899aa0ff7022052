/*
 * Draws a full-screen radar of nearby networks that WifiHelper does not report as 5 GHz, and keeps
 * it fresh while visible. onResume starts a scan loop in which each finished scan schedules the
 * next a second later, and onPause stops it. From onCreate until onDestroy, scan-result broadcasts
 * replace the list with a copy sorted weakest first and invalidate the view. The inner RadarLayout
 * draws that list around the screen centre: 13 channel spokes, one translucent oval per network
 * along its channel's spoke sized by signal, and each channel's SSIDs near the middle.
 */
package com.jalnetra.wearwifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;

import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.features.Analytics;
import com.jalnetra.wearlibrary.wear.views.AmbientView;
import com.jalnetra.wearlibrary.wear.views.WearLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiRadarActivity extends WearActivityBase {

	/**
	 * Set in onPause and cleared in onResume. scan() checks it, so a scan callback arriving after
	 * pause does not restart the loop.
	 */
	private boolean paused;
	/**
	 * Replaced, never changed in place, by the receiver. It starts empty, so the first draw shows
	 * only the background and spokes.
	 */
	private List<ScanResult> scanResults = new ArrayList<>();
	private BroadcastReceiver receiver;
	private Runnable scanRunnable;
	private Handler scanHandler;

	public static void show(Activity parent) {
		Intent i = new Intent(parent, WifiRadarActivity.class);
		parent.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.logEvent(this, "Wifi", "Show radar");

		final RadarLayout layout = new RadarLayout(this);
		setContentView(layout);

		receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);

				// Copied into a new list, so the sort works on this activity's own list.
				scanResults = new ArrayList<>(wifiMgr.getScanResults());
				Collections.sort(scanResults, new Comparator<ScanResult>() {
					@Override
					public int compare(ScanResult lhs, ScanResult rhs) {
						// Ascending RSSI puts the weakest first, so stronger networks' ovals are
						// drawn later and end up on top.
						return lhs.level - rhs.level;
					}
				});
				layout.invalidate();
			}
		};
		registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		scanRunnable = new Runnable() {
			@Override
			public void run() {
				scan();
			}
		};
		scanHandler = new Handler();
	}

	/**
	 * Each scan reschedules itself through scanRunnable one second after WifiHelper reports it
	 * finished, whatever the outcome. isDestroyed and paused stop the chain.
	 */
	private void scan() {
		if (!isDestroyed() && !paused) {
			WifiHelper.startScan(this, new WifiHelper.OperationCallback() {
				@Override
				public void onFinished(boolean success) {
					scanHandler.postDelayed(scanRunnable, 1000);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		paused = true;
		// Removes a pending rescan. A scan already running still calls back, and the paused check
		// then ignores it.
		scanHandler.removeCallbacks(scanRunnable);
		super.onPause();
	}

	@Override
	protected void onResume() {
		paused = false;
		scan();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * The ambient callbacks below do nothing, so the drawing is the same in and out of ambient
	 * mode.
	 */
	private class RadarLayout extends WearLinearLayout implements AmbientView {

		public RadarLayout(Context context) {
			super(context);
			init();
		}

		public RadarLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public RadarLayout(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		private void init() {
			// A layout skips onDraw by default; clearing this flag makes the radar draw.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Each channel 1 to 13 gets the angle channel * 360 / 13 in integer degrees, e.g.
			// channel 1 at 27, 6 at 166 and 13 at 360 (straight up). The draw order puts the
			// background first, then spokes, ovals, and text on top.
			final int numberOfChannels = 13;
			drawBackground(canvas);
			drawChannels(canvas, numberOfChannels);
			drawSignals(canvas, numberOfChannels);
			drawSSIDs(canvas, numberOfChannels);
		}

		private void drawBackground(Canvas canvas) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}

		/**
		 * Groups results by channel and writes their names as one rotated line, anchored at radius
		 * width/4 + 15dp along that channel's spoke.
		 */
		private void drawSSIDs(Canvas canvas, int numberOfChannels) {
			float sf = getResources().getDisplayMetrics().density;

			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setTypeface(Typeface.create("sans-serif-condensed-light", Typeface.NORMAL));
			paint.setTextSize(12 * sf);
			paint.setAntiAlias(true);

			for (int channel = 1; channel <= numberOfChannels; channel++) {

				List<ScanResult> sameChannelResults = new ArrayList<>();
				for (ScanResult scanResult : scanResults) {
					if (!WifiHelper.is5GHz(scanResult) && WifiHelper.getChannel(scanResult) == channel) {
						sameChannelResults.add(scanResult);
					}
				}

				if (sameChannelResults.size() > 0) {

					int angle = channel * 360 / numberOfChannels;
					int r = (int) (getWidth() / 4 + 15 * sf);
					// On the right half (angle up to 180) the weakest-first order is reversed and
					// the text is turned by angle - 90. On the left it is turned by angle + 90.
					if (angle <= 180) {
						Collections.reverse(sameChannelResults);
					}

					String text = "";
					for (ScanResult scanResult : sameChannelResults) {
						if (text.length() > 0) {
							text += "  ";
						}
						String name = WifiDisplayHelper.getSSIDString(getContext(), scanResult.SSID);
						// Names on a channel share ten characters. With three networks each keeps
						// 3 characters plus an ellipsis, and with more than ten networks only the
						// ellipsis remains.
						int maxLength = 10 / sameChannelResults.size();
						if (name.length() > maxLength) {
							name = name.substring(0, maxLength) + "\u2026";
						}
						text += name;
					}

					canvas.save(Canvas.MATRIX_SAVE_FLAG);
					canvas.translate(getX(angle, r), getY(angle, r));
					canvas.rotate(angle > 180 ? angle + 90 : angle - 90);
					Rect textBounds = new Rect();
					paint.getTextBounds(text, 0, text.length(), textBounds);
					// Centres the text horizontally on the anchor and moves it down by 30% of its
					// height.
					canvas.drawText(text, -textBounds.width() * 0.5f, textBounds.height() * 0.3f, paint);
					canvas.restore();
				}
			}

		}

		/**
		 * Spokes run from 30dp out to 1000 px, past any screen edge. Each channel number sits at
		 * 25dp, shifted 3dp left and 2dp down.
		 */
		private void drawChannels(Canvas canvas, int numberOfChannels) {
			float sf = getResources().getDisplayMetrics().density;

			Paint p = new Paint();
			p.setColor(Color.LTGRAY);
			p.setTypeface(Typeface.create("sans-serif-condensed-light", Typeface.NORMAL));
			p.setTextSize(7 * sf);
			p.setAntiAlias(true);

			Paint p2 = new Paint();
			p2.setStyle(Paint.Style.STROKE);
			p2.setColor(Color.LTGRAY);
			p2.setStrokeWidth(1);
			p2.setAntiAlias(true);

			for (int channel = 1; channel <= numberOfChannels; channel++) {
				int angle = channel * 360 / numberOfChannels;
				float r0 = 25 * sf;
				float r1 = 30 * sf;
				float r2 = 1000;
				canvas.drawLine(getX(angle, r1), getY(angle, r1), getX(angle, r2), getY(angle, r2), p2);
				canvas.drawText("" + channel, getX(angle, r0) - 3 * sf, getY(angle, r0) + 2 * sf, p);
			}
		}

		private void drawSignals(Canvas canvas, int numberOfChannels) {
			for (ScanResult scanResult : scanResults) {
				if (!WifiHelper.is5GHz(scanResult)) {
					// The percentage is floored at 5, so even the weakest network draws a visible
					// oval.
					int signal = Math.max(5, WifiHelper.getSignalPercentage(scanResult));
					int angle = WifiHelper.getChannel(scanResult) * 360 / numberOfChannels;
					drawSignal(canvas, angle, signal, 0x88009688);
				}
			}
		}

		/**
		 * alpha is the angle in degrees. The oval is centred on the spoke at width/2 from the
		 * middle, rotated to lie along it. Its half-length is y = width/2 * signal / 100 in
		 * integer pixels and its half-width is 0.3y. Example: width 320 and signal 50 give y = 80,
		 * an oval 160 long and 48 wide.
		 */
		private void drawSignal(Canvas canvas, int alpha, int signal, int color) {
			canvas.save(Canvas.MATRIX_SAVE_FLAG);

			Paint p1 = new Paint();
			p1.setStyle(Paint.Style.FILL);
			p1.setColor(color);
			p1.setAntiAlias(true);

			Paint p2 = new Paint();
			p2.setStyle(Paint.Style.STROKE);
			p2.setColor(getDarkerColor(color));
			p2.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
			p2.setAntiAlias(true);

			float x = getWidth() / 2;
			float y = getWidth() / 2 * signal / 100;
			float c = 0.3f;

			canvas.translate(getX(alpha, x), getY(alpha, x));
			canvas.rotate(alpha);

			// Filled first, then stroked in a darker shade, so overlapping ovals keep visible
			// outlines.
			canvas.drawOval(-y * c, -y, y * c, y, p1);
			canvas.drawOval(-y * c, -y, y * c, y, p2);

			canvas.restore();
		}

		/**
		 * Converts polar to screen coordinates. y uses minus cos, so angle 0 points up, and x uses
		 * sin, so angles grow clockwise. Both are centred on the view's middle.
		 */
		private int getY(int alpha, float y) {
			return -(int) (Math.cos(alpha * Math.PI / 180) * y) + getHeight() / 2;
		}

		private int getX(int alpha, float x) {
			return (int) (Math.sin(alpha * Math.PI / 180) * x) + getWidth() / 2;
		}

		/**
		 * Scales the HSV value by 0.8. HSVToColor without an alpha argument returns an opaque
		 * color, so the outline is solid even around a translucent fill.
		 */
		private int getDarkerColor(int color) {
			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			hsv[2] *= 0.8f;
			return Color.HSVToColor(hsv);
		}

		@Override
		public void onEnterAmbient(Bundle ambientDetails) {
			// Nothing
		}

		@Override
		public void onExitAmbient() {
			// Nothing
		}

		@Override
		public void onUpdateAmbient() {
			// Nothing
		}
	}
}
