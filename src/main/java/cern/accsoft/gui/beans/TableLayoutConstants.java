/*
 * Alignment codes, where LEFT and TOP share 0 and BOTTOM and RIGHT share 3, plus negative size
 * markers.
 */
package cern.accsoft.gui.beans;

public interface TableLayoutConstants {
	int LEFT = 0;
	int TOP = 0;
	int CENTER = 1;
	int FULL = 2;
	int BOTTOM = 3;
	int RIGHT = 3;
	int LEADING = 4;
	int TRAILING = 5;

	double FILL = -1.0;
	double PREFERRED = -2.0;
	double MINIMUM = -3.0;
}
