/*
 * Runs touch-screen memory and matching-to-sample trials on the grid of Light buttons in mp, in
 * ten modes chosen by the integer mode. setMode and load read a mode file into the configuration
 * fields, and reset copies them back before initVariables checks them, opens the CSV data file and
 * loads stimuli. runIt lays out one trial with a setup method and starts a presenter thread. The
 * checkPress methods then score touches, write lines through record and give sound, dispenser or
 * movie feedback. Timer tasks act on their own threads and share trials, totalCorrect, item,
 * response and presenter state with the synchronized methods.
 */
package edu.pelrodex.apeCognition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javafx.scene.media.AudioClip;

import javax.imageio.ImageIO;
import javax.sound.sampled.Clip;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;

import info.clearthought.layout.TableLayout;

/**
 * Most configuration fields are ints used as 0/1 flags and are set together by load, loadFromCP,
 * reset and simpleReset. The saved* copies keep the configured mode, foils, noStartButton,
 * disableFeedback and identicalImages, so setupMTSTestUsingFixedTrials can undo one trial set's
 * overrides before applying the next.
 */
public class MemoryTaskPanel extends JPanel {
    /**
     * 1 when the control and task frames share one screen; the constructor copies it from
     * cognitionMS, and resizeTaskFrame and resizeControlFrame do nothing unless it is 1.
     */
    int numScreens = 1;
    /**
     * Set by an MTS checkPress method when a wrong choice still has repeats left; repeatOrFinish
     * then shows the same sample again and clears it, and while it is true the setup delay uses
     * ITI rather than errorTimeOut.
     */
    boolean mustRepeat = false;
    int numRepeats;
    int lexOrDot;
    int blueScreen;
    int repeats;
    static int RANDOM = 1;
    static int SEQUENTIAL = 2;
    /**
     * TRUE and FALSE are int flags; fields such as mtsdelayed and identicalImages are compared
     * against TRUE rather than held as booleans.
     */
    static int FALSE = 0;
    static int TRUE = 1;
    int mtsdelayed = MemoryTaskPanel.FALSE;
    int mode;
    int lines;
    int savedMode;
    /**
     * Mode codes 0 to 9. getModeName indexes its name array by these values and convert maps text
     * names to them. Range tests such as mode >= MTS_SOUNDONLY && mode <= MTS_IMAGEANDSOUND rely
     * on the five MTS codes being 3 to 7 and MTSS being 8, so any renumbering must keep all of
     * these in step.
     */
    static int MATSUZAWA = 0;
    static int LIGHTS = 1;
    static int PICTURES = 2;
    static int MTS_SOUNDONLY = 3;
    static int MTS_LEXONLY = 4;
    static int MTS_LEXANDSOUND = 5;
    static int MTS_IMAGEONLY = 6;
    static int MTS_IMAGEANDSOUND = 7;
    static int MTSS = 8;
    static int ORDERED_SEQUENCE = 9;
    /**
     * Each java.util.Timer runs its tasks on its own thread. Tasks such as speakWordTask,
     * showLightsTask and the timer7 tasks end that thread by cancelling the timer through its
     * field after their single run.
     */
    Timer timer;
    Timer timer2;
    Timer timer3;
    Timer timer4;
    Timer timer5;
    Timer timer6;
    Timer timer7;
    Timer timer8;
    Timer timer9;
    Timer cpResetTimer;
    Timer timerMTSS;
    MemoryPanel mp;
    ApeControlPanel2 acp;
    ControlPanel cp;
    int numRows;
    int numCols;
    int numLit;
    int range;
    int rangeNewWords;
    int delay;
    int delay2;
    int FR;
    int numTrials;
    int trials;
    String borderInfo;
    static int PIC = 0;
    static int BLANK = 1;
    static int NUMBER = 2;
    /**
     * Foil names indexed from 1. setupMTSTest fills foil_oldWords from distractorPictures and
     * foil_newWords from newWordPictures, then points foil at one of the two depending on whether
     * the target is a new word; the 600 slots bound the list sizes.
     */
    String[] foil = new String[600];
    String[] foil_oldWords = new String[600];
    String[] foil_newWords = new String[600];
    int identicalImages = MemoryTaskPanel.FALSE;
    int savedIdenticalImages = MemoryTaskPanel.FALSE;
    boolean SAYWORDWHENCORRECT = false;
    boolean moreTrials;
    boolean allDone;
    String resultsMTS;
    int counter = 0;
    int numStimuli;
    Random rng = new Random();
    String[] picsList;
    String[] sequenceList;
    String[] mtssSampleSequenceList;
    String[] mtssDistractorSequenceList;
    /**
     * Card images indexed by card value: slot 0 holds the MTS target, and slots 1 upward hold
     * numbers, colours, pictures, sequence items or MTS distractors. Buttons take their pic from
     * here by value.
     */
    BufferedImageResource[] numberCard = new BufferedImageResource[600];
    BufferedImageResource blank;
    BufferedImageResource buttonUnPressed;
    BufferedImageResource greenDot;
    KeyPressMonitor keyMonitor;
    KeyPressMonitor keyMonitor_MATSU;
    /**
     * response holds touches in press order and item holds the expected values sorted ascending;
     * getCSVResults compares the two slot by slot over numLit entries.
     */
    Press[] response;
    int[] item;
    int[] itemMTSS;
    int r;
    boolean allCorrect;
    /**
     * Image tables of 25 slots. loadResources fills numbers 0 to 24 and colors 0 to 16, where slot
     * 0 is the blank or color0 image.
     */
    BufferedImageResource[] numbers = new BufferedImageResource[25];
    BufferedImageResource[] colors = new BufferedImageResource[25];
    BufferedImageResource[] distractorLexigrams = new BufferedImageResource[25];
    BufferedImageResource[] sampleLexigrams = new BufferedImageResource[25];
    /**
     * Distractor images for the current MTSS trial; with 25 slots, numDistractors must not exceed
     * 25.
     */
    BufferedImageResource[] mtssDistractor = new BufferedImageResource[25];
    SequencePair[] sequences;
    SequencePair[] mtssSampleSequence;
    SequencePair[] mtssDistractorSequence;
    String[] osPressNames;
    String[] osPressDistractorNames;
    PictureGroup[] pictures;
    PictureGroup[] samplePictures;
    PictureGroup[] distractorPictures;
    PictureGroup[] newWordPictures;
    WavPlayer soundPlayer;
    Clip[] sampleSounds;
    AudioClip rewardSound;
    AudioClip sorrySound;
    AudioClip vendSound;
    AudioClip fanfareSound;
    AudioClip correctSound;
    AudioClip clickSound;
    int testNumber;
    Clip testSound;
    Clip repeatSound;
    BufferedImageResource testLexigram;
    PresenterMTS presenterMTS;
    Presenter presenter;
    Presenter_OrderedSequence presenterOS;
    Presenter_MTSS presenter_MTSS;
    JPanel borderPanel;
    String fileName;
    String configFileName;
    StringBuffer text;
    Calendar cal;
    SimpleDateFormat formatter;
    SimpleDateFormat dateFormatter;
    SimpleDateFormat trialFormatter;
    int totalCorrect;
    String[] defaultPicList = {"Apple", "Ball", "Banana", "Dog", "Grapes", "Milk", "Shirt"};
    String userDir;
    BufferedImageResource testPic;
    String pics;
    BufferedWriter writer;
    SerialDispenser vendingMachine;
    String serialPortMac;
    String serialPortXP;
    String serialPortVista;
    int vendingActive;
    int identifyWhenPressed;
    int identifyWhenPresented;
    int randomizeOrderedSequence;
    int foils;
    int savedFoils;
    int currentFoilType;
    int numWarmups;
    int bigButton;
    int timeOut;
    int ignoreTouches;
    int inhibitExtraPresses;
    int sameLocation;
    int mtssEraseOnRecognition;
    int randomStartLocation;
    int firstOStrial;
    /**
     * Collects " value" for every ORDERED_SEQUENCE touch, including wrong touches that checkPress
     * drops; reset and fastReset start a new buffer each trial.
     */
    StringBuffer osPresses;
    BufferedImage buttonUnPressedImage;
    /**
     * Row and column of up to 24 items. They are recorded on the first trial (firstOStrial 1) when
     * sameLocation or preset locations are used, and later trials reuse them.
     */
    int[][] fixedLocation = new int[24][2];
    int useShortcut;
    String shortcutPath;
    int locationsPreset;
    String presetLocations;
    int numDistractors;
    int quitOnError;
    int mtssRandom;
    long startTime;
    long endTime;
    long elapsedTime;
    int mtssCorrectPresses;
    int randomCenterR;
    int randomCenterC;
    int mtssSkipList;
    String newWords;
    String shortcutSequence;
    String dataFile;
    String fixedDataFile;
    String shortcutDistractorSequence;
    String newWordsSequence;
    JFrame controlFrame;
    JFrame taskFrame;
    String configDescription;
    String config;
    String comments;
    int gap;
    int hideGreenButton;
    int respondBy;
    int varyMTSSDistractors;
    int BarsOrStars;
    int hideStars;
    int disableFeedback;
    int savedDisableFeedback;
    int hideDistractorsFor;
    int ITI;
    int clickOnOSError;
    int rcol;
    int lcol;
    int level;
    String previousDataFile = null;
    boolean dataCollected = false;
    /**
     * When true, the next call of a checkPress method counts the trial as failed instead of
     * reading a press.
     */
    boolean TIMED_OUT = false;
    RespondByTimer timeoutTimer;
    CognitionMS cognitionMS;
    int taskFrameSmallX;
    int taskFrameSmallY;
    int taskFrameSmallWidth;
    int taskFrameSmallHeight;
    int taskFrameBigX;
    int taskFrameBigY;
    int taskFrameBigWidth;
    int taskFrameBigHeight;
    int controlFrameX;
    int controlFrameY;
    int controlFrameWidth;
    int controlFrameHeight;
    int rgbFrames = 0;
    String tempFN = null;
    /**
     * Cleared by any configuration error in initVariables or convert. reset then skips starting
     * one MTS run and sets it back to true.
     */
    boolean okToRun = true;
    int sampleStays;
    int silentStart;
    int varyMTSSSamples;
    int repeatOnError;
    int errorFound;
    String soundsFile;
    int shuffleMTTSsamples;
    int repeatWord;
    String mtsLexFolder;
    String mtsPicsFolder;
    int numCorrectTrials;
    /**
     * Queue of sample indices still to be shown. setupMTSTest takes element 0 through removeItem
     * and rebuilds and shuffles the queue when it is empty, so every sample appears once per pass.
     */
    int[] availableStimuli;
    ArrayList<String> lexList;
    String fixedTrialsFile;
    boolean USING_FIXED_TRIALS = false;
    JFrame movieFrame;
    MovieChooserPanel movieChooser;
    String tape1;
    String tape2;
    String tape3;
    String tape4;
    String tape5;
    String tape6;
    String tape7;
    String tape8;
    String moviePanelConfig;
    JPanel movieViewPanel;
    JPanel mainPanel;
    JPanel picPanel;
    boolean[] isTaken;
    PictureGroup pg;
    PictureGroup ppg;
    ImageLoader imageLoader;
    int errorTimeOut;
    int noStartButton;
    int savedNoStartButton;
    boolean madeError;
    /**
     * Trials left that show the target without distractors; set to hideDistractorsFor by
     * initVariables and counted down by setupMTSTest.
     */
    int hideDistractorCount = 0;
    String[] newWordsArray;
    ArrayList<String> newWordsList;
    boolean targetIsNewWord;
    /**
     * fixedTrialItems holds one entry per trial, read by index trials in
     * setupMTSTestUsingFixedTrials.
     */
    FixedTrials fixedTrials = null;
    ArrayList<String> fixedTrialItems = null;
    FixedTrialSet tset;
    WordCounter wordCounter = new WordCounter();
    
    /**
     * setMode(String) sets most, but not all, variables for the experiment being launched.
     */
    public void setMode(String modeFile) throws Exception{
        try{
            // tempFN keeps the previous config name so load can restore configFileName if the new
            // file fails.
            this.tempFN = this.configFileName;
            this.config = modeFile;
            configFileName = modeFile;
            // Mode files are looked up by name in the AC_modes folder under the working directory.
            String FileName = userDir+"/AC_modes/"+modeFile;
            load(FileName);
            loadLexNames();
            // fixedDataFile comes from the file just loaded. When its items can be read, numTrials
            // is capped at their count because each trial reads item number trials: numTrials 40
            // with 25 items becomes 25, and the form field shows 25.
            USING_FIXED_TRIALS = handleFixedTrials(fixedDataFile);
            if(USING_FIXED_TRIALS){
                int numFT = fixedTrialItems.size();
                if(numFT < numTrials){
                    numTrials = numFT;
                    cp.numTrialsField.setText(""+numTrials);
                    cp.appendResults("\nsetting numTrials to "+numTrials+"...");
                }
            }
        } catch(Exception e){
             throw e;
        }
    }
    
    public Boolean handleFixedTrials(String FTfile){
        // Reads the trial items of FTfile; null items mean no fixed trials and false is returned.
        // This method only ever sets USING_FIXED_TRIALS to true, so callers assign its result to
        // clear the flag.
        fixedTrials = new FixedTrials(this);
        fixedTrialItems = fixedTrials.getTrialItems(FTfile);
        if(fixedTrialItems == null) return false;
        this.USING_FIXED_TRIALS = true;
        return true;
    }
    
    public void loadLexNames(){
        // Fills lexList with the trimmed lines of lexlist.txt in the working directory, which
        // verify checks names against. A read failure only prints a message and keeps whatever
        // lines were read, so verify then reports every name it cannot find.
        lexList = new ArrayList<String>();
        try {
            BufferedReader input =  new BufferedReader(new FileReader(new File(userDir+"/lexlist.txt")));
            String line = null;
            while (( line = input.readLine()) != null){
                lexList.add(line.trim());
            }
            input.close();
        } catch(IOException ex){
            System.out.println(".. could not read lexlist");
        }     
    }
    
    public void setComPort(String cp){
        // One port name is copied to all three platform fields; null keeps the current values,
        // which initVariables fills with defaults when they are blank and vendingActive is 1.
        if(cp != null){
            serialPortMac = cp;
            serialPortXP = cp;
            serialPortVista = cp;
        }
    }
    
    public void resizeTaskFrame(int size){
        // size 1 puts the task frame in the upper right of the second screen's bounds at 40% of
        // their width and height; any other size fills that screen's width and 95% of its height.
        if(numScreens == 1){
            if(size == 1){
                taskFrame.setSize(taskFrameSmallWidth,taskFrameSmallHeight);
                taskFrame.setLocation(taskFrameSmallX,taskFrameSmallY); 
             } else {
                taskFrame.setSize(taskFrameBigWidth,taskFrameBigHeight);
                taskFrame.setLocation(taskFrameBigX,taskFrameBigY); 
             }
        }
    }
    
    public void resizeControlFrame(int size){
        // Puts the control frame back to the size and place worked out in the constructor,
        // whatever size is passed, and only on a single screen.
        if(numScreens == 1){
            controlFrame.setSize(controlFrameWidth,controlFrameHeight);
            controlFrame.setLocation(controlFrameX,controlFrameY); 
         }
    }
    
    /**
     * Constructor: MemoryTaskPanel()
     */
    public MemoryTaskPanel(String _config, String comport, CognitionMS _cms) {
        config = _config;
        cognitionMS = _cms;
        controlFrame = cognitionMS.controlFrame;
        taskFrame = cognitionMS.taskFrame;
        numScreens = cognitionMS.numScreens;
        
        // Geometry comes from gcBounds2: the small frame starts 60% across and is 40% wide and
        // tall. Bounds of 1920 by 1080 at the origin give x 1152, width 768 and height 432, and a
        // big frame of 1920 by 1026.
        taskFrameSmallX = cognitionMS.gcBounds2.x + 6*cognitionMS.gcBounds2.width/10;
        taskFrameSmallY = cognitionMS.gcBounds2.y;
        taskFrameSmallWidth = 4*cognitionMS.gcBounds2.width/10;
        taskFrameSmallHeight = 4*cognitionMS.gcBounds2.height/10;
        taskFrameBigX = cognitionMS.gcBounds2.x;
        taskFrameBigY = cognitionMS.gcBounds2.y;
        taskFrameBigWidth = cognitionMS.gcBounds2.width;
        taskFrameBigHeight = 19*cognitionMS.gcBounds2.height/20;
        
         // With one screen the control frame takes 60% by 90% of gcBounds1 and the task frame
         // starts small. With two screens each frame fills its own screen's bounds.
         if(numScreens == 1){
                controlFrameWidth =  6*cognitionMS.gcBounds1.width/10;
                controlFrameHeight = 9*cognitionMS.gcBounds1.height/10;
                resizeTaskFrame(1);
         } else {
            controlFrameWidth =  cognitionMS.gcBounds1.width;
            controlFrameHeight = cognitionMS.gcBounds1.height; 
            taskFrame.setSize(cognitionMS.gcBounds2.width,cognitionMS.gcBounds2.height);
            taskFrame.setLocation(taskFrameBigX,taskFrameBigY);  
         } 
        
        controlFrameX =  0;
        controlFrameY =  0;
        controlFrame.setLocation(controlFrameX,controlFrameY); 
        controlFrame.setSize(controlFrameWidth,controlFrameHeight);
        
        // The movie frame has no decorations; showMovieList sets its bounds to the task frame's
        // each time it opens.
        movieFrame = new JFrame();
        movieFrame.setUndecorated(true);
        movieFrame.setLocationRelativeTo(null);
       
        
        picPanel = new JPanel();
        picPanel.setBackground(Color.yellow);
       
        
        soundPlayer = new WavPlayer(this);
        
        // userDir must be set before initSounds, loadResources and every path builder, since all
        // of them prefix it.
        this.userDir = System.getProperty("user.dir");
        
       formatter = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
       dateFormatter = new SimpleDateFormat("MMM dd yyyy");
       trialFormatter = new SimpleDateFormat("hh_mm_ss");
           
        // setComPort runs before initDispenser, which opens serialPortMac.
        setComPort(comport);
        initSounds();
        initDispenser();
        allCorrect = false;
        moreTrials = true;
        allDone = true;
        // No mode has been loaded yet, so numRows and numCols still hold their default 0 here;
        // reset passes the configured size to mp.reset before a trial.
        mp = new MemoryPanel(numRows, numCols, this);
        borderPanel = new JPanel();
        setBorder(borderPanel,borderInfo);
        borderPanel.setBackground(Color.black);
        
       
        borderPanel.setLayout(new BorderLayout());
        borderPanel.add(mp,java.awt.BorderLayout.CENTER);
        acp = new ApeControlPanel2(this);
        
        // bigButton still holds its default 0 at this point, so the 60-pixel height applies; reset
        // sets the height again after a mode is loaded.
        if(bigButton == 1){
            acp.setPreferredSize(new Dimension(0, 100));
        } else {
            acp.setPreferredSize(new Dimension(0, 60));
        }
       
        soundsFile = "sounds";
        // cp is built from the fields as they stand before any mode file is read; setMode and
        // cp.refresh below bring it up to date.
        cp = new ControlPanel(mode, lines, numRows, numCols, numLit,range, 
       delay, delay2, FR, numTrials,borderInfo,mtsdelayed,foils,identifyWhenPresented,
        identifyWhenPressed,vendingActive,
        timeOut,ignoreTouches,inhibitExtraPresses,sameLocation,this,mtssRandom,mtssSkipList,
        mtssEraseOnRecognition,numDistractors,numRepeats,lexOrDot,blueScreen,
        shortcutSequence,shortcutDistractorSequence,newWordsSequence,config,fixedDataFile,pics,useShortcut,shortcutPath,
        locationsPreset,presetLocations,identicalImages,numWarmups,randomStartLocation,bigButton,quitOnError,comments,
        gap,hideGreenButton,dataFile,respondBy,rgbFrames,varyMTSSDistractors,BarsOrStars,hideStars,disableFeedback,
        hideDistractorsFor,clickOnOSError,sampleStays,silentStart,varyMTSSSamples,repeatOnError,soundsFile,shuffleMTTSsamples,
        repeatWord,ITI,errorTimeOut,noStartButton,mtsLexFolder,mtsPicsFolder);
        
        controlFrame.getContentPane().add(cp);
        loadResources();
        
        // TableLayout sizes: one column filling the width, and two rows. The first row takes 0.85
        // of the height for borderPanel and the second, -1.0 (fill), takes what is left for acp.
        double size[][] = {{-1.0},{0.85,-1.0}};
        setLayout(new TableLayout(size));
        add(borderPanel,"0,0");
        add(acp,"0,1");
        requestFocus();
        // imageLoader is given cp and must exist before any setup or getPics call, since those use
        // it and may call its exit.
        imageLoader = new ImageLoader(cp);
        // A -Dconfig file of AC_modes is loaded as File > Open loads it.
        if(config != null){
            try{
                setMode(config);
                cp.refresh();
            } catch(Exception e){
                // A load failure leaves its message in cp; the constructor still finishes and the
                // panel stays usable for loading another mode.
                cp.appendResults(e.getMessage());
            }
        }
   }
    
    /**
     * showMovieList()
     */
     public void showMovieList(){
        // Builds a new MovieChooserPanel from moviePanelConfig on each call, so a chooser from an
        // earlier reward does not stay in the frame, and lays it over the task frame's bounds.
        movieFrame.getContentPane().removeAll();
        movieChooser = new MovieChooserPanel(this, moviePanelConfig);
        movieFrame.getContentPane().add(movieChooser);
        movieFrame.setBounds(taskFrame.getBounds());
        movieChooser.startNewSession();
        movieFrame.setVisible(true);
     }
    
    /**
     * exists(String) - true if the class can be loaded
     */
    public boolean exists(String className){
        try{
            // Uses the current thread's context class loader. Only ClassNotFoundException is
            // caught; other failures of loadClass reach the caller.
            Thread.currentThread().getContextClassLoader().loadClass(className);
            return true;
        } catch(ClassNotFoundException e){
            return false;
        }
    }
    
    /**
     * initDispenser()
     */
    public void initDispenser(){
       // The dispenser is built on serialPortMac, the value setComPort may have set.
       vendingMachine = new SerialDispenser(serialPortMac);
      if(vendingMachine == null){
          System.out.println(".. could not connect to dispenser...");
          vendingMachine = null;
          vendingActive = 0;
      }
    }
    
    /**
     * operateVendingMachine()
     */
    public void operateVendingMachine(){
      try{
          // The vend sound plays before the dispenser is driven. Any exception from operate is
          // reported through cp.appendResults and the trial carries on.
          playVendSound();
          vendingMachine.operate();
     } catch (Exception ex) {
       cp.appendResults("\n >>> Could not operate Vending machine..\n");
     }
   }
    
    /**
     * offerVideoChoice()
     */
    public void offerVideoChoice(){
        // Plays correctSound, which is a separate clip from rewardSound, then shows the movie
        // chooser over the task frame.
        playCorrectSound();
        showMovieList();
    }
    
    /**
     * reset()
     */
    public void reset(){
        // Feeds the current field values back through the full reset with trials and totalCorrect
        // set to 0, so the data file is reopened and the settings checked again without changing
        // any of them.
        reset(mode,lines,numRows,numCols,numLit,range,delay,delay2,FR,numTrials,0,0,borderInfo,
                mtsdelayed,foils,identifyWhenPresented,identifyWhenPressed,
                vendingActive,timeOut,ignoreTouches,inhibitExtraPresses,sameLocation,mtssRandom,
                mtssSkipList,mtssEraseOnRecognition,numDistractors,numRepeats,lexOrDot,blueScreen,
                shortcutSequence,shortcutDistractorSequence,newWordsSequence,config,fixedDataFile,pics,useShortcut,shortcutPath,
                locationsPreset,presetLocations,identicalImages,numWarmups,randomStartLocation,bigButton,quitOnError,comments, gap,hideGreenButton,dataFile,respondBy, rgbFrames,varyMTSSDistractors,BarsOrStars,hideStars,disableFeedback,hideDistractorsFor,clickOnOSError,
                sampleStays,silentStart,varyMTSSSamples,repeatOnError,soundsFile,shuffleMTTSsamples,repeatWord,
                ITI,errorTimeOut,noStartButton,mtsLexFolder,mtsPicsFolder);
     }
    
    /**
     * simpleReset()
     */
    public void simpleReset(){
        // Takes the same arguments as reset(), but this overload only copies values; it neither
        // checks them nor starts a trial.
        simpleReset(mode,lines,numRows,numCols,numLit,range,delay,delay2,FR,numTrials,0,0,borderInfo,
                mtsdelayed,foils,identifyWhenPresented,identifyWhenPressed,
                vendingActive,timeOut,ignoreTouches,inhibitExtraPresses,sameLocation,mtssRandom,
                mtssSkipList,mtssEraseOnRecognition,numDistractors,numRepeats,lexOrDot,blueScreen,
                shortcutSequence,shortcutDistractorSequence,newWordsSequence,config,fixedDataFile,pics,useShortcut,shortcutPath,
                locationsPreset,presetLocations,identicalImages,numWarmups,randomStartLocation,bigButton,quitOnError,comments, gap,hideGreenButton,dataFile,respondBy, rgbFrames,varyMTSSDistractors,BarsOrStars,hideStars,disableFeedback,hideDistractorsFor,clickOnOSError,
                sampleStays,silentStart,varyMTSSSamples,repeatOnError,soundsFile,shuffleMTTSsamples,repeatWord,
                ITI,errorTimeOut,noStartButton,mtsLexFolder,mtsPicsFolder);
    }
    
    /**
     * setBorder(JPanel,String) - borderInfo holds 4 space separated indents
     */
    public void setBorder(JPanel panel, String borderInfo){
        Border border = null;
        try{
            // borderInfo is "top left bottom right" in pixels, the order createEmptyBorder takes:
            // "5 20 5 20" gives 5 pixels top and bottom and 20 at the sides. Null, fewer than four
            // parts or a non-number falls back to 10 on every side.
            String[] indents = borderInfo.split(" ");
            border = BorderFactory.createEmptyBorder(Integer.parseInt(indents[0]),Integer.parseInt(indents[1]),
                    Integer.parseInt(indents[2]),Integer.parseInt(indents[3]));
        } catch(Exception e){
            border = BorderFactory.createEmptyBorder(10,10,10,10);
        }
        panel.setBorder(border);
    }
    
    /**
     * loadResources()
     */
    public void loadResources(){
        // Cards 1 to 24 come from images/numberN.GIF and colours 1 to 16 from images/colorN.JPG. A
        // file that fails still gets a resource holding a null image, since getBI reports the
        // failure and returns null.
        for(int n = 1; n <= 24; n++){
            numbers[n] = new BufferedImageResource(getBI(userDir+"/images/number"+n+".GIF"),""+n+".GIF");
        }
        for(int c = 1; c <= 16; c++){
            colors[c] = new BufferedImageResource(getBI(userDir+"/images/color"+c+".JPG"),""+c+".JPG");
        }
        numbers[0] = new BufferedImageResource(getBI(userDir+"/images/blank.GIF"),"blank.GIF");
        colors[0] = new BufferedImageResource(getBI(userDir+"/images/color0.JPG"),"color0.JPG");
    }
    
    /**
     * loadSounds() - replaces the reward and sorry sounds from the soundsFile folder
     */
    public void loadSounds(){
        if(soundsFile != "sounds"){
            try{
                // Replaces rewardSound and sorrySound with correct.wav and incorrect.wav from the
                // soundsFile folder under userDir; the other clips, including correctSound, keep
                // what initSounds loaded. If the second file throws, the first replacement stays.
                String path = userDir+"/"+soundsFile+"/correct.wav";
                File file = new File(path);
                rewardSound = new AudioClip(file.toURI().toString());
                path = userDir+"/"+soundsFile+"/incorrect.wav";
                file = new File(path);
                sorrySound = new AudioClip(file.toURI().toString());
            } catch(Exception e){
                // report writes a timestamped line to the data file, so the failure shows there
                // rather than on screen.
                report(".. could not find both new sounds..");
            }
        }
    }
    
    /**
     * getSequencePairs(String[]) - entries are "image=sound"; result is 1-based
     */
    public SequencePair[] getSequencePairs(String[] sl){
        // Slot 0 stays null so that card value n maps to sp[n]. An entry without "=" splits into
        // one part and throws, which is why initVariables insists on "=" in the MTSS shortcut
        // path. With "a.jpg=a.wav", sp[1] pairs image a.jpg with sound a.wav.
        SequencePair[] sp = new SequencePair[sl.length+1];
        String[] p = new String[2];
        for(int n = 1; n < sl.length+1; n++){
            p = sl[n-1].split("=");
            sp[n] = new SequencePair(this,p[0],p[1]);
        }
        return sp;
    }
    
    /**
     * getSequenceImageNames(String[])
     */
    public String[] getSequenceImageNames(String[] sl){
        // Returns the image half of each "image=sound" entry, 0-based, so the name for card value
        // v is at v-1; showPress and the legend written by initVariables read it that way.
        String[] names = new String[sl.length];
        for(int n = 0; n < sl.length; n++){
            String[] p = sl[n].split("=");
            names[n] = p[0];
        }
        return names;
    }
    
    /**
     * createPictureGroup(String)
     */
    public PictureGroup createPictureGroup(String name){
        try{
            // Reads from the Pictures folder under userDir regardless of mtsPicsFolder, and
            // returns null after printing the trace if the group cannot be built.
            String dirPath = userDir+"/Pictures/";
            return new PictureGroup(this,dirPath,name,false);
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * getPics(String[])
     */
    public PictureGroup[] getPics(String[] names){
        try{
            // A null list, or one whose first entry is "none" in any letter case, means no
            // pictures, and null is returned.
            if(names == null || names[0].trim().toLowerCase().equals("none")){
                return null;
            }
            PictureGroup[] picts = new PictureGroup[names.length];
            String dirPath = null;
            boolean mustmatchname = false;
            // With foils 1, groups come from the lexigram folder (its name passed through
            // getRootLexName) and must match the name; otherwise they come from shortcutPath when
            // useShortcut is 1, or else from mtsPicsFolder. currentFoilType records which source
            // was used, so fastReset can reload when foils changes.
            if(foils == 1){
                dirPath = userDir+"/"+getRootLexName(mtsLexFolder)+"/";
                currentFoilType = 1;
                mustmatchname = true;
            } else {
                if(useShortcut == 1){
                    dirPath = userDir+"/"+shortcutPath+"/";
                } else {
                    dirPath = userDir+"/"+mtsPicsFolder+"/";
                }
                currentFoilType = 0;
            }
            for(int n = 0; n < names.length; n++){
                picts[n] = new PictureGroup(this,dirPath,names[n],mustmatchname);
                // An empty group is reported and stops the image loader, but the array is still
                // returned with that group in it.
                if(picts[n] == null || picts[n].size() <= 0){
                    cp.appendResults("could not find pic for: "+names[n]);
                    imageLoader.exit();
                }
            }
            return picts;
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * getAltPath(String) - first .wav in the lexigram's altSound folder
     */
    public String getAltPath(String lexname){
        // Returns the path of a .wav in the lexigram's altSound folder, taking the first name
        // File.list gives, whose order is not fixed. A missing folder makes list return null and
        // an empty folder has no element 0; both end in the catch and give null.
        String altDirPath = userDir+"/"+mtsLexFolder+"/"+lexname+"/altSound";
        try{
            File altDirectory = new File(altDirPath);
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".wav");
                }
            };
            String[] alts = altDirectory.list(filter);
            return altDirPath+"/"+alts[0];
        } catch(Exception e){
            System.out.println("... No alt sound found for '"+lexname+"'");
            return null;
        }
    }
    
    /**
     * getSound(String)
     */
    public Clip getSound(String name){
        Clip snd = null;
        // Sounds live at <mtsLexFolder>/<name>/<name>.wav, so callers pass a root name, usually
        // the output of getRootLexName.
        String thepath = userDir+"/"+mtsLexFolder+"/";
        snd = soundPlayer.loadSound(thepath+name+"/"+name+".wav");
        return snd;
    }
    
    /**
     * getSoundTyped(String)
     */
    public Clip getSoundTyped(String nameTyped){
        Clip snd = null;
        // For a typed name the folder is the part before the first "_" and the file is the whole
        // name: "dog_2" loads <mtsLexFolder>/dog/dog_2.wav. This is the opposite side from
        // getRootLexName, which keeps the part after the "_".
        String thepath = userDir+"/"+mtsLexFolder+"/";
        String[] parts = nameTyped.split("_");
        snd = soundPlayer.loadSound(thepath+parts[0]+"/"+nameTyped+".wav");
        return snd;
    }
    
    /**
     * getSounds(String[]) - result is 1-based
     */
    public Clip[] getSounds(String[] names){
        try{
            // Like getPics, a null list or a first entry of "none" gives null; otherwise slot 0
            // stays empty so sound n matches card value n.
            if(names == null || names[0].trim().toLowerCase().equals("none")){
                return null;
            }
            Clip[] snd = new Clip[names.length+1];
            for(int n = 0; n < names.length; n++){
                String thepath = userDir+"/"+mtsLexFolder+"/";
                snd[n+1] = soundPlayer.loadSound(thepath+names[n]+"/"+names[n]+".wav");
            }
            return snd;
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * getRootLexName(String) - part after the first '_', if any
     */
    public String getRootLexName(String name){
        // "a_dog" gives "dog", and "a_dog_b" also gives "dog" because only the second piece is
        // kept; a name without "_" is returned unchanged.
        if(name.contains("_")){
            String[] part = name.split("_");
            return part[1];
        }
        return name;
    }
    
    /**
     * getLexigramBI(String)
     */
    public BufferedImage getLexigramBI(String name){
        // Looks for <mtsLexFolder>/<root>/<name>.jpg and then .png. If both fail, the error goes
        // to cp and the console, and through getBI to the data file, and null is returned.
        String dirPath = userDir+"/"+mtsLexFolder+"/";
        String fileRootName = dirPath+getRootLexName(name)+"/"+name;
        BufferedImage bi = getBI(fileRootName+".jpg");
        if(bi == null){
            bi = getBI(fileRootName+".png");
        }
        if(bi == null){
            cp.appendResults(">>> error: ..could not find lexigram for "+name+"\n");
            cp.repaint();
            System.out.println(">>> error: ..could not find lexigram for "+name);
        }
        return bi;
    }
    
    /**
     * getLexigrams(String[]) - result is 1-based
     */
    public BufferedImage[] getLexigrams(String[] names){
        try{
            if(names == null || names[0].trim().toLowerCase().equals("none")){
                return null;
            }
            // The result is 1-based like getSounds, so lexigram n is img[n]; a missing image
            // leaves a null slot after it is reported.
            BufferedImage[] img = new BufferedImage[names.length+1];
            String dirPath = userDir+"/"+mtsLexFolder+"/";
            for(int n = 0; n < names.length; n++){
                String fileRootName = dirPath+getRootLexName(names[n])+"/"+names[n];
                BufferedImage bi = getBI(fileRootName+".jpg");
                if(bi == null){
                    bi = getBI(fileRootName+".png");
                }
                if(bi == null){
                    cp.appendResults(">>> error: ..could not find lexigram for "+names[n]+"\n");
                }
                img[n+1] = bi;
            }
            return img;
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * shuffle(int[])
     */
    public void shuffle(int[] ss){
        // Swaps each position with a random position anywhere in the array, in place, using a
        // fresh Random; an empty array is left as it is.
        Random rgen = new Random();
        for(int i = 0; i < ss.length; i++){
            int randomPosition = rgen.nextInt(ss.length);
            int temp = ss[i];
            ss[i] = ss[randomPosition];
            ss[randomPosition] = temp;
        }
    }
    
    /**
     * moveWarmupsToFront(int[],int) - swaps new words out of the warmup positions
     */
    public void moveWarmupsToFront(int[] ss, int numbWarmups){
        // For each of the first numbWarmups positions that holds a new word, swaps in the first
        // later position holding an old word. With names [N1, O1, N2, O2] and 2 warmups, position
        // 0 swaps with 1 to give [O1, N1, N2, O2], then position 1 swaps with 3 to give [O1, O2,
        // N2, N1]. newWordsList must be set before this runs.
        int loc = -999;
        int temp = 0;
        boolean oldieFound = false;
        for(int n = 0; n < numbWarmups; n++){
            if(newWordsList.contains(samplePictures[ss[n]].name)){
                oldieFound = false;
                for(int j = n+1; !oldieFound && j < samplePictures.length; j++){
                    if(!newWordsList.contains(samplePictures[ss[j]].name)){
                        oldieFound = true;
                        loc = j;
                    }
                }
                if(oldieFound){
                    temp = ss[n];
                    ss[n] = ss[loc];
                    ss[loc] = temp;
                }
            }
        }
    }
    
    /**
     * putNewWordinPositionN(int[],int)
     */
    public void putNewWordinPositionN(int[] ss, int n){
        // If position n holds an old word, swaps in the first later new word, so the first trial
        // after the warmups is a new word. Names [O1, O2, O3, N1] with n 2 become [O1, O2, N1,
        // O3]; if no later new word exists, nothing changes.
        int loc = -999;
        int temp = 0;
        boolean newWordFound = false;
        if(!newWordsList.contains(samplePictures[ss[n]].name)){
            int j = n+1;
            newWordFound = false;
            while(!newWordFound && j < samplePictures.length){
                if(newWordsList.contains(samplePictures[ss[j]].name)){
                    newWordFound = true;
                    loc = j;
                }
                j++;
            }
            if(newWordFound){
                temp = ss[n];
                ss[n] = ss[loc];
                ss[loc] = temp;
            }
        }
    }
    
    /**
     * shuffle(String[])
     */
    public void shuffle(String[] ss){
        // Same in-place swap shuffle as the int version. It is used on the MTSS name lists, so
        // names and pairs must be rebuilt from the list afterwards to follow the new order.
        Random rgen = new Random();
        for(int i = 0; i < ss.length; i++){
            int randomPosition = rgen.nextInt(ss.length);
            String temp = ss[i];
            ss[i] = ss[randomPosition];
            ss[randomPosition] = temp;
        }
    }
    
    /**
     * getRandomNumExcludingMidValue(int)
     */
    public int getRandomNumExcludingMidValue(int n){
        // Returns a value in 0..n-1 other than n/2: n 3 gives 0 or 2, and n 4 gives 0, 1 or 3. n
        // must be at least 2, because for 1 the only value is the middle one and the loop never
        // ends.
        int mid = n/2;
        Random rgen = new Random();
        int result = rgen.nextInt(n);
        while(result == mid){
            result = rgen.nextInt(n);
        }
        return result;
    }
    
    /**
     * setupSamplesForMTSS(int) - pass 1 places samples, pass 2 adds distractors
     */
    public synchronized void setupSamplesForMTSS(int pass){
        // With varyMTSSDistractors, the distractor list is reshuffled each trial and both the
        // names and the pairs are rebuilt from it, so showPress names stay aligned with the
        // images.
        if(varyMTSSDistractors == 1){
            shuffle(mtssDistractorSequenceList);
            osPressDistractorNames = getSequenceImageNames(mtssDistractorSequenceList);
            mtssDistractorSequence = getSequencePairs(mtssDistractorSequenceList);
        }
        // Distractor images come from pairs 1..numDistractors, so the distractor list needs at
        // least that many entries.
        for(int d = 0; d < numDistractors; d++){
            mtssDistractor[d] = mtssDistractorSequence[d+1].imageResource;
        }
        int r = 0;
        int c = 0;
        boolean[] isTaken = new boolean[range+1];
        for(int q = 0; q < range+1; q++){
            isTaken[q] = false;
        }
        // response has room for 100 touches because round 2 records every touch, repeats and
        // distractors included; item lists sample values 1..numLit.
        response = new Press[100];
        item = new int[numLit];
        itemMTSS = new int[numDistractors];
        mtssCorrectPresses = 0;
        // With gap > 0, pass 2 puts the sample and the one distractor on one random row, at
        // columns numCols/2 - gap and numCols/2 + gap clamped to the grid, with the sides chosen
        // at random. numCols 5 with gap 1 gives columns 1 and 3.
        if(pass == 2 && gap > 0){
            int c2 = numCols/2 + gap;
            if(c2 >= numCols){
                c2 = numCols - 1;
            }
            int c1 = numCols/2 - gap;
            if(c1 < 0){
                c1 = 0;
            }
            if(rng.nextInt(2) == 1){
                lcol = c1;
                rcol = c2;
            } else {
                lcol = c2;
                rcol = c1;
            }
            level = rng.nextInt(numRows);
        }
        // clicked marks taken cells while placing, so the grid is cleared first and again at the
        // end, leaving clicked free to record touches.
        makeItemsUnclicked();
        int cardVal = 0;
        for(int n = 0; n < numLit; n++){
            // With sameLocation, the first trial picks positions and stores them in fixedLocation,
            // and later trials reuse them; with gap the centre or gap positions are used as in the
            // other branches.
            if(sameLocation == 1){
                if(firstOStrial == 1){
                    if(gap <= 0){
                        r = rng.nextInt(numRows);
                        c = rng.nextInt(numCols);
                        int loopcount = 0;
                        // Redraws random cells while the cell is taken; after 500 tries it leaves
                        // the loop and uses the last cell drawn.
                        while(mp.buttons[r][c].clicked){
                            r = rng.nextInt(numRows);
                            c = rng.nextInt(numCols);
                            if(loopcount++ > 500){
                                System.out.println("stuck in loop trying to find available MTSS r and c...");
                                break;
                            }
                        }
                    } else if(pass == 1){
                        r = numRows/2;
                        c = numCols/2;
                    } else {
                        r = level;
                        c = lcol;
                    }
                    fixedLocation[n][0] = r;
                    fixedLocation[n][1] = c;
                } else {
                    r = fixedLocation[n][0];
                    c = fixedLocation[n][1];
                }
            } else if(gap <= 0){
                r = rng.nextInt(numRows);
                c = rng.nextInt(numCols);
                int loopcount = 0;
                while(mp.buttons[r][c].clicked){
                    r = rng.nextInt(numRows);
                    c = rng.nextInt(numCols);
                    if(loopcount++ > 500){
                        System.out.println("stuck in loop trying to find available MTSS r and c...");
                        break;
                    }
                }
            } else if(pass == 1){
                r = numRows/2;
                c = numCols/2;
            } else {
                r = level;
                c = lcol;
            }
            // Samples take values 1..numLit in placement order and their images from numberCard,
            // which runIt filled from the sample sequence.
            cardVal = n+1;
            mp.buttons[r][c].value = cardVal;
            mp.buttons[r][c].pic = numberCard[cardVal];
            mp.buttons[r][c].clicked = true;
            item[n] = cardVal;
        }
        if(pass == 2){
            for(int n = 0; n < numDistractors; n++){
                if(gap <= 0){
                    r = rng.nextInt(numRows);
                    c = rng.nextInt(numCols);
                    int loopcount = 0;
                    while(mp.buttons[r][c].clicked){
                        r = rng.nextInt(numRows);
                        c = rng.nextInt(numCols);
                        if(loopcount++ > 500){
                            System.out.println("stuck in loop trying to find available MTSS r and c...");
                            break;
                        }
                    }
                } else {
                    r = level;
                    c = rcol;
                }
                // Distractors take values numLit+1 upward, so a value above numLit marks a
                // distractor in checkPressMTSS_1 and showPress; with numLit 2 and 3 distractors
                // they are 3, 4 and 5.
                cardVal = numLit + 1 + n;
                mp.buttons[r][c].value = cardVal;
                mp.buttons[r][c].pic = mtssDistractor[n];
                mp.buttons[r][c].clicked = true;
                itemMTSS[n] = cardVal;
            }
        }
        makeItemsUnclicked();
        // Clearing firstOStrial makes later trials reuse the stored fixedLocation cells when
        // sameLocation is on.
        firstOStrial = 0;
        Arrays.sort(item);
    }
    
    /**
     * setupTest() - places lights, numbers or ordered sequence items
     */
    public synchronized void setupTest(){
        // Chooses card images by mode: numbers, colours, one random image from each picture group,
        // or the sequence images. ORDERED_SEQUENCE also hides the grid and shows acp as pressed
        // while setup runs.
        if(mode == MATSUZAWA){
            for(int q = 1; q < numbers.length; q++){
                numberCard[q] = numbers[q];
            }
        } else if(mode == LIGHTS){
            for(int q = 1; q < colors.length; q++){
                numberCard[q] = colors[q];
            }
        } else if(mode == PICTURES){
            // pictures is 0-based while cards start at 1, so group q-1 supplies card q.
            for(int q = 1; q <= pictures.length; q++){
                String rndBI = pictures[q-1].getRandomBI();
                numberCard[q] = new BufferedImageResource(getBI(rndBI),pictures[q-1].name);
            }
        } else if(mode == ORDERED_SEQUENCE){
            for(int q = 1; q < sequences.length; q++){
                numberCard[q] = sequences[q].imageResource;
            }
            makeItemsInvisible();
            mp.repaint();
            acp.pressed = true;
            acp.repaint();
        }
        int r = 0;
        int c = 0;
        boolean[] isTaken = new boolean[range+1];
        for(int q = 0; q < range+1; q++){
            isTaken[q] = false;
        }
        // Placement below treats a visible cell as taken, so any cell still visible from before is
        // avoided too.
        response = new Press[numLit];
        item = new int[numLit];
        int cardVal = 0;
        for(int n = 0; n < numLit; n++){
            // Preset locations are parsed into fixedLocation only on the first ordered-sequence
            // trial and reused afterwards. They are 0-based row and column indices, and at least
            // numLit pairs must be given.
            if(mode == ORDERED_SEQUENCE && locationsPreset == 1){
                if(firstOStrial == 1){
                    // presetLocations is "row,col:row,col:..."
                    String[] result = presetLocations.split(":");
                    for(int x = 0; x < result.length; x++){
                        String[] nums = result[x].split(",");
                        fixedLocation[x][0] = Integer.parseInt(nums[0].trim());
                        fixedLocation[x][1] = Integer.parseInt(nums[1].trim());
                    }
                }
                r = fixedLocation[n][0];
                c = fixedLocation[n][1];
            } else if(mode != ORDERED_SEQUENCE || sameLocation != 1){
                r = rng.nextInt(numRows);
                c = rng.nextInt(numCols);
                int loopcount = 0;
                while(mp.buttons[r][c].isVisible){
                    r = rng.nextInt(numRows);
                    c = rng.nextInt(numCols);
                    if(loopcount++ > 500){
                        System.out.println("stuck in setup loop trying to find available r and c...");
                        break;
                    }
                }
            } else if(firstOStrial == 1){
                r = rng.nextInt(numRows);
                c = rng.nextInt(numCols);
                int loopcount = 0;
                while(mp.buttons[r][c].isVisible){
                    r = rng.nextInt(numRows);
                    c = rng.nextInt(numCols);
                    if(loopcount++ > 500){
                        System.out.println("stuck in setup loop trying to find available r and c...");
                        break;
                    }
                }
                fixedLocation[n][0] = r;
                fixedLocation[n][1] = c;
            } else {
                r = fixedLocation[n][0];
                c = fixedLocation[n][1];
            }
            // Outside ordered sequences each card gets a distinct random value in 1..range, with
            // isTaken preventing repeats; range must be at least numLit, which initVariables
            // enforces. Ordered sequences number the cards 1..numLit in list order.
            if(mode != ORDERED_SEQUENCE){
                cardVal = rng.nextInt(range) + 1;
                int loopcount = 0;
                while(isTaken[cardVal]){
                    cardVal = rng.nextInt(range) + 1;
                    if(loopcount++ > 500){
                        System.out.println("stuck in  loop trying to find available cardval...");
                        break;
                    }
                }
                isTaken[cardVal] = true;
                mp.buttons[r][c].value = cardVal;
            } else {
                cardVal = n+1;
                mp.buttons[r][c].value = cardVal;
            }
            mp.buttons[r][c].pic = numberCard[cardVal];
            mp.buttons[r][c].isVisible = true;
            item[n] = cardVal;
        }
        // The cell reserved by randomStartLocation is hidden again after placement.
        if(randomStartLocation == 1){
            mp.buttons[randomCenterR][randomCenterC].isVisible = false;
        }
        firstOStrial = 0;
        // item is sorted so the expected touch order is ascending value: cards 4, 1 and 5 give
        // item [1, 4, 5], and checkPress then wants 1, then 4, then 5.
        Arrays.sort(item);
        // Ordered sequences hide the cards again and wait errorTimeOut after an error, or ITI
        // otherwise, on the calling thread while this synchronized method holds the lock.
        if(mode == ORDERED_SEQUENCE){
            makeItemsInvisible();
            mp.repaint();
            if(madeError){
                madeError = false;
                delay(errorTimeOut);
            } else {
                delay(ITI);
            }
        }
    }
    
    /**
     * removeItem(int,int[]) - copy of avail without element n
     */
    public int[] removeItem(int n, int[] avail){
        // Needs a non-empty array and 0 <= n < length: [7, 3, 9] with n 0 gives [3, 9].
        int[] a = new int[avail.length-1];
        for(int x = 0; x < n; x++){
            a[x] = avail[x];
        }
        for(int y = n; y < a.length; y++){
            a[y] = avail[y+1];
        }
        return a;
    }
    
    /**
     * setupMTSTestUsingFixedTrials()
     */
    public synchronized void setupMTSTestUsingFixedTrials(){
        // The set for this trial is item number trials, the count of trials already scored, so
        // numTrials must not exceed the item count; setMode caps it.
        tset = new FixedTrialSet(fixedTrialItems.get(trials));
        // Settings are restored from the saved copies first, so an override made by the previous
        // set does not carry into this one.
        mode = savedMode;
        foils = savedFoils;
        noStartButton = savedNoStartButton;
        disableFeedback = savedDisableFeedback;
        identicalImages = savedIdenticalImages;
        // -1 means the trial set does not override the setting
        int ftMode = tset.getMode();
        if(ftMode != -1){
            mode = ftMode;
        }
        int ftdisableFeedback = tset.getDisableFeedback();
        if(ftdisableFeedback != -1){
            disableFeedback = ftdisableFeedback;
        }
        int ftidenticalImages = tset.getIdenticalImages();
        if(ftidenticalImages != -1){
            identicalImages = ftidenticalImages;
        }
        int ftFoils = tset.getPicOrLexFoils();
        if(ftFoils != -1){
            foils = ftFoils;
        }
        int ftNoStartButton = tset.getNoStartButton();
        if(ftNoStartButton != -1){
            noStartButton = ftNoStartButton;
        }
        // The first foil name is the correct choice and gets value 0; the rest are distractors
        // with values 1 upward. The local numDistractors and numStimuli hide the fields, so
        // getExtraCommas still pads for the configured count.
        String[] foilNames = tset.getFoilNames();
        int numDistractors = foilNames.length - 1;
        makeItemsInvisible();
        mp.repaint();
        long setupStarted = System.nanoTime();
        int numStimuli = numDistractors + 1;
        makeItemsUnclicked();
        response = new Press[numStimuli];
        item = new int[numStimuli];
        // The centre cell holds the start dot with value 99 and the sample name, and is marked
        // clicked so no choice lands on it.
        int r = numRows/2;
        int c = numCols/2;
        mp.buttons[r][c].pic = greenDot;
        mp.buttons[r][c].clicked = true;
        // The loader waits for one image per choice plus one for the sample image, except in
        // sound-only mode, where no sample image is loaded.
        if(mode == MTS_SOUNDONLY){
            imageLoader.startMonitoring(numStimuli);
        } else {
            imageLoader.startMonitoring(numStimuli+1);
        }
        String sampleName = tset.getSample();
        mp.buttons[r][c].name = sampleName;
        mp.buttons[r][c].value = 99;
        PictureGroup[] foilGroups = getPics(foilNames);
        String rndBI = "";
        String rndTargetPic = "";
        for(int n = 0; n < numDistractors+1; n++){
            PictureGroup stimulusPG = foilGroups[n];
            r = rng.nextInt(numRows);
            c = rng.nextInt(numCols);
            int loopcount = 0;
            while(mp.buttons[r][c].clicked){
                r = rng.nextInt(numRows);
                c = rng.nextInt(numCols);
                if(loopcount++ > 500){
                    System.out.println("stuck in loop trying to find available MTS r and c...");
                    break;
                }
            }
            mp.buttons[r][c].name = stimulusPG.name;
            mp.buttons[r][c].value = n;
            rndBI = stimulusPG.getRandomBI();
            // The correct choice's image file is kept so the sample can be that same file when
            // identicalImages is TRUE, or a different one from the same group otherwise.
            if(n == 0){
                rndTargetPic = rndBI;
            }
            mp.buttons[r][c].pic = new BufferedImageResource(imageLoader.getBI(rndBI),rndBI);
            mp.buttons[r][c].clicked = true;
        }
        // Old clips are closed before new ones load. A typed sample name containing "_" plays that
        // exact recording; any other name plays the root name's recording. Here testSound and
        // repeatSound are the same clip.
        if(mode == MTS_SOUNDONLY){
            try{
                if(testSound != null) testSound.close();
            } catch(Exception e){ }
            try{
                if(repeatSound != null) repeatSound.close();
            } catch(Exception e){ }
            String nameTyped = tset.getSampleTyped();
            if(nameTyped.contains("_")){
                testSound = getSoundTyped(nameTyped);
            } else {
                testSound = getSound(getRootLexName(sampleName));
            }
            repeatSound = testSound;
        } else if(mode == MTS_LEXONLY || mode == MTS_IMAGEONLY){
            String dirPath2 = userDir+"/"+mtsLexFolder+"/";
            String rootNamePath = dirPath2+getRootLexName(sampleName)+"/"+sampleName;
            BufferedImage bi = imageLoader.getBI(rootNamePath+".jpg");
            if(bi == null){
                bi = imageLoader.getBI(rootNamePath+".png");
            }
            testLexigram = new BufferedImageResource(bi,sampleName);
            if(mode == MTS_IMAGEONLY){
                String dirPath = userDir+"/Pictures/";
                // In image-only mode the sample is a picture. A typed name with "_" is read from
                // Pictures/<correct name>/<typed name>.jpg or .png, identicalImages uses the
                // target's own file, and otherwise another image from the sample's group is
                // picked.
                sampleName = tset.getSampleTyped();
                if(sampleName.contains("_")){
                    String thePath = dirPath+tset.getCorrect()+"/";
                    bi = imageLoader.getBI(thePath+sampleName+".jpg");
                    if(bi == null){
                        bi = imageLoader.getBI(thePath+sampleName+".png");
                    }
                    testPic = new BufferedImageResource(bi,tset.getCorrect());
                } else if(identicalImages == TRUE){
                    testPic = new BufferedImageResource(imageLoader.getBI(rndTargetPic),rndTargetPic);
                } else {
                    ppg = new PictureGroup(this,dirPath,sampleName,false);
                    String rndppg = ppg.getRandomBIExceptFor(rndTargetPic);
                    testPic = new BufferedImageResource(imageLoader.getBI(rndppg),rndppg);
                }
            }
        } else if(mode == MTS_LEXANDSOUND || mode == MTS_IMAGEANDSOUND){
            try{
                if(testSound != null) testSound.close();
            } catch(Exception e){ }
            try{
                if(repeatSound != null) repeatSound.close();
            } catch(Exception e){ }
            testSound = getSound(getRootLexName(sampleName));
            repeatSound = getSound(getRootLexName(sampleName));
            String dirPath2 = userDir+"/"+mtsLexFolder+"/";
            String rootNamePath = dirPath2+getRootLexName(sampleName)+"/"+sampleName;
            BufferedImage bi = imageLoader.getBI(rootNamePath+".jpg");
            if(bi == null){
                bi = imageLoader.getBI(rootNamePath+".png");
            }
            testLexigram = new BufferedImageResource(bi,sampleName);
            if(mode == MTS_IMAGEANDSOUND){
                String dirPath = userDir+"/Pictures/";
                sampleName = tset.getSampleTyped();
                if(sampleName.contains("_")){
                    String thePath = dirPath+tset.getCorrect()+"/";
                    bi = imageLoader.getBI(thePath+sampleName+".jpg");
                    if(bi == null){
                        bi = imageLoader.getBI(thePath+sampleName+".png");
                    }
                    testPic = new BufferedImageResource(bi,tset.getCorrect());
                } else if(identicalImages == TRUE){
                    testPic = new BufferedImageResource(imageLoader.getBI(rndTargetPic),rndTargetPic);
                } else {
                    ppg = new PictureGroup(this,dirPath,sampleName,false);
                    String rndppg = ppg.getRandomBIExceptFor(rndTargetPic);
                    testPic = new BufferedImageResource(imageLoader.getBI(rndppg),rndppg);
                }
            }
        }
        makeItemsUnclicked();
        // Polls every 200 ms until the loader reports all monitored images loaded; there is no
        // time limit.
        while(!imageLoader.allLoaded){
            try{
                Thread.sleep(200);
            } catch(Exception e){ }
        }
        // The wait tops up to ITI, or to errorTimeOut after an error that is not being repeated,
        // counting setup time: ITI 1000 with 350 ms of setup waits 650 ms. The wait is never
        // shorter than 100 ms, so 980 ms of setup still waits 100.
        long setupTime = (System.nanoTime() - setupStarted)/1000000;
        int delayTime;
        if(madeError && errorTimeOut > 0 && !mustRepeat){
            delayTime = (int)(errorTimeOut - setupTime);
        } else {
            delayTime = (int)(ITI - setupTime);
        }
        madeError = false;
        if(delayTime < 100){
            delayTime = 100;
        }
        delay(delayTime);
    }
    
    /**
     * setupMTSTest()
     */
    public synchronized void setupMTSTest(){
        // Lays out one random MTS trial: a target drawn from availableStimuli, distractors drawn
        // from distractorPictures or newWordPictures, and the sample lexigram, picture or sound.
        makeItemsInvisible();
        mp.repaint();
        long setupStarted = System.nanoTime();
        int numStimuli = numDistractors + 1;
        // With hideDistractorsFor 2, the first two trials show only the target (count 2 to 1, then
        // 1 to 0), the third shows all choices and resets the count to 2, and the cycle repeats.
        if(hideDistractorCount > 0){
            numStimuli = 1;
            hideDistractorCount--;
        } else {
            hideDistractorCount = hideDistractorsFor;
        }
        // range is the distractor list's size, so distractor indices run 1..range and isTaken is
        // sized to match.
        range = distractorPictures.length;
        rangeNewWords = (newWordPictures == null) ? 0 : newWordPictures.length;
        // With gap, the two stimuli share column level, at rows numRows/2 - gap and numRows/2 +
        // gap clamped to the grid; the rows are kept in lcol and rcol and swapped at random.
        // numRows 5 with gap 1 gives rows 1 and 3.
        if(gap > 0){
            if(numStimuli > 2){
                cp.appendResults(" -- error: too many distractors to use 'gap'\n Setting 'gap' to 0\n");
                gap = 0;
            } else if(numRows < 3){
                cp.appendResults(" -- error: not enough rows to use 'gap'\n Setting 'gap' to 0\n");
                gap = 0;
            } else {
                int r2 = numRows/2 + gap;
                if(r2 >= numRows){
                    r2 = numRows - 1;
                }
                int r1 = numRows/2 - gap;
                if(r1 < 0){
                    r1 = 0;
                }
                if(rng.nextInt(2) == 1){
                    lcol = r1;
                    rcol = r2;
                } else {
                    lcol = r2;
                    rcol = r1;
                }
                level = rng.nextInt(numCols);
            }
        }
        // Foil names fill slots 1 upward, matching the 1-based card indices used below.
        for(int j = 0; j < distractorPictures.length; j++){
            foil_oldWords[j+1] = distractorPictures[j].name;
        }
        for(int j = 0; newWordPictures != null && j < newWordPictures.length; j++){
            foil_newWords[j+1] = newWordPictures[j].name;
        }
        repeats = 0;
        makeItemsUnclicked();
        // A random start cell is chosen off the middle row and column and marked clicked so no
        // choice is placed there; it is freed after placement.
        if(randomStartLocation == 1){
            randomCenterR = getRandomNumExcludingMidValue(numRows);
            randomCenterC = getRandomNumExcludingMidValue(numCols);
            mp.buttons[randomCenterR][randomCenterC].clicked = true;
        }
        int r = 0;
        int c = 0;
        isTaken = new boolean[range+1];
        for(int q = 0; q < range+1; q++){
            isTaken[q] = false;
        }
        response = new Press[numStimuli];
        item = new int[numStimuli];
        // The centre cell shows the start dot and is marked clicked so no choice is placed on it.
        int rr = numRows/2;
        int cc = numCols/2;
        mp.buttons[rr][cc].pic = greenDot;
        mp.buttons[rr][cc].clicked = true;
        int cardVal = 0;
        String stimulusName = null;
        if(mode == MTS_SOUNDONLY){
            imageLoader.startMonitoring(numStimuli);
        } else {
            imageLoader.startMonitoring(numStimuli+1);
        }
        // Index 0 is the target, so its name is known before any distractor is checked against it.
        for(int n = 0; n < numStimuli; n++){
            if(gap <= 0){
                r = rng.nextInt(numRows);
                c = rng.nextInt(numCols);
                int loopcount = 0;
                while(mp.buttons[r][c].clicked){
                    r = rng.nextInt(numRows);
                    c = rng.nextInt(numCols);
                    if(loopcount++ > 500){
                        System.out.println("stuck in loop trying to find available MTS r and c...");
                        break;
                    }
                }
            } else {
                c = level;
                if(n == 0){
                    r = lcol;
                } else {
                    r = rcol;
                }
            }
            // A distractor comes from the new-word list when the target is a new word, and from
            // the old distractor list otherwise.
            if(n != 0){ // distractor
                HashSet<String> set = new HashSet<String>();
                int loopcount = 0;
                if(targetIsNewWord){
                    cardVal = rng.nextInt(rangeNewWords) + 1;
                    pg = newWordPictures[cardVal-1];
                } else {
                    cardVal = rng.nextInt(range) + 1;
                    pg = distractorPictures[cardVal-1];
                }
                // Redraws while the index is taken, the candidate shares a root name with the
                // target, or its root is already in set; after 500 tries the last draw is used.
                while(isTaken[cardVal] || getRootLexName(stimulusName).equals(getRootLexName(pg.name))
                        || alreadyPicked(pg.name,set)){
                    if(targetIsNewWord){
                        cardVal = rng.nextInt(rangeNewWords) + 1;
                        pg = newWordPictures[cardVal-1];
                    } else {
                        cardVal = rng.nextInt(range) + 1;
                        pg = distractorPictures[cardVal-1];
                    }
                    if(loopcount++ > 500){
                        System.out.println("stuck in loop trying to find available MTS cardval...");
                        break;
                    }
                }
                set.add(getRootLexName(pg.name));
                isTaken[cardVal] = true;
                mp.buttons[r][c].value = n;
                String rndBI = pg.getRandomBI();
                numberCard[cardVal] = new BufferedImageResource(imageLoader.getBI(rndBI),rndBI);
                mp.buttons[r][c].pic = numberCard[cardVal];
                mp.buttons[r][c].name = pg.name;
                item[n] = cardVal;
            } else { // target
                // When every sample has been used, the queue is rebuilt, shuffled, warmups moved
                // to old words and a new word put right after them.
                if(availableStimuli.length <= 0){
                    availableStimuli = new int[samplePictures.length];
                    for(int x = 0; x < samplePictures.length; x++){
                        availableStimuli[x] = x;
                    }
                    shuffle(availableStimuli);
                    moveWarmupsToFront(availableStimuli,numWarmups);
                    putNewWordinPositionN(availableStimuli,numWarmups);
                }
                int target = availableStimuli[0];
                availableStimuli = removeItem(0,availableStimuli);
                pg = samplePictures[target];
                stimulusName = pg.name;
                // Whether the target is a new word decides which foil list and which distractor
                // source this trial uses.
                if(newWordsList.contains(stimulusName)){
                    targetIsNewWord = true;
                    foil = foil_newWords;
                } else {
                    targetIsNewWord = false;
                    foil = foil_oldWords;
                }
                String rndBI = pg.getRandomBI();
                numberCard[0] = new BufferedImageResource(imageLoader.getBI(rndBI),rndBI);
                mp.buttons[r][c].pic = numberCard[0];
                mp.buttons[r][c].name = stimulusName;
                mp.buttons[r][c].value = 0;
                isTaken[0] = true;
                item[n] = 0;
                // testNumber is 1-based, so later code reads samplePictures[testNumber-1].
                testNumber = target + 1;
            }
            mp.buttons[r][c].clicked = true;
        }
        if(randomStartLocation == 1){
            mp.buttons[randomCenterR][randomCenterC].clicked = false;
        }
        firstOStrial = 0;
        if(mode == MTS_SOUNDONLY){
            try{
                if(testSound != null) testSound.close();
            } catch(Exception e){ }
            try{
                if(repeatSound != null) repeatSound.close();
            } catch(Exception e){ }
            testSound = getSound(getRootLexName(stimulusName));
            repeatSound = getSound(getRootLexName(stimulusName));
        } else if(mode == MTS_LEXONLY || mode == MTS_IMAGEONLY){
            String dirPath2 = userDir+"/"+mtsLexFolder+"/";
            String rootNamePath = dirPath2+getRootLexName(stimulusName)+"/"+stimulusName;
            BufferedImage bi = imageLoader.getBI(rootNamePath+".jpg");
            if(bi == null){
                bi = imageLoader.getBI(rootNamePath+".png");
            }
            testLexigram = new BufferedImageResource(bi,stimulusName);
            // In image-only mode the sample picture comes from Pictures/<name> when foils is 1, is
            // the target button's own image when identicalImages is TRUE, and is otherwise another
            // random image from the target's group.
            if(mode == MTS_IMAGEONLY){
                if(foils == 1){
                    String dirPath = userDir+"/Pictures/";
                    ppg = new PictureGroup(this,dirPath,stimulusName,false);
                    String rndppg = ppg.getRandomBI();
                    testPic = new BufferedImageResource(imageLoader.getBI(rndppg),rndppg);
                } else if(identicalImages == TRUE){
                    testPic = numberCard[0];
                } else {
                    String rndsp = samplePictures[testNumber-1].getRandomBI();
                    testPic = new BufferedImageResource(getBI(rndsp),rndsp);
                }
            }
        } else if(mode == MTS_LEXANDSOUND || mode == MTS_IMAGEANDSOUND){
            try{
                if(testSound != null) testSound.close();
            } catch(Exception e){ }
            try{
                if(repeatSound != null) repeatSound.close();
            } catch(Exception e){ }
            testSound = getSound(getRootLexName(stimulusName));
            repeatSound = getSound(getRootLexName(stimulusName));
            String dirPath2 = userDir+"/"+mtsLexFolder+"/";
            String rootNamePath = dirPath2+getRootLexName(stimulusName)+"/"+stimulusName;
            BufferedImage bi = imageLoader.getBI(rootNamePath+".jpg");
            if(bi == null){
                bi = imageLoader.getBI(rootNamePath+".png");
            }
            testLexigram = new BufferedImageResource(bi,stimulusName);
            if(mode == MTS_IMAGEANDSOUND){
                if(foils == 1){
                    String dirPath = userDir+"/Pictures/";
                    ppg = new PictureGroup(this,dirPath,stimulusName,false);
                    testPic = new BufferedImageResource(imageLoader.getBI(ppg.getRandomBI()),stimulusName);
                } else if(identicalImages == TRUE){
                    testPic = numberCard[0];
                } else {
                    testPic = new BufferedImageResource(imageLoader.getBI(samplePictures[testNumber-1].getRandomBI()),stimulusName);
                }
            }
        }
        makeItemsUnclicked();
        Arrays.sort(item);
        while(!imageLoader.allLoaded){
            try{
                Thread.sleep(200);
            } catch(Exception e){ }
        }
        long setupTime = (System.nanoTime() - setupStarted)/1000000;
        int delayTime;
        // Same timing rule as the fixed-trial setup: ITI or errorTimeOut minus setup time, with a
        // floor of 100 ms.
        if(madeError && errorTimeOut > 0 && !mustRepeat){
            delayTime = (int)(errorTimeOut - setupTime);
        } else {
            delayTime = (int)(ITI - setupTime);
        }
        madeError = false;
        if(delayTime < 100){
            delayTime = 100;
        }
        delay(delayTime);
    }
    
    /**
     * alreadyPicked(String,HashSet) - true if the root lexigram name is in hs
     */
    public boolean alreadyPicked(String item, HashSet hs){
        // Compares by root name, so "a_dog" counts as picked when "dog" is in hs.
        String rt = getRootLexName(item);
        if(hs.contains(rt)) return true;
        return false;
    }
    
    /**
     * getLight(int) - light showing value val
     */
    public synchronized Light getLight(int val){
        // Returns the first light in row-major order whose value equals val, or null when none
        // does.
        for(int r = 0; r < numRows; r++){
            for(int c = 0; c < numCols; c++){
                Light light = mp.buttons[r][c];
                if(light != null & light.value == val){
                    return light;
                }
            }
        }
        return null;
    }
    
    /**
     * getBIfromResource(String)
     */
    public BufferedImage getBIfromResource(String picfile){
        // Reads from the classpath relative to this class. A null name gives null; a missing
        // resource is reported and also gives null.
        try{
            if(picfile == null) return null;
            URL picURL = getClass().getResource(picfile);
            BufferedImage pic = ImageIO.read(picURL);
            return pic;
        } catch(Exception e){
            cp.appendResults(">>> error: .. failed to load "+picfile+"\n");
            return null;
        }
    }
    
    /**
     * getBI(String)
     */
    public BufferedImage getBI(String picfile){
        try{
            // ImageIO.read returns null for a file it has no reader for; the getWidth call then
            // throws, so both a missing and an unreadable file are reported to cp and to the data
            // file, and give null.
            BufferedImage result = ImageIO.read(new File(picfile));
            result.getWidth(); // throws if the image could not be read
            return result;
        } catch(Exception e){
            cp.appendResults(">>> error: .. failed to load "+picfile+"\n");
            cp.repaint();
            record(".. failed to load "+picfile+"\n");
            return null;
        }
    }
    
    /**
     * mtssTrialHeader()
     */
    public String mtssTrialHeader(){
        // Starts a CSV row with an empty Notes column, the current time and the next trial number:
        // with trials 6 it ends ",7,".
        String date = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Date());
        String items = "\n,"+date+","+(trials+1)+",";
        return items;
    }
        
    /**
     * simpleReset(...)
     */
    public synchronized void simpleReset(int _mode, int _lines, int _numRows, int _numCols, int _numLit, 
                    int _range, int _delay, int _delay2, int _FR, int _numTrials,int _trials,int _totalCorrect,String _borderInfo,
                    int _mtsdelayed,int _foils,int _identifyWhenPresented,int _identifyWhenPressed,
                    int _vendingActive,int _timeOut,int _ignoreTouches,int _inhibitExtraPresses, int _sameLocation,
                    int _mtssRandom,int _mtssSkipList,int _mtssEraseOnRecog,int _numDistractors,int _numRepeats,
                    int _lexOrDot, int _blueScreen,String _shortcutSequence, String _shortcutDistractorSequence, String _newWordsSequence, 
                    String _config,String _fixedDataFile,String _pics,int _useShortcut, String _shortcutPath,int _locationsPreset,
                    String _presetLocations,int _identicalImages,int _numWarmups,int _randomStartLocation,int _bigButton,int _quitOnError,
                    String _comments, int _gap,int _hideGreenButton, String _dataFile,
                    int _respondBy, int _rgbFrames,int _varyMTSSDistractors,int _BarsOrStars,int _hideStars, 
                    int _disableFeedback,int _hideDistractorsFor,int _clickOnOSError,int _sampleStays, int _silentStart,
                    int _varyMTSSSamples, int _repeatOnError,String _soundsFile, int _shuffleMTTSsamples,int _repeatWord,
                    int _ITI,int _errorTimeOut,int _noStartButton,String _mtsLexFolder,String _mtsPicsFolder
                    ){
     
        // Only copies the arguments into the fields and refreshes the saved copies that fixed
        // trials restore from; nothing is checked or started.
        mode = _mode; savedMode = mode;
        lines = _lines;
        numRows= _numRows; numCols = _numCols;
        numLit = _numLit; range = _range; delay = _delay; delay2 = _delay2;  FR = _FR; numTrials = _numTrials;
        trials=_trials; totalCorrect=_totalCorrect;
        borderInfo = _borderInfo;
        mtsdelayed = _mtsdelayed;
        foils = _foils; savedFoils = foils;
        identifyWhenPresented = _identifyWhenPresented;
        identifyWhenPressed = _identifyWhenPressed;
        vendingActive = _vendingActive;
        timeOut = _timeOut; ignoreTouches =_ignoreTouches;
        inhibitExtraPresses = _inhibitExtraPresses;
        sameLocation = _sameLocation;
        mtssRandom = _mtssRandom; mtssSkipList = _mtssSkipList;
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
        identicalImages = _identicalImages; savedIdenticalImages = identicalImages;
        
        numWarmups = _numWarmups;
        randomStartLocation = _randomStartLocation;
        bigButton = _bigButton;
        quitOnError = _quitOnError;
        comments = _comments;
        gap =_gap;
        hideGreenButton = _hideGreenButton;
        dataFile = _dataFile;
        respondBy = _respondBy;
        rgbFrames = _rgbFrames;
        varyMTSSDistractors = _varyMTSSDistractors;
        BarsOrStars = _BarsOrStars;
        hideStars = _hideStars;
        disableFeedback = _disableFeedback; savedDisableFeedback = disableFeedback;
        hideDistractorsFor =_hideDistractorsFor;
        
        clickOnOSError = _clickOnOSError;
        
        sampleStays =_sampleStays;
        silentStart =_silentStart;
        varyMTSSSamples = _varyMTSSSamples;
        repeatOnError = _repeatOnError;
        soundsFile =_soundsFile; 
        shuffleMTTSsamples = _shuffleMTTSsamples; 
        repeatWord = _repeatWord;
        mtsLexFolder = _mtsLexFolder;
        mtsPicsFolder = _mtsPicsFolder;
        
    }
        
    /**
     * reset(...)
     */
    public synchronized void reset(int _mode, int _lines, int _numRows, int _numCols, int _numLit, 
                    int _range, int _delay, int _delay2, int _FR, int _numTrials,int _trials,int _totalCorrect,String _borderInfo,
                    int _mtsdelayed,int _foils,int _identifyWhenPresented,int _identifyWhenPressed,
                    int _vendingActive,int _timeOut,int _ignoreTouches,int _inhibitExtraPresses, int _sameLocation,
                    int _mtssRandom,int _mtssSkipList,int _mtssEraseOnRecog,int _numDistractors,int _numRepeats,
                    int _lexOrDot, int _blueScreen,String _shortcutSequence, String _shortcutDistractorSequence, String _newWordsSequence, 
                    String _config,String _fixedDataFile,String _pics,int _useShortcut, String _shortcutPath,int _locationsPreset,
                    String _presetLocations,int _identicalImages,int _numWarmups,int _randomStartLocation,int _bigButton,int _quitOnError,
                    String _comments, int _gap,int _hideGreenButton, String _dataFile,
                    int _respondBy, int _rgbFrames,int _varyMTSSDistractors,int _BarsOrStars,int _hideStars, 
                    int _disableFeedback,int _hideDistractorsFor,int _clickOnOSError,int _sampleStays, int _silentStart,
                    int _varyMTSSSamples, int _repeatOnError,String _soundsFile, int _shuffleMTTSsamples,int _repeatWord,
                    int _ITI,int _errorTimeOut,int _noStartButton,String _mtsLexFolder,String _mtsPicsFolder
                    ){
     
        // Copies every argument and refreshes the saved copies; initVariables then checks them and
        // opens the data file before any trial is laid out.
        mode = _mode; savedMode = mode;
        lines = _lines;
        numRows= _numRows; numCols = _numCols;
        numLit = _numLit; range = _range; delay = _delay; delay2 = _delay2;  FR = _FR; numTrials = _numTrials;
        trials=_trials; totalCorrect=_totalCorrect;
        borderInfo = _borderInfo;
        mtsdelayed = _mtsdelayed;
        foils = _foils; savedFoils = foils;
        identifyWhenPresented = _identifyWhenPresented;
        identifyWhenPressed = _identifyWhenPressed;
        vendingActive = _vendingActive;
        timeOut = _timeOut; ignoreTouches =_ignoreTouches;
        inhibitExtraPresses = _inhibitExtraPresses;
        sameLocation = _sameLocation;
        mtssRandom = _mtssRandom; mtssSkipList = _mtssSkipList;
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
        identicalImages = _identicalImages; savedIdenticalImages = identicalImages;
        
        numWarmups = _numWarmups;
        randomStartLocation = _randomStartLocation;
        bigButton = _bigButton;
        quitOnError = _quitOnError;
        comments = _comments;
        gap =_gap;
        hideGreenButton = _hideGreenButton;
        dataFile = _dataFile;
        respondBy = _respondBy;
        rgbFrames = _rgbFrames;
        varyMTSSDistractors = _varyMTSSDistractors;
        BarsOrStars = _BarsOrStars;
        hideStars = _hideStars;
        disableFeedback = _disableFeedback; savedDisableFeedback = disableFeedback;
        hideDistractorsFor =_hideDistractorsFor;
        
        clickOnOSError = _clickOnOSError;
        
        sampleStays =_sampleStays;
        silentStart =_silentStart;
        varyMTSSSamples = _varyMTSSSamples;
        repeatOnError = _repeatOnError;
        soundsFile =_soundsFile; 
        shuffleMTTSsamples = _shuffleMTTSsamples; 
        repeatWord = _repeatWord;
        ITI = _ITI;
        errorTimeOut =_errorTimeOut;
        noStartButton = _noStartButton; 
        savedNoStartButton = noStartButton;
        mtsLexFolder = _mtsLexFolder;
        mtsPicsFolder = _mtsPicsFolder;
        
        initVariables();
        // A trial is laid out only while trials < numTrials and allDone is already false;
        // otherwise the panel is marked done and repainted.
        if (trials < numTrials && !allDone) {
            if(bigButton == 1){
                acp.setPreferredSize(new Dimension(0, 100));
            } else {
                acp.setPreferredSize(new Dimension(0, 60));
            }
            allDone = false;
            setBorder(borderPanel,borderInfo);
            mp.reset(numRows, numCols);
            mp.setPress(-1, -1);
            r = 0;
            // Ordered sequences, and MTSS when quitOnError is 0, start a new touch record each
            // trial.
            if((mode == ORDERED_SEQUENCE) || (mode == MTSS && quitOnError == 0)){
                osPresses = new StringBuffer();
            }
            mp.isInteractive = false;
            // Ordered sequences are set up here with acp shown pressed during setup, and setupTest
            // also waits ITI or errorTimeOut. For MTSS with timeOut > 0 on trial 1, acp stays
            // pressed for timeOut seconds through timer8.
            if (mode == ORDERED_SEQUENCE) {
                acp.pressed = true;
                acp.repaint();
                setupTest();
                acp.pressed = false;
            }  else if(mode == MTSS && timeOut > 0 && trials == 1){
               acp.pressed = true;
               timer8 = new Timer();
               timer8.schedule(new setAcpPressedTask(false), 1000*timeOut);
           } else {
                acp.pressed = false;
            }
           acp.repaint();
            // MTS modes start straight away unless a configuration error cleared okToRun; in that
            // case this one start is skipped and the flag is set back to true.
            if (mode == (MTS_LEXONLY) || mode==(MTS_SOUNDONLY) ||  (mode == MTS_LEXANDSOUND) || 
                    (mode == MTS_IMAGEONLY) || (mode == MTS_IMAGEANDSOUND)){
                if(this.okToRun){
                    runIt();    
                } else {
                   this.okToRun = true;
                }
            }
        } else { 
            allDone = true;
            mp.repaint();
            acp.repaint();
        }
    }

    
    /**
     * saveWordFrequencyData()
     */
     public void saveWordFrequencyData(){
         // Appends the word counter's data to the data file.
         record("\n"+wordCounter.getData());
     }
    
    
    
     /**
     * fastReset(int,int)
     */
     public synchronized void fastReset(int _trials, int _totalCorrect){
        // Starts the next trial without reassigning settings or reopening the data file; otherwise
        // it follows reset's layout steps.
        trials=_trials; totalCorrect=_totalCorrect;
        if (trials < numTrials && !allDone) {
            allDone = false;
            setBorder(borderPanel,borderInfo);
            mp.reset(numRows, numCols);
            mp.setPress(-1, -1);
            r = 0;
            if((mode == ORDERED_SEQUENCE) || (mode == MTSS && quitOnError == 0)){
                osPresses = new StringBuffer();
            }
            mp.isInteractive = false;
            if (mode == ORDERED_SEQUENCE) {
                acp.pressed = true;
                acp.repaint();
                setupTest();
                acp.pressed = false;
            } else if(mode == MTSS && timeOut > 0 && trials == 1){
               acp.pressed = true;
               timer8 = new Timer();
               timer8.schedule(new setAcpPressedTask(false), 1000*timeOut);
           } else {
                acp.pressed = false;
            }
           acp.repaint();
            if (mode == (MTS_LEXONLY) || mode==(MTS_SOUNDONLY) ||  (mode == MTS_LEXANDSOUND) || 
                    (mode == MTS_IMAGEONLY) || (mode == MTS_IMAGEANDSOUND) || (mode == PICTURES)){
                // getPics sets currentFoilType, so when foils has changed, for instance through a
                // fixed-trial override, pictures is rebuilt from picsList for the new foil type.
                if(foils != currentFoilType){
                    pictures = getPics(picsList);
                }
            }
           acp.repaint();
            if (mode == (MTS_LEXONLY) || mode==(MTS_SOUNDONLY) ||  (mode == MTS_LEXANDSOUND) || 
                    (mode == MTS_IMAGEONLY) || (mode == MTS_IMAGEANDSOUND)){
                if(this.okToRun){
                    runIt();    
                } else {
                   this.okToRun = true;
                }
            }
        } else { 
            allDone = true;
            mp.repaint();
            acp.repaint();
            // After the last trial of an MTS mode, the word frequencies are written and the data
            // file is closed.
            if (mode == (MTS_LEXONLY) || mode==(MTS_SOUNDONLY) ||  (mode == MTS_LEXANDSOUND) || 
                        (mode == MTS_IMAGEONLY) || (mode == MTS_IMAGEANDSOUND)){
                saveWordFrequencyData();
                closeFiles(); 
            }
        }
    }
    
    /**
     * runIt()
     */
     public synchronized void runIt(){
         if(mode == MTSS){
            // With varyMTSSSamples, samples are reshuffled each trial, except after an error when
            // repeatOnError is on, so the same order is shown again. Names and pairs are rebuilt
            // from the shuffled list so they stay aligned.
            if(varyMTSSSamples == 1 && (repeatOnError == 0 || errorFound == 0)){
                  shuffle(mtssSampleSequenceList);
                  osPressNames = getSequenceImageNames(mtssSampleSequenceList);
                  mtssSampleSequence = getSequencePairs(mtssSampleSequenceList);
           }
           errorFound = 0;
            int q;
            // Sample images go into numberCard 1..numLit, where setupSamplesForMTSS reads them.
            for (q = 1; q <= numLit; q++) {
                if(mtssSampleSequence == null){
                    cp.appendResults(" -- error: Can't find images... is the path correct?");
                }
                numberCard[q] = mtssSampleSequence[q].imageResource;
            }
          setupSamplesForMTSS(1);
        } else if (mode >= MTS_SOUNDONLY && mode <= MTS_IMAGEANDSOUND) {
           if(USING_FIXED_TRIALS){
               setupMTSTestUsingFixedTrials();
           } else {
                setupMTSTest();
           }
        } else if (mode != (ORDERED_SEQUENCE)){
            setupTest();
        }
         
        // Each mode then starts its own presentation; LIGHTS, PICTURES and MTSS hide the grid
        // first so the presenter reveals the cards.
        if (mode == (MATSUZAWA)) {
            mp.repaint();
            acp.repaint();
            startPresentation();
            
        } else if (mode == (LIGHTS) || mode == (PICTURES)) {
            makeItemsInvisible();
            mp.repaint();
            acp.repaint();
            startPresentation_Lights();
            
        } else if (mode == (ORDERED_SEQUENCE)) {
            acp.pressed = false;
            acp.repaint();
            startPresentation_OrderedSequence();
            
        } else if (mode == (MTSS)) {
            makeItemsInvisible();
            mp.repaint();
            acp.repaint();
            startPresentation_MTSS();
            
        } else if (mode == (MTS_LEXONLY) || mode==(MTS_SOUNDONLY) ||  (mode == MTS_LEXANDSOUND) || 
                (mode == MTS_IMAGEONLY) || (mode == MTS_IMAGEANDSOUND)){
            startPresentation_MTS();
        }
    }
    
    /**
     * startPresentation()
     */
    public synchronized void startPresentation() {
        // Stops and joins any earlier monitor, since a thread object can be started only once. A
        // fresh KeyPressMonitor is made here, and PresentationSequence starts it after delay ms.
        if (keyMonitor_MATSU != null) {
            this.keyMonitor_MATSU.stop = true;
            try {
                this.keyMonitor_MATSU.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        keyMonitor_MATSU = new KeyPressMonitor(this,100);
        timer2 = new Timer();
        timer2.schedule(new PresentationSequence(), delay);

    }
    
    /**
     * makeItemsUnclicked()
     */
    public synchronized void makeItemsUnclicked(){ // For MTS Training feedback
        // Clears the clicked mark on every cell of the current grid size; setup uses clicked as an
        // occupancy mark while placing and clears it before touches.
        int r;
        int c;
        for (r = 0; r < numRows; r++) {
            for (c = 0; c < numCols; c++) {
                mp.buttons[r][c].clicked = false;
            }
        }
    }
    
    /**
     * makeItemsInvisible()
     */
    public synchronized void makeItemsInvisible(){
        // Besides hiding every cell, resets each frame colour to black and turns the frame off.
        int r;
        int c;
        for (r = 0; r < numRows; r++) {
            for (c = 0; c < numCols; c++) {
                mp.buttons[r][c].isVisible = false;
                mp.buttons[r][c].altBG = Color.black;
                mp.buttons[r][c].useAltBG = false;
            }
        }
    }
    
    /**
     * PresentationSequence
     */
    class PresentationSequence extends TimerTask {

        public void run() {
            // Runs once: ends timer2's thread, repaints, makes the grid take touches and starts
            // the monitor made by startPresentation.
            timer2.cancel();
            mp.repaint();
            mp.isInteractive = true;
            keyMonitor_MATSU.start();
        }
    }
    
    /**
     * killOldPresenters() - Resets the task.
     */
   public void killOldPresenters(){
       // Stops and joins the Matsuzawa monitor, tells each presenter that exists to exit and stops
       // the image loader, so only the presenter started next drives the grid.
       if (keyMonitor_MATSU != null) {
           keyMonitor_MATSU.stop = true;
           try {
                keyMonitor_MATSU.join();
                keyMonitor_MATSU = null;
           } catch (Exception e) {
                e.printStackTrace();
           }
       }
        if (presenter != null) {
            presenter.exit();
        }
        if (presenterOS != null) {
            presenterOS.exit();
        }
        if (presenterMTS != null) {
            presenterMTS.exit();
        }
        if (presenter_MTSS != null) {
            presenter_MTSS.exit();
        }
        imageLoader.exit();
    }
    
    /**
     * startPresentation_Lights()
     */
    public synchronized void startPresentation_Lights() {
        // Each start method clears old presenters first so two presenter threads never drive the
        // grid at once.
        killOldPresenters();
        presenter = new Presenter(this, delay, delay2);
        presenter.start();

    }
    
    /**
     * startPresentation_OrderedSequence()
     */
    public synchronized void startPresentation_OrderedSequence() {
        killOldPresenters();
        
        presenterOS = new Presenter_OrderedSequence(this, delay, delay2);
        presenterOS.start();

    }
    
    /**
     * startPresentation_MTS()
     */
    public synchronized void startPresentation_MTS() {
        killOldPresenters();
        // cp.reset() runs before each MTS presenter starts.
        cp.reset();
        presenterMTS = new PresenterMTS(this, delay, delay2);
        presenterMTS.start();

    }
    
    /**
     * startPresentation_MTSS()
     */
    public synchronized void startPresentation_MTSS() {
        killOldPresenters();
        cp.reset();
        presenter_MTSS = new Presenter_MTSS(this, delay, delay2, 10000);
        presenter_MTSS.start();

    }
    
    /**
     * hideStarTask
     */
    class hideStarTask extends TimerTask {

        public void run() {
            // Two seconds after a correct trial, allCorrect is cleared; once totalCorrect reaches
            // FR it restarts at 0, so with FR 3 the dispenser or movie branch is taken on every
            // third correct trial.
            allCorrect = false;
            if (totalCorrect >= FR) {
                totalCorrect = 0;
            }
            acp.repaint();
            timer.cancel();
        }
    }
    
    /**
     * cpResetTask
     */
    class cpResetTask extends TimerTask {

        public void run() {
            // Clears the hidden-screen state, ends its own timer thread and passes the current
            // trials and totalCorrect to cp.reset.
            mp.hideScreen = false;
            cpResetTimer.cancel();
            cp.reset(trials, totalCorrect);
        }
    }
    
    
    /**
     * identifyPressedItemTask()
     */
     class identifyPressedItemTask extends TimerTask {
        int val;
        Clip sound;
        public identifyPressedItemTask(int v) {
            val = v;
            // A new clip for each touch, since WavPlayer closes a clip once it has played; MTSS
            // takes its sample's sound, ORDERED_SEQUENCE its sequence item's.
            sound = soundPlayer.loadSound((mode == MTSS ? mtssSampleSequence[val] : sequences[val]).soundString);
        }

        public void run() {
            // Plays the item's name, ends timer4's thread, then waits half a second before
            // repainting.
            soundPlayer.playSound(sound);
            timer4.cancel();
            try{
                Thread.sleep(500);
                mp.repaint();
            } catch(Exception e){ }
        }
    }
    
    /**
     * handleAbort()
     */
     public void handleAbort(){
        // Acts only when an ordered-sequence presenter exists: stops it, logs the abort to cp and
        // the data file, and hides the screen; cpResetTask shows it again after timeOut seconds.
        if (presenterOS != null) {
            presenterOS.presenting = false;
            mp.isInteractive = false;
            String date = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Date());
            StringBuffer msg = new StringBuffer("\n" + date + " ... Trial aborted!\n");
            String msgstring = msg.toString();
            cp.appendResults(msgstring);
            record(msgstring);
            cpResetTimer = new java.util.Timer();
            cpResetTimer.schedule(new cpResetTask(), 1000*timeOut);
            mp.hideScreen = true;
            mp.repaint();
            this.repaint();
        }
    }
     
     /**
      * eraseMTSSTask --- erases symbol/sample or distractor
      */
     public class eraseMTSSTask extends TimerTask {
        Light lt;
        public eraseMTSSTask(Light _lt) {
            lt = _lt;
        }
        /**
         * Toggles the light's visibility and clears its frame, so a visible sample or distractor
         * is erased one second after the touch that scheduled this.
         */
        public void run() {
            lt.altBG = Color.black;
            lt.useAltBG = false;
            lt.isVisible = !lt.isVisible;
            mp.repaint();
        }
    }
   
   /**
    * pad(...)
    */
    public  String pad(String str, int size) {
        // Right-pads with spaces to size; a longer string is returned unchanged. "dog" with size 5
        // gives "dog  ".
        StringBuilder padded = new StringBuilder(str);
        while (padded.length() < size) {
            padded.append(' ');
        }
        return padded.toString();
    }

    /**
     * showPress(Press,Int)
     */
    public  String showPress(Press p, int round) {
        // Round 1 names the touched sample. Round 2 tags each touch by type: 1 is a first touch of
        // a sample (correct, hot); 0 is a repeat touch, correct if its value is at most numLit and
        // an error otherwise (cold); 2 is a first touch of a distractor (error, hot); 3 is a
        // repeat distractor touch (error, cold).
        if (p == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
          if(round == 1){
            String name = getMTSSSampleName(mp.buttons[p.row][p.col].value - 1);
            sb.append("       "+ p.time + " secs:\t"+this.pad(name,15) + "   at ["+(p.row+1)+","+(p.col+1)+"]\n");  
          } else if(round == 2){
                if(p.type == 1){
                    String name = getMTSSSampleName(mp.buttons[p.row][p.col].value - 1);
                    sb.append("       "+ p.time + " secs:\t"+this.pad(name,15) + "   at ["+(p.row+1)+","+(p.col+1)+"]");
                    sb.append("\t<correct>    <hot>\n");  
                } else if (p.type == 0) {
                    if(mp.buttons[p.row][p.col].value <= numLit){
                        String name = getMTSSSampleName(mp.buttons[p.row][p.col].value-1);
                        sb.append("       "+ p.time + " secs:\t"+this.pad(name,15) + "   at ["+(p.row+1)+","+(p.col+1)+"]");
                        sb.append("\t<correct>    <cold>\n");
                    } else {
                        // Distractor values start at numLit+1, so with numLit 3 the value 5 names
                        // distractor 1.
                        String name = getMTSSDistractorName(mp.buttons[p.row][p.col].value - numLit - 1);
                        sb.append("       "+ p.time + " secs:\t"+this.pad(name,15) + "   at ["+(p.row+1)+","+(p.col+1)+"]");
                        sb.append("\t<error>      <cold>\n");  
                    }
                } else if (p.type == 2) {
                    String name = getMTSSDistractorName(mp.buttons[p.row][p.col].value - numLit - 1);
                    sb.append("       "+ p.time + " secs:\t"+this.pad(name,15) + "   at ["+(p.row+1)+","+(p.col+1)+"]");
                    sb.append("\t<error>      <hot>\n");
                } else if (p.type == 3) {
                    String name = getMTSSDistractorName(mp.buttons[p.row][p.col].value - numLit - 1);
                    sb.append("       "+ p.time + " secs:\t"+this.pad(name,15) + "   at ["+(p.row+1)+","+(p.col+1)+"]");
                    sb.append("\t<error>      <cold>\n");
                }
            }
        return sb.toString();
    }
    
    /**
     * getMTSSDistractorName(...)
     */
    public String getMTSSDistractorName(int q){
        // Strips folder and extension: "Lexigrams/dog/dog_2.jpg" gives "dog_2". A name with no "/"
        // after position 0, or no "." after the last "/", is returned whole.
        int lastSlash = osPressDistractorNames[q].lastIndexOf("/");
        int lastDot = osPressDistractorNames[q].lastIndexOf(".");
        if(lastSlash > 0 && lastDot > lastSlash){
            return osPressDistractorNames[q].substring(lastSlash+1,lastDot);
        }
        return osPressDistractorNames[q];
    }
    
     /**
     * getMTSSSampleName(...)
     */
    public String getMTSSSampleName(int q){
        int lastSlash = osPressNames[q].lastIndexOf("/");
        int lastDot = osPressNames[q].lastIndexOf(".");
        if(lastSlash > 0 && lastDot > lastSlash){
            return osPressNames[q].substring(lastSlash+1,lastDot);
        }
        return osPressNames[q];
    }
    
    /** 
     * checkPressMTSS_1()
     */
    public synchronized void checkPressMTSS_1(int round) {
        // On time-out the trial is counted as failed, the sorry sound plays, touches stop and cp
        // is reset 1.5 s later.
        if(TIMED_OUT){
            playSorrySound();
            dataCollected = true;
            trials++;
            mp.isInteractive = false;
            cpResetTimer = new java.util.Timer();
            cpResetTimer.schedule(new cpResetTask(), 1500);
            return;
        }
        Press kp = mp.getPress();
        if (kp.row >= 0) {
            Press p = new Press(kp.row, kp.col);
            // Response time is measured from startTime, which is reset after every touch, so each
            // time is the gap since the previous touch.
            this.elapsedTime = (System.nanoTime() - this.startTime) / 1000000;
            double secs = elapsedTime / 1000.0;
            p.time = secs;
            Light lt = mp.buttons[kp.row][kp.col];
            int val = mp.buttons[kp.row][kp.col].value;
            mp.playClick();
            // Round 1 touches are not stored in response; the touched sample gets a red frame when
            // rgbFrames is 1 and is erased after one second.
            if(round == 1){
                if(rgbFrames == 1){
                      lt.altBG = Color.red;
                      lt.useAltBG = true;
                }
                timerMTSS = new java.util.Timer();
                timerMTSS.schedule(new eraseMTSSTask(lt), 1000);
            } else if(round == 2){ 
                // Each round 2 touch restarts the respondBy timer, so the limit applies between
                // touches.
                if (respondBy > 0) {
                     this.timeoutTimer.restart(respondBy);
                }
                // A distractor touched for the first time is marked clicked and counted as a hot
                // error; touching it again is a cold error.
                if (val > numLit) { // Distractor selected
                    if (lt.clicked) {  // previously pressed so it's cold...
                        p.type = 3;
                    } else {  //selected distractor and it was 'hot'
                        lt.clicked = true;
                        if (rgbFrames == 1) {
                            lt.altBG = Color.blue;
                            lt.useAltBG = true;
                        }

                        p.type = 2;
                        errorFound = 1; // Put this here so it only happens following a distractor; allowing a repeat of the same sample.
                        // With quitOnError, the first hot distractor stops the presenter and,
                        // through the end check below, ends the trial.
                        if (quitOnError == 1) {
                            if(disableFeedback == 0){
                                playSorrySound();
                            }
                            presenter_MTSS.presenting = false;
                        }
                    }
                } else { // Touched a symbol
                    // With ignoreTouches, a sample touched again is logged as type 0 and not
                    // counted again; otherwise every touch of a sample adds to mtssCorrectPresses.
                    if (ignoreTouches == 1 && lt.clicked) // Touched but it's old info so do nothing

                    {
                        p.type = 0;
                    } else { // it was correct
                        lt.clicked = true;
                        p.type = 1;
                        if (rgbFrames == 1) {
                            lt.altBG = Color.green;
                            lt.useAltBG = true;
                        }
                        if (mtssEraseOnRecognition == 1) {
                            timerMTSS = new java.util.Timer();
                            timerMTSS.schedule(new eraseMTSSTask(lt), 1000);
                        }
                        this.mtssCorrectPresses++;
                    }
                }
                // Every round 2 touch is stored in press order; getCSVResults later compares the
                // first numLit of them with item.
                response[r++] = p;
            }
            String pressinfo = this.showPress(p,round);
            cp.appendResults(pressinfo);
            record(pressinfo);
            mp.setPress(-1, -1);
            
         // Round 1 turns touches off after each sample is touched; round 2 leaves them on.
         if(round == 1){
                mp.isInteractive = false;
                if (this.identifyWhenPressed == 1) {
                    timer4 = new Timer();
                    timer4.schedule(new identifyPressedItemTask(lt.value), 200);
                }
            } else if(round == 2){
                mp.isInteractive = true;
            }
            this.startTime = System.nanoTime();
            mp.repaint();
            // The trial ends when correct touches reach numLit, or at the first distractor when
            // quitOnError is 1.
            if (this.mtssCorrectPresses >= numLit || (quitOnError == 1 && val > numLit)) {
                String results = getResults();
                if (results != null) {
                    dataCollected = true;
                    cp.appendResults(results);
                    record(results);

                    if (allCorrect)  {
                        madeError = false;
                        acp.repaint();
                        // At FR the dispenser (vendingActive 1) or the movie chooser (2) replaces
                        // the reward sound. In ordered sequences with spoken names, these wait 800
                        // ms through timer7 so the name finishes first.
                        if (totalCorrect == FR) {
                            if (vendingActive == 1) {
                                if(mode == (ORDERED_SEQUENCE) && identifyWhenPressed == 1){
                                    timer7  = new java.util.Timer();
                                    timer7.schedule(new operateVendingMachineTask(), 800);
                                } else {
                                    operateVendingMachine();
                                }
                            } else if (vendingActive == 2) {
                                if(mode == (ORDERED_SEQUENCE) && identifyWhenPressed == 1){
                                    timer7  = new java.util.Timer();
                                    timer7.schedule(new offerVideoChoiceTask(), 800);
                                } else {
                                    offerVideoChoice();
                                }
                            } else {
                                if(disableFeedback == 0){
                                    playRewardSound();
                                }
                            }
                        } else {
                             if(mode == (ORDERED_SEQUENCE) && identifyWhenPressed == 1){
                                 if(disableFeedback == 0){
                                    timer7  = new java.util.Timer();
                                    timer7.schedule(new playRewardSoundTask(), 800);
                                 }
                            } else {
                                if(disableFeedback == 0){
                                    playRewardSound();
                                }
        
                            }
                        }
                        // hideStarTask clears allCorrect two seconds later and restarts
                        // totalCorrect once it has reached FR.
                        timer = new Timer();
                        timer.schedule(new hideStarTask(), 2000);
   
                    } else { //error
                        madeError = true;
                        if(mode == (ORDERED_SEQUENCE) && identifyWhenPressed == 1){
                            presenterOS.presenting = false;
                            if(disableFeedback == 0){
                                timer7  = new java.util.Timer();
                                timer7.schedule(new playSorrySoundTask(), 800);
                            }
                        } else {
                            if(mode == (ORDERED_SEQUENCE)){
                                presenterOS.presenting = false;
                            }
                            if(disableFeedback == 0){
                                playSorrySound();
                            }
                        }
                    } 
                }
                mp.isInteractive = false;
                // cpResetTask runs ITI ms after the trial ends.
                cpResetTimer = new java.util.Timer();
                cpResetTimer.schedule(new cpResetTask(), ITI);
            }
        }
    }

    /**
     * hideLights() 
     */
    public void hideLights() {
        // Hides the light of each expected value; every value in item must be on the grid, since
        // getLight returns null otherwise.
        for (int i = 0; i < item.length; i++) {
            Light light = getLight(item[i]);
            light.isVisible = false;
        }
        mp.repaint();
    }
    
    /** 
     * checkPress()
     */
    Light lt;

    /**
     * Scores touches for MATSUZAWA, LIGHTS, PICTURES and ORDERED_SEQUENCE, expecting values in the
     * ascending order held in item.
     */
    public void checkPress() {
        Press kp = mp.getPress();
        if (kp.row >= 0) {
             // lt is a field because the thread started further down reads it when it runs, after
             // this method may have moved on.
             lt = mp.buttons[kp.row][kp.col];
             if(mode == (ORDERED_SEQUENCE) && ignoreTouches != 1){
                 lt.isVisible = !lt.isVisible;
                 mp.repaint();
             }
             // The click plays on its own thread so scoring does not wait for the sound.
             new Thread() {
                public void run() {
                    mp.playClick();
                }
            }.start();
            if(mode == (ORDERED_SEQUENCE)){
                osPresses.append(" "+mp.buttons[kp.row][kp.col].value);
            }

            // With ignoreTouches in ordered sequences, a touch of anything but the next expected
            // value gets an optional extra click and a blue frame erased after 300 ms, waits 500
            // ms and is dropped: r stays put, so the trial goes on until the right card is
            // touched.
            if(mode == (ORDERED_SEQUENCE) && ignoreTouches == 1){
               if(lt.value != item[r]){
                     if(clickOnOSError == 1){
                           new Thread() {
                              public void run() {
                                  mp.playClick();
                              }
                          }.start();
                     }
                   if(this.rgbFrames == 1){
                        lt.altBG = Color.blue;
                        lt.useAltBG = true;
                        mp.repaint();
                    } 
                    timer9  = new java.util.Timer();
                    timer9.schedule(new EraseFrameTask(lt), 300);
                    this.delay(500);
                   mp.setPress(-1,-1); 
                  return;
                } else {
                   if(this.rgbFrames == 1){
                        lt.altBG = Color.green;
                        lt.useAltBG = true;
                        mp.repaint();
                        this.delay(500);
                    }   
                }
            }
            // The touch is stored at position r before the end check below reads item[r - 1].
            response[r++] = new Press(kp.row, kp.col);
            mp.setPress(-1, -1);
                  
            if(mode == (ORDERED_SEQUENCE) && identifyWhenPressed == 1){
                   new Thread() {
                    public void run() {
                       timer4 =  new Timer();
                       timer4.schedule(new identifyPressedItemTask(lt.value),200);
                    }
                }.start();
            }
            // The trial ends once numLit touches are stored or the latest touch is not the
            // expected value. With item [1, 4, 5], touches 1, 4, 5 end on the third as correct;
            // touches 1, 5 end on the second as an error.
            if (r >= numLit || mp.buttons[kp.row][kp.col].value != item[r - 1]) {
                hideLights();
                String results = getResults();
                if (results!= null) {
                    record(results); //saves incorrect trials too
                    dataCollected = true;
                    cp.appendResults(results);

                    if (allCorrect)  {
                        madeError = false;
                        acp.repaint();
                        if (totalCorrect == FR) {
                            if (vendingActive == 1) {
                                if(mode == (ORDERED_SEQUENCE) && identifyWhenPressed == 1){
                                     timer7  = new java.util.Timer();
                                     timer7.schedule(new operateVendingMachineTask(), 800);
                                } else {
                                     operateVendingMachine();
                                }
                            } else if (vendingActive == 2){
                               if(mode == (ORDERED_SEQUENCE) && identifyWhenPressed == 1){
                                     timer7  = new java.util.Timer();
                                     timer7.schedule(new offerVideoChoiceTask(), 800);
                                } else {
                                     offerVideoChoice();
                                }     
                            } else {
                                if(disableFeedback == 0){
                                   playRewardSound();
                                }
                            }
                        } else {
                             if(mode == (ORDERED_SEQUENCE) && identifyWhenPressed == 1){
                                if(disableFeedback == 0){
                                   timer7  = new java.util.Timer();
                                   timer7.schedule(new playRewardSoundTask(), 800);
                                }
                            } else {
                                if(disableFeedback == 0){
                                   playRewardSound();
                                }   
                            }
                        }
                        timer = new Timer();
                        timer.schedule(new hideStarTask(), 2000);
   
                    } else { //error
                        madeError = true;
                        if(mode == (ORDERED_SEQUENCE) && identifyWhenPressed == 1){
                            presenterOS.presenting = false;
                            if(disableFeedback == 0){
                                timer7  = new java.util.Timer();
                                timer7.schedule(new playSorrySoundTask(), 800);
                            } 
                            
                        } else {
                            if(mode == (ORDERED_SEQUENCE)){
                                presenterOS.presenting = false;
                            }
                            if(disableFeedback == 0){
                               playSorrySound();
                            }
                            
                        }
                    } 
                }
                mp.isInteractive = false;
                cpResetTimer = new java.util.Timer();
                cpResetTimer.schedule(new cpResetTask(), ITI);
                     
            }
        }
    }

    /**
     * operateVendingMachineTask(): Used when 'identifyWhenPressed' is true in ORDERED_SEQUENCE mode.
     */
    class operateVendingMachineTask extends TimerTask {

        public void run() {
            // The timer7 tasks each do one delayed feedback action and then end timer7's thread.
            operateVendingMachine();
            timer7.cancel();
        }
    }
    
    /**
     * offerVideoChoiceTask(): Used when 'identifyWhenPressed' is true in ORDERED_SEQUENCE mode.
     */
     class offerVideoChoiceTask extends TimerTask {

        public void run() {
            offerVideoChoice();
            timer7.cancel();

        }
    }
    
    /**
     * playRewardSoundTask(): Used when 'identifyWhenPressed' is true in ORDERED_SEQUENCE mode.
     */
     class playRewardSoundTask extends TimerTask {

        public void run() {
            playRewardSound();
            timer7.cancel();

        }
    }

    /**
     * playSorrySoundTask: Used when 'identifyWhenPressed' is true in ORDERED_SEQUENCE mode.
     */
    class playSorrySoundTask extends TimerTask {

        public void run() {
            playSorrySound();
            timer7.cancel();

        }
    }

    /**
     * initSounds()
     */
    public void initSounds(){
        // All six clips come from the default sounds folder under userDir. correctSound and
        // rewardSound load the same correct.wav as separate clips, so loadSounds can swap
        // rewardSound without touching correctSound.
        String path = userDir+"/sounds/click.wav";
        File file = new File(path);
        clickSound = new AudioClip(file.toURI().toString());
        path = userDir+"/sounds/correct.wav";
        file = new File(path);
        rewardSound = new AudioClip(file.toURI().toString());
        path = userDir+"/sounds/incorrect.wav";
        file = new File(path);
        sorrySound = new AudioClip(file.toURI().toString());
        path = userDir+"/sounds/vend.wav";
        file = new File(path);
        vendSound = new AudioClip(file.toURI().toString());
        path = userDir+"/sounds/fanfare.wav";
        file = new File(path);
        fanfareSound = new AudioClip(file.toURI().toString());
        path = userDir+"/sounds/correct.wav";
        file = new File(path);
        correctSound = new AudioClip(file.toURI().toString());
    }
    
   public void playClickSound() {
        // The play methods print and ignore sound errors, so a failed sound never stops a trial.
        try {
            clickSound.play();
        } catch (Exception e) {
            System.out.println("could not play sound");
        }
    }
   
       public void playRewardSound() {
        try {
            rewardSound.play();
        } catch (Exception e) {
            System.out.println("could not play sound");
        }
    }
       
       public void stopCorrectSound() {
        // The stop methods ignore every error, including a clip that was never loaded.
        try {
            correctSound.stop();
        } catch (Exception e) {
            
        }
    }
       
       public void stopRewardSound() {
        try {
            rewardSound.stop();
        } catch (Exception e) {
            
        }
    }
       
       public void stopVendSound() {
        try {
            vendSound.stop();
        } catch (Exception e) {
            
        }
    }
       
       
       
    
       public void playSorrySound() {
        try {
            sorrySound.play();
        } catch (Exception e) {
            System.out.println("could not play sound");
        }
    }
    

    public void playVendSound() {
        try {
            vendSound.play();
            
        } catch (Exception e) {
            System.out.println("could not play sound");
        }
    }
    
     public void playFanfareSound() {
        try {
            fanfareSound.play();
        } catch (Exception e) {
            System.out.println("could not play sound");
        }
    }
     
     public void playCorrectSound() {
        try {
            correctSound.play();
        } catch (Exception e) {
            System.out.println("could not play sound");
        }
    } 
      
    /**
     * Waits in 200 ms steps while another sound is playing, so the word never overlaps it, then
     * plays the word and ends timer4's thread.
     */
    class speakWordTask extends TimerTask {
        Clip tstSnd;
        public speakWordTask(Clip ts){
            this.tstSnd = ts;
        }
        public void run() {
            while(soundPlayer.isPlaying){
               try{
                 Thread.sleep(200);
               } catch (Exception e) { }
            }
            soundPlayer.playSound(tstSnd);
            timer4.cancel();
        }
    }
    
    /**
     * Scheduled 1700 ms after the first word; it waits for any playing sound the same way, plays
     * the repeat clip and ends timer5's thread.
     */
    class repeatWordTask extends TimerTask {
        Clip tstSnd;
        public repeatWordTask(Clip ts){
            this.tstSnd = ts;
        }
        public void run() {
            while(soundPlayer.isPlaying){
               try{
                 Thread.sleep(200);
               } catch (Exception e) { }
            }
            soundPlayer.playSound(tstSnd);
            timer5.cancel();
            
        }
    }
    
    public String getModeName(){
        // Names are indexed by the mode code, so their order must match constants 0 to 9; a mode
        // outside that range throws.
        String [] modeName = 
            { "Matsuzawa","Lights","Pictures","MTS_SoundOnly","MTS_LexOnly","MTS_LexAndSound","MTS_ImageOnly","MTS_ImageAndSound","MTSS","OrderedSequence"};
        return modeName[mode];     
    }
    
    public String getFoilType(){
        // Only foils 0 is reported as PIC; every other value is reported as LEX.
        if(foils == 0) return "PIC";
        return "LEX";
    }
    
    /**
     * showLexigramTask(BufferedImageResource)
     */
    class showLexigramTask extends TimerTask {
        BufferedImageResource pic;
        public showLexigramTask(BufferedImageResource _pic){
            pic = _pic;
        }
        public void run() {
            // Shows the sample in the random start cell when that option is on, otherwise in the
            // centre.
            if(randomStartLocation == 1){
                setCenterPic(pic, randomCenterR, randomCenterC);
            } else {
                setCenterPic(pic);
            }
            mp.repaint();
        }
    }
    
    /**
     * Turns on the lights holding values 0 to item.length - 1, which in MTS setups are the target
     * and each distractor. It logs each one to cp and as "name,row_col," CSV columns, then resets
     * startTime so response time counts from the display and restarts the respondBy timer.
     */
    class showLightsTask extends TimerTask {

        boolean on;

        public showLightsTask(boolean _on) {
            on = _on;
        }

        public void run() {
            String res = null;
            String resCSV = null;
            for (int i = 0; i < item.length; i++) {
                Light light = getLight(i);
                light.isVisible = on;
                String picname = "";
                if(light.pic != null && light.pic.name != null)  picname = light.name;
                res = "\tpresented "+pad(light.name,15)+" at [" + light.row + "][" + light.col + "]  " + picname + "\n";
                cp.appendResults(res);
                resCSV = light.name + "," + light.row + "_" + light.col + ",";
                record(resCSV);
            }
            startTime = System.nanoTime();  
            if(respondBy > 0){
                timeoutTimer.restart(respondBy);
            } 
            mp.repaint();
            // Ends the timer thread made for this single run.
            timer6.cancel();
        }
    }
   
    /**
     * Shows or hides the centre cell at numRows/2, numCols/2, or the given cell in the overload
     * below, and repaints.
     */
    public void showCenterPic(boolean val) {
            int rr = numRows/2;
            int cc = numCols/2;
            mp.buttons[rr][cc].isVisible = val;
            mp.repaint();
        }

    public void showCenterPic(boolean val,int rr, int cc) {
           mp.buttons[rr][cc].isVisible = val;
           mp.repaint();
    }
 
    /**
     * Puts the picture in the centre cell, or in the random start cell when randomStartLocation is
     * 1, and makes it visible; the caller repaints.
     */
    public void setCenterPic(BufferedImageResource newpic) {
            int rr = numRows/2;
            int cc = numCols/2;
            if(randomStartLocation == 1){
                 rr = randomCenterR;
                 cc = randomCenterC;
            }
            mp.buttons[rr][cc].pic = newpic;
            mp.buttons[rr][cc].isVisible = true;
        }
    
     public void setCenterPic(BufferedImageResource newpic,int rr, int cc) {
         mp.buttons[rr][cc].pic = newpic;
         mp.buttons[rr][cc].isVisible = true;
     }
    
    /**
     * Pads the CSV row to the four foil slots in the header: each missing distractor adds two
     * empty columns. numDistractors 2 gives ",,,," and 4 or more gives "". With the target and
     * distractor columns this makes 10 columns in all.
     */
    public String getExtraCommas(){
       int numCommas = 4 - numDistractors;
       String commas = "";
       for(int c = 0; c < numCommas; c++) commas += ",,";
       return commas;
    }

    /**
     * Sound-only MTS follows the presenter state: -1 or START speaks the word and schedules the
     * choices, state 3 scores a choice and state 4 ends the trial. Button value 0 is the target.
     */
    public synchronized void checkPressMTS_SOUNDONLY() {
        // On time-out the trial is counted as failed, logged, the grid hidden after one second,
        // and the presenter state set to 4.
        if(TIMED_OUT){
            playSorrySound();
            dataCollected = true;
            trials++;
            mp.isInteractive = false;
            cp.appendResults("\n -- error: Trial #"+trials+" timed out waiting for key press\n");
            record("\n -- error: Trial #"+trials+" timed out waiting for key press\n");
            this.delay(1000);
            makeItemsInvisible();
            mp.repaint();
            presenterMTS.state = 4; // finished...
            return;
        }
        // State -1 starts at once without a centre touch: the word plays after delay ms, the
        // choices appear after delay2 ms when mtsdelayed is TRUE or after one second otherwise,
        // and state moves to 3.
        if (presenterMTS.state == -1) { // playSound 1st
            cp.clearResults();
            timer4 = new Timer();
            timer4.schedule(new speakWordTask(this.testSound),delay);
            if(this.repeatWord == 1){
                timer5 = new Timer();
                timer5.schedule(new repeatWordTask(this.repeatSound),delay+1700);
            }
          if(mtsdelayed == TRUE) {
             timer6 = new Timer();
             timer6.schedule(new showLightsTask(true), delay2);
            } else {
             timer6 = new Timer();
             timer6.schedule(new showLightsTask(true), 1000);
          }
            presenterMTS.state = 3;
            startTime = System.nanoTime();  
            if(respondBy > 0){
                // respondBy is in seconds and delay2 in ms, so a delayed display adds delay2/1000
                // whole seconds: respondBy 10 with delay2 3500 gives 13.
                if(this.mtsdelayed == TRUE){
                    timeoutTimer.restart(respondBy+delay2/1000);
                } else {
                    timeoutTimer.restart(respondBy);
                }
            }
            if(USING_FIXED_TRIALS){
                cp.appendResults("              Target: " +tset.getSample() + "\n");
            } else {
                cp.appendResults("              Target: " +samplePictures[testNumber-1].name + "\n");
            }
            return;
        } 
        
        // A negative row means no touch is waiting.
        Press kp = mp.getPress();
        if (kp.row < 0) return; //then no key was pressed
        Press p = new Press(kp.row, kp.col);
        this.elapsedTime = (System.nanoTime() - this.startTime) / 1000000;
        double secs = this.elapsedTime / 1000.0;
        p.time = secs;
        Light lt = this.mp.buttons[kp.row][kp.col];
        String pickedName = this.mp.buttons[kp.row][kp.col].name;
        // In START, only a touch of the centre cell begins the trial, with the same steps as state
        // -1.
        if (presenterMTS.state == PresenterMTS.START) { // touch center to start trial
            if (kp.row == numRows/2 && kp.col == numCols/2) {
                        if(silentStart == 0){
                            mp.playClick();
                        }
                        this.showCenterPic(false); 
                        cp.clearResults();
                        timer4 = new Timer();
                        timer4.schedule(new speakWordTask(this.testSound),this.delay);
                        if(this.repeatWord == 1){
                            timer5 = new Timer();
                            timer5.schedule(new repeatWordTask(this.repeatSound),this.delay+1700);
                        }
                       if(mtsdelayed == TRUE) {
                            timer6 = new Timer();
                            timer6.schedule(new showLightsTask(true), delay2);
                        } else {
                            timer6 = new Timer();
                            timer6.schedule(new showLightsTask(true), 1000);
                        }
                        presenterMTS.state = 3;
                       startTime = System.nanoTime(); // resets the timer
                       if(respondBy > 0){
                           if(this.mtsdelayed == TRUE){
                                this.timeoutTimer.restart(respondBy+delay2/1000);
                           } else {
                                this.timeoutTimer.restart(respondBy);
                           }
                       }
                       if(USING_FIXED_TRIALS){
                              cp.appendResults("              Target: " +tset.getSample() + "\n");
                          } else {
                              cp.appendResults("              Target: " +samplePictures[testNumber-1].name + "\n");
                           }
                   }
        
         } else if (presenterMTS.state == PresenterMTS.WAIT1) { // ignore touches; still hearing the word
        
        } else if (presenterMTS.state == 3) { // lights are on waiting for test response by subject

           // Touches on the start cell are ignored while it is still shown; every other touch in
           // state 3 counts as one trial.
           if((randomStartLocation == 1 && kp.row == randomCenterR && kp.col == randomCenterC) ||
                      (randomStartLocation == 0 && kp.row == numRows/2 && kp.col == numCols/2)){
                // skip over touch of center if it's still up
            } else {
                allCorrect = false;
                if (kp.row >= 0) {
                    p = new Press(kp.row, kp.col);
                    this.mp.playClick();
                    int numPicked = this.mp.buttons[kp.row][kp.col].value;
                    trials++;
                    // The word counter gets the sample name and 1 for a correct choice, 0 for an
                    // error.
                    wordCounter.update(USING_FIXED_TRIALS ? tset.getSample() : samplePictures[testNumber-1].name, numPicked == 0 ? 1 : 0);
    
                    if(numPicked==0){ //correct
                        if(this.rgbFrames == 1){
                            lt.altBG = Color.green;
                            lt.useAltBG = true;
                            mp.repaint();
                        } 
                        cp.appendResults("\tSelected: "+pickedName+"\tsecs: "+secs+"\n\t\tCorrect...\n");
                        if(this.USING_FIXED_TRIALS){
                             // The CSV row is the padding, the chosen name, seconds, true or
                             // false, mode name and foil type; fixed trials add trial type,
                             // noStartButton, disableFeedback, identicalImages and the set's
                             // comment. With 2 distractors a correct row begins
                             // ",,,,dog,2.35,true".
                             record(getExtraCommas()+pickedName+","+secs+","+"true,"+getModeName()+","+getFoilType()+","+
                                     tset.getTrialType()+","+this.noStartButton+","+disableFeedback+","+
                                     identicalImages+","+tset.getComment());
                         } else {
                             record(getExtraCommas()+pickedName+","+secs+","+"true,"+getModeName()+","+getFoilType());
                         }   
                        allCorrect = true;

                    } else {
                        if(this.rgbFrames == 1){
                            lt.altBG = Color.blue;
                            lt.useAltBG = true;
                            mp.repaint();
                        }
                        cp.appendResults("\tSelected: "+pickedName+"\tsecs: "+secs+"\n\t\tIncorrect...\n");
                        if(this.USING_FIXED_TRIALS){
                             record(getExtraCommas()+pickedName+","+secs+","+"false,"+getModeName()+","+getFoilType()+","+
                                     tset.getTrialType()+","+this.noStartButton+","+disableFeedback+","+
                                     identicalImages+","+tset.getComment());
                         } else {
                             record(getExtraCommas()+pickedName+","+secs+","+"false,"+getModeName()+","+getFoilType());
                         }   
                    }
                    dataCollected = true;
                    if (allCorrect) {

                        this.madeError = false;
                        // totalCorrect counts toward FR and numCorrectTrials toward the running
                        // percentage.
                        totalCorrect++;
                        this.numCorrectTrials++;
                        acp.repaint();
                        if (totalCorrect == FR) {
                            if (vendingActive == 1) { // operate vending machine
                               this.operateVendingMachine();
                            } else if (vendingActive == 2) { // offer video choice
                                this.offerVideoChoice();
                            } else {
                                if(this.disableFeedback == 0){
                                    playRewardSound();
                                }
                            }
                        } else {
                            if(this.disableFeedback == 0){
                                playRewardSound();
                            }
                        }
                            timer = new Timer();
                            timer.schedule(new hideStarTask(), 2000);

                    } else {
                         this.madeError = true;
                         if(this.disableFeedback == 0){
                            this.playSorrySound();
                         }
                         // An error is repeated with the same sample while repeats < numRepeats
                         // and trials remain; setupMTSTest resets repeats to 0 for each new
                         // sample.
                         if(repeats < numRepeats && trials < numTrials){
                            repeats++;
                            mustRepeat = true;
                         }
                   }
                // The percentage is cut, not rounded, to two places: 7 of 9 gives 77.77, cut to
                // 77, shown as 0.77.
                double percent = (int)(100.0*(1.0*this.numCorrectTrials/(1.0*this.trials)))/100.0;
                String theresults = "\t\t("+this.numCorrectTrials+"/"+this.trials+" correct = "+percent+" running percentage)\n";
                cp.appendResults(theresults); 
                    // Correct choices always move on; after an error with ignoreTouches 1 the
                    // state stays 3, so the next touch is scored as another trial on the same
                    // display.
                    if (!madeError) {
                        this.presenterMTS.state = 999;
                        this.repeatOrFinish();
                    } else if(ignoreTouches == 0){
                        this.repeatOrFinish();
                   }
                }
            }
         }
            // The touch is cleared in every state, so a touch that did nothing is not read again.
            mp.setPress(-1, -1);
    }

    
    
    /**
     * checkPressMTS_LEXONLY
     */
    public synchronized void checkPressMTS_LEXONLY() {
        // Lexigram and image MTS: -1 or START schedules the sample, WAIT2 waits for the sample to
        // be touched before scheduling the choices, and state 3 scores as in the sound-only
        // version.
        if(TIMED_OUT){
            playSorrySound();
            dataCollected = true;
            trials++;
            mp.isInteractive = false;
            cp.appendResults("\n -- error: Trial #"+trials+" timed out waiting for key press\n");
            record("\n -- error: Trial #"+trials+" timed out waiting for key press\n"); 
            this.delay(1000);
            makeItemsInvisible();
            mp.repaint();
            presenterMTS.state = 4; // finished...
            return;
        }
        // State -1 shows the sample after delay ms without a centre touch; the state reaches WAIT2
        // within this call, before the scheduled task shows the sample.
        if (presenterMTS.state == -1) { //then displays lexigram
            this.startTime = System.nanoTime();
            if(respondBy > 0){
                // respondBy is in seconds and delay in ms, so delay/1000 adds the sample delay:
                // respondBy 10 with delay 1500 gives 11.
                this.timeoutTimer.restart(respondBy+delay/1000);
            } 
            cp.clearResults();
            presenterMTS.state = PresenterMTS.WAIT1;
              timer5 = new Timer();
              //decide later if pic or lex
            if(mode != MTS_IMAGEONLY && mode != MTS_IMAGEANDSOUND){
                timer5.schedule(new showLexigramTask(this.testLexigram),delay);
            } else {
                timer5.schedule(new showLexigramTask(this.testPic),delay);
            }
          
            if(USING_FIXED_TRIALS){
                cp.appendResults("              Target: " +tset.getSample() + "\n");
            } else {
                cp.appendResults("              Target: " +samplePictures[testNumber-1].name + "\n");
            }
            presenterMTS.state = PresenterMTS.WAIT2;
            return;
        } 
        
        Press kp = mp.getPress();
        if (kp.row < 0) return; //then no key was pressed
        Press p = new Press(kp.row, kp.col);
        this.elapsedTime = (System.nanoTime() - this.startTime) / 1000000;
        double secs = this.elapsedTime / 1000.0;
        p.time = secs;
        Light lt = this.mp.buttons[kp.row][kp.col];
        
         // In START, only a touch of the centre cell begins the trial, with the same steps as
         // state -1.
         if (presenterMTS.state == PresenterMTS.START) { // touch center to start trial
            if (kp.row == numRows/2 && kp.col == numCols/2) {
                        this.startTime = System.nanoTime();  
                        if(respondBy > 0){
                            this.timeoutTimer.restart(respondBy+delay/1000);
                        } 
       
                        if(silentStart == 0){
                            mp.playClick();
                        }
                        this.showCenterPic(false);
                    cp.clearResults();
                    presenterMTS.state = PresenterMTS.WAIT1;
                    timer5 = new Timer();
                    //decide later if pic or lex
                   if(mode != MTS_IMAGEONLY && mode != MTS_IMAGEANDSOUND){
                        timer5.schedule(new showLexigramTask(this.testLexigram),this.delay);
                   } else {
                        timer5.schedule(new showLexigramTask(this.testPic),this.delay);
                   }
                    if(USING_FIXED_TRIALS){
                          cp.appendResults("              Target: " +tset.getSample() + "\n");
                      } else {
                          cp.appendResults("              Target: " +samplePictures[testNumber-1].name + "\n");
                       }
                    presenterMTS.state = PresenterMTS.WAIT2;
                }
        
         } else if (presenterMTS.state == PresenterMTS.WAIT1) { // ignore touches; still viewing the word
        
        } else if (presenterMTS.state == PresenterMTS.WAIT2) { // state 2 is lexigram on; waiting for 1st choice response by subject
             // Only a touch on the sample cell counts in WAIT2: it stops the response timer, then
             // the sample is framed red and erased after one second (or only unframed when
             // sampleStays), or hidden at once when frames are off and sampleStays is 0.
             if((randomStartLocation == 1 && kp.row == randomCenterR && kp.col == randomCenterC) ||
                (randomStartLocation == 0 && kp.row == numRows/2 && kp.col == numCols/2)){
                this.timeoutTimer.cancel();
                mp.playClick();
                if(rgbFrames == 1){
                    lt.altBG = Color.red;
                    lt.useAltBG = true;
                    mp.repaint();
                    timerMTSS = new java.util.Timer();
                    if (sampleStays == 1) {
                         timerMTSS.schedule(new EraseFrameTask(lt), 1000);
                    } else {
                         timerMTSS.schedule(new eraseMTSSTask(lt), 1000);
                    }
                } else if(sampleStays == 0){
                    lt.isVisible = false;
                    mp.repaint();
                }
                // Choices appear after delay2 ms when mtsdelayed is TRUE and after one second
                // otherwise; startTime and the respondBy timer restart from this touch.
                if(mtsdelayed == TRUE) {
                      timer6 = new Timer();
                    timer6.schedule(new showLightsTask(true), delay2);
                    presenterMTS.state = 3;
                   } else {
                       timer6 = new Timer();
                    timer6.schedule(new showLightsTask(true), 1000);
                    presenterMTS.state = 3;
                }
                this.startTime = System.nanoTime();
                 if(respondBy > 0){
                    if(this.mtsdelayed == TRUE){
                        this.timeoutTimer.restart(respondBy+delay2/1000);
                    } else {
                        this.timeoutTimer.restart(respondBy);
                    }
                }
              }
        } else if (presenterMTS.state == 3) { // lights are on waiting for test response by subject
           // Scoring in state 3 matches the sound-only method: one trial per touch off the start
           // cell, value 0 correct, then feedback, repeat rule and running percentage.
           if((randomStartLocation == 1 && kp.row == randomCenterR && kp.col == randomCenterC) ||
                     (randomStartLocation == 0 && kp.row == numRows/2 && kp.col == numCols/2)){
                // skip over touch of center if it's still up
            } else {
                allCorrect = false;
                if (kp.row >= 0) { //then a key was pressed
                    p = new Press(kp.row, kp.col);
                    this.mp.playClick();
                    
                    String pickedName = this.mp.buttons[kp.row][kp.col].name;
                    int numPicked = this.mp.buttons[kp.row][kp.col].value;
                    trials++;
                    wordCounter.update(USING_FIXED_TRIALS ? tset.getSample() : samplePictures[testNumber-1].name, numPicked == 0 ? 1 : 0);

                    if(numPicked==0){ //correct
                        if(this.rgbFrames == 1){
                            lt.altBG = Color.green;
                            lt.useAltBG = true;
                            mp.repaint();
                        }
                        cp.appendResults("\tSelected: "+pickedName+"\tsecs: "+secs+"\n\t\tCorrect...\n");
                        if(this.USING_FIXED_TRIALS){
                             record(getExtraCommas()+pickedName+","+secs+","+"true,"+getModeName()+","+getFoilType()+","+
                                     tset.getTrialType()+","+this.noStartButton+","+disableFeedback+","+
                                     identicalImages+","+tset.getComment());
                         } else {
                             record(getExtraCommas()+pickedName+","+secs+","+"true,"+getModeName()+","+getFoilType());
                         }   
                        allCorrect = true;

                    } else {
                        if(this.rgbFrames == 1){
                            lt.altBG = Color.blue;
                            lt.useAltBG = true;
                            mp.repaint();
                        }
                        cp.appendResults("\tSelected: "+pickedName+"\tsecs: "+secs+"\n\t\tIncorrect...\n");
                        if(this.USING_FIXED_TRIALS){
                             record(getExtraCommas()+pickedName+","+secs+","+"false,"+getModeName()+","+getFoilType()+","+
                                     tset.getTrialType()+","+this.noStartButton+","+disableFeedback+","+
                                     identicalImages+","+tset.getComment());
                         } else {
                             record(getExtraCommas()+pickedName+","+secs+","+"false,"+getModeName()+","+getFoilType());
                         }   
                    }
                    dataCollected = true;
                    if (allCorrect) {

                        this.madeError = false;
                        totalCorrect++;
                        this.numCorrectTrials++;
                        acp.repaint();
                        if (totalCorrect == FR) {
                            if (vendingActive == 1) { // operate vending machine
                               this.operateVendingMachine();
                            } else if (vendingActive == 2) { // offer video choice
                                this.offerVideoChoice();
                            } else {
                                if(this.disableFeedback == 0){
                                    playRewardSound();
                                }
                            }
                        } else {
                            if(this.disableFeedback == 0){
                                playRewardSound();
                            }
                        }
                            timer = new Timer();
                            timer.schedule(new hideStarTask(), 2000);

                    } else {
                         this.madeError = true;
                         if(this.disableFeedback == 0){
                            this.playSorrySound();
                         }
                         if(repeats < numRepeats && trials < numTrials){
                            repeats++;
                            mustRepeat = true;
                         }
                   }
                double percent = (int)(100.0*(1.0*this.numCorrectTrials/(1.0*this.trials)))/100.0;
                String theresults = "\t\t("+this.numCorrectTrials+"/"+this.trials+" correct = "+percent+" running percentage)\n";
                cp.appendResults(theresults); 
                 // Correct choices always move on; after an error with ignoreTouches 1 the choices
                 // stay up for more touches.
                 if (!madeError) {
                         this.repeatOrFinish();
                 } else if(ignoreTouches == 0){
                        this.repeatOrFinish();
                   }
                }
            }
        }
     mp.setPress(-1, -1);
    }
    
    
    public class EraseFrameTask extends TimerTask {
        Light light;
        public EraseFrameTask(Light lt){
           this.light = lt;
        }

        /**
         * Clears only the frame colour and leaves the light visible, unlike eraseMTSSTask.
         */
        public void run() {
                 this.light.altBG = Color.black;
                 this.light.useAltBG = false;
                 mp.repaint();
        }
    }
    
     /**
     * checkPressMTS_LEXANDSOUND
     */
    public synchronized void checkPressMTS_LEXANDSOUND() {
        // Lexigram-plus-sound MTS works like the lexigram-only method, except that touching the
        // sample also speaks its word and a wrong choice's blue frame is cleared after 500 ms.
        if(TIMED_OUT){
            playSorrySound();
            dataCollected = true;
            trials++;
            mp.isInteractive = false;
            cp.appendResults("\n -- error: Trial #"+trials+" timed out waiting for key press\n");
            record("\n -- error: Trial #"+trials+" timed out waiting for key press\n"); 
            this.delay(1000);
            makeItemsInvisible();
            mp.repaint();
            presenterMTS.state = 4; // finished...
            return;
        }
        if (presenterMTS.state == -1) { //then displays lexigram
            this.startTime = System.nanoTime();
            if(respondBy > 0){
                this.timeoutTimer.restart(respondBy+delay/1000);
            } 
            cp.clearResults();
            presenterMTS.state = PresenterMTS.WAIT1;
            mp.repaint();
            timer5 = new Timer();
            //decide later if pic or lex
              if(mode != MTS_IMAGEONLY && mode != MTS_IMAGEANDSOUND){
                    timer5.schedule(new showLexigramTask(this.testLexigram),this.delay);
                } else {
                    timer5.schedule(new showLexigramTask(this.testPic),this.delay);
                }
          
            if(USING_FIXED_TRIALS){
                cp.appendResults("              Target: " +tset.getSample() + "\n");
            } else {
                cp.appendResults("              Target: " +samplePictures[testNumber-1].name + "\n");
            }
            presenterMTS.state = PresenterMTS.WAIT2;
            return;
        } 
        
        Press kp = mp.getPress();
        if (kp.row < 0) return; //then no key was pressed
        Press p = new Press(kp.row, kp.col);
        this.elapsedTime = (System.nanoTime() - this.startTime) / 1000000;
        double secs = this.elapsedTime / 1000.0;
        p.time = secs;
        Light lt = this.mp.buttons[kp.row][kp.col];
        
         if (presenterMTS.state == PresenterMTS.START) { // touch center to start trial
            if (kp.row == numRows/2 && kp.col == numCols/2) {
                        this.startTime = System.nanoTime();  
                        if(respondBy > 0){
                            this.timeoutTimer.restart(respondBy+delay/1000);
                        } 
       
                        if(silentStart == 0){
                            mp.playClick();
                        }
                        this.showCenterPic(false);
                    cp.clearResults();
                    presenterMTS.state = PresenterMTS.WAIT1;
                    mp.repaint();
                    timer5 = new Timer();
                    //decide later if pic or lex
                   if(mode != MTS_IMAGEONLY && mode != MTS_IMAGEANDSOUND){
                        timer5.schedule(new showLexigramTask(this.testLexigram),this.delay);
                   } else {
                        timer5.schedule(new showLexigramTask(this.testPic),this.delay);
                   }
                    if(USING_FIXED_TRIALS){
                          cp.appendResults("              Target: " +tset.getSample() + "\n");
                      } else {
                          cp.appendResults("              Target: " +samplePictures[testNumber-1].name + "\n");
                       }
                    presenterMTS.state = PresenterMTS.WAIT2;
                }
        
         } else if (presenterMTS.state == PresenterMTS.WAIT1) { // ignore touches; still viewing the word
        
        } else if (presenterMTS.state == PresenterMTS.WAIT2) { // state 2 is lexigram on; waiting for 1st choice response by subject
             if((randomStartLocation == 1 && kp.row == randomCenterR && kp.col == randomCenterC) ||
                (randomStartLocation == 0 && kp.row == numRows/2 && kp.col == numCols/2)){
                this.timeoutTimer.cancel();
                mp.playClick();
                if(rgbFrames == 1){
                    lt.altBG = Color.red;
                    lt.useAltBG = true;
                    mp.repaint();
                    timerMTSS = new java.util.Timer();
                    if (sampleStays == 1) {
                         timerMTSS.schedule(new EraseFrameTask(lt), 1000);
                    } else {
                         timerMTSS.schedule(new eraseMTSSTask(lt), 1000);
                    }
                } else if(sampleStays == 0){
                    lt.isVisible = false;
                    mp.repaint();
                }
                    // The word plays delay ms after the sample is touched, and again 1700 ms later
                    // when repeatWord is 1.
                    timer4 = new Timer();
                    timer4.schedule(new speakWordTask(this.testSound),this.delay);
                    if(this.repeatWord == 1){
                         timer5 = new Timer();
                         timer5.schedule(new repeatWordTask(this.repeatSound),this.delay+1700);
                    }
 
                if(mtsdelayed == TRUE) {
                      timer6 = new Timer();
                    timer6.schedule(new showLightsTask(true), delay2);
                    presenterMTS.state = 3;
                   } else {
                       timer6 = new Timer();
                    timer6.schedule(new showLightsTask(true), 1000);
                    presenterMTS.state = 3;
                }
                 this.startTime = System.nanoTime();
                 if(respondBy > 0){
                    if(this.mtsdelayed == TRUE){
                        this.timeoutTimer.restart(respondBy+delay2/1000);
                    } else {
                        this.timeoutTimer.restart(respondBy);
                    }
                }
              }
        } else if (presenterMTS.state == 3) { // lights are on waiting for test response by subject
           if((randomStartLocation == 1 && kp.row == randomCenterR && kp.col == randomCenterC) ||
                     (randomStartLocation == 0 && kp.row == numRows/2 && kp.col == numCols/2)){
                // skip over touch of center if it's still up
            } else {
                allCorrect = false;
                if (kp.row >= 0) { //then a key was pressed
                    p = new Press(kp.row, kp.col);
                    this.mp.playClick();
                    String pickedName = this.mp.buttons[kp.row][kp.col].name;
                    int numPicked = this.mp.buttons[kp.row][kp.col].value;
                    trials++;  
                    wordCounter.update(USING_FIXED_TRIALS ? tset.getSample() : samplePictures[testNumber-1].name, numPicked == 0 ? 1 : 0);
                    if(numPicked==0){ //correct
                        if(this.rgbFrames == 1){
                            lt.altBG = Color.green;
                            lt.useAltBG = true;
                            mp.repaint();
                        }
                        System.out.println(" reporting CORRECT");
                        cp.appendResults("\tSelected: "+pickedName+"\tsecs: "+secs+"\n\t\tCorrect...\n");
                        if(this.USING_FIXED_TRIALS){
                             record(getExtraCommas()+pickedName+","+secs+","+"true,"+getModeName()+","+getFoilType()+","+
                                     tset.getTrialType()+","+this.noStartButton+","+disableFeedback+","+
                                     identicalImages+","+tset.getComment());
                         } else {
                             record(getExtraCommas()+pickedName+","+secs+","+"true,"+getModeName()+","+getFoilType());
                         }   
                        // WAIT2 is set before repeatOrFinish, which moves it to 4 unless a repeat
                        // is pending.
                        this.presenterMTS.state = PresenterMTS.WAIT2;
                        allCorrect = true;

                    } else {
                        if(this.rgbFrames == 1){
                            lt.altBG = Color.blue;
                            lt.useAltBG = true;
                            mp.repaint();
                        }
                        // The error frame clears after 500 ms so the same choices can be shown
                        // again for a repeat.
                        timer9  = new java.util.Timer();
                        timer9.schedule(new EraseFrameTask(lt), 500);
                        cp.appendResults("\tSelected: "+pickedName+"\tsecs: "+secs+"\n\t\tInCorrect...\n");
                        if(this.USING_FIXED_TRIALS){
                             record(getExtraCommas()+pickedName+","+secs+","+"false,"+getModeName()+","+getFoilType()+","+
                                     tset.getTrialType()+","+this.noStartButton+","+disableFeedback+","+
                                     identicalImages+","+tset.getComment());
                         } else {
                             record(getExtraCommas()+pickedName+","+secs+","+"false,"+getModeName()+","+getFoilType());
                         }   
                    }
                    dataCollected = true;
                    System.out.println("ALLCORRECT = "+this.allCorrect);
                    if (allCorrect) {
                        this.madeError = false;
                        totalCorrect++;
                        this.numCorrectTrials++;
                        acp.repaint();
                        if (totalCorrect == FR) {
                            if (vendingActive == 1) { // operate vending machine
                               this.operateVendingMachine();
                            } else if (vendingActive == 2) { // offer video choice
                                this.offerVideoChoice();
                            } else {
                                if(this.disableFeedback == 0){
                                    playRewardSound();
                                }
                            }
                        } else {
                            if(this.disableFeedback == 0){
                                System.out.println(" allCorrect--play reward, line 3753");
                                playRewardSound();
                            }
                        }
                            timer = new Timer();
                            timer.schedule(new hideStarTask(), 2000);

                    } else {
                         this.madeError = true;
                         if(this.disableFeedback == 0){
                             System.out.println(" error--play sorry, line 3762");
                            this.playSorrySound();
                         }
                         if(repeats < numRepeats && trials < numTrials){
                            repeats++;
                            mustRepeat = true;
                         }
                   }
                double percent = (int)(100.0*(1.0*this.numCorrectTrials/(1.0*this.trials)))/100.0;
                String theresults = "\t\t("+this.numCorrectTrials+"/"+this.trials+" correct = "+percent+" running percentage)\n";
                cp.appendResults(theresults); 
                 if (!madeError) {
                         this.repeatOrFinish();
                 } else if(ignoreTouches == 0){
                        this.repeatOrFinish();
                   }
                }
            }
        }
     // startTime restarts at the end of every call, including calls that found no touch.
     this.startTime = System.nanoTime();
     mp.setPress(-1, -1);
    }
    
    
    /* repeatOrFinish() */
    public void repeatOrFinish() {
        // Hides the grid and stops touches, then either repeats the sample or marks the presenter
        // finished with state 4.
        makeItemsInvisible();
        mp.repaint();
        mp.isInteractive = false;
   
           if (mustRepeat) {
               String header = mtssTrialHeader();
                cp.appendResults(header);
               record(header);
                // The repeat waits ITI and then two more seconds on the calling thread; from the
                // synchronized checkPress methods this holds the lock, so other synchronized
                // methods wait too.
                this.delay(ITI);
                if(randomStartLocation == 1){
                    showCenterPic(false, randomCenterR, randomCenterC);
                } else {
                    showCenterPic(false);
                }
                this.delay(2000);
                // Sound-only repeats replay the word and show the choices after one second in
                // state 3; lexigram and image modes show the sample again and wait in WAIT2 for it
                // to be touched.
                if(mode == MTS_SOUNDONLY){
                    timer4 = new Timer();
                    timer4.schedule(new speakWordTask(this.testSound),this.delay);
                    if(this.repeatWord == 1){
                         timer5 = new Timer();
                         timer5.schedule(new repeatWordTask(this.repeatSound),this.delay+1700);
                    }
 
               
                     timer6 = new Timer();
                     timer6.schedule(new showLightsTask(true), 1000);

                     presenterMTS.state = 3;
                     this.startTime = System.nanoTime();  
                     if(respondBy > 0){
                        if(this.mtsdelayed == TRUE){
                            this.timeoutTimer.restart(respondBy+delay2/1000);
                        } else {
                            this.timeoutTimer.restart(respondBy);
                        }
                    }
                } else if(mode == MTS_LEXONLY  || mode == MTS_LEXANDSOUND){
                    if(randomStartLocation == 1){
                             setCenterPic(this.testLexigram, randomCenterR, randomCenterC);
                        } else {
                            setCenterPic(this.testLexigram);
                    }
                     mp.repaint();
                     presenterMTS.state = PresenterMTS.WAIT2;
                } else if(mode == MTS_IMAGEONLY ||(mode == MTS_IMAGEANDSOUND)){
                   if(randomStartLocation == 1){
                        setCenterPic(this.testPic, randomCenterR, randomCenterC);
                    } else {
                        setCenterPic(this.testPic);
                    }
                     mp.repaint();
                     presenterMTS.state = PresenterMTS.WAIT2;
                }
                this.startTime = System.nanoTime();
                    if(respondBy > 0){
                        this.timeoutTimer.restart(respondBy+delay/1000);
                    } 
                if(USING_FIXED_TRIALS){
                    cp.appendResults("              Target: " +tset.getSample() + "\n");
                 } else {
                    cp.appendResults("              Target: " +samplePictures[testNumber-1].name + "\n");
                 }
                mp.isInteractive = true;
                mustRepeat = false;
            } else {
                // State 4 tells the presenter the trial is over.
                this.presenterMTS.state = 4;
           }
    }
    
    /**  delay(int)  */
    public void delay(int msecs) {
        // Waits below 5 ms are skipped; an interrupt ends the wait early without notice.
        if (msecs < 5) {
            return;
        }
        try {
            Thread.sleep(msecs);
        } catch (Exception e) {
        }

    }
    
    /**
     * Splits a ":" list and fills the shortcutPath template for each entry: %NAME% and %LEXNAME%
     * become the lexigram name and %FILENAME% the entry. With the default template, "ball" becomes
     * "Lexigrams/ball/ball.jpg=Lexigrams/ball/ball.wav". For an entry with "_", the name is the
     * second part minus its first character: "a_bdog" gives "dog".
     */
    public String[] makeSequenceList(String shortcutSequence){
       String[] result;
       int n;
       result = shortcutSequence.split(":");
       for(n = 0; n < result.length; n++){
           String filename = result[n].trim();
           String lexname;
           if(filename.contains("_")){
               String[] parts = filename.split("_");
               lexname = parts[1].substring(1);
           } else {
               lexname = filename;
           }
           String res = shortcutPath.replaceAll("%NAME%", lexname);
           res = res.replaceAll("%LEXNAME%", lexname);
           result[n] = res.replaceAll("%FILENAME%", filename);   
       }
       return result;
    }
    
    /**
     * resetVariables()
     */
    public void resetVariables(){
        // These defaults apply for any key the mode file leaves out.
        mode = MTS_LEXANDSOUND; savedMode = mode;
        mtsdelayed = FALSE;
        numTrials = 1;
        lines =1;
        numRows=3; numCols =3;
        numLit = 1; range = 5;  delay=1500; delay2=500;  FR = 1; numTrials = 1;
        borderInfo = "10 10 10 10";
        identicalImages = FALSE; savedIdenticalImages = identicalImages;
        vendingActive = 0;
        foils = 0; savedFoils = foils;
        numWarmups = 0;
        bigButton = 1;
        timeOut = 1000;
        ignoreTouches =1;
        inhibitExtraPresses = 0;
        sameLocation = 0;
        useShortcut = 0;
        randomStartLocation = 0;
        mtssSkipList = 0;
        mtssRandom = 1;
        mtssEraseOnRecognition = 0;
        locationsPreset = 0;
        presetLocations = null;
        numDistractors = 0;
        numRepeats = 0;
        lexOrDot = 0;
        blueScreen = 0;
        quitOnError = 0;
        // This default uses %NAME%; initVariables rewrites any path beginning
        // Lexigrams/%NAME%/%NAME% to the %LEXNAME%/%FILENAME% form when useShortcut is 1.
        shortcutPath = "Lexigrams/%NAME%/%NAME%.jpg=Lexigrams/%NAME%/%NAME%.wav"; 
        sequenceList = null;
        identifyWhenPressed = 0;
        identifyWhenPresented = 0; 
        randomizeOrderedSequence = 0;
        mtssSampleSequenceList = null;
        mtssDistractorSequenceList = null;
        
        pics = null;
        comments = "comments ...";
        
        gap = 0;
        hideGreenButton = 0;
        dataFile = null;
        respondBy = 0;
        rgbFrames = 0;
        varyMTSSDistractors = 0;
        BarsOrStars = 0;
        hideStars = 0;
        disableFeedback = 0; savedDisableFeedback = disableFeedback;
        hideDistractorsFor = 0;
       
        ITI = 1000;
        
        clickOnOSError = 0; 
        
        sampleStays = 0;
        silentStart = 0;
        varyMTSSSamples = 0;
        repeatOnError = 0;
        soundsFile = "sounds"; 
        shuffleMTTSsamples= 0;
        repeatWord = 0;
        mtsLexFolder = null;
        mtsPicsFolder = null;
        
        errorTimeOut = 0;
        
        noStartButton = 0; 
        savedNoStartButton = noStartButton;
        
    }
    
    /**
     * load(String)
     */
    public void load(String prop) throws Exception {
        // Defaults are set first, then every key is read. convert returns 0 for an absent key and
        // getProperty returns null, so most absent keys end at 0 or null. ITI, soundsFile,
        // mtsLexFolder and mtsPicsFolder are null-checked and keep or get their defaults.
        resetVariables();
         try {
            Properties p = new Properties();
            FileInputStream fis = new FileInputStream(prop);
            try { p.load(fis); } finally { fis.close(); }
            // mode may be a name such as "MTS_LEXONLY" or a number; convert accepts both.
            mode = convert(p.getProperty("mode")); savedMode = mode;
            mtsdelayed = convert(p.getProperty("mtsdelayed"));
            numTrials = convert(p.getProperty("numTrials"));
            lines =convert(p.getProperty("lines"));
            numRows= convert(p.getProperty("numRows")); numCols = convert(p.getProperty("numCols"));
            numLit = convert(p.getProperty("numLit")); range = convert(p.getProperty("range")); delay = convert(p.getProperty("delay")); delay2 = convert(p.getProperty("delay2"));  FR = convert(p.getProperty("FR")); numTrials = convert(p.getProperty("numTrials"));
            borderInfo = p.getProperty("borderInfo");
            identicalImages =  convert(p.getProperty("identicalImages")); savedIdenticalImages = identicalImages;
            vendingActive =  convert(p.getProperty("vendingActive"));
            foils =  convert(p.getProperty("foils")); savedFoils = foils;
            numWarmups = convert(p.getProperty("numWarmups"));
            bigButton = convert(p.getProperty("bigButton"));
            timeOut = convert(p.getProperty("timeOut"));
            ignoreTouches =convert(p.getProperty("ignoreTouches"));
            inhibitExtraPresses = convert(p.getProperty("inhibitExtraPresses"));
            sameLocation = convert(p.getProperty("sameLocation"));
            useShortcut = convert(p.getProperty("useShortcut"));
            randomStartLocation = convert(p.getProperty("randomStartLocation"));
            mtssSkipList = convert(p.getProperty("mtssSkipList"));
            mtssRandom = convert(p.getProperty("mtssRandom"));
            mtssEraseOnRecognition = convert(p.getProperty("mtssEraseOnRecognition"));
            locationsPreset = convert(p.getProperty("locationsPreset"));
            presetLocations = p.getProperty("presetLocations");
            numDistractors = convert(p.getProperty("numDistractors"));
            numRepeats = convert(p.getProperty("numRepeats"));
            lexOrDot = convert(p.getProperty("lexOrDot"));
            blueScreen = convert(p.getProperty("blueScreen"));
            quitOnError = convert(p.getProperty("quitOnError"));

            newWords = p.getProperty("newWords");
            shortcutSequence = p.getProperty("shortcutSequence");
            shortcutDistractorSequence = p.getProperty("shortcutDistractorSequence");
            newWordsSequence = p.getProperty("newWordsSequence");
            shortcutPath = p.getProperty("shortcutPath");
            identifyWhenPressed = convert(p.getProperty("identifyWhenPressed"));
            identifyWhenPresented = convert(p.getProperty("identifyWhenPresented"));
            pics = p.getProperty("pics");
            fixedDataFile = p.getProperty("fixedDataFile");
            comments = p.getProperty("comments");
            gap = convert(p.getProperty("gap"));
            hideGreenButton = convert(p.getProperty("hideGreenButton"));
            respondBy = convert(p.getProperty("respondBy"));
            rgbFrames = convert(p.getProperty("rgbFrames"));
            varyMTSSDistractors = convert(p.getProperty("varyMTSSDistractors"));
            BarsOrStars = convert(p.getProperty("BarsOrStars"));
            hideStars = convert(p.getProperty("hideStars"));
            disableFeedback = convert(p.getProperty("disableFeedback")); savedDisableFeedback = disableFeedback;
            hideDistractorsFor = convert(p.getProperty("hideDistractorsFor"));
            errorTimeOut = convert(p.getProperty("errorTimeOut"));
            noStartButton = convert(p.getProperty("noStartButton")); savedNoStartButton = noStartButton;
            String ITIString = p.getProperty("ITI");
            if(ITIString != null){
                ITI = convert(ITIString);
            }
            sampleStays = convert(p.getProperty("sampleStays"));
            silentStart = convert(p.getProperty("silentStart"));
            clickOnOSError = convert(p.getProperty("clickOnOSError"));
            varyMTSSSamples = convert(p.getProperty("varyMTSSSamples"));
            repeatOnError = convert(p.getProperty("repeatOnError"));
            soundsFile = p.getProperty("soundsFile"); 
            if(soundsFile == null) soundsFile = "sounds";
            shuffleMTTSsamples = convert(p.getProperty("shuffleMTTSsamples"));
            repeatWord = convert(p.getProperty("repeatWord"));

            
            mtsLexFolder = p.getProperty("mtsLexFolder");
            mtsPicsFolder = p.getProperty("mtsPicsFolder");
            if(mtsLexFolder == null) mtsLexFolder = "Lexigrams";
            if(mtsPicsFolder == null) mtsPicsFolder = "Pictures";
            
            
            // Movie list panel configuration
            tape1 = p.getProperty("tape1");
            tape2 = p.getProperty("tape2");
            tape3 = p.getProperty("tape3");
            tape4 = p.getProperty("tape4");
            tape5 = p.getProperty("tape5");
            tape6 = p.getProperty("tape6");
            tape7 = p.getProperty("tape7");
            tape8 = p.getProperty("tape8");
            moviePanelConfig = p.getProperty("moviepanel");
            
            silentStart = convert(p.getProperty("silentStart"));
           
            // Each load names a new data file from the current time, replacing any dataFile set
            // before.
            dataFile = createTimeBasedFileName();
            
            StringBuilder sb = new StringBuilder();
           
            // configDescription lists every key as "name\t= value", one per line.
            Enumeration e = p.propertyNames();
            while (e.hasMoreElements()) {
                String propName = (String)e.nextElement();
                String propValue = (String) p.get(propName);
                sb.append(propName + "\t= "+ propValue + "\n");
            }
            configDescription = sb.toString();
        } catch (Exception e) {
           // Any failure is rethrown with the file name, after configFileName is restored to its
           // value before this load.
           String msg = "\n>>> Could not load: '"+this.configFileName+"'\n"+e.getMessage()+"\n";
           this.configFileName = this.tempFN;
           throw new Exception(msg);     
        }
    }
    
    /**
     * loadFromCP(...)
     */
    public void loadFromCP(String _mode, String _lines,String _numRows, String _numCols, String _numLit, 
                    String _range, String _delay, String _delay2, String _FR, String _numTrials,String _borderInfo,
                    String _mtsdelayed,String _foils,String _identifyWhenPresented,String _identifyWhenPressed,String _vendingActive, 
                    String _timeOut,String _ignoreTouches,String _inhibitExtraPresses,String _sameLocation,
                    String _mtssRandom, String _mtssSkipList,String _mtssEraseOnRecognition,String _numDistractors,
                    String _numRepeats,String _lexOrDot,String _blueScreen,String _shortcutSequence, String _shortcutDistractorSequence,
                    String _newWordsSequence, String _config,String _fixedDataFile,String _pics,String _useShortcut, String _shortcutPath, String _locationsPreset, 
                    String _presetLocations,String _identicalImages,String _numWarmups,String _randomStartLocation,
                    String _bigButton,String _quitOnError,String _comments, 
                    String _gap,String _hideGreenButton, String _dataFile,
                    String _respondBy, String _rgbFrames,String _varyMTSSDistractors,String _BarsOrStars,String _hideStars, 
                    String _disableFeedback,String _hideDistractorsFor,String _clickOnOSError,String _sampleStays, String _silentStart,
                    String _varyMTSSSamples, String _repeatOnError,String _soundsFile, String _shuffleMTTSsamples,String _repeatWord,
                    String _ITI, String _errorTimeOut, String _noStartButton, String _mtsLexFolder, String _mtsPicsFolder
                    
                    ) throws Exception {
        try {
            // Copies the form's strings into the fields through convert; a value convert rejects
            // throws part way, leaving the fields before it already updated.
            mode = convert(_mode); savedMode = mode;
            mtsdelayed = convert(_mtsdelayed);
            numTrials = convert(_numTrials);
            lines =convert(_lines);
            numRows= convert(_numRows); numCols = convert(_numCols);
            numLit = convert(_numLit); range = convert(_range); delay = convert(_delay); delay2 = convert(_delay2);  FR = convert(_FR);
            borderInfo = _borderInfo;
            identicalImages =  convert(_identicalImages); savedIdenticalImages = identicalImages;
            vendingActive =  convert(_vendingActive);
            foils =  convert(_foils); savedFoils = foils;
            numWarmups = convert(_numWarmups);
            bigButton = convert(_bigButton);
            timeOut = convert(_timeOut);
            ignoreTouches =convert(_ignoreTouches);
            inhibitExtraPresses = convert(_inhibitExtraPresses);
            sameLocation = convert(_sameLocation);
            useShortcut = convert(_useShortcut);
            randomStartLocation = convert(_randomStartLocation);
            mtssSkipList = convert(_mtssSkipList);
            mtssRandom = convert(_mtssRandom);
            mtssEraseOnRecognition = convert(_mtssEraseOnRecognition);
            locationsPreset = convert(_locationsPreset);
            presetLocations = _presetLocations;
            numDistractors = convert(_numDistractors);
            numRepeats = convert(_numRepeats);
            lexOrDot = convert(_lexOrDot);
            blueScreen = convert(_blueScreen);
            quitOnError = convert(_quitOnError);
            config = _config;
            shortcutSequence = _shortcutSequence;
            shortcutDistractorSequence = _shortcutDistractorSequence;
            newWordsSequence =  _newWordsSequence;
            shortcutPath = _shortcutPath;
            identifyWhenPressed = convert(_identifyWhenPressed);
            identifyWhenPresented = convert(_identifyWhenPresented);
            pics =_pics;
            fixedDataFile = _fixedDataFile;
            comments = _comments;
            gap = convert(_gap);
            hideGreenButton = convert(_hideGreenButton);
            dataFile = _dataFile;
            respondBy = convert(_respondBy);
            rgbFrames = convert(_rgbFrames);
            varyMTSSDistractors = convert(_varyMTSSDistractors);
            BarsOrStars = convert(_BarsOrStars);
            hideStars = convert(_hideStars);
            disableFeedback = convert(_disableFeedback); savedDisableFeedback = disableFeedback;
            hideDistractorsFor = convert(_hideDistractorsFor);
            clickOnOSError = convert(_clickOnOSError);
            sampleStays =convert(_sampleStays);
            silentStart =convert(_silentStart);
            varyMTSSSamples = convert(_varyMTSSSamples);
            repeatOnError = convert(_repeatOnError);
            soundsFile = _soundsFile; 
            shuffleMTTSsamples = convert(_shuffleMTTSsamples); 
            repeatWord = convert(_repeatWord);
            ITI = convert(_ITI);
            errorTimeOut = convert(_errorTimeOut);
            noStartButton = convert(_noStartButton); savedNoStartButton = noStartButton;
            mtsLexFolder = _mtsLexFolder;
            mtsPicsFolder = _mtsPicsFolder;
        } catch (Exception e) {
            throw e;  
        }
    }
    
    /**
     * verify(String[] lexi) checks known lexigrams and reports errors
     */
    public boolean verify(String [] lexi){
        // For a name with "_", the part after the first "_", trimmed, is looked up: "3_dog" checks
        // "dog". Every unknown name is reported, and true is returned only when all are known.
        boolean error = false;
        for(int i=0;i<lexi.length;i++){
            String wrd = lexi[i];
            if(wrd.contains("_")){
                 String [] part = wrd.split("_");
                 wrd = part[1].trim();
              }
            if(!lexList.contains(wrd)){
                cp.appendResults("... unknown lexigram: "+lexi[i]+" after searching for"+wrd+"\n");
                error = true;
            }
        }
        if(!error) return true;
        return false;
    }
    
    /**
     * initVariables()
     */
   public void initVariables() {
        try {
            // Opens the data file first, so every message and header written below goes into it.
            openFile(this.dataFile);      // writes new data file
            this.configFileName = this.config;
            // Fixed trials are on when the named fixed data file can be read; its lines are read
            // again here, so the form's file is the one used.
            if(this.fixedDataFile != null && this.fixedDataFile.trim().length() != 0 && handleFixedTrials(this.fixedDataFile)){
                this.USING_FIXED_TRIALS = true;
            } else {
                this.USING_FIXED_TRIALS = false;
            }
            
            // Blank folder names fall back to Lexigrams and Pictures, and the form is refreshed to
            // show them.
            if(mtsLexFolder == null || mtsLexFolder.trim().length() == 0){
                mtsLexFolder = "Lexigrams";
                cp.refresh();
            }
            if(mtsPicsFolder == null || mtsPicsFolder.trim().length() == 0){
                mtsPicsFolder = "Pictures";
                cp.refresh();
            }
            
            this.madeError = false;
            if(this.soundsFile == null || soundsFile.trim().length() == 0){
                this.soundsFile = "sounds"; 
            }
            this.loadSounds();
            hideDistractorCount = hideDistractorsFor;
            // numLit must be below the cell count: a 3 by 3 grid allows at most 8.
            if (numLit >= (numRows*numCols)) {
                okToRun = false;
                throw new Exception(" \n>> configuration error: number of stimuli exceeds rows x cols\n");   
            }
            if(this.borderInfo == null || this.borderInfo.trim().length() == 0){
                borderInfo = "10 10 10 10";
            }
            
            // The button image is Ready.jpg when bigButton is 1 and button1.GIF otherwise.
            if(this.bigButton == 1){
                buttonUnPressedImage = this.getBI(userDir +"/images/Ready.jpg");
            } else {
                buttonUnPressedImage = this.getBI(userDir +"/images/button1.GIF");
            }
            
            // An old %NAME% path is upgraded to the %LEXNAME%/%FILENAME% template that
            // makeSequenceList fills.
            if(useShortcut == 1 && shortcutPath != null && shortcutPath.trim().length() > 3 && 
                shortcutPath.startsWith("Lexigrams/%NAME%/%NAME%")){
                shortcutPath = "Lexigrams/%LEXNAME%/%FILENAME%.jpg=Lexigrams/%LEXNAME%/%LEXNAME%.wav";
            }
            
             // Ordered sequences build sequenceList from the stimuli field when useShortcut is 1,
             // and need at least numLit entries.
             if (mode == (ORDERED_SEQUENCE)) {
               if(useShortcut == 1){
                   if(shortcutPath == null || shortcutPath.trim().length() == 0){
                       cp.appendResults("-- using default short cut path");
                       shortcutPath = "Lexigrams/%LEXNAME%/%FILENAME%.jpg=Lexigrams/%LEXNAME%/%LEXNAME%.wav";
                   }
                   if(shortcutSequence == null || shortcutSequence.trim().length() == 0){
                       okToRun = false;
                       throw new Exception(" \n>> configuration error: 'stimuli' field is blank\n");   
                  }
                  sequenceList = makeSequenceList(shortcutSequence);
                  if(numLit > sequenceList.length){
                        okToRun = false;
                        throw new Exception(" \n>> configuration error: 'num Stimuli' exceeds number of 'stimuli' listed\n"); 
                   }
               }
                osPressNames = getSequenceImageNames(sequenceList);
             } else if(mode == MTSS){
                if(useShortcut == 1){
                   if(shortcutPath == null || shortcutPath.trim().length() == 0){
                       cp.appendResults("-- using default short cut path");
                       shortcutPath = "Lexigrams/%LEXNAME%/%FILENAME%.jpg=Lexigrams/%LEXNAME%/%LEXNAME%.wav";
                   }
                   if(shortcutPath.indexOf("=") < 0){
                      okToRun = false;
                      throw new Exception(" \n>> configuration error: 'path to stimuli' incomplete. If you are not using sounds try appending '=X'"); 
                   }
                    if(shortcutSequence == null || shortcutSequence.trim().length() == 0){
                       okToRun = false;
                       throw new Exception(" \n>> configuration error: 'stimuli' field is blank\n");   
                  }
                    mtssSampleSequenceList = makeSequenceList(shortcutSequence);
                    if(shortcutDistractorSequence == null || shortcutDistractorSequence.trim().length() == 0){
                       okToRun = false;
                       throw new Exception(" \n>> configuration error: 'distractors' field is blank\n");   
                   }
                    mtssDistractorSequenceList = makeSequenceList(shortcutDistractorSequence);
                }
                // With mtssRandom, both lists are shuffled once here before their names are taken,
                // so names and pairs share one order.
                if(mtssRandom == 1){
                    shuffle(mtssSampleSequenceList); 
                    shuffle(mtssDistractorSequenceList);
                }
                osPressNames = getSequenceImageNames(mtssSampleSequenceList);
                osPressDistractorNames = getSequenceImageNames(mtssDistractorSequenceList);
                
                // gap works only with one sample, one distractor and at least three columns.
                if(gap > 0){
                   if(numLit != 1){
                       okToRun = false;
                       throw new Exception(" \n>> configuration error: must have only 1 sample to use 'gap'\n");
                    }
                    if(numCols < 3){
                       okToRun = false;
                       throw new Exception(" \n>> configuration error: not enough columns to use 'gap'\n");
                    }
                    if(numDistractors != 1){
                       okToRun = false;
                       throw new Exception(" \n>> configuration error: must have only 1 distractor to use 'gap'\n");
                    }  
                 }                 
            } else if (mode >= MTS_SOUNDONLY && mode <= MTS_IMAGEANDSOUND) {
                // Random MTS loads sample and distractor picture groups from the ":" lists; names
                // are checked against lexlist only when the lexigram folder is Lexigrams.
                if(!USING_FIXED_TRIALS){
                    if(shortcutSequence == null || shortcutSequence.trim().length() == 0){
                        okToRun = false;
                        throw new Exception(" \n>> configuration error: 'stimuli' field is blank\n");   
                   }
                    String[] vLexs = shortcutSequence.split(":");
                    if(mtsLexFolder.trim().equals("Lexigrams") && !this.verify(vLexs)){
                       okToRun = false;
                       throw new Exception(" \n>> configuration error: unknown lexigram in 'stimuli'\n");  
                    }
                    samplePictures = getPics(vLexs);

                    if(shortcutDistractorSequence == null || shortcutDistractorSequence.trim().length() == 0){
                        okToRun = false;
                        throw new Exception(" \n>> configuration error: 'distractors' field is blank\n");   
                   }
                    vLexs = shortcutDistractorSequence.split(":");
                    if(mtsLexFolder.trim().equals("Lexigrams") && !this.verify(vLexs)){
                        okToRun = false;
                        throw new Exception(" \n>> configuration error: unknown lexigram in 'distractors'\n");   
                    }
                    distractorPictures = getPics(vLexs);
                    
                    // An optional new-word list gives both the names that mark a target as new and
                    // the pictures used as that target's distractors.
                    if(newWordsSequence != null){
                        newWordsArray = newWordsSequence.split(":");
                        newWordsList = new ArrayList<String>(Arrays.asList(newWordsArray));
                        newWordPictures = getPics(newWordsArray);
                        }
                
                    if(numDistractors >= (numRows*numCols)) {
                        okToRun = false;
                        throw new Exception(" \n>> configuration error: too many distractors\n");
                    }

                    availableStimuli = new int[samplePictures.length]; // stop repeats by using shuffle
                    for (int x = 0; x < samplePictures.length; x++) {
                        availableStimuli[x] = x;
                    }
                    shuffle(availableStimuli);
                    // The warmup and new-word ordering applies only when the new-word list is
                    // longer than three characters.
                    if(newWordsSequence != null && newWordsSequence.length() > 3){
                        moveWarmupsToFront(availableStimuli, numWarmups);
                        putNewWordinPositionN(availableStimuli, numWarmups);
                    }
                 } 
            } else {
                // For the remaining modes range is raised to numLit, since each card needs a
                // distinct value.
                if (range < numLit) {
                    range = numLit;
                    if(cp != null){
                        cp.appendResults("-- warning: range can't be less than Num Stimuli\n Resetting range to " + range + "\n");
                        cp.refresh();
                    }
                 }
                 // Number, colour and picture modes allow at most 24 cards and values up to 24,
                 // the size of the numbers table.
                 if(mode >= MATSUZAWA && mode <= PICTURES){
                    if (numLit > 24) {
                        numLit = 24;
                    }
                    if (range > 24) {
                        range = 24;
                        if(cp != null){
                            cp.appendResults("-- warning: range can't be greater than 24\n Resetting range to 24\n");
                            cp.refresh();
                        }
                    }
                } 
                // pics is a ":" list of picture group names; blank means none.
                if(pics == null || pics.trim().length() == 0){
                    picsList = null;
                } else {
                    picsList = pics.split(":");
               }
            }
             
             // With the dispenser on, blank port names get the defaults usbserial, COM3 and COM5.
             if(vendingActive == 1){
                 if(serialPortMac == null || serialPortMac.trim().length() == 0) serialPortMac = "usbserial"; 
                 if(serialPortXP == null || serialPortXP.trim().length() == 0) serialPortXP = "COM3"; 
                 if(serialPortVista == null || serialPortVista.trim().length() == 0) serialPortVista = "COM5"; 
        
             }
            
            if(picsList != null && picsList.length != 0){
                pictures = getPics(picsList);
            }
            // Without fixed trials, every MTS mode and MTSS needs a stimuli list.
            if(!USING_FIXED_TRIALS){
                if(mode >= MTS_SOUNDONLY && mode <= MTSS && 
                    (shortcutSequence == null || shortcutSequence.trim().length() == 0)){

                  okToRun = false;
                  throw new Exception(" \n>> configuration error: 'stimuli' field is blank\n");
                }
            }
            // Ordered sequences and MTSS build their 1-based pairs here and set firstOStrial so
            // the first trial records its locations.
            if (mode==(ORDERED_SEQUENCE)) {
                if(sequenceList==null){
                  okToRun = false;
                  throw new Exception(" \n>> configuration error: can't find sequence list list\n"); 
                } else {
                    sequences = getSequencePairs(sequenceList);
                }
                firstOStrial = 1;
            } else if (mode==(MTSS)) {
                if(mtssSampleSequenceList==null){
                  okToRun = false;
                  throw new Exception(" \n>> configuration error: can't find sample sequence list list\n"); 
                } else if(mtssDistractorSequenceList == null){
                  okToRun = false;
                  throw new Exception(" \n>> configuration error: can't find distractor sequence list list\n"); 
                } else {
                   mtssSampleSequence = getSequencePairs(mtssSampleSequenceList);
                   mtssDistractorSequence = getSequencePairs(mtssDistractorSequenceList);
                }
                firstOStrial = 1;
           }

                // A run header and the form's settings are written to the data file before any
                // trial row.
                cal = Calendar.getInstance();
                fileName = "trial_"+formatter.format(cal.getTime())+".csv";
                String date = this.dateFormatter.format(cal.getTime());
                record("Run: "+date+"\n");
                record(cp.getFileDataForCSV());
               // Ordered sequences also write a legend mapping each card value to its image name,
               // value 1 being the first name.
               if(this.mode == (ORDERED_SEQUENCE)){
                    StringBuffer ossb = new StringBuffer(" === Images ===\n");
                    int lastDot;
                    int lastSlash;  
                    for(int q = 0; q < numLit; q++){
                        lastSlash = (osPressNames[q]).lastIndexOf("/");
                        lastDot=  (osPressNames[q]).lastIndexOf(".");

                        if(lastSlash > 0 && lastDot > lastSlash){
                          ossb.append((q+1)+" =  "+(osPressNames[q]).substring(lastSlash+1, lastDot)+"\n");
                       } else {
                          ossb.append((q+1)+" =  "+(osPressNames[q])+"\n");
                       }    
                   }
                     if(mode == (ORDERED_SEQUENCE)) ossb.append("Note: if 'ignore touches' is true, trials are always 'correct.'\n");
                    if(mode >= MTS_SOUNDONLY && mode <= MTS_IMAGEANDSOUND){
                        ossb.append(" ======== Distractors ==================\n");
                         for(int q = 0; q < numDistractors; q++){
                            lastSlash = (osPressDistractorNames[q]).lastIndexOf("/");
                            lastDot=  (osPressDistractorNames[q]).lastIndexOf(".");

                            if(lastSlash > 0 && lastDot > lastSlash){
                              ossb.append((q+numLit+1)+" =  "+(osPressDistractorNames[q]).substring(lastSlash+1, lastDot)+"\n");
                           } else {
                              ossb.append((q+numLit+1)+" =  "+(osPressDistractorNames[q])+"\n");
                           }    
                       }
                    }
                    String ress = ossb.toString();
                    record(ress);
                    cp.appendResults(ress+"\n");
                }
                
               // lexOrDot 0 uses the green dot as the start button and any other value uses the
               // Ready image.
               if(lexOrDot == 0){
                    greenDot = new BufferedImageResource(
                    this.getBI(userDir +"/images/greenDot.JPG"),"greenDot.JPG");
               } else {
                    greenDot = new BufferedImageResource(
                    this.getBI(userDir +"/images/Ready.jpg"),"Ready.jpg");
              }
              // The running percentage and word counts start over with each reset.
              numCorrectTrials = 0;
              wordCounter = new WordCounter();
               // blueScreen 1 gives borderPanel a red background; any other value gives black.
               if(blueScreen == 1){
                   borderPanel.setBackground(Color.red);
               } else {
                   borderPanel.setBackground(Color.black);
              }
        } catch (Exception e) {
            // Any error here clears okToRun and shows its message, or a general message when it
            // has none.
            okToRun = false;
            if(e.getMessage() != null){
              cp.appendResults(e.getMessage());
            } else {
              cp.appendResults("Sorry, an error occurred trying to set up the task\n with these variables. Please double-check your\n entries or try loading a different task.\n");  
           }
        }
       cp.repaint();
    }
    
    /**
     * report(String)
     */
    public void report(String rep){
        // Prefixes the text with the time as hh_mm_ss and a tab.
        cal = Calendar.getInstance();
        record(trialFormatter.format(cal.getTime())+"\t"+rep+"\n");
    }
    
    /**
     * convert(String)
     */
    public int convert(String param) throws Exception {
        // null gives 0. Mode names match in any case, "COLORS" gives LIGHTS, and anything else
        // must be an integer: " 12 " gives 12, while "yes" clears okToRun and throws.
        if(param == null) return 0;
        param = param.trim();
        if (param.equalsIgnoreCase("MATSUZAWA")) {
            return MATSUZAWA;
        } else if (param.equalsIgnoreCase("COLORS")) {
            return LIGHTS;
        } else if (param.equalsIgnoreCase("PICTURES")) {
            return PICTURES;
        } else if (param.equalsIgnoreCase("MTS_LEXONLY")) {
            return MTS_LEXONLY;
        } else if (param.equalsIgnoreCase("MTS_SOUNDONLY")) {
            return MTS_SOUNDONLY;
        } else if (param.equalsIgnoreCase("MTS_LEXANDSOUND")) {
            return MTS_LEXANDSOUND;
        } else if (param.equalsIgnoreCase("MTS_IMAGEONLY")) {
            return MTS_IMAGEONLY;
        } else if (param.equalsIgnoreCase("MTS_IMAGEANDSOUND")) {
            return MTS_IMAGEANDSOUND;
        } else if (param.equalsIgnoreCase("ORDERED_SEQUENCE")) {
            return ORDERED_SEQUENCE;
        }else if (param.equalsIgnoreCase("MTSS")) {
            return MTSS;
        } 
        try {
            return Integer.parseInt(param);
        } catch (NumberFormatException nbe) {
            okToRun = false;
            throw new Exception(" >>> configuration error: '" + param + "' not an acceptable value..");
        }
    }

    /**
     * createTimeBasedFileName()
     */
    public String createTimeBasedFileName() {
        // Names files trial_<yyyy_MM_dd_hh_mm_ss>.csv from the current time.
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
        String fn = "trial_"+formatter.format(now)+".csv";
        return fn;
    }
    
    /**
     * openFile(String)
     */
    public void openFile(String fn) {
        String fileName = fn;
        // A null or empty name gets a time-based one.
        if(fileName == null || fileName.length() == 0){
             fileName = createTimeBasedFileName();
        }
        try {
                    // The file is written under AC_Trials relative to the working directory; that
                    // folder must exist. A file still open from the last run is closed first.
                    if(writer != null) closeFiles();
                    // FileWriter is opened without append, so an existing file of that name is
                    // started over.
                    FileWriter fw = new FileWriter("AC_Trials/" + fileName);
                    writer = new BufferedWriter(fw); 
                    // The header lists the CSV columns that record and getExtraCommas fill for MTS
                    // trials.
                    record("Notes, Time, Trial, Target, Tgt_loc, Foil1, F1_loc, Foil2, " +
                        "F2_loc, Foil3, F3_loc,Foil4,F4_loc,Selected, RT, Correct, SampleMode, FoilType, " + 
                        "FileType, noStartButton, disableFeedback, identicalImages, Comment\n" );
                    record("File: "+fileName+"\n");
                    this.dataFile = fileName;
                
                    cp.appendResults("\n .. Writing data to " +this.dataFile+"\n");

         } catch (IOException e) {
             // If opening fails, writer stays null, and record then prints an error on every call.
             cp.appendResults("\n .. could not open " +fileName+"\n");
             e.printStackTrace();
         }
    }
    
    /**
     * closeFiles()
     */
    public void closeFiles() { 
         try{
            // With no open writer, the null access lands in the catch and only prints a message.
            this.writer.close();
            this.writer = null;
        } catch(Exception e){
            System.out.println(".. could not close file");
        }
    }
    
    /**
     * record()
     */
    public void record(String rep) { // records rep to the data file
       try{
         // Each call flushes, so every line is on disk as soon as it is written; with no open
         // writer the error is printed and the data lost.
         this.writer.append(rep);
         this.writer.flush();
        } catch(Exception e){
            System.out.println(".. error recording");
           e.printStackTrace();
        }
    }
    
    /**
     * repaint(Graphics)
     */
   public void repaint(Graphics g) {
                // Repaints the three parts; the Graphics argument is not used.
                cp.repaint(); // can1
                mp.repaint(); // can2
                acp.repaint(); // can3
    }
   
   /**
    * getDistractorFor(String,ArrayList,ArrayList)
    */
   public String getDistractorFor(String targetWord, ArrayList<String> newWords, ArrayList<String> oldWords) {
       String result = null;
       // chooses distractor from same list as the target
       if(newWords.contains(targetWord)) {
           // Picks a random word from whichever list holds the target, drawing again while it is
           // the target; null when the target is in neither list.
           result = newWords.get( new Random().nextInt(newWords.size()) );
           while (result == targetWord) result = newWords.get( new Random().nextInt(newWords.size()) );
       } else if (oldWords.contains(targetWord)) {
           result = oldWords.get( new Random().nextInt(oldWords.size()) );
           while (result == targetWord) result = oldWords.get( new Random().nextInt(oldWords.size()) );
       }
       return result;
   }

    /**
     * getResults()
     */
    public synchronized String getResults() {
        // Results are always the CSV form.
        return getCSVResults();
     }
    
    
    /** 
     * getCSVResults()
     */
    public synchronized String getCSVResults() {
        // Scores the trial and also updates allCorrect and totalCorrect, which callers read right
        // after, so this must run before the feedback branch.
        if (response == null) {
            return null;
        }
        String comment = "Incorrect..\n";
        allCorrect = false;
        int numCorrect = 0;
        // trials goes up on every call, even when null is returned because nothing was pressed.
        trials++;
        String date = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Date());
        StringBuffer items = new StringBuffer(date+","+trials+",");
        items.append("\n   Sequence: ");
        StringBuffer presses = new StringBuffer("    Pressed: ");
        Press p;
        // Compares response with item slot by slot: item [1, 4, 5] with touches 1, 5 matches 1 of
        // 3 and gives "...Sequence: ,1,4,5,    Pressed: ,1,5,,Incorrect..".
        for (int z = 0; z < numLit; z++) {
            items.append("," + item[z]);
            p = response[z];
            if (p != null) {
               presses.append("," + mp.buttons[response[z].row][response[z].col].value);
                if (item[z] == mp.buttons[response[z].row][response[z].col].value) {
                    numCorrect++;
                }
            }
        }
        if (numLit == numCorrect) {
            allCorrect = true;
            comment = "Correct\n";
            totalCorrect++;
        }
        // Returns null when no touch was stored, after trials has already been counted.
        if (r > 0) {
            return items + "," + presses + "," + "," + comment;
        }
        return null;
    }
    
    /**
     * setAcpPressedTask
     */
    class setAcpPressedTask extends TimerTask {

        boolean press;

        public setAcpPressedTask(boolean _press) {
            press = _press;
        }

        /**
         * Sets acp's pressed state and repaints; used to hold acp pressed for timeOut seconds on
         * the first MTSS trial.
         */
        public void run() {
            acp.pressed = press;
             acp.repaint();
        }
    }
}
