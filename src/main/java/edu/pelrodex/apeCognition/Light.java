/*
 * One cell of the memory grid: draw recomputes the cell's position and size from the owning panel
 * and its row and column, then scales the picture to fit the cell with its aspect ratio kept,
 * while isPressed hit-tests against the geometry cached by the last draw.
 */
package edu.pelrodex.apeCognition;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public class Light{
	MemoryPanel mp;
	MemoryTaskPanel mtp;
	int sizeW, sizeH, x, y, w, h, row, col, value;
	AudioClip sound;	
	boolean isVisible;
	int number;
	Font numberFont = new Font("sansserif", Font.BOLD, 36);
	BufferedImageResource pic;
	boolean useAltBG;
	Color altBG;
	boolean clicked;
	String name;
	
	public Light(int _value, int _row, int _col, boolean isVis, MemoryPanel _mp){
		value = _value; row = _row; col = _col; isVisible = isVis; mp = _mp;
		number = 0;
		useAltBG = false;  altBG = Color.green; clicked = false; name = null; pic=null;
	}
	
	public boolean isPressed(int x1, int y1){
		// Hidden cells never count as pressed; before any draw the cached size is zero, so nothing
		// is hit either.
		if (!isVisible) return false;
		Rectangle rect = new Rectangle(x, y, sizeW, sizeH);
      if (rect.contains(x1, y1)) return true;
		else return false;
	}
	
	public void draw(Graphics g){
		Graphics2D g2 = (Graphics2D) g;
      g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      
		if (isVisible && pic.image != null) {
			w = mp.getSize().width;
			h = mp.getSize().height;
			// Integer division can leave a few spare pixels at the right and bottom edges of the
			// panel.
			sizeW = w / mp.numCols; 
			sizeH = h / mp.numRows;
			x = col*sizeW;
			y = row*sizeH;
			
			int pw = pic.image.getWidth();
			int ph = pic.image.getHeight();
			
			int newWidth, newHeight;
			// Fits the image in the cell less 10 pixels with aspect ratio kept: a 400x200 image in
			// a 200x150 cell becomes 190x95, then is centred at offsets 5 and 27.
			if (pw > ph){
				newWidth = sizeW - 10;
				newHeight = (int)((1.0 * newWidth / pw) * ph);
				if (newHeight > (sizeH - 10)){
					newHeight = sizeH - 10;
					newWidth = (int)((1.0 * newHeight / ph)* pw);
				}
			} else { //if height is >= width
				newHeight = sizeH - 10;
				newWidth = (int)((1.0 * newHeight / ph)* pw);
				if (newWidth > (sizeW - 10)){
					newWidth = sizeW - 10;
					newHeight = (int)((1.0 * newWidth / pw) * ph);
				}
			}
			
			int newX = x + ((sizeW - newWidth)/2);
			int newY = y + ((sizeH - newHeight)/2);
			
			// The highlight is a 4-pixel border of altBG around the scaled image.
			if (useAltBG){ 
				g2.setColor(altBG);
				g2.fillRect(newX - 4, newY - 4, newWidth + 8, newHeight + 8);
			}
			
			g2.drawImage(pic.image, newX, newY, newWidth, newHeight, null);
		}
	}
}
