/*
 * Draws one lexigram tile: a filled background whose colour depends on type, with the lexigram
 * image, if any, stretched to fill the tile inside a margin.
 */
package edu.pelrodex.apeCognition;

import com.jhlabs.image.InvertFilter;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JPanel;

public class LexButton extends JPanel{
	int type;
	BufferedImage lexpic;
	AudioClip sound, sound2;
	URL soundUrl, sound2Url;
	Color bgrd;
	int margin;
	String name;
	
	public LexButton(int _type, String nm){
		type = _type; name = nm;
		bgrd = Color.black;
		// Only the starting colour; paintComponent overrides it for types 1 to 8, so it lasts only
		// for other types, such as 10.
		if ((type == 6) || (type == 3)) bgrd = Color.white;
		else if (type == 4) bgrd = Color.black;
	}
	
	public void paintComponent(Graphics g){
		Graphics2D g2 = (Graphics2D) g;
      g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      
		int w = getSize().width, h = getSize().height;
		
		// Types outside 1 to 8 keep the current bgrd and margin, and margin starts at 0.
		switch (type){
			case 1: bgrd = Color.black; margin = 0;
						break;
			case 2: bgrd = Color.black; margin = 0; break;
			// Margin scales with width: a 200-pixel tile gets 2 + 200/40 = 7, so the image is
			// drawn at (7, 7) and 186 wide.
			case 3: margin = 2 + (w/40); bgrd = Color.black; break;
			case 4: bgrd = Color.black; margin = 0; break;
			case 5: margin = 2 + (w/40); bgrd = Color.white; break;
			case 6: margin = 2 + (w/40); bgrd = Color.white; break;
			case 7: margin = 0; bgrd = Color.red; break;
			case 8: margin = 0; bgrd = Color.white; break;
		}
		g2.setColor(bgrd);
		g2.fillRect(0, 0, w, h);
		if (lexpic != null){
			// Type 7 draws a colour-inverted copy, rebuilt on every paint.
			if (type == 7){
				InvertFilter inf = new InvertFilter();
	        	BufferedImage bi = inf.filter(lexpic, null);
	        	g2.drawImage(bi, margin, margin, w-(margin*2), h-(margin*2), null);
	        	
	        } else g2.drawImage(lexpic, margin, margin, w-(margin*2), h-(margin*2), null);
		}
	}
 }
