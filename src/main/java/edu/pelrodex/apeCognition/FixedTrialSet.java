package edu.pelrodex.apeCognition;

import java.util.ArrayList;
import java.util.List;

public class FixedTrialSet {
	
	// 13 parts
	String[] parts = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
	String part;

	public FixedTrialSet(String line){
		
		// Tabs are stripped rather than treated as separators.
		line  = line.replaceAll("\t",""); // get rid of any tabs misinterpreted as entry items
		// At most 13 parts, so commas in the last one, the comment, stay in it.
		String[] myparts = line.split(",", parts.length);
		for(int n = 0; n < myparts.length; n++){
			parts[n] = myparts[n].trim();
		}
	}
	
	// sample name without white space
	public String getSample(){
		return parts[0].replaceAll("\\s+", ""); // remove any white space
	}
	
	// with trial type appended
	public String getSampleTyped(){  
		String result;
		// The type is appended unless it is empty or starts with "0".
		if(parts[6].length() > 0 && !parts[6].startsWith("0")) result = parts[0] + "_" + parts[6];
		else result = parts[0];
		return result;
	}
	
	public String getCorrect(){ // can be category name
		return parts[1];
	}
	
	public String getFoil(int n){ // can be category name
		return parts[2+n];
	}
	
	public String getTrialType(){  
		return parts[6];
	}
	
	/**
	 * Foils are fields 2–5; empty fields are skipped and the sample comes first.
	 */
	public String[] getFoilNames(){ // includes sample
	
		List<String> names = new ArrayList<String>();
		names.add(parts[0]);
		for(int n = 2; n < 6; n++){			
			if(parts[n].length() > 0) names.add(parts[n]);
		}
		return names.toArray(new String[names.size()]);
	}
	
	/**
	 * -1 means the field is blank or not an integer; the getters below follow the same rule.
	 */
	public int getMode(){
		
		int result;
		try{
			result = Integer.parseInt(parts[7]);
		}
		catch(Exception e){
			result = -1;
		}
		
		return result;
	}
	
	public int getPicOrLexFoils(){
		
		int result;
		try{
			result = Integer.parseInt(parts[8]);
		}
		catch(Exception e){
			result = -1;
		}	
		return result;
	}
	
	public int getNoStartButton(){
		
		int result;
		try{
			result = Integer.parseInt(parts[9]);
		}
		catch(Exception e){
			result = -1;
		}	
		return result;
	}
	
	public int getDisableFeedback(){
		
		int result;
		try{
			result = Integer.parseInt(parts[10]);
		}
		catch(Exception e){
			result = -1;
		}	
		return result;
	}
	
	public int getIdenticalImages(){
		
		int result;
		try{
			result = Integer.parseInt(parts[11]);
		}
		catch(Exception e){
			result = -1;
		}	
		return result;	
		
	}

	public String getComment(){
		return parts[12];
	}
	
	
}
