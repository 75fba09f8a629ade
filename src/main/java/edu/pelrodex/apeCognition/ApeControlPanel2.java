/*
 * Draws the control strip under the task display and turns mouse presses on it into task actions.
 * The constructor loads the star, abort and tally images through mtp.getBI. paintComponent draws
 * the toggle squares, the green start dot, the progress stars or tally marks, and the abort image,
 * and mousePressed hit-tests those same regions. The siz field is shared between them: the last
 * full paint in ORDERED_SEQUENCE mode leaves it at the abort image's size, and mousePressed reuses
 * it for the abort hit test.
 */
package edu.pelrodex.apeCognition;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ApeControlPanel2 extends JPanel implements MouseListener{

	JButton startButton;
	MemoryTaskPanel mtp;
	
	// variables for display
	BufferedImage buttonPressedImage;
	
	BufferedImage starImage;
	BufferedImage blankstarImage;
	BufferedImage winnerstarImage;
	BufferedImage abortImage;
	
	BufferedImage markOne;
	BufferedImage markTwo;
	BufferedImage markThree;
	BufferedImage markFour;
	BufferedImage markFive;
	
	/**
	 * Set when the start button is hit; while true, presses in the button area are ignored and the
	 * green dot is not drawn.
	 */
	boolean pressed;
	int siz;

	public ApeControlPanel2(MemoryTaskPanel _mtp) {
				
		mtp = _mtp;		
		
		// set images here
		
		String userDir = System.getProperty("user.dir");
		// When the working directory path contains "Current Keyboard", images are looked up under
		// its Applications/Cognition subfolder instead.
		if(userDir.contains("Current Keyboard")) userDir = userDir + "/Applications/Cognition";
		
		starImage = mtp.getBI(userDir + "/images/star.gif");
		blankstarImage = mtp.getBI(userDir + "/images/blankstar.gif");
		winnerstarImage = mtp.getBI(userDir + "/images/winnerstar.gif");
		abortImage = mtp.getBI(userDir + "/images/abort.gif");
		
		markOne = mtp.getBI(userDir + "/images/one.png");
		markTwo = mtp.getBI(userDir + "/images/two.png");
		markThree = mtp.getBI(userDir + "/images/three.png");
		markFour = mtp.getBI(userDir + "/images/four.png");
		markFive = mtp.getBI(userDir + "/images/five.png");		
		
		addMouseListener(this);
		pressed = false;
	}
	
	/**
	 * Square hit box for the start button: the side is the panel height minus 10, the left edge is
	 * at one fifth of the width and the top is at 0; e.g. a 500x100 panel gives a 90x90 box at
	 * x=100.
	 */
	public Rectangle getButtonArea(){
		int h = getSize().height - 10;
		int x = getSize().width/5;		
		return new Rectangle(x,0,h,h);
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		/******* THIS IS THE MAIN CONTROL PROCESSOR *********
		 * start button, screen toggles and abort
		 */
		
		int x = evt.getX();
		int y = evt.getY();
		
		if(!mtp.mp.hideScreen){
			// The start button is live only while the task screen is shown and the mode is none of
			// the five MTS modes, the same test paintComponent uses before drawing the green dot.
			if(mtp.mode != MemoryTaskPanel.MTS_LEXONLY && mtp.mode != MemoryTaskPanel.MTS_SOUNDONLY
					&& mtp.mode != MemoryTaskPanel.MTS_LEXANDSOUND && mtp.mode != MemoryTaskPanel.MTS_IMAGEONLY
					&& mtp.mode != MemoryTaskPanel.MTS_IMAGEANDSOUND){			
				if(!pressed){
					// pressed is set and a repaint queued before runIt, so the dot disappears and
					// a second press cannot start another run.
					if(getButtonArea().contains(x,y) && mtp.okToRun){
						pressed = true;
						repaint();
						mtp.mp.playClick();
						mtp.runIt();						
						// Returning here keeps a start press from also being read as a toggle or
						// an abort.
						return;
					}
				}
			}		
		}
		
		// toggles work regardless of whether image is visible
		int w = this.getSize().width;
		int h = this.getSize().height;
		
		// The bottom-left 26-pixel corner matches the green square painted at (3, h-25), which is
		// drawn only with one screen.
		if(x < 26 && y > h-26){
			if(mtp.numScreens == 1){ // only in single-screen scenario
				// Hiding the control frame records the task frame's current bounds as the small
				// size before resizeTaskFrame(2); showing it records them as the big size before
				// resizeTaskFrame(1).
				if(mtp.controlFrame.isVisible()){
					mtp.controlFrame.setVisible(false);
					mtp.taskFrameSmallWidth = mtp.taskFrame.getWidth();
					mtp.taskFrameSmallHeight = mtp.taskFrame.getHeight();
					mtp.taskFrameSmallX = mtp.taskFrame.getX();
					mtp.taskFrameSmallY = mtp.taskFrame.getY();
					mtp.resizeTaskFrame(2);
					
				}
				else{
					mtp.controlFrame.setVisible(true);					
					mtp.taskFrameBigWidth = mtp.taskFrame.getWidth();
					mtp.taskFrameBigHeight = mtp.taskFrame.getHeight();
					mtp.taskFrameBigX = mtp.taskFrame.getX();
					mtp.taskFrameBigY = mtp.taskFrame.getY();
					mtp.resizeTaskFrame(1);
					
				}
				mtp.repaint();
			}
		}
		else if(x > 26 && x < 55 && y > h-26){
			if (mtp.mp.hideScreen) {
				mtp.mp.hideScreen = false;
				mtp.mp.isInteractive = true;
			}
			else {
				mtp.mp.hideScreen = true;
				mtp.mp.isInteractive = false;
			}
			mtp.mp.repaint();
			mtp.repaint();
		}
		
		else {	
			// check abort	
			if(!mtp.mp.hideScreen){
				// The abort region is the bottom-right siz-by-siz square, using the siz left by
				// the last paint (h/2).
				if(mtp.mode == MemoryTaskPanel.ORDERED_SEQUENCE && x > w-siz && y > h-siz){
					mtp.handleAbort();
				}
			}
		}
	
	}
	
	@Override
	public void mouseEntered(MouseEvent evt) {		
	}

	@Override
	public void mouseExited(MouseEvent evt) {	
	}

	public void mouseClicked(MouseEvent evt) {		
	}

	@Override
	public void mouseReleased(MouseEvent evt) {		
	}	
	
	/**
	 * Starts at 200-point bold Courier and steps down one point until the width of a single "w" is
	 * at most w pixels; paintComponent passes siz/3, which is h/12.
	 */
	public Font adjustFontSize(Graphics2D g, int w){
		boolean textFits = false;
		Font myFont = new Font("Courier", Font.BOLD, 200);
		FontMetrics fontMetrics = g.getFontMetrics(myFont);
		
		while(!textFits){
			if (fontMetrics.stringWidth("w") <= w) {
				textFits = true;
			} 
			else {
				myFont = new Font(myFont.getName(), myFont.getStyle(), myFont.getSize() - 1);
				fontMetrics = g.getFontMetrics(myFont);
			}
		}
		return myFont;
	}
	
	/**
	 * Draws a tally of num: each full group of five draws markFive, then a remainder of 1–4 draws
	 * the matching mark, and a remainder of 0 adds nothing. The marks are h/4 squares in a row at
	 * y=h/2 that starts FR/5+5 squares from the right edge; e.g. w=800, h=100, FR=10 gives siz=25
	 * and a start of 625, so num=7 draws a five-mark at 625 and a two-mark at 650.
	 */
	public void drawMarks(Graphics2D g2, int w, int h, int num, int FR){
	      
      int siz = h/4;
      
      int startPoint = w - (FR/5 + 5)*siz;  // i.e. block all the way to the end

      int blocks = num/5;
      int sticks = num % 5;
      
      for(int b=0; b<blocks; b++){
        g2.drawImage(markFive, startPoint + b*siz, h/2, siz,siz, null);  
       }
      switch (sticks){
      
      case 1:
        g2.drawImage(markOne, startPoint + blocks*siz, h/2, siz,siz, null);
        break;
      case 2:
        g2.drawImage(markTwo, startPoint + blocks*siz, h/2, siz,siz, null);
        break;
      case 3:
        g2.drawImage(markThree, startPoint + blocks*siz, h/2, siz,siz, null);
        break;
      case 4:
        g2.drawImage(markFour, startPoint + blocks*siz, h/2, siz,siz, null);
        break;
      
  }
  }

	public void paintComponent(Graphics g) {
		g.setColor(Color.black);
		
		int w = this.getSize().width;
		int h = this.getSize().height;
		
		g.fillRect(0,0,w,h);
		
		if(mtp.numScreens == 1){ 
			// only for single-screen scenario
			g.setColor(new Color(60,179,113));
			g.fillRect(3, h-25, 21, 21); // leftmost
		}
		
		// drawn regardless of 1 or 2 screens
		g.setColor(Color.gray);
		g.fillRect(30, h-25, 21, 21); // next right
		
		// Once allDone is set or the screen is hidden, only the background and the toggle squares
		// are drawn.
		if(mtp.allDone || mtp.mp.hideScreen){
			return;
		}
		
		Graphics2D g2 = (Graphics2D) g;
			
		// (Force images to look high quality.)
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				
		siz = 2*h/3;	
		if(mtp.bigButton == 1) siz = h/2;	
		int x = w/5;
		
		
		if (	 mtp.mode != MemoryTaskPanel.MTS_LEXONLY 
			  && mtp.mode != MemoryTaskPanel.MTS_SOUNDONLY
				&& mtp.mode != MemoryTaskPanel.MTS_LEXANDSOUND
				&& mtp.mode != MemoryTaskPanel.MTS_IMAGEONLY
				&& mtp.mode != MemoryTaskPanel.MTS_IMAGEANDSOUND
				&& !pressed) g2.drawImage(mtp.greenDot.image,x,h/6, 2*h/3, 2*h/3, null);
				
		// STARS
		if(mtp.hideStars == 0){
			siz = h/4;
			setFont(adjustFontSize(g2, siz/3));
			// Star s sits at startPoint + s*siz, so the last star ends one square before the right
			// edge; e.g. w=800, h=100, FR=5 gives siz=25, startPoint=625 and stars from 650 to
			// 775.
			int startPoint = w - (mtp.FR + 2)*siz;
			if(mtp.BarsOrStars == 1){ // bars
				drawMarks(g2, w, h, mtp.totalCorrect, mtp.FR);
			}
			else{ // stars
				for(int s = 1; s <= mtp.FR; s++){		
             if(s <= mtp.totalCorrect){
               // An earned FR-th star uses the winner image; earned stars get red numbers and
               // unearned blank stars white ones, each number inset a third of the star.
               if(s == mtp.FR) g2.drawImage(winnerstarImage, startPoint + s*siz, h/6, siz,siz, null);
               else g2.drawImage(starImage, startPoint + s*siz, h/6, siz,siz, null);
               g2.setColor(Color.red);
               g2.drawString(s+"", startPoint + s*siz + siz/3, h/6 + 2*siz/3); 
             }
             else{
               g2.drawImage(blankstarImage, startPoint + s*siz, h/6, siz,siz, null);
               g2.setColor(Color.white);
               g2.drawString(s+"", startPoint + s*siz + siz/3, h/6 + 2*siz/3);
              }
           }
			}
		}		 		
       
		// The abort image fills the bottom-right h/2 square and leaves siz at h/2 for
		// mousePressed.
		if(mtp.mode == MemoryTaskPanel.ORDERED_SEQUENCE){
			siz = h/2;
			g2.drawImage(abortImage, w-siz, h-siz,siz,siz, null);
		} 
	}
}
