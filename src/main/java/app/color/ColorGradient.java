/*
 * Blends two ARGB colors linearly over a fixed step count: the constructor splits both into
 * channel arrays once, and colorAt mixes each channel and repacks it.
 */
package app.color;

import android.graphics.Color;

public class ColorGradient {
	private int startColor;
	private int endColor;
	private int steps;
	private int[] startChannels;
	private int[] endChannels;

	public ColorGradient(int startColor, int endColor, int totalSteps) {
		this.startColor = startColor;
		this.endColor = endColor;
		this.steps = totalSteps;

		this.startChannels = toChannels(startColor);
		this.endChannels = toChannels(endColor);
	}

	public int colorAt(int step) {
		int[] newChannels = new int[4];

		for (int i = 0; i < this.endChannels.length; i++) {
			// Moves step/steps of the way and truncates: red 0 to 255 over 10 steps gives 127.5,
			// so 127, at step 5.
			newChannels[i] = (int) (this.startChannels[i] + ((this.endChannels[i] - this.startChannels[i]) * 1.0 / this.steps * step));
		}

		return Color.argb(newChannels[0], newChannels[1], newChannels[2], newChannels[3]);
	}

	private int[] toChannels(int color) {
		return new int[] { Color.alpha(color), Color.red(color), Color.green(color),
				Color.blue(color) };
	}

	public int getStartColor() {
		return startColor;
	}

	public int getEndColor() {
		return endColor;
	}

	public int getSteps() {
		return steps;
	}
}
