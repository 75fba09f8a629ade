/*
 * Shows a grid of Light cells and records which cell was last pressed. A fixed 12 by 12 array of
 * Lights is allocated once, and numRows and numCols pick the top-left part that is drawn and
 * hit-tested; reset reuses the same objects. Presses are stored through the synchronized setPress
 * and read back through getPress, so another thread can read them. isInteractive and hideScreen
 * also decide how long the key press monitors keep polling.
 */
package edu.pelrodex.apeCognition;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class MemoryPanel extends JPanel implements MouseListener{ 
	Light[][] buttons;
	int numRows, numCols;
	boolean isInteractive = false;
	
	Press lastPress;
	
	Color[] buttonColors;
	Color[] buttonColorsDim;
	
	MemoryTaskPanel mtp;
	boolean hideScreen = false;
	public MemoryPanel(int nr, int nc, MemoryTaskPanel _mtp){
		// Entries 6 to 11 repeat the colours of 0 to 5, so index i and i + 6 look the same; the
		// dim table follows the same pattern in lighter shades.
		buttonColors = new Color[12];
		buttonColors[0] = new Color(255,0,0);
		buttonColors[1] = new Color(0,255,0);
		buttonColors[2] = new Color(0,0,255);
		buttonColors[3] = new Color(255,255,0);
		buttonColors[4] = new Color(0,255,255);
		buttonColors[5] = new Color(255,0,255);
		buttonColors[6] = new Color(255,0,0);
		buttonColors[7] = new Color(0,255,0);
		buttonColors[8] = new Color(0,0,255);
		buttonColors[9] = new Color(255,255,0);
		buttonColors[10] = new Color(0,255,255);
		buttonColors[11] = new Color(255,0,255);

		buttonColorsDim = new Color[12];
		buttonColorsDim[0] = new Color(255,200,200);
		buttonColorsDim[1] = new Color(200,255,200);
		buttonColorsDim[2] = new Color(200,200,255);
		buttonColorsDim[3] = new Color(255,255,200);
		buttonColorsDim[4] = new Color(200,255,255);
		buttonColorsDim[5] = new Color(255,200,255);
		buttonColorsDim[6] = new Color(255,200,200);
		buttonColorsDim[7] = new Color(200,255,200);
		buttonColorsDim[8] = new Color(200,200,255);
		buttonColorsDim[9] = new Color(255,255,200);
		buttonColorsDim[10] = new Color(200,255,255);
		buttonColorsDim[11] = new Color(255,200,255);
				
		// Row and column of -1 mean no cell is pressed.
		lastPress = new Press(-1, -1);
	
		numRows = nr; numCols = nc; mtp = _mtp;
		addMouseListener(this);
		setFocusable (true);
		// Capacity is 12 by 12 whatever nr and nc are; reset changes only the active size within
		// it.
		buttons = new Light[12][12];
		for (int r=0; r<12; r++){
			for (int c=0; c<12; c++){
				buttons[r][c] = new Light(-1,r, c, false, this);
			}
		}
		repaint();
	}
	
	public void reset(int nr, int nc){
		numRows = nr; numCols = nc;
		// Clears every cell, not only the active ones, so a smaller next grid keeps no leftover
		// state in cells outside it.
		for (int rw=0; rw<12; rw++){
			for (int cl=0; cl<12; cl++){
				Light lt = buttons[rw][cl];
				lt.value = -1; 
				lt.isVisible = false;
				lt.number = 0;
				lt.useAltBG = false;
				lt.altBG = Color.green;
				lt.clicked = false;
				lt.name = null;
				lt.pic = null;
			}
		}
		setPress(-1,-1);
		repaint();
	}
		
	public void playClick(){
			mtp.playClickSound();
	}
	
	public synchronized void setPress(int _r, int _c){
		lastPress.row = _r; lastPress.col = _c;
	}
	
	/**
	 * Returns a copy made under the lock, so row and column come from the same press even if the
	 * event thread updates lastPress afterward.
	 */
	public synchronized Press getPress(){
		return new Press(lastPress.row, lastPress.col);	
	}

	public void mousePressed(MouseEvent evt){
        // With extra presses inhibited, a press while the panel is not interactive and no
        // presenter exists stops the other feedback sounds, plays the sorry sound and records no
        // cell.
        if (mtp.inhibitExtraPresses == 1 && !isInteractive && mtp.presenter == null){
       	mtp.stopCorrectSound(); mtp.stopRewardSound(); mtp.stopVendSound(); mtp.playSorrySound();
       	setPress(-1, -1);
       	return;
        }
        
   	int x = evt.getX();
      int y = evt.getY();
      
      // Only visible cells in the active area can match; break leaves the column loop once a cell
      // matches.
      for (int r=0; r<numRows; r++){
			for (int c=0; c<numCols; c++){
				 if (buttons[r][c].isPressed(x, y)){
				 	setPress(r, c);
                    // In ordered-sequence mode during presentation, checkPress runs on a new
                    // thread so the event thread is not held while it works.
                    if (mtp.mode==mtp.ORDERED_SEQUENCE && mtp.presenterOS !=null && mtp.presenterOS.presenting) {
                        new Thread(){
                            public void run() {
                                mtp.checkPress();
                            }
                        }.start();
                        
                    }
                    break;
				 }
			} 
		}
		
	}
  	
  	//...unused MouseListener methods
	public void mouseEntered(MouseEvent evt){}
	public void mouseExited(MouseEvent evt){}
	public void mouseClicked(MouseEvent evt){}
	public void mouseReleased(MouseEvent evt){}
	
	public void paintComponent(Graphics g){
		// Guards the cell size divisions below against zero.
		if (numCols == 0 || numRows == 0) return;
		
		int w = getSize().width, h = getSize().height;
		int sizeW = w / numCols, sizeH = h / numRows;
		if (mtp.blueScreen == 1) g.setColor(Color.blue); else g.setColor(Color.black);
		g.fillRect(0, 0, w, h);
		// A finished task or a hidden screen shows only the background colour.
		if (mtp.allDone) return; else if (hideScreen) return;
		
		//draw grid lines
		if (mtp.lines == 1){
			g.setColor(Color.white);
			// Lines are 3 pixels wide at multiples of the cell size: 600 pixels over 4 columns
			// puts them at x = 150, 300 and 450.
			for (int c=1; c<numCols; c++){
				g.fillRect(c*sizeW, 0, 3, h);
			}
			for (int r=1; r<numRows; r++){
				g.fillRect(0, r*sizeH, w, 3);
			}
		}
		
		for (int r=0; r<numRows; r++){
			for (int c=0; c<numCols; c++){
				if (buttons == null || buttons[r][c] == null) continue;
				buttons[r][c].draw(g);
			}
		}
	}
}
