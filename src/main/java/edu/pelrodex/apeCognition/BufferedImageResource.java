/*
 * Pairs a loaded image with a name string; the constructor stores both as given.
 */
package edu.pelrodex.apeCognition;

import java.awt.image.BufferedImage;

public class BufferedImageResource {


    BufferedImage image;
    String name;

    public BufferedImageResource(BufferedImage _image, String _name) {
        image = _image;
        name = _name;
    }


}
