package org.brivinia.android.tools.image;

/**
 * Applies three colour lookup tables to rows of ARGB pixels, one row at a time; alpha is kept.
 */
public class NativeLevels {

	/**
	 * width must not exceed the length of any row passed to applyLine.
	 */
	private int width;
	private int[] lutR;
	private int[] lutG;
	private int[] lutB;

	public NativeLevels() {
	}

	/**
	 * Takes the row width and the red, green and blue tables (256 entries each) used by every
	 * following applyLine call.
	 */
	public void prepare(int width, int[] lutR, int[] lutG, int[] lutB) {
		this.width = width;
		this.lutR = lutR;
		this.lutG = lutG;
		this.lutB = lutB;
	}

	/**
	 * Rewrites the first width pixels of the row in place through the tables.
	 */
	public void applyLine(int[] row) {
		for (int x = 0; x < width; x++) {
			int c = row[x];
			// Each table entry must lie in 0..255. A larger value spills into the neighbouring
			// channel or into alpha.
			row[x] = (c & 0xFF000000)
					| (lutR[(c >> 16) & 0xFF] << 16)
					| (lutG[(c >> 8) & 0xFF] << 8)
					| lutB[c & 0xFF];
		}
	}
}
