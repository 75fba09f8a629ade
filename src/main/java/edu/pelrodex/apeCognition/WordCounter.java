/*
 * Tallies, for each word, how many times it was scored and the sum of its scores. A TreeMap keeps
 * the words sorted, so the report lists them in key order.
 */
package edu.pelrodex.apeCognition;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class WordCounter {
    
    TreeMap tm = new TreeMap();
    
    /**
     * The first call for a word stores total 1 and correct val. Later calls add 1 and val, so
     * update("ape",1) then update("ape",0) leaves 1/2.
     */
    public void update(String wrd,int val) {
        if ( tm.containsKey(wrd) ) {
            WordData wordData = (WordData) tm.get(wrd);
            wordData.total++;
            wordData.correct += val;
        } else {            
            tm.put(wrd, new WordData(1,val));
        }
    }
    
    public WordData getWordData(String wrd) {
        if ( tm.containsKey(wrd) ) {
            return (WordData) tm.get(wrd);
        }
        // Null means the word was never updated.
        return null;
    }
    
    public String getData() {
        StringBuffer sb = new StringBuffer();
        Set set = tm.entrySet();

        //Get an iterator
        Iterator i = set.iterator();

        //Append one line per word
        while(i.hasNext()) {
           Map.Entry me = (Map.Entry)i.next();
           WordData wd = (WordData) me.getValue();
           // Pads the word to 20 characters, then prints correct/total.
           sb.append(String.format("%-20s:   %d/%d\n",me.getKey(), wd.correct, wd.total));
        }
        return sb.toString();
    }
}
