/*
 * Builds the settings panel for the task: a grid of labelled text fields and two combo boxes that
 * show the task parameters, a green results area, and a RUN TASK button. Values flow both ways
 * between these widgets and the MemoryTaskPanel held in mtp. reset and refresh copy mtp's current
 * settings into the mirror fields and widget texts. reload reads the widget texts back as strings,
 * hands them to mtp.loadFromCP and restarts the task. Pressing RUN TASK first closes the last
 * run's output files, picks a fresh data file name if the old one is still in the field, then
 * calls reload; getFileData and saveFile write the same widget texts as key=value lines into the
 * AC_modes folder.
 */
package edu.pelrodex.apeCognition;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import info.clearthought.layout.TableLayout;

/**
 * Acts as its own ActionListener, so the mode list, the lines list and the run button all deliver
 * their events to actionPerformed in this class.
 */
public class ControlPanel extends JPanel implements ActionListener{
	/**
	 * One editable widget per task setting. reload and getFileData read these texts, not the int
	 * and String mirror fields below, so edits typed since the last reset or refresh are what gets
	 * loaded or saved.
	 */
	JTextField numRowsField, numColsField, numLitField, rangeField;
	JTextField delayField, delay2Field;
	JTextField frField, numTrialsField, borderInfoField;
    JTextField mtsdelayedField, foilsField, identifyWhenPresentedField, identifyWhenPressedField, vendingActiveField;
    JTextField timeOutField, ignoreTouchesField, inhibitExtraPressesField, sameLocationField;
    JTextField mtssRandomField, mtssSkipListField, mtssEraseOnRecogField, numDistractorsField, numRepeatsField;
    JTextField lexOrDotField,blueScreenField,shortcutSequenceField,shortcutDistractorSequenceField;
    JTextField newWordsSequenceField;
    JTextField configField;
    JTextField fixedDataFileField;
    JTextField picsField;
	JTextField useShortcutField;
	JTextField shortcutPathField;
	JTextField locationsPresetField;
	JTextField presetLocationsField;
	JTextField identicalImagesField;
	JTextField numWarmupsField;
	JTextField randomStartLocationField;
	JTextField bigButtonField;
	JTextField quitOnErrorField;
	JTextField gapField;
	JTextField hideGreenButtonField;
	JTextField dataFileField;
	JTextField respondByField;
	JTextField rgbFramesField;
	JTextField varyMTSSDistractorsField;
	JTextField BarsOrStarsField;
	JTextField hideStarsField;
	JTextField disableFeedbackField;
	JTextField hideDistractorsForField;
	JTextField clickOnOSErrorField;
	JTextField sampleStaysField;
	JTextField silentStartField;
	JTextField varyMTSSSamplesField;
	JTextField repeatOnErrorField;
	JTextField soundsFileField;
	JTextField shuffleMTTSsamplesField;
	JTextField repeatWordField;
	JTextField ITIField;
	JTextField errorTimeOutField;
	JTextField noStartButtonField;
	JTextField mtsLexFolderField;
	JTextField mtsPicsFolderField;

	
	/**
	 * Free-form notes for the run; saved as a single line by getFileData, which folds any line
	 * breaks into spaces.
	 */
	JTextArea commentsTA;
	/**
	 * Read-only log shown under the grid; appendResults adds to it and scrolls to the end.
	 */
	JTextArea resultsTA;
	
	/**
	 * The RUN TASK button; it is the only event source that actionPerformed acts on.
	 */
	JButton setupButton;
	/**
	 * modeList holds the task mode by position, so the selected index and mtp.mode share
	 * numbering; lineList holds "no" at 0 and "yes" at 1.
	 */
	JComboBox modeList, lineList;
	/**
	 * Task panel that owns the live settings, presenters, image loader and data files; every
	 * method after the constructor reads it or drives it.
	 */
	MemoryTaskPanel mtp;
	/**
	 * Mirror copies of the task settings, set by the constructor and overwritten from mtp by reset
	 * and refresh; their only use here is to fill the widget texts.
	 */
	int numRows, numCols, numLit, range, delay, delay2, FR, numTrials, mtsdelayed;
	int foils, identifyWhenPresented, identifyWhenPressed, vendingActive, timeOut,ignoreTouches,inhibitExtraPresses;
	int sameLocation, mtssRandom, mtssSkipList, mtssEraseOnRecognition, numDistractors, numRepeats,
	lexOrDot,blueScreen;
	/**
	 * String-valued settings; like the ints they are mirrors whose values end up as widget text.
	 */
	String borderInfo;
	String shortcutSequence;
	String shortcutDistractorSequence;
	String newWordsSequence;
	String config;
	String fixedDataFile;
	String pics;

	int useShortcut;
	String shortcutPath;
	int locationsPreset;
	String presetLocations;
	int identicalImages;
	int numWarmups;
	int randomStartLocation;
	int bigButton;
	int quitOnError;
	int gap;
	int hideGreenButton;
	/**
	 * Initial text for commentsTA; reset and refresh overwrite it from mtp.comments.
	 */
	String comments;
	/**
	 * Name of the current data file; actionPerformed also sets it when it generates a time-based
	 * name.
	 */
	String dataFile;
	String soundsFile;
	String mtsLexFolder;
	String mtsPicsFolder;
	
	int respondBy;

	
	int rgbFrames;
	int varyMTSSDistractors;
	int BarsOrStars;
	int hideStars;
	int disableFeedback;
	int hideDistractorsFor;
	int clickOnOSError;
	int sampleStays;
	int silentStart;
	int varyMTSSSamples;
	int repeatOnError;
	int shuffleMTTSsamples;
	int repeatWord;
	int ITI;
	int errorTimeOut;
	int noStartButton;
	/**
	 * mode is an index into the modes array of the constructor; lines is 0 or 1 matching the
	 * "no"/"yes" choices.
	 */
	int mode, lines;
	
	/**
	 * Wraps resultsTA so long result logs scroll; placed in the fill row of the layout, the only
	 * row that grows.
	 */
	JScrollPane resultsScrollPane;
	/**
	 * Fixed-width bold font so columns in the result text line up.
	 */
	Font resultsFont = new Font("courier", Font.BOLD, 12);
	/**
	 * Used by saveFile to stamp the "## Created:" header line.
	 */
	SimpleDateFormat dateFormatter;
	/**
	 * One shared lowered-bevel border set on each text field and on the results scroll pane.
	 */
	Border loweredbevel;
	/**
	 * mode value of mtp recorded at the previous RUN TASK click; actionPerformed uses it to decide
	 * whether word frequency data is saved.
	 */
	int previousMode;

    /**
     * Stores each argument in its mirror field, then builds one widget per setting whose starting
     * text is the value framed by spaces, lays them out on a TableLayout grid and registers this
     * panel as listener on the combo boxes and the button. mtp is only stored here, not called, so
     * it may still be mid-construction when passed in; the other methods need it to be ready.
     */
    public ControlPanel (int _mode, int _lines,
    		int numR, int numC, int numL, int rng,
    		int del, int del2, int _FR, int _numTrials, String _borderInfo, 
    		int _mtsdelayed, int _foils, int _identifyWhenPresented, 
    		int _identifyWhenPressed, int _vendingActive, int _timeOut,
    		int _ignoreTouches, int _inhibitExtraPresses, int _sameLocation, 
    		MemoryTaskPanel _mtp, int _mtssRandom, int _mtssSkipList, int _mtssEraseOnRecog,
    		int _numDistractors, int _numRepeats, int _lexOrDot, int _blueScreen,
    		String _shortcutSequence,String _shortcutDistractorSequence,
    		String _newWordsSequence,String _config,
    		String _fixedDataFile, String _pics, int _useShortcut, String _shortcutPath, int _locationsPreset, String _presetLocations, int _identicalImages, int _numWarmups, int _randomStartLocation, int _bigButton, int _quitOnError, String _comments, int _gap, int _hideGreenButton, String _dataFile, 
    		int _respondBy, int _rgbFrames, int _varyMTSSDistractors, int _BarsOrStars, int _hideStars, int _disableFeedback, int _hideDistractorsFor, int _clickOnOSError, int _sampleStays, int _silentStart, int _varyMTSSSamples, int _repeatOnError, String _soundsFile, int _shuffleMTTSsamples, int _repeatWord, int _ITI, int _errorTimeOut, int _noStartButton, String _mtsLexFolder, String _mtsPicsFolder) {
    	
   
    	mode = _mode;
    	lines = _lines;
    	numRows = numR;
    	numCols = numC;
    	numLit = numL;
    	range = rng;
    	
    	delay = del;
    	delay2 = del2;
    	FR = _FR;
    	numTrials = _numTrials;
    	
    	borderInfo = _borderInfo;
    	
    	mtsdelayed = _mtsdelayed;
    	
    	foils = _foils;
    	identifyWhenPresented = _identifyWhenPresented;
    	identifyWhenPressed = _identifyWhenPressed;
    	
    	vendingActive = _vendingActive;
    	timeOut = _timeOut;
    	ignoreTouches = _ignoreTouches;
    	inhibitExtraPresses = _inhibitExtraPresses;
    	sameLocation = _sameLocation;
    	
    	mtp = _mtp;
    	
    	mtssRandom = _mtssRandom;
    	mtssSkipList = _mtssSkipList;
    	mtssEraseOnRecognition = _mtssEraseOnRecog;
    	numDistractors = _numDistractors;
    	numRepeats = _numRepeats;
    	lexOrDot = _lexOrDot;
    	blueScreen = _blueScreen;
    	shortcutSequence = _shortcutSequence;
    	shortcutDistractorSequence = _shortcutDistractorSequence;
    	newWordsSequence = _newWordsSequence;
    	config = _config;
    	fixedDataFile = _fixedDataFile;
    	pics = _pics;
    	useShortcut = _useShortcut;
    	shortcutPath = _shortcutPath;
    	locationsPreset = _locationsPreset;
    	presetLocations = _presetLocations;
    	identicalImages = _identicalImages;
    	numWarmups = _numWarmups;
    	randomStartLocation = _randomStartLocation;
    	bigButton = _bigButton;
    	quitOnError = _quitOnError;
    	comments = _comments;
    	gap = _gap;
    	hideGreenButton = _hideGreenButton;
    	dataFile = _dataFile;
    	
    	respondBy = _respondBy;
    	rgbFrames = _rgbFrames;
    	varyMTSSDistractors = _varyMTSSDistractors;
    	BarsOrStars = _BarsOrStars;
    	hideStars = _hideStars;
    	disableFeedback = _disableFeedback;
    	hideDistractorsFor = _hideDistractorsFor;
    	clickOnOSError = _clickOnOSError;
    	sampleStays = _sampleStays;
    	silentStart = _silentStart;
    	varyMTSSSamples = _varyMTSSSamples;
    	repeatOnError = _repeatOnError;
    	soundsFile= _soundsFile;
    	shuffleMTTSsamples = _shuffleMTTSsamples;
    	repeatWord = _repeatWord;
    	ITI = _ITI;
    	errorTimeOut = _errorTimeOut;
    	noStartButton = _noStartButton;
    	
    	mtsLexFolder = _mtsLexFolder;
    	mtsPicsFolder = _mtsPicsFolder;
    	
    	
    	// Starts at 0, the position of the first entry in the mode list, because no run has
    	// happened yet.
    	previousMode = 0;
        loweredbevel = BorderFactory.createLoweredBevelBorder();
        
        // mode selection
        String[] modes = {"Matsuzawa","Colors","Pictures", 
        		"MTS_SOUNDONLY", "MTS_LEXONLY", "MTS_LEXANDSOUND", 
        		"MTS_IMAGEONLY", "MTS_IMAGEANDSOUND", "MTSS", "ORDERED_SEQUENCE"};
        // The order of this array is the meaning of a mode number: index 0 is "Matsuzawa", index 8
        // is "MTSS", index 9 is "ORDERED_SEQUENCE".
        modeList = new JComboBox(modes);
        // mode must be from -1 to 9; JComboBox.setSelectedIndex throws IllegalArgumentException
        // for anything else, so a bad mode value stops construction.
        modeList.setSelectedIndex(mode);
        // Selection changes reach actionPerformed, which ignores them; a new mode takes effect
        // only when RUN TASK calls reload.
        modeList.addActionListener(this);
        
        String[] lineChoices = {"no", "yes"};
        lineList = new JComboBox(lineChoices);
        lineList.setSelectedIndex(lines);
        lineList.addActionListener(this);
        
        borderInfoField = new JTextField(borderInfo);
    	
        // Numbers are shown framed by spaces, e.g. numRows 5 becomes " 5   "; reload trims this
        // field before use, so the padding never reaches loadFromCP.
        String val = " "+numRows+"   ";
        numRowsField = new JTextField(val);
        numRowsField.setBorder(loweredbevel);
        
        val = " "+numCols+"   ";
        numColsField = new JTextField(val);
        numColsField.setBorder(loweredbevel);
        
        val = " "+numLit+"   ";
        numLitField = new JTextField(val);
        numLitField.setBorder(loweredbevel);
        
        val = " "+range+"   ";
        rangeField = new JTextField(val);
        rangeField.setBorder(loweredbevel);
        

        val = " "+mtsdelayed+"   ";
        mtsdelayedField = new JTextField(val);
        mtsdelayedField.setBorder(loweredbevel);
        
        val = " "+numTrials+"   ";
        numTrialsField = new JTextField(val);
        numTrialsField.setBorder(loweredbevel);
        
        val = " "+FR+"   ";
        frField = new JTextField(val);
        frField.setBorder(loweredbevel);
        

        val = " "+delay+"  ";
        delayField = new JTextField(val);
        delayField.setBorder(loweredbevel);
        
        val = " "+delay2+"  ";
        delay2Field = new JTextField(val);
        delay2Field.setBorder(loweredbevel);
        
        val = " "+foils+"   ";
        foilsField = new JTextField(val);
        foilsField.setBorder(loweredbevel);
        
        val = " "+identifyWhenPresented+"   ";
        identifyWhenPresentedField = new JTextField(val);
        identifyWhenPresentedField.setBorder(loweredbevel);
        
        val = " "+identifyWhenPressed+"   ";
        identifyWhenPressedField = new JTextField(val);
        identifyWhenPressedField.setBorder(loweredbevel);
        
        val = " "+vendingActive+"  ";
        vendingActiveField = new JTextField(val);
        vendingActiveField.setBorder(loweredbevel);
        
        val = " "+timeOut+"  ";
        timeOutField = new JTextField(val);
        timeOutField.setBorder(loweredbevel);

        val = " "+ignoreTouches+"  ";
        ignoreTouchesField = new JTextField(val);
        ignoreTouchesField.setBorder(loweredbevel);
        
        val = " "+inhibitExtraPresses+"  ";
        inhibitExtraPressesField = new JTextField(val);
        inhibitExtraPressesField.setBorder(loweredbevel);

        val = " "+sameLocation+"  ";
        sameLocationField = new JTextField(val);
        sameLocationField.setBorder(loweredbevel);
        
        val = " "+mtssRandom+"  ";
        mtssRandomField = new JTextField(val);
        mtssRandomField.setBorder(loweredbevel);
        
        val = " "+mtssSkipList+"  ";
        mtssSkipListField = new JTextField(val);
        mtssSkipListField.setBorder(loweredbevel);
        
        val = " "+mtssEraseOnRecognition+"  ";
        mtssEraseOnRecogField = new JTextField(val);
        mtssEraseOnRecogField.setBorder(loweredbevel);
        
        val = " "+numDistractors+"  ";
        numDistractorsField = new JTextField(val);
        numDistractorsField.setBorder(loweredbevel);
        
        val = " "+numRepeats+"  ";
        numRepeatsField = new JTextField(val);
        numRepeatsField.setBorder(loweredbevel);
        
        val = " "+lexOrDot+"  ";
        lexOrDotField = new JTextField(val);

        lexOrDotField.setBorder(loweredbevel);
        
        val = " "+blueScreen+"  ";
        blueScreenField = new JTextField(val);
        blueScreenField.setBorder(loweredbevel);
        
        // String settings go into their fields unpadded; a null string gives an empty field.
        val = shortcutSequence;
        shortcutSequenceField = new JTextField(val);
        shortcutSequenceField.setBorder(loweredbevel);
        
        val = shortcutDistractorSequence;
        shortcutDistractorSequenceField = new JTextField(val);
        shortcutDistractorSequenceField.setBorder(loweredbevel);
        
         val = newWordsSequence;
         newWordsSequenceField = new JTextField(val);
         newWordsSequenceField.setBorder(loweredbevel);
        
        val = config;
        configField = new JTextField(val);
        configField.setBorder(loweredbevel);
        // Yellow marks this as the field for the configuration file the current settings came
        // from, labelled "Current config file" in the layout.
        configField.setBackground(Color.yellow);
        
        
        val = fixedDataFile;
        fixedDataFileField = new JTextField(val);
        fixedDataFileField.setBorder(loweredbevel);
        
        val = pics;
        picsField = new JTextField(val);
        picsField.setBorder(loweredbevel);
        
        val = " "+useShortcut+" ";
        useShortcutField = new JTextField(val);
        useShortcutField.setBorder(loweredbevel);
        
        val = shortcutPath;
        shortcutPathField = new JTextField(val);
        shortcutPathField.setBorder(loweredbevel);

        val = " "+locationsPreset+" ";
        locationsPresetField = new JTextField(val);
        locationsPresetField.setBorder(loweredbevel);
        
        val = presetLocations;
        presetLocationsField = new JTextField(val);
        presetLocationsField.setBorder(loweredbevel);
        
        val = " "+identicalImages+" ";
        identicalImagesField = new JTextField(val);
        identicalImagesField.setBorder(loweredbevel);
        
        val = " "+numWarmups+" ";
        numWarmupsField = new JTextField(val);
        numWarmupsField.setBorder(loweredbevel);
        
        val = " "+randomStartLocation+" ";
        randomStartLocationField = new JTextField(val);
        randomStartLocationField.setBorder(loweredbevel);
        
        val = " "+bigButton+" ";
        bigButtonField = new JTextField(val);
        bigButtonField.setBorder(loweredbevel);
        
        val = " "+quitOnError+" ";
        quitOnErrorField = new JTextField(val);
        quitOnErrorField.setBorder(loweredbevel);
        
        
        // Word-wrapped so long notes stay inside the column; the text keeps any typed line breaks
        // until getFileData flattens them.
        commentsTA = new JTextArea(comments);
        commentsTA.setLineWrap(true);
        commentsTA.setWrapStyleWord(true);
        commentsTA.setBorder(loweredbevel);
        
        val = " "+gap+" ";
        gapField = new JTextField(val);
        gapField.setBorder(loweredbevel);
        
        
        val = " "+hideGreenButton+" ";
        hideGreenButtonField = new JTextField(val);
        hideGreenButtonField.setBorder(loweredbevel);
        
        dataFileField = new JTextField(dataFile);
        dataFileField.setBorder(loweredbevel);
        
        val = " "+respondBy+" ";
        respondByField = new JTextField(val);
        respondByField.setBorder(loweredbevel);
        

        val = " "+rgbFrames+" ";
        rgbFramesField = new JTextField(val);
        rgbFramesField.setBorder(loweredbevel);
        

        val = " "+varyMTSSDistractors+" ";
        varyMTSSDistractorsField = new JTextField(val);
        varyMTSSDistractorsField.setBorder(loweredbevel);
        

        val = " "+BarsOrStars+" ";
        BarsOrStarsField = new JTextField(val);
        BarsOrStarsField.setBorder(loweredbevel);
        

        val = " "+hideStars+" ";
        hideStarsField = new JTextField(val);
        hideStarsField.setBorder(loweredbevel);
        

        val = " "+disableFeedback+" ";
        disableFeedbackField = new JTextField(val);
        disableFeedbackField.setBorder(loweredbevel);
        

        val = " "+hideDistractorsFor+" ";
        hideDistractorsForField = new JTextField(val);
        hideDistractorsForField.setBorder(loweredbevel);
        

        val = " "+clickOnOSError+" ";
        clickOnOSErrorField = new JTextField(val);
        clickOnOSErrorField.setBorder(loweredbevel);
        

        val = " "+sampleStays+" ";
        sampleStaysField = new JTextField(val);
        sampleStaysField.setBorder(loweredbevel);
        

        val = " "+silentStart+" ";
        silentStartField = new JTextField(val);
        silentStartField.setBorder(loweredbevel);
        

        val = " "+varyMTSSSamples+" ";
        varyMTSSSamplesField = new JTextField(val);
        varyMTSSSamplesField.setBorder(loweredbevel);
        

        val = " "+repeatOnError+" ";
        repeatOnErrorField = new JTextField(val);
        repeatOnErrorField.setBorder(loweredbevel);
        

        val = soundsFile;
        soundsFileField = new JTextField(val);
        soundsFileField.setBorder(loweredbevel);
        

        val = " "+shuffleMTTSsamples+" ";
        shuffleMTTSsamplesField = new JTextField(val);
        shuffleMTTSsamplesField.setBorder(loweredbevel);
        

        val = " "+repeatWord+" ";
        repeatWordField= new JTextField(val);
        repeatWordField.setBorder(loweredbevel);
        

        val = " "+ITI+" ";
        ITIField = new JTextField(val);
        ITIField.setBorder(loweredbevel);
        

        val = " "+errorTimeOut+" ";
        errorTimeOutField = new JTextField(val);
        errorTimeOutField.setBorder(loweredbevel);
        

        val = " "+noStartButton+" ";
        noStartButtonField = new JTextField(val);
        noStartButtonField.setBorder(loweredbevel);
        

        // The two folder paths are framed by spaces like the numbers; reload trims them again
        // before passing them on.
        val = " "+mtsLexFolder+" ";
        mtsLexFolderField = new JTextField(val);
        mtsLexFolderField.setBorder(loweredbevel);
        
        val = " "+mtsPicsFolder+" ";
        mtsPicsFolderField = new JTextField(val);
        mtsPicsFolderField.setBorder(loweredbevel);
        
        // The header line is only the starting text; clearResults erases it along with everything
        // else.
        resultsTA = new JTextArea("=== Results ==\n");
		resultsTA.setFont(resultsFont);
		// Not editable by the user, so text arrives through appendResults, clearResults and the
		// append call in actionPerformed.
		resultsTA.setEditable(false);
		resultsTA.setBackground(Color.green);
		resultsScrollPane = new JScrollPane(resultsTA);
		resultsScrollPane.setBorder(loweredbevel);
		
        // Clicking this runs actionPerformed, which finishes the old run and calls reload with the
        // current widget texts.
        setupButton = new JButton("  RUN TASK  ");
        setupButton.addActionListener(this);
		
		// 19 narrow-gap rows, 6 wider-gap rows (the last, 49, holds newWords), then the filler
		// row 51 that holds the results area
		double[][] size =
		    {{-1, .18, .06, .20, .05, .18, .04, .02,.24, .02},
			{0.0125, .025, .00625,
					   .025, .00625,
					  .025, .00625,
                     .025, .00625,
	                 .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     .025, .00625,
                     
                     .025, .0125, .025, .0125, .025, .0125, .025, .0125, .025, .0125,
                     .025, .0125, -1}};

	    // TableLayout reads values below 1 as fractions of the panel and -1 as fill. The nine
	    // fixed columns add up to 0.99, so fill column 0 gets the last 1% as a left margin. The
	    // fixed rows total 0.0125 + 19 x 0.03125 + 6 x 0.0375 = 0.83125, leaving about 17% of the
	    // height for fill row 51, the results area.
	    this.setLayout(new TableLayout(size));
	    
	    
	    //labels
	    add(new JLabel("mts(s)Delayed?  "),"1,1,r,f");
	    // Labels sit in column 1, right-aligned ("r") and filling the row height ("f"), on the odd
	    // content rows; the even rows are spacer gaps.
	    add(new JLabel("         Rows  "),"1,3,r,f");
	    add(new JLabel("         Cols  "), "1,5,r,f");
	    add(new JLabel("  Num Stimuli  "), "1,7,r,f");   
	    add(new JLabel("        Range  "), "1,9,r,f");  
	    add(new JLabel("       Lines?  "), "1,11,r,f");   
	    add(new JLabel("mtssRandom?  "), "1,13,r,f");   
	    add(new JLabel(" mtssSkipList?  "), "1,15,r,f");   
	    add(new JLabel("mtssEraseOnRecog?  "), "1,17,r,f"); 
	    add(new JLabel("numDistractors  "), "1,19,r,f");  
	    add(new JLabel(" FixedDataFile  "), "1,21,r,f");  
	    add(new JLabel("use short cut?  "), "1,23,r,f");  
	    add(new JLabel("       stimuli  "), "1,25,r,f");   
	    add(new JLabel("   distractors  "), "1,27,r,f");  

	    add(new JLabel("mtsLexFolder "), "1,29,r,f");   
	    add(new JLabel("mtsPicsFolder "), "1,31,r,f"); 	       

	    add(new JLabel("repeatOnError?  "), "1,33,r,f"); 
	    add(new JLabel("           gap  "), "1,35,r,f");   
	    add(new JLabel("    rgbFrames?  "), "1,37,r,f");
	    add(new JLabel("     numRepeats "), "1,39,r,f");
	    add(new JLabel("'Ready'OrGreenDot"),"1,41,r,f");
	    add(new JLabel("    blueScreen  "), "1,43,r,f");
	    add(new JLabel("disable Feedback? "), "1,45,r,f");
	    add(new JLabel("hideDistractorsFor "), "1,47,r,f");
	    add(new JLabel("newWords           "), "1,49,r,f");
	    
	    //entry fields
	    add(mtsdelayedField, "2,1     ");
	    // Entry widgets for the first label column go in column 2 on the same row as their label.
	    add(numRowsField, "2,3     ");
	    add(numColsField, "2,5     ");
	    add(numLitField, "2,7     ");
	    add(rangeField, "2,9     ");   
	    add(lineList,"2,11     ");
	    add(mtssRandomField,"2,13     ");
	    add(mtssSkipListField,"2,15     ");
	    add(mtssEraseOnRecogField,"2,17     ");
	    add(numDistractorsField, "2,19    ");   
	    // A four-number constraint spans columns 2 through 6 on row 21, giving the long file name
	    // room across the middle of the grid.
	    add(fixedDataFileField, "2,21,6,21");
	    add(useShortcutField, "2,23    ");
	    // The two sequence fields span columns 2 to 6 like the fixed data file, since sequences
	    // can be long.
	    add(shortcutSequenceField,"2,25,6,25");
	    add(shortcutDistractorSequenceField, "2,27,6,27");
	    
	    add(mtsLexFolderField, "2,29,6,29");
	    add(mtsPicsFolderField, "2,31,6,31");	     
	    
	    // From row 33 on the entries take a single cell of column 2 again.
	    add(repeatOnErrorField, "2,33");
	    add(gapField, "2,35");
	    add(rgbFramesField, "2,37  ");
	    add(numRepeatsField, "2,39");
	    add(lexOrDotField, "2,41");
	    add(blueScreenField, "2,43");
	    add(disableFeedbackField, "2,45");
	    add(hideDistractorsForField, "2,47"); 
	    // The newWords field sits in the last of the wider-gap rows (49) and spans columns 2 to 6.
	    add(newWordsSequenceField, "2,49, 6,49"); 
	    
	    // Spans columns 1 through 8 in the fill row, so the log takes the full width and all
	    // height left below the settings.
	    add(resultsScrollPane, "1,51,8,51");
	    
	    //labels
	    add(new JLabel("        numTrials  "),"3,3,r,f");
	    add(new JLabel("               FR  "),"3,5,r,f");
	    add(new JLabel("           delay1  "), "3,7,r,f");
	    add(new JLabel("           delay2  "), "3,9,r,f");   
	    
	    add(new JLabel("pic or lex foils?  "), "3,11,r,f");   
	    add(new JLabel("identical Images?  "), "3,13,r,f");   
	    add(new JLabel("    numWarmups?  "), "3,15,r,f");   
	    add(new JLabel("locations Preset?  "), "3,17,r,f"); 
	    add(new JLabel(" preset Locations  "), "3,19,r,f");
	    add(new JLabel("   path to stimuli "),"3,23,r,f");
	    add(new JLabel("     sounds File?  "), "3,33,r,f");
	    add(new JLabel("sampleStays?  "), "3,35,r,f");
	    add(new JLabel("varyMTSSDistractors?  "), "3,37,r,f");
	    add(new JLabel("BarsOrStars?  "), "3,39,r,f");
	    add(new JLabel("hideStars?  "), "3,41,r,f");
	    add(new JLabel("clickOnOSError? "),"3,43,r,f");
	    add(new JLabel("silentStart? "), "3,45,r,f");
	    add(new JLabel("inhibitExtraPresses? "), "3,47,r,f");
	    
	    
		// The mode list spans columns 3 and 4 on row 1, above the numTrials row.
		add(modeList, "3,1, 4,1 ");
	    add(numTrialsField, "4,3    ");
	    add(frField, "4,5    ");
	    add(delayField, "4,7    ");
	    add(delay2Field, "4,9    ");   
	    add(foilsField, "4,11   ");   
	    add(identicalImagesField, "4,13   ");   
	    add(numWarmupsField, "4,15  ");   
	    add(locationsPresetField, "4,17   ");   
	    // Spans columns 4 through 6 on row 19, the widest cell this block allows.
	    add(presetLocationsField, "4,19,6,19");  
	    //entry fields
	    add(shortcutPathField, "4,23,6,23"); 
	    // The sounds file path spans columns 4 to 6 on row 33.
	    add(soundsFileField, "4,33,6,33");
	    add(sampleStaysField, "4,35");
	    add(varyMTSSDistractorsField, "4,37");
	    add(BarsOrStarsField, "4,39");
	    add(hideStarsField, "4,41");
	    add(clickOnOSErrorField, "4,43");
	    add(silentStartField, "4,45");
	    add(inhibitExtraPressesField, "4,47");
	    
	    
	    //labels
	    add(new JLabel("       IDWhenPresented?  "),"5,1,r,f");
	    add(new JLabel("         IDWhenPressed?  "),"5,3,r,f");
	    add(new JLabel("         vendingActive?  "), "5,5,r,f");
	    add(new JLabel("                timeOut  "), "5,7,r,f");   
	    add(new JLabel("         ignoreTouches?  "), "5,9,r,f");   
	    add(new JLabel("          sameLocation?  "), "5,11,r,f");   
	    add(new JLabel("        randomStartLoc?  "), "5,13,r,f");   
	    add(new JLabel("             bigButton?  "), "5,15,r,f"); 
	    add(new JLabel("           quitOnError?  "), "5,17,r,f");
	    add(new JLabel("             respond by  "), "5,35,r,f");   
	    add(new JLabel("        varyMTSSSamples  "), "5,37,r,f");   
	    add(new JLabel("     shuffleMTSSsamples  "), "5,39,r,f");   
	    add(new JLabel("             repeatWord  "), "5,41,r,f");   
	    add(new JLabel("                    ITI  "), "5,43,r,f");
	    add(new JLabel("           errorTimeOut  "), "5,45,r,f");
	    add(new JLabel("          noStartButton  "), "5,47,r,f");

	    
	    
	    //entry table
	    add(identifyWhenPresentedField, "6,1    ");
	    add(identifyWhenPressedField, "6,3    ");
	    add(vendingActiveField, "6,5    ");
	    add(timeOutField, "6,7    ");
	    add(ignoreTouchesField, "6,9    ");
	    add(sameLocationField, "6,11    ");
	    add(randomStartLocationField, "6,13    ");
	    add(bigButtonField, "6,15    ");
	    add(quitOnErrorField, "6,17    ");
	    add(respondByField, "6,35    ");
	    add(varyMTSSSamplesField, "6,37");
	    add(shuffleMTTSsamplesField,"6,39");
	    add(repeatWordField,"6,41");
	    add(ITIField, "6,43");
	    add(errorTimeOutField, "6,45");
	    add(noStartButtonField, "6,47");
	    
		
	    // Column 8, the wide right column, holds the config file name, the notes, the data file
	    // name and the run button.
	    add(configField,"8,1");
	    add(new JLabel(" Current config file  "),"8,3,c,f");
	    // The notes area spans rows 7 to 17 of column 8 so several lines stay visible.
	    add(commentsTA, "8,7,8,17");
	    
	    add(dataFileField, "8,21");
	    // Labels in column 8 are centred ("c") under their fields rather than right-aligned.
	    add(new JLabel(" Data File "),"8,23,c,f");
	    
	    //button 
	    
	    add(setupButton, "8,27,c,f");
	    
	  	    
	    
	    // Pattern gives abbreviated month, day, year, weekday name, then 12-hour time with an
	    // AM/PM marker.
	    dateFormatter = new SimpleDateFormat ("MMM dd yyyy, EEEE hh:mm a");
	    
    }
    
    /**
     * Pulls every setting back from mtp into the mirror fields and rewrites each widget's text,
     * then stops mtp.imageLoader and repaints. It does the same work as refresh apart from that
     * imageLoader.exit() call, so use refresh when the loader must keep running.
     */
    public void reset() {
    	mode  = mtp.mode;
		lines = mtp.lines; 
	    numRows  = mtp.numRows;
	    numCols  = mtp.numCols;
	    numLit  = mtp.numLit;
	    range  = mtp.range;
	    
	    delay  = mtp.delay;
	    delay2  = mtp.delay2;
	    
	    FR  = mtp.FR;
	    numTrials  = mtp.numTrials;
	    
	    borderInfo  = mtp.borderInfo;
	    
	    mtsdelayed  = mtp.mtsdelayed;
	    
	    foils  = mtp.foils;
	    identifyWhenPresented  = mtp.identifyWhenPresented;
	    identifyWhenPressed  = mtp.identifyWhenPressed;
	    
	    vendingActive  = mtp.vendingActive;
	    timeOut  = mtp.timeOut;
	    ignoreTouches  = mtp.ignoreTouches;
	    inhibitExtraPresses  = mtp.inhibitExtraPresses;
	    sameLocation  = mtp.sameLocation;
	    
	    mtssRandom  = mtp.mtssRandom;
	    mtssSkipList  = mtp.mtssSkipList;
	    mtssEraseOnRecognition  = mtp.mtssEraseOnRecognition;
	    numDistractors  = mtp.numDistractors;
	    numRepeats  = mtp.numRepeats;
	    lexOrDot  = mtp.lexOrDot;
	    blueScreen  = mtp.blueScreen;
	    shortcutSequence  = mtp.shortcutSequence;
	    shortcutDistractorSequence  = mtp.shortcutDistractorSequence;
	    newWordsSequence  = mtp.newWordsSequence;
	    config  = mtp.config;
	    fixedDataFile  = mtp.fixedDataFile;
	    pics  = mtp.pics;
	    useShortcut  = mtp.useShortcut;
	    shortcutPath  = mtp.shortcutPath;
	    locationsPreset  = mtp.locationsPreset;
	    presetLocations  = mtp.presetLocations;
	    identicalImages  = mtp.identicalImages;
	    numWarmups  = mtp.numWarmups;
	    randomStartLocation  = mtp.randomStartLocation;
	    bigButton  = mtp.bigButton;
	    quitOnError  = mtp.quitOnError;
	    comments  = mtp.comments;
	    gap  = mtp.gap;
	    hideGreenButton  = mtp.hideGreenButton;
	    dataFile  = mtp.dataFile;
	    respondBy  = mtp.respondBy;
	    rgbFrames  = mtp.rgbFrames;
	    varyMTSSDistractors  = mtp.varyMTSSDistractors;
	    BarsOrStars  = mtp.BarsOrStars;
	    hideStars  = mtp.hideStars;
	    disableFeedback  = mtp.disableFeedback;
	    hideDistractorsFor  = mtp.hideDistractorsFor;
	    clickOnOSError  = mtp.clickOnOSError;
	    sampleStays  = mtp.sampleStays;
	    silentStart  = mtp.silentStart;
	    varyMTSSSamples  = mtp.varyMTSSSamples;
	    repeatOnError  = mtp.repeatOnError;
	    soundsFile = mtp.soundsFile;
	    shuffleMTTSsamples  = mtp.shuffleMTTSsamples;
	    repeatWord  = mtp.repeatWord;
	    ITI  = mtp.ITI;
	    errorTimeOut  = mtp.errorTimeOut;
	    noStartButton  = mtp.noStartButton;
	    mtsLexFolder = mtp.mtsLexFolder;
	    mtsPicsFolder = mtp.mtsPicsFolder;
	    
	    
        // Any action event raised by moving the selection reaches actionPerformed, which ignores
        // combo-box sources; mtp.mode must be a valid index into the mode list here too.
        modeList.setSelectedIndex(mode);
	    lineList.setSelectedIndex(lines); 

        numRowsField.setText(" "+numRows+"  ");
        numColsField.setText(" "+numCols+"  ");
        numLitField.setText(" "+numLit+"  ");
        rangeField.setText(" "+range+"  ");
        
        delayField.setText(" "+delay+"  ");
        delay2Field.setText(" "+delay2+"  ");
        
        frField.setText(" "+FR+"  ");
        numTrialsField.setText(" "+numTrials+"  ");
        
        // borderInfo is written unpadded, matching how reload reads it back without trimming.
        borderInfoField.setText(borderInfo);
        
        mtsdelayedField.setText(" "+mtsdelayed+"  ");
        foilsField.setText(" "+foils+"  ");
        identifyWhenPresentedField.setText(" "+identifyWhenPresented+"  ");
        identifyWhenPressedField.setText(" "+identifyWhenPressed+"  ");
        vendingActiveField.setText(" "+vendingActive+"  ");
        timeOutField.setText(" "+timeOut+"  ");
        ignoreTouchesField.setText(" "+ignoreTouches+"  ");
        inhibitExtraPressesField.setText(" "+inhibitExtraPresses+"  ");
        sameLocationField.setText(" "+sameLocation+"  ");
        
        mtssRandomField.setText(" "+mtssRandom+"  ");
        mtssSkipListField.setText(" "+mtssSkipList+"  ");
        mtssEraseOnRecogField.setText(" "+mtssEraseOnRecognition+"  ");
        numDistractorsField.setText(" "+numDistractors+"  ");
        numRepeatsField.setText(" "+numRepeats+" ");
        lexOrDotField.setText(" "+lexOrDot+" ");  
        blueScreenField.setText(" "+blueScreen+" ");
        
        // Sequences and paths are shown as stored, with no framing spaces.
        shortcutSequenceField.setText(shortcutSequence);
        shortcutDistractorSequenceField.setText(shortcutDistractorSequence);
        newWordsSequenceField.setText(newWordsSequence);
        configField.setText(config);
        
        fixedDataFileField.setText(fixedDataFile);     
        picsField.setText(pics);     
        useShortcutField.setText(" "+useShortcut+"  ");
        shortcutPathField.setText(shortcutPath);
        locationsPresetField.setText(" "+locationsPreset+"  ");
        presetLocationsField.setText(presetLocations);     
        identicalImagesField.setText(" "+identicalImages+"  ");
        numWarmupsField.setText(" "+numWarmups+"  ");
        randomStartLocationField.setText(" "+randomStartLocation+"  ");
        bigButtonField.setText(" "+bigButton+"  ");
        quitOnErrorField.setText(" "+quitOnError+"  ");
        // setText replaces the whole notes text, so unsaved edits in the area are lost.
        commentsTA.setText(comments);
        gapField.setText(" "+gap+"  ");
        hideGreenButtonField.setText(" "+hideGreenButton+"  ");
        dataFileField.setText(dataFile);
        respondByField.setText(" "+respondBy+"  ");
        
        rgbFramesField.setText(" "+rgbFrames+"  ");
        
        varyMTSSDistractorsField.setText(" "+varyMTSSDistractors+"  ");

        BarsOrStarsField.setText(" "+BarsOrStars+"  ");
        
        hideStarsField.setText(" "+hideStars+"  ");
        
        disableFeedbackField.setText(" "+disableFeedback+"  ");
        
        hideDistractorsForField.setText(" "+hideDistractorsFor+"  ");

        clickOnOSErrorField.setText(" "+clickOnOSError+" ");

        sampleStaysField.setText(" "+sampleStays+"  ");

        silentStartField.setText(" "+silentStart+" ");

        varyMTSSSamplesField.setText(" "+varyMTSSSamples+"  ");

        repeatOnErrorField.setText(" "+repeatOnError+"  ");

        // soundsFile gets framing spaces here although the constructor shows it bare; reload trims
        // it, so both forms load the same.
        soundsFileField.setText(" "+soundsFile+"  ");

        shuffleMTTSsamplesField.setText(" "+shuffleMTTSsamples+" ");
        
        repeatWordField.setText(" "+repeatWord+" ");
        
        ITIField.setText(" "+ITI+" ");

        errorTimeOutField.setText(" "+errorTimeOut+" ");

        noStartButtonField.setText(" "+noStartButton+" ");
        
        mtsLexFolderField.setText(" "+mtsLexFolder+" ");
        
        mtsPicsFolderField.setText(" "+mtsPicsFolder+" ");
        
        // mtp.imageLoader is called without a null check, so it must exist whenever reset() runs.
        mtp.imageLoader.exit();
        repaint();
        
    }
    
    /**
     * Syncs the mirror fields and widget texts from mtp in the same way as reset(), but leaves
     * mtp.imageLoader running; it ends with a repaint.
     */
    public void refresh() {
    	mode  = mtp.mode;
		lines = mtp.lines; 
	    numRows  = mtp.numRows;
	    numCols  = mtp.numCols;
	    numLit  = mtp.numLit;
	    range  = mtp.range;
	    
	    delay  = mtp.delay;
	    delay2  = mtp.delay2;
	    
	    FR  = mtp.FR;
	    numTrials  = mtp.numTrials;
	    
	    borderInfo  = mtp.borderInfo;
	    
	    mtsdelayed  = mtp.mtsdelayed;
	    
	    foils  = mtp.foils;
	    identifyWhenPresented  = mtp.identifyWhenPresented;
	    identifyWhenPressed  = mtp.identifyWhenPressed;
	    
	    vendingActive  = mtp.vendingActive;
	    timeOut  = mtp.timeOut;
	    ignoreTouches  = mtp.ignoreTouches;
	    inhibitExtraPresses  = mtp.inhibitExtraPresses;
	    sameLocation  = mtp.sameLocation;
	    
	    mtssRandom  = mtp.mtssRandom;
	    mtssSkipList  = mtp.mtssSkipList;
	    mtssEraseOnRecognition  = mtp.mtssEraseOnRecognition;
	    numDistractors  = mtp.numDistractors;
	    numRepeats  = mtp.numRepeats;
	    lexOrDot  = mtp.lexOrDot;
	    blueScreen  = mtp.blueScreen;
	    shortcutSequence  = mtp.shortcutSequence;
	    shortcutDistractorSequence  = mtp.shortcutDistractorSequence;
	    newWordsSequence = mtp.newWordsSequence;
	    config  = mtp.config;
	    fixedDataFile  = mtp.fixedDataFile;
	    pics  = mtp.pics;
	    useShortcut  = mtp.useShortcut;
	    shortcutPath  = mtp.shortcutPath;
	    locationsPreset  = mtp.locationsPreset;
	    presetLocations  = mtp.presetLocations;
	    identicalImages  = mtp.identicalImages;
	    numWarmups  = mtp.numWarmups;
	    randomStartLocation  = mtp.randomStartLocation;
	    bigButton  = mtp.bigButton;
	    quitOnError  = mtp.quitOnError;
	    comments  = mtp.comments;
	    gap  = mtp.gap;
	    hideGreenButton  = mtp.hideGreenButton;
	    dataFile  = mtp.dataFile;
	    respondBy  = mtp.respondBy;
	    rgbFrames  = mtp.rgbFrames;
	    varyMTSSDistractors  = mtp.varyMTSSDistractors;
	    BarsOrStars  = mtp.BarsOrStars;
	    hideStars  = mtp.hideStars;
	    disableFeedback  = mtp.disableFeedback;
	    hideDistractorsFor  = mtp.hideDistractorsFor;
	    clickOnOSError  = mtp.clickOnOSError;
	    sampleStays  = mtp.sampleStays;
	    silentStart  = mtp.silentStart;
	    varyMTSSSamples  = mtp.varyMTSSSamples;
	    repeatOnError  = mtp.repeatOnError;
	    soundsFile = mtp.soundsFile;
	    shuffleMTTSsamples  = mtp.shuffleMTTSsamples;
	    repeatWord  = mtp.repeatWord;
	    ITI  = mtp.ITI;
	    errorTimeOut  = mtp.errorTimeOut;
	    noStartButton  = mtp.noStartButton;
	    mtsLexFolder = mtp.mtsLexFolder;
	    mtsPicsFolder = mtp.mtsPicsFolder;
	    
	    
        // Same selection update as in reset(); mode and lines must be valid positions in their
        // lists.
        modeList.setSelectedIndex(mode);
	    lineList.setSelectedIndex(lines); 

        numRowsField.setText(" "+numRows+"  ");
        numColsField.setText(" "+numCols+"  ");
        numLitField.setText(" "+numLit+"  ");
        rangeField.setText(" "+range+"  ");
        
        delayField.setText(" "+delay+"  ");
        delay2Field.setText(" "+delay2+"  ");
        
        frField.setText(" "+FR+"  ");
        numTrialsField.setText(" "+numTrials+"  ");
        
        borderInfoField.setText(borderInfo);
        
        mtsdelayedField.setText(" "+mtsdelayed+"  ");
        foilsField.setText(" "+foils+"  ");
        identifyWhenPresentedField.setText(" "+identifyWhenPresented+"  ");
        identifyWhenPressedField.setText(" "+identifyWhenPressed+"  ");
        vendingActiveField.setText(" "+vendingActive+"  ");
        timeOutField.setText(" "+timeOut+"  ");
        ignoreTouchesField.setText(" "+ignoreTouches+"  ");
        inhibitExtraPressesField.setText(" "+inhibitExtraPresses+"  ");
        sameLocationField.setText(" "+sameLocation+"  ");
        
        mtssRandomField.setText(" "+mtssRandom+"  ");
        mtssSkipListField.setText(" "+mtssSkipList+"  ");
        mtssEraseOnRecogField.setText(" "+mtssEraseOnRecognition+"  ");
        numDistractorsField.setText(" "+numDistractors+"  ");
        numRepeatsField.setText(" "+numRepeats+" ");
        lexOrDotField.setText(" "+lexOrDot+" ");  
        blueScreenField.setText(" "+blueScreen+" ");
        
        shortcutSequenceField.setText(shortcutSequence);
        shortcutDistractorSequenceField.setText(shortcutDistractorSequence);
        newWordsSequenceField.setText(newWordsSequence);
        configField.setText(config);
        
        fixedDataFileField.setText(fixedDataFile);     
        picsField.setText(pics);     
        useShortcutField.setText(" "+useShortcut+"  ");
        shortcutPathField.setText(shortcutPath);
        locationsPresetField.setText(" "+locationsPreset+"  ");
        presetLocationsField.setText(presetLocations);     
        identicalImagesField.setText(" "+identicalImages+"  ");
        numWarmupsField.setText(" "+numWarmups+"  ");
        randomStartLocationField.setText(" "+randomStartLocation+"  ");
        bigButtonField.setText(" "+bigButton+"  ");
        quitOnErrorField.setText(" "+quitOnError+"  ");
        commentsTA.setText(comments);
        gapField.setText(" "+gap+"  ");
        hideGreenButtonField.setText(" "+hideGreenButton+"  ");
        dataFileField.setText(dataFile);
        respondByField.setText(" "+respondBy+"  ");
        
        rgbFramesField.setText(" "+rgbFrames+"  ");
        
        varyMTSSDistractorsField.setText(" "+varyMTSSDistractors+"  ");

        BarsOrStarsField.setText(" "+BarsOrStars+"  ");
        
        hideStarsField.setText(" "+hideStars+"  ");
        
        disableFeedbackField.setText(" "+disableFeedback+"  ");
        
        hideDistractorsForField.setText(" "+hideDistractorsFor+"  ");

        clickOnOSErrorField.setText(" "+clickOnOSError+" ");

        sampleStaysField.setText(" "+sampleStays+"  ");

        // The field texts differ from reset() only in trailing spaces, which reload removes with
        // trim().
        silentStartField.setText(" "+silentStart+"  ");

        varyMTSSSamplesField.setText(" "+varyMTSSSamples+"  ");

        repeatOnErrorField.setText(" "+repeatOnError+"  ");

        soundsFileField.setText(" "+soundsFile+"  ");

        shuffleMTTSsamplesField.setText(" "+shuffleMTTSsamples+"  ");
        
        repeatWordField.setText(" "+repeatWord+"  ");
        
        ITIField.setText(" "+ITI+"  ");

        errorTimeOutField.setText(" "+errorTimeOut+"  ");

        noStartButtonField.setText(" "+noStartButton+"  ");
        
        // Both folder texts are framed by spaces and trimmed again when reload reads them.
        mtsLexFolderField.setText(" "+mtsLexFolder+" ");
        mtsPicsFolderField.setText(" "+mtsPicsFolder+" ");
        
        
        
        repaint();
        
    }
    
    /**
     * Stops the running presenters and image loader, then asks mtp to do a quick reset with the
     * given trial and correct counts; this path never reads the widgets, so edits in the form are
     * not applied.
     */
    public void reset(int trials, int totalCorrect) {
    	
    	// Each presenter is checked for null because any of them may not have been created for the
    	// current mode; each one present is stopped before fastReset runs.
    	if (mtp.presenterMTS!=null){
    		mtp.presenterMTS.exit();
    	}
    	
    	
    	if (mtp.presenter!=null){
    		mtp.presenter.exit();
    	}

    	if (mtp.presenterOS!=null){
    		mtp.presenterOS.exit();
    	}
    	
    	
    	
    	// Unlike the presenters, imageLoader is not checked, so it must exist here.
    	mtp.imageLoader.exit();
    	// The counts pass straight through to mtp.fastReset; this method does no checks on them.
    	mtp.fastReset(trials, totalCorrect);
    	repaint();
    	
    	
    	
    }
    
    
    /**
     * Empties the log completely, including the "=== Results ==" header set by the constructor.
     */
    public void clearResults() {
    	resultsTA.setText("");
    }
    
    /**
     * Adds res exactly as given, with no newline, so callers supply their own line breaks. The
     * whole text is rebuilt each call.
     */
    public void appendResults(String res) {
    	resultsTA.setText(resultsTA.getText() + res);
    	// Putting the caret at the document length makes the scroll pane follow the newest text;
    	// resultsTA.append elsewhere does not move the caret.
    	resultsTA.setCaretPosition(resultsTA.getDocument().getLength());
    }
    
	/**
	 * Handles RUN TASK: closes out the previous run's files, refreshes the data file name if
	 * needed, then reloads the task from the form. Events from modeList and lineList also arrive
	 * here but do nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==setupButton){
			// Files are closed only when the run actually collected data and mtp still holds a
			// writer; otherwise nothing is saved or closed.
			if (mtp.dataCollected && mtp.writer != null){
				// Word frequency data is saved only when the finished run used one of the five
				// MTS modes.
				if (previousMode >= MemoryTaskPanel.MTS_SOUNDONLY && previousMode <= MemoryTaskPanel.MTS_IMAGEANDSOUND){
					mtp.saveWordFrequencyData();
				}
				// saveWordFrequencyData runs before closeFiles, while the files are still open.
				mtp.closeFiles();
			}
			// Captured before reload reads the combo box, so this holds mtp.mode as it stood
			// before the new settings load; the range test above sees the value stored by the
			// previous click, 0 on the first.
			previousMode = mtp.mode;
			// Remembers the name the finished run wrote to, for the comparison that follows.
			mtp.previousDataFile = mtp.dataFile;
			
			// True when the user left the data-file field unchanged since the last run. The field
			// then gets a new time-based name before reload reads it, so loadFromCP receives the
			// new name rather than the old one.
			if (dataFileField.getText().trim().equals(mtp.previousDataFile)) {
				dataFile = mtp.createTimeBasedFileName();
				// The message has no trailing newline, so the next appended text continues on the
				// same line.
				mtp.cp.appendResults("renaming data file to: "+dataFile);
				dataFileField.setText(dataFile);
			}
			
			// Repaint is requested before reload so the new data file name can appear even if
			// loading fails.
			repaint();
			

			// dataCollected is cleared only when reload succeeds; on failure it keeps its value
			// and the files are already closed.
			try {
				reload();
				resultsTA.append("\nResetting task ...\n");
				mtp.dataCollected = false;
			}
			
			catch(Exception ex) {
				// On failure the flag is set to false on mtp.mp and the error text, already framed
				// by newlines by reload, goes into the log.
				mtp.mp.isInteractive = false;
				appendResults(ex.getMessage());
			}
			
	    }		
	}
	
	/**
	 * Stops the old presenters, reads every widget text into a string, and passes them all, in the
	 * parameter order loadFromCP expects, to mtp.loadFromCP; on success it clears allDone and
	 * resets mtp. Any exception is printed and rethrown with its message framed by newlines for
	 * the results log.
	 */
	public void reload() throws Exception
	{
		// Old presenters are stopped before loading, so they are gone even if loadFromCP later
		// throws.
		mtp.killOldPresenters();
	    // Mode is passed as its display name, e.g. "MTSS", not as the index, so loadFromCP must
	    // recognise these names.
	    String _mode = (String) modeList.getSelectedItem();
	    String _lines = (String) lineList.getSelectedItem(); 
	    // Maps the choice to a number string: "yes" gives "1", anything else gives "0".
	    if (_lines.trim().equals("yes")) _lines = "1";
	    else _lines = "0";   
	    String _numRows = numRowsField.getText().trim();
	    String _numCols = numColsField.getText().trim();
	    String _numLit = numLitField.getText().trim();
	    String _range = rangeField.getText().trim();
	    
	    String _delay = delayField.getText().trim();
	    String _delay2 = delay2Field.getText().trim();
	    
	    String _FR = frField.getText().trim();
	    String _numTrials = numTrialsField.getText().trim();
	    
       // This group, from borderInfo to sameLocation, is read without trim(), so loadFromCP
       // receives the framing spaces, e.g. foils 0 arrives as " 0   ".
       String _borderInfo = borderInfoField.getText();
	    
	    String _mtsdelayed = mtsdelayedField.getText();
        String _foils = foilsField.getText();
        String _identifyWhenPresented = identifyWhenPresentedField.getText();
        String _identifyWhenPressed = identifyWhenPressedField.getText();
        String _vendingActive = vendingActiveField.getText();
        String _timeOut = timeOutField.getText();
        String _ignoreTouches = ignoreTouchesField.getText();
        String _inhibitExtraPresses = inhibitExtraPressesField.getText();
        String _sameLocation = sameLocationField.getText();
        // From here on texts are trimmed, so " 3  " arrives as "3".
        String _mtssRandom = mtssRandomField.getText().trim();
        String _mtssSkipList = mtssSkipListField.getText().trim();
        String _mtssEraseOnRecognition = mtssEraseOnRecogField.getText().trim();
        
        String  _numDistractors=  numDistractorsField.getText().trim();
        String  _numRepeats= numRepeatsField.getText().trim();
        String  _lexOrDot=lexOrDotField.getText().trim();
        String _blueScreen = blueScreenField.getText().trim();
        String _shortcutSequence = shortcutSequenceField.getText().trim();
        String _shortcutDistractorSequence = shortcutDistractorSequenceField.getText().trim();
        String _newWordsSequence = newWordsSequenceField.getText().trim();
        String _config = configField.getText().trim();
        String _fixedDataFile = fixedDataFileField.getText().trim();
        String _pics = picsField.getText().trim();
        String  _useShortcut = useShortcutField.getText().trim();
        String _shortcutPath = shortcutPathField.getText().trim();
        String _locationsPreset = locationsPresetField.getText().trim();
        String _presetLocations = presetLocationsField.getText().trim();
        String  _identicalImages = identicalImagesField.getText().trim();
        String _numWarmups = numWarmupsField.getText().trim();
        String _randomStartLocation = randomStartLocationField.getText().trim();
        String _bigButton = bigButtonField.getText().trim();
        String _quitOnError = quitOnErrorField.getText().trim();
        // Notes are passed untrimmed and may hold line breaks.
        String _comments =  commentsTA.getText();
        String _gap = gapField.getText().trim();
        String _hideGreenButton = hideGreenButtonField.getText().trim();
        String _dataFile = dataFileField.getText().trim();
        
        String _respondBy = respondByField.getText().trim();
        
        String _rgbFrames= rgbFramesField.getText().trim();
        
        String _varyMTSSDistractors= varyMTSSDistractorsField.getText().trim();
        
        String _BarsOrStars= BarsOrStarsField.getText().trim();
        
        String _hideStars= hideStarsField.getText().trim();
        
        String _disableFeedback= disableFeedbackField.getText().trim();
        
        String _hideDistractorsFor= hideDistractorsForField.getText().trim();
        
        String _clickOnOSError= clickOnOSErrorField.getText().trim();
        
        String _sampleStays= sampleStaysField.getText().trim();
        
        String _silentStart= silentStartField.getText().trim();
        
        String _varyMTSSSamples= varyMTSSSamplesField.getText().trim();
        
        String _repeatOnError= repeatOnErrorField.getText().trim();
        
        String _soundsFile= soundsFileField.getText().trim();
        
        String _shuffleMTTSsamples= shuffleMTTSsamplesField.getText().trim();
        
        String _repeatWord= repeatWordField.getText().trim();
        
        String _ITI= ITIField.getText().trim();
        
        String _errorTimeOut= errorTimeOutField.getText().trim();
        
        String _noStartButton= noStartButtonField.getText().trim();
        
        String _mtsLexFolder= mtsLexFolderField.getText().trim();
        String _mtsPicsFolder= mtsPicsFolderField.getText().trim();

	   // now load from CP
       try{   
       // Set to true just before loading, so loadFromCP starts with it true; it stays true if
       // loadFromCP throws.
       mtp.okToRun = true;   	   
	    // The argument order must match loadFromCP's parameter list exactly; all values are
	    // Strings, so a swap would not be caught by the compiler.
	    mtp.loadFromCP(_mode, _lines, _numRows,_numCols,_numLit,
	    		_range,_delay, _delay2,_FR,
	    		 _numTrials, 
                _borderInfo,   
                _mtsdelayed, 
	    		_foils, _identifyWhenPresented,_identifyWhenPressed, _vendingActive,
	    		_timeOut,_ignoreTouches,_inhibitExtraPresses, _sameLocation,
	    		_mtssRandom,_mtssSkipList,_mtssEraseOnRecognition,
	    		_numDistractors,_numRepeats,_lexOrDot,_blueScreen,_shortcutSequence,
	    		_shortcutDistractorSequence,_newWordsSequence,
	    		_config,_fixedDataFile,_pics,_useShortcut,_shortcutPath,_locationsPreset, 		       
	    		_presetLocations,_identicalImages, _numWarmups,
	    		_randomStartLocation,_bigButton, _quitOnError, _comments, _gap, _hideGreenButton, _dataFile,
	    		_respondBy, _rgbFrames,
	    		_varyMTSSDistractors, _BarsOrStars, _hideStars, _disableFeedback,_hideDistractorsFor, 
	    		_clickOnOSError,_sampleStays,_silentStart,_varyMTSSSamples,_repeatOnError, _soundsFile, _shuffleMTTSsamples, _repeatWord,
	    		_ITI, _errorTimeOut, _noStartButton,
	    		_mtsLexFolder, _mtsPicsFolder
	    		);
	    // Cleared after a successful load so the restarted task is treated as unfinished, then
	    // mtp.reset applies the new settings.
	    mtp.allDone = false;
	    mtp.reset();
	    repaint();
	    
       }
       catch (Exception e)
       {
    	   // The stack trace goes to standard error; the user sees only the message.
    	   e.printStackTrace();

    	   // Wrapping gives the message blank lines around it in the results log; a null message
    	   // becomes the text "null".
    	   throw new Exception ("\n"+e.getMessage()+"\n\n");
    	   

       }
	    
	}
	
	/**
	 * Builds the text of a configuration file from the current widget texts, one key=value line
	 * each, so unsaved edits are included. The mode is written by name and lines as 1 or 0; the
	 * movie-panel values come from mtp, since this panel has no widgets for them.
	 */
	public String getFileData()
	{
	    String _mode = (String) modeList.getSelectedItem();
	    String _lines = (String) lineList.getSelectedItem(); 
	    if (_lines.trim().equals("yes")) _lines = "1";
	    else _lines = "0";   
	    String _numRows = numRowsField.getText().trim();
	    String _numCols = numColsField.getText().trim();
	    String _numLit = numLitField.getText().trim();
	    String _range = rangeField.getText().trim();
	    
	    String _delay = delayField.getText().trim();
	    String _delay2 = delay2Field.getText().trim();
	    
	    String _FR = frField.getText().trim();
	    String _numTrials = numTrialsField.getText().trim();
	    
        // Same untrimmed group as in reload, so the saved lines keep the padding, e.g. "foils= 0
        // ".
        String _borderInfo = borderInfoField.getText();
	    
	    String _mtsdelayed = mtsdelayedField.getText();
        String _foils = foilsField.getText();
        String _identifyWhenPresented = identifyWhenPresentedField.getText();
        String _identifyWhenPressed = identifyWhenPressedField.getText();
        String _vendingActive = vendingActiveField.getText();
        String _timeOut = timeOutField.getText();
        String _ignoreTouches = ignoreTouchesField.getText();
        String _inhibitExtraPresses = inhibitExtraPressesField.getText();
        String _sameLocation = sameLocationField.getText();
        String _mtssRandom = mtssRandomField.getText().trim();
        String _mtssSkipList = mtssSkipListField.getText().trim();
        String _mtssEraseOnRecognition = mtssEraseOnRecogField.getText().trim();
        
        String  _numDistractors=  numDistractorsField.getText().trim();
        String  _numRepeats= numRepeatsField.getText().trim();
        String  _lexOrDot=lexOrDotField.getText().trim();
        String _blueScreen = blueScreenField.getText().trim();
        String _shortcutSequence = shortcutSequenceField.getText().trim();
        String _shortcutDistractorSequence = shortcutDistractorSequenceField.getText().trim();
        String _newWordsSequence = newWordsSequenceField.getText().trim();
        String _config = configField.getText().trim();
        String _fixedDataFile = fixedDataFileField.getText().trim();
        String _pics = picsField.getText().trim();
        String  _useShortcut = useShortcutField.getText().trim();
        String _shortcutPath = shortcutPathField.getText().trim();
        String _locationsPreset = locationsPresetField.getText().trim();
        String _presetLocations = presetLocationsField.getText().trim();
        String  _identicalImages = identicalImagesField.getText().trim();
        String _numWarmups = numWarmupsField.getText().trim();
        String _randomStartLocation = randomStartLocationField.getText().trim();
        String _bigButton = bigButtonField.getText().trim();
        String _quitOnError = quitOnErrorField.getText().trim();
        String _comments =  commentsTA.getText();
        String _gap = gapField.getText().trim();
        String _hideGreenButton = hideGreenButtonField.getText().trim();
        String _respondBy = respondByField.getText().trim();
        
        String _rgbFrames= rgbFramesField.getText().trim();
        
        String _varyMTSSDistractors= varyMTSSDistractorsField.getText().trim();
        
        String _BarsOrStars= BarsOrStarsField.getText().trim();
        
        String _hideStars= hideStarsField.getText().trim();
        
        String _disableFeedback= disableFeedbackField.getText().trim();
        
        String _hideDistractorsFor= hideDistractorsForField.getText().trim();
        
        String _clickOnOSError= clickOnOSErrorField.getText().trim();
        
        String _sampleStays= sampleStaysField.getText().trim();
        
        String _silentStart= silentStartField.getText().trim();
        
        String _varyMTSSSamples= varyMTSSSamplesField.getText().trim();
        
        String _repeatOnError= repeatOnErrorField.getText().trim();
        
        String _soundsFile= soundsFileField.getText().trim();
        
        String _shuffleMTTSsamples= shuffleMTTSsamplesField.getText().trim();
        
        String _repeatWord= repeatWordField.getText().trim();
        
        String _ITI= ITIField.getText().trim();
        
        String _errorTimeOut= errorTimeOutField.getText().trim();
        
        String _noStartButton= noStartButtonField.getText().trim();
        
        String _mtsLexFolder= mtsLexFolderField.getText().trim();
        
        String _mtsPicsFolder= mtsPicsFolderField.getText().trim();

        
		StringBuilder sb = new StringBuilder();
		// fixedDataFile is written first, ahead of mode; the data file name is not among the lines
		// written.
		sb.append("fixedDataFile=" + _fixedDataFile+ "\n");
		// Written as the mode's display name, e.g. "mode=MTSS".
		sb.append("mode="+_mode + "\n");
		sb.append("lines="+_lines + "\n");
		
		sb.append("numRows="+_numRows + "\n");
		sb.append("numCols="+_numCols + "\n");
		sb.append("numLit="+_numLit + "\n");
		sb.append("range="+_range + "\n");
		sb.append("delay="+_delay + "\n");
		sb.append("delay2="+_delay2 + "\n");
		sb.append("FR="+_FR + "\n");
		
		sb.append("numTrials="+_numTrials + "\n");
		
		sb.append("borderInfo="+_borderInfo + "\n");
		sb.append("mtsdelayed="+_mtsdelayed + "\n");
		sb.append("foils="+_foils + "\n");
		
		sb.append("identifyWhenPresented="+_identifyWhenPresented + "\n");
		sb.append("identifyWhenPressed="+_identifyWhenPressed + "\n");
		sb.append("vendingActive="+ _vendingActive + "\n");   
		sb.append("timeOut="+ _timeOut + "\n");     
		sb.append("ignoreTouches="+ _ignoreTouches + "\n");      
		sb.append("inhibitExtraPresses="+ _inhibitExtraPresses + "\n");      
		sb.append("sameLocation="+ _sameLocation + "\n"); 
		
		sb.append("mtssRandom="+ _mtssRandom + "\n");      
		sb.append("mtssSkipList="+ _mtssSkipList + "\n");
		sb.append("mtssEraseOnRecognition="+ _mtssEraseOnRecognition + "\n");
		
		sb.append("numDistractors="+ _numDistractors + "\n");
		sb.append("numRepeats="+ _numRepeats + "\n");
		
		sb.append("lexOrDot="+ _lexOrDot + "\n");
		sb.append("blueScreen="+ _blueScreen + "\n");
		
		sb.append("shortcutSequence="+_shortcutSequence+"\n");
		sb.append("shortcutDistractorSequence="+_shortcutDistractorSequence+"\n");
		sb.append("newWordsSequence="+_newWordsSequence+"\n");
		
		sb.append("config="+_config + "\n"); 
		
		sb.append("pics="+_pics + "\n");  
		sb.append("useShortcut="+_useShortcut + "\n");  
		sb.append("shortcutPath="+_shortcutPath + "\n");  
		sb.append("locationsPreset="+_locationsPreset + "\n");  
		sb.append("presetLocations="+_presetLocations + "\n");  
		sb.append("identicalImages="+_identicalImages + "\n");
		sb.append("numWarmups="+_numWarmups + "\n");
		sb.append("randomStartLocation="+_randomStartLocation + "\n");
		sb.append("bigButton="+_bigButton + "\n");
		sb.append("quitOnError="+_quitOnError + "\n");
		// Runs of carriage returns and line feeds become one space so the notes fit on one line,
		// e.g. "first\r\nsecond" is saved as "first second".
		sb.append("comments="+_comments.replaceAll("[\r\n]+", " ") + "\n");
		sb.append("gap="+_gap + "\n");
		sb.append("hideGreenButton="+_hideGreenButton + "\n");
		
		sb.append("respondBy="+_respondBy + "\n");
		
		sb.append("rgbFrames="+_rgbFrames + "\n");
		
		sb.append("varyMTSSDistractors="+_varyMTSSDistractors + "\n");
		
		sb.append("BarsOrStars="+_BarsOrStars + "\n");
		
		sb.append("hideStars="+_hideStars + "\n");
		
		sb.append("disableFeedback="+_disableFeedback + "\n");
		
		sb.append("hideDistractorsFor="+_hideDistractorsFor + "\n");
		
		sb.append("clickOnOSError="+_clickOnOSError + "\n");
		
		sb.append("sampleStays="+_sampleStays + "\n");
		
		sb.append("silentStart="+_silentStart + "\n");
		
		sb.append("varyMTSSSamples="+_varyMTSSSamples + "\n");
		
		sb.append("repeatOnError="+_repeatOnError + "\n");
		
		sb.append("soundsFile="+_soundsFile + "\n");
		
		sb.append("shuffleMTTSsamples="+_shuffleMTTSsamples + "\n");
		
		sb.append("repeatWord="+_repeatWord + "\n");
		
		sb.append("ITI="+_ITI + "\n");
		
		sb.append("errorTimeOut="+_errorTimeOut + "\n");
		
		sb.append("noStartButton="+_noStartButton + "\n");
		
		sb.append("mtsLexFolder="+_mtsLexFolder + "\n");
		sb.append("mtsPicsFolder="+_mtsPicsFolder + "\n");
		
	    // movie panel configuration
		sb.append("moviepanel="+mtp.moviePanelConfig + "\n");
		// The eight tape values are copied from mtp as they are, with no widget involved.
		sb.append("tape1="+mtp.tape1 + "\n");
		sb.append("tape2="+mtp.tape2 + "\n");
		sb.append("tape3="+mtp.tape3 + "\n");
		sb.append("tape4="+mtp.tape4 + "\n");
		sb.append("tape5="+mtp.tape5 + "\n");
		sb.append("tape6="+mtp.tape6 + "\n");
		sb.append("tape7="+mtp.tape7 + "\n");
		sb.append("tape8="+mtp.tape8 + "\n");
		// Every line, including the last, ends with "\n".
		return sb.toString();
	}
	
	/**
	 * Returns just the config and fixedDataFile lines, trimmed, in key=value form; the rest of the
	 * settings are left out.
	 */
	public String getFileDataForCSV()
	{
        String _config = configField.getText().trim();
		String _fixedDataFile = fixedDataFileField.getText().trim();
		
		StringBuilder sb = new StringBuilder();
		sb.append("config="+_config + "\n");
		sb.append("fixedDataFile=" + _fixedDataFile+ "\n");
		return sb.toString();
	}

	/*
	 * Save the modified configuration to 'AC_modes' folder
	 */
	public void saveFile (String fn)
	{
		// The path is relative, so AC_modes is looked up in the working directory; if that folder
		// does not exist the FileWriter throws and the catch below reports it.
		String fileName = "AC_modes/"+fn;

	    Calendar cal = Calendar.getInstance();
	    // Timestamp for the header line, taken at the moment of saving.
	    String date = dateFormatter.format(cal.getTime());
		try {
			// FileWriter without the append flag replaces any existing file of the same name.
			FileWriter fw = new FileWriter(fileName);
			BufferedWriter writer = new BufferedWriter(fw);
			// The header starts with "##" and comes before the key=value lines from getFileData.
			writer.append("## Created:  "+date+"\n");
			writer.append(getFileData());
		    // flush then close writes out the buffered text; on the success path both writers are
		    // closed.
		    writer.flush();
		    writer.close();
		    
		} catch (IOException e) {
			// Failures go to the results log with the full path, and the stack trace to standard
			// error; no exception leaves this method.
			mtp.cp.appendResults("\n .. could not create "+fileName+"\n");
			e.printStackTrace();
		}
	    

	}
	

}
