/*
 * Holds one word's attempt count and its accumulated correct score.
 */
package edu.pelrodex.apeCognition;

class WordData {
    int total;
    int correct;
    
    public WordData(int t, int c) {
        total = t;
        correct = c;
    }
}
