/*
 * Records one press at a grid row and column, with time and type starting at zero.
 */
package edu.pelrodex.apeCognition;

public class Press {
	int row, col;
	double time;
	int type;
	
	public Press(int r, int c) {
		row=r; col=c; time=0; type=0;
	}
}
