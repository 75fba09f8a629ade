/*
 * Starts the program: main builds this object, which puts a control window on the first screen and
 * a task window on the second screen, or on the first when only one exists, and places a
 * MemoryTaskPanel in the task window. Menu choices arrive in actionPerformed, which loads or saves
 * mode files under AC_modes, shows the manual or the about box, or exits. The Exit item and
 * closing either window both call shutdown, which saves pending word-frequency data, closes files
 * and the vending machine port, then ends the JVM. The help frame is built after both windows are
 * shown, using the helpPage that config() reads.
 */
package edu.pelrodex.apeCognition;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class CognitionMS extends JFrame implements ActionListener{
	
	JFrame controlFrame;
	JFrame taskFrame;
	MemoryTaskPanel mtp;
	
	 JFileChooser fileChooser = new JFileChooser();
	 JMenuItem openItem;
	 JMenuItem saveItem;
	 JMenuItem exitItem;
	 
	 JMenuItem manualItem;
	 JMenuItem aboutItem;
	 
	 Rectangle gcBounds1;
	 Rectangle gcBounds2;
	 
	 int numScreens;
	 
	 // Help
		WebViewJPanel webPanel; 
		JFrame helpFrame;
		
		String helpPage;
		String manualURL;	
	
	public static void main(String[] args){
		
		new CognitionMS(args);
	}
	
	
	
	public void actionPerformed(ActionEvent e){
		
		// Every menu action resets the chooser to ./AC_modes, relative to the working directory,
		// so both the open and save dialogs start there.
		fileChooser.setCurrentDirectory(new File("./AC_modes"));
		
		if(e.getSource() == openItem){
			int retval = fileChooser.showOpenDialog(controlFrame);
			if (retval == JFileChooser.APPROVE_OPTION){
				File file = fileChooser.getSelectedFile();
				String fname = file.getName();
				mtp.cp.resultsTA.setText("\nLoading new task: " + fname + "\n\n"); 
				try{
					// Word-frequency data is saved before switching tasks, only for the MTS modes with
					// collected data and an open writer.
					if(mtp.mode >= MemoryTaskPanel.MTS_SOUNDONLY && mtp.mode <= MemoryTaskPanel.MTS_IMAGEANDSOUND
							&& mtp.dataCollected && mtp.writer != null){
						mtp.saveWordFrequencyData();
						mtp.dataCollected = false;
					}
					// The image loader is stopped before the new mode file is applied and the
					// panel reset. The display is then left non-interactive with allDone set, so
					// the control strip draws only its toggles.
					mtp.imageLoader.exit();
					mtp.setMode(fname);
					mtp.simpleReset();
					mtp.cp.refresh();
					mtp.mp.isInteractive = false;
					mtp.makeItemsInvisible();
					mtp.allDone = true;
					mtp.mp.repaint();
				}
				catch(Exception ex){
					ex.printStackTrace();
					mtp.cp.appendResults(ex.getMessage());
				}
			}
		}
		else if(e.getSource() == saveItem){
			int retval = fileChooser.showSaveDialog(controlFrame);
			if(retval == JFileChooser.APPROVE_OPTION){
				File file = fileChooser.getSelectedFile();
				String savefile = file.getName();
				
				// Only the chosen file's name is used: the existence check looks in AC_modes and
				// saveFile receives the bare name. Closing the confirm dialog saves nothing.
				if(new File("AC_modes", savefile).exists()){
					int answer = 
							JOptionPane.showConfirmDialog(mtp.controlFrame, 
									"File already exists. OK to overwrite?", 
									"Warning -- possible overwrite", 
									JOptionPane.YES_NO_OPTION);
					switch(answer){
					case JOptionPane.YES_OPTION:					
						mtp.cp.saveFile(savefile);
						mtp.cp.resultsTA.append("\nSaving file: " + savefile + "\n");
						break;
					case JOptionPane.NO_OPTION:
						break;
					default:
					}
				} 
				else{
					mtp.cp.saveFile(savefile); 
					mtp.cp.resultsTA.append("\nSaving file: " + savefile + "\n");
				}
			}
		}
		else if(e.getSource() == exitItem){
			shutdown();
		}
				
		
		// Help
		else if(e.getSource() == manualItem){
				showManual();
		}
		else if (e.getSource() == aboutItem) {
		  showAbout();
		}
	}
	
	
	// HELP
	public void showManual(){
		
		loadHelpPage();
		helpFrame.setVisible(true);
	}
	
	
	/**
	 * Builds a file URL for manualApeCognition.html in the working directory and shows it in
	 * webPanel on the Swing thread. If the URL cannot be built, nothing new is loaded.
	 */
	public void loadHelpPage(){	
	  try {
	    String userDir = System.getProperty("user.dir");
      String manualPath = userDir + "/manualApeCognition.html";
      manualURL =  new File(manualPath).toURI().toURL().toString();
  	}
  		 catch (Exception e) {
  		   return;
  	}
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        webPanel.showWebPage(manualURL); 
      }
    });
	}
	
	// ABOUT
	public void showAbout(){
	   JOptionPane.showMessageDialog(mtp.controlFrame, 
	      "                APE COGNITION TEST BATTERY\n" + 
	      "   -- Designed to assess ape cognition, memory and language\n" +
	      "   -- Programmed by:  Alex Doe " );
	}

	/**
	 * Reads AC_Config.txt from the working directory as a Properties file and keeps only helpPage;
	 * on any failure the error is printed and helpPage stays null.
	 */
	public void config(){
		try{
			
			Properties p = new Properties();
			String filepath = System.getProperty("user.dir") + "/AC_Config.txt"; 
			FileInputStream fis = new FileInputStream(filepath);
			try { p.load(fis); } finally { fis.close(); }
				
			 helpPage = p.getProperty("helpPage");
			
		}
		catch(Exception e){
			System.out.println("Could not read config file");
			e.printStackTrace();
		}			
	}
	
	/**
	 * Word-frequency data is saved only when some was collected and a writer exists; files and the
	 * port, if present, are closed before System.exit.
	 */
	public void shutdown(){
		if(mtp.dataCollected && mtp.writer != null){
			mtp.saveWordFrequencyData();		
		}			
		mtp.closeFiles();
		if(mtp.vendingMachine !=null) mtp.vendingMachine.closePort();
		System.exit(0);
	}
	
	public CognitionMS(String[] args) {
		
	  GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] screen = ge.getScreenDevices();
    
    numScreens = screen.length; 

		GraphicsDevice gd1 = screen[0];
		GraphicsConfiguration[] gc1 = gd1.getConfigurations();		
		controlFrame = new JFrame(gd1.getDefaultConfiguration());
		
		gcBounds1 = gc1[0].getBounds();
		
		controlFrame.setTitle("   APE COGNITION TEST BATTERY- v.6.0  - Control Panel");				
		
		// The task frame goes on screen[1] when there are two or more devices, otherwise on
		// screen[0] with the control frame.
		GraphicsDevice gd2 = screen[0];
		if(numScreens > 1) gd2 = screen[1];
		
		GraphicsConfiguration[] gc2 = gd2.getConfigurations();		
		taskFrame = new JFrame(gd2.getDefaultConfiguration());		
		gcBounds2 = gc2[0].getBounds();
		
		// The icon is optional; if images/bvu.jpg is missing, only a message is printed.
		try{
			BufferedImage image = ImageIO.read(new File("images/bvu.jpg"));
			controlFrame.setIconImage(image);
			taskFrame.setIconImage(image);
		}
		catch(Exception e){
			System.out.println("could not load bvu.jpg");
		}
		
	  taskFrame.setTitle("   APE COGNITION TEST BATTERY - v.6.0");
		
		
		
	  // The config system property and the first command-line argument, as comport, are passed to
	  // MemoryTaskPanel; either may be null.
	  String config = System.getProperty("config"); // passed to MemoryTaskPanel
	  
	  String comport = null;
	  if(args.length > 0){
	 		comport = args[0];
	 	}
		
		setVisible(false);
		this.getContentPane().setLayout(new GridLayout(1,1));		
		mtp = new MemoryTaskPanel(config, comport, this);
		taskFrame.getContentPane().add(mtp);
		
		// Closing either window runs shutdown, so the whole program exits instead of leaving one
		// window open.
		WindowListener listener = new WindowAdapter(){
			public void windowClosing(WindowEvent w){
				shutdown();
			}
		};
		
		taskFrame.addWindowListener(listener);
		controlFrame.addWindowListener(listener);
		
		JMenu menu1 = new JMenu("File");
		openItem = new JMenuItem("Open config file");
		openItem.addActionListener(this);
		menu1.add(openItem);
		menu1.add(new JSeparator());
		saveItem = new JMenuItem("Save config file as...");
		saveItem.addActionListener(this);
		menu1.add(saveItem);
		menu1.add(new JSeparator());
		exitItem = new JMenuItem("Exit");
		exitItem.addActionListener(this);
		menu1.add(exitItem);
		
		// add Help to MenuBar
		
		JMenu menu2 = new JMenu("Help");
		manualItem = new JMenuItem("User Manual");
		manualItem.addActionListener(this);
		menu2.add(manualItem);
		menu2.add(new JSeparator());
		
		aboutItem = new JMenuItem("About...");
		aboutItem.addActionListener(this);
		menu2.add(aboutItem);
			
		
		JMenuBar bar = new JMenuBar();		
		bar.add(menu1);
		
		bar.add(menu2);		
	
		controlFrame.setJMenuBar(bar);
		
		controlFrame.setVisible(true);
		taskFrame.setVisible(true);
		
		// config runs before createWebPanel, so the queued task there finds helpPage already read.
		config();
		createWebPanel();
				
	}

	// Help:  builds the (hidden) user manual frame
		public void createWebPanel(){
			webPanel = new WebViewJPanel();
			// The frame is a Swing one, so it is built on the Swing thread, which also runs showManual.
			SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	            	webPanel.showWebPage(helpPage);
	            	helpFrame = new JFrame(" User Manual");
	      	  	  helpFrame.setMinimumSize(new Dimension(800,600));
	      	  	  helpFrame.setLayout(new BorderLayout());
	      	  	  helpFrame.add(webPanel, BorderLayout.CENTER);
	      	 	    helpFrame.pack();
	      	  	  helpFrame.setVisible(false); 
	            }
	        });
		}
	
}
