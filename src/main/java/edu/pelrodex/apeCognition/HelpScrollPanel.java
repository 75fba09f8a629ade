/*
 * Shows an HTML file in a read-only, scrollable editor pane and follows activated links inside the
 * same pane. The constructor turns the given path into a file URL; if loading fails, it only
 * prints a message and the pane stays empty. Clicking a link calls getThePage, which shows a wait
 * cursor while loading and reports failures in an error dialog.
 */
package edu.pelrodex.apeCognition;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The HelpScrollPanel class simply displays an HTML page
 * with information about how to run the program.
 */

public class HelpScrollPanel extends JPanel{
	
	JEditorPane editorPane;
	
	public HelpScrollPanel(String _url){ 
		
		editorPane = new JEditorPane();			 
		
		editorPane.setEditable(false);
		
		editorPane.setPreferredSize(new Dimension(750,600));
		
		editorPane.addHyperlinkListener(new HyperlinkListener(){
			public void hyperlinkUpdate(HyperlinkEvent e){
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				      getThePage(e.getURL().toString());
			}			
		});	
	
		try {
			File file = new File(_url);
			editorPane.setPage(file.toURI().toURL());
		} 	catch (Exception e) {
			System.out.println(">>bad URL: ");
		}	
		
		JScrollPane editorScrollPane = new JScrollPane(editorPane);
		editorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		editorScrollPane.setPreferredSize(new Dimension(750,600));
		editorScrollPane.setMinimumSize(new Dimension(750,600));

		add(editorScrollPane);	
		
	}
	
	/**
	 * The cursor is reset after either outcome; setPage replaces the current page in the same
	 * pane.
	 */
	private void getThePage (String location){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try{
			editorPane.setPage(location); 
		}
		catch (IOException io){
			JOptionPane.showMessageDialog (this, "Error retrieving specified URL", "Bad URL", JOptionPane.ERROR_MESSAGE);
		}
		setCursor(Cursor.getDefaultCursor());
	}

}
