/*
 * Presents a grid of lexigram buttons read from a config file and, when a Tape button is pressed,
 * plays the matching video in a borderless window laid over the task frame for the task's timeOut
 * seconds. The constructor reads the config first because rows and cols size the button array;
 * startNewSession then lays out and builds the buttons. Presses are mapped from pixels to a grid
 * cell and passed to lexigramPressed, which chooses the video; showMovie starts playback on the
 * JavaFX thread and schedules StopMovieTask, which hides the window again.
 */
package edu.pelrodex.apeCognition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MovieChooserPanel extends JPanel implements MouseListener{
	MemoryTaskPanel mtp;
	LexButton currentButton;
	LexButton button[];
	boolean MOVIE_RUNNING;
	Timer stopMovieTimer;
	int rows, cols;
	String[] lexigram;
	String[] video;
	int numLex;
	boolean isPopup = false;
	JFrame movieWindow;
	WebViewJPanel player;

	public MovieChooserPanel(MemoryTaskPanel _mtp, String config) {
		super();
		mtp = _mtp;
		config(config);

		button = new LexButton[rows*cols];
		MOVIE_RUNNING = false;
	}


	public void config(String fn){
		// Any name not starting with AC_Config, including null, falls back to the default config
		// path.
		if (fn==null || !fn.startsWith("AC_Config")) fn = "AC_Config/configMoviePanel.txt";
	    BufferedReader reader = null;
	    try {
	    	FileInputStream fis = new FileInputStream(fn);
	    	InputStreamReader isr = new InputStreamReader(fis);
	      	reader = new BufferedReader(isr);
	      	// num rows
	    	rows = Integer.parseInt(reader.readLine());
	    	// num cols
	    	cols = Integer.parseInt(reader.readLine());
	    	// The file lists rows, then cols, then rows*cols lexigram names, one per line in
	    	// row-major order, each trimmed.
	    	int numLex = rows*cols;
	    	// lexigrams for the movies
	    	lexigram = new String[numLex]; 
	    	for (int n=0; n<numLex; n++)
	    		lexigram[n] = reader.readLine().trim();

	    	reader.close();
	    } catch (Exception e){
	    	// A failed read only logs; rows, cols and lexigram keep whatever was set before the
	    	// failure.
	    	System.out.println(".. Error reading "+fn);
	    	System.out.println (e); 
	    	try { if (reader != null) reader.close(); } catch (Exception x) { }
	    }
	}

	/**
	 * A new session replaces the buttons and the listener of an earlier one on this panel.
	 */
	public void startNewSession(){
		setLayout(new GridLayout(rows, cols));
		// Removing before adding keeps a single registration of this listener across repeated
		// sessions.
		this.removeMouseListener(this);
		this.addMouseListener(this);
		setFocusable (true);
		// Old buttons go before build adds fresh ones; validate then lays out the new children.
		removeAll();
		build();
		this.validate();
		setVisible(true);
	}

	class resetBackgroundTask extends TimerTask{
		LexButton lb;
		public resetBackgroundTask(LexButton _lb){
			lb = _lb;
		}
		public void run(){
    		// Type 10 buttons have no case in LexButton's paint switch, so this black background
    		// stays until bgrd is changed again.
    		lb.bgrd = Color.black; lb.repaint();
    	}
	}

	public void mouseClicked(MouseEvent e){
    }
    public void mouseEntered(MouseEvent e){}
    public void 	mouseReleased(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mousePressed(MouseEvent e){ //that is, the panel was pressed:
	Dimension d = getSize();
    	int width = (int)d.getWidth();
    	int height = (int)d.getHeight();
    	// Cell size is the panel size divided by the count, rounded down: with width 800 and 4
    	// columns, x = 450 gives column 2.
    	int c = (e.getX()) / (width/cols);
    	int r = (e.getY()) / (height/rows);
    	// Leftover pixels at the right or bottom edge can give an index equal to cols or rows,
    	// e.g. width 810 over 4 columns and x = 808 gives 4; such presses are ignored.
    	if (r<0 || r>=rows || c<0 || c>=cols) return;
    	// Row-major index, matching the order build fills the array.
    	currentButton = button[(r*cols) + c];
    	lexigramPressed(currentButton);
    }

   	/**
   	 * Plays the tape in a window of its own, over the task window, until StopMovieTask runs
   	 * after the task's timeOut seconds.
   	 */
   	public void showMovie(final String movi){
   		if (player == null) {
   			// Player and window are created on first use and reused by later movies.
   			player = new WebViewJPanel();
   			movieWindow = new JFrame();
   			movieWindow.setUndecorated(true);
   			movieWindow.add(player);
   		}
   		movieWindow.setBounds(mtp.taskFrame.getBounds());
   		// The web view must be driven from the JavaFX application thread, so the load is handed to
   		// Platform.runLater.
   		Platform.runLater(new Runnable() {
   			public void run() {
   				player.showYouTube(movi);
   			}
   		});
   		movieWindow.setVisible(true);
   		MOVIE_RUNNING = true;
   		stopMovieTimer = new Timer();
   		// The 1000L makes the product a long, so large timeOut values do not wrap as an int would.
   		stopMovieTimer.schedule(new StopMovieTask(), 1000L*mtp.timeOut);
   	}

   	public void stopMovie(){
   		// When called from StopMovieTask this cancels the timer running it; the current task still
   		// finishes.
   		stopMovieTimer.cancel();
   		// Loading a blank page ends playback before the window is hidden.
   		player.showWebPage("about:blank");
   		movieWindow.setVisible(false);
   		MOVIE_RUNNING = false;
   	}

    class StopMovieTask extends TimerTask{
    	public void run(){
    		stopMovie();
    	}
    }

    public void lexigramPressed(LexButton cb){
    	currentButton = cb;
   		// Blank buttons do nothing; Tape1 to Tape8 map to the panel's tape1 to tape8 sources, and
   		// any other name is ignored.
   		if (currentButton.name.equals("Blank")) return;
   		else if (currentButton.name.startsWith("Tape")){
   			String movi = currentButton.name;
	  		mtp.playFanfareSound();
	  		mtp.movieFrame.setVisible(false);
	  		if (movi.equals("Tape1")) showMovie(mtp.tape1);
	  		else if (movi.equals("Tape2")) showMovie(mtp.tape2);
	  		else if (movi.equals("Tape3")) showMovie(mtp.tape3);
	  		else if (movi.equals("Tape4")) showMovie(mtp.tape4);
	  		else if (movi.equals("Tape5")) showMovie(mtp.tape5);
	  		else if (movi.equals("Tape6")) showMovie(mtp.tape6);
	  		else if (movi.equals("Tape7")) showMovie(mtp.tape7);
	  		else if (movi.equals("Tape8")) showMovie(mtp.tape8);
			return;
   		}
    }

    public BufferedImage getBI(String picfile){
		try {return ImageIO.read(new File (picfile));}
		catch (Exception e){
			System.out.println(".. failed to load "+picfile);
			return null;
		}
	}

    void build(){
		try {
			int n=0;
			BufferedImage bi = getBI("images/BlankGrey.jpg");
			for (int r=0; r<rows; r++){
	    		for (int c=0; c<cols; c++){
	    			LexButton x = new LexButton(6, lexigram[n]);
	    			// Blank entries leave lexpic null, so they show only the button background.
	    			if (!lexigram[n].equals("Blank")) {
	    				// Pictures come from Lexigrams/<name>/<name>.jpg; a missing file gives a
	    				// null picture and a log line.
	    				String filename = "Lexigrams/"+lexigram[n]+"/"+lexigram[n]+".jpg";
	    				bi = getBI(filename);
	    				x.lexpic = bi;
	    			}
	    			// Built as type 6 for its white starting background, then set to 10, a type
	    			// the paint switch skips, so that white background and a zero margin stay in
	    			// effect.
	    			x.type = 10;
	    			button[(r*cols) + c] = x;

	    			add (button[(r*cols) + c]);
	    			n++;
	    		}
	    	}
		} catch (Exception e){e.printStackTrace();}

    } 

    public void paintComponent(Graphics g){
		Graphics2D g2 = (Graphics2D) g;

		int w = getSize().width, h = getSize().height;
		g2.setColor (Color.red);
		// The red fill shows only where the buttons do not cover the panel.
		g2.fillRect(0, 0, w, h);
    }

}
