/*
 * Embeds a JavaFX WebView in a panel that Swing can host. Construction starts the JavaFX runtime.
 * On the JavaFX thread it then builds a stage, a scene and the browser, and loads any URL passed
 * to the constructor. Later calls load new pages or YouTube embeds into that same engine.
 */
package edu.pelrodex.apeCognition;

import com.sun.javafx.application.PlatformImpl;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class WebViewJPanel extends JFXPanel {
    
    private Stage stage; 
    private WebView browser;
    private WebEngine webEngine;
    String urlString;
    String youtubeID;
    
    public WebViewJPanel() {
       initComponents();
    }
    
    /**
     * The URL is stored before the scene is built, so the startup task can load it once the engine
     * exists.
     */
    public WebViewJPanel(String url) {
       urlString = url;
       initComponents();
    }
    
    public void showWebPage(final String url) {
        // Loading is queued onto the JavaFX application thread, where the engine was created.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                urlString = url;
                webEngine.load(urlString);
            }
        });
    }
    
    public void showYouTube(String id) {
        youtubeID = id;
        // Wraps the ID in an iframe that points at the embed URL with autoplay on. For example, ID
        // abc gives src .../embed/abc?autoplay=1.
        String content_Url =
            "<iframe width=\"560\" height=\"315\" src=\"http://www.youtube.com/embed/" 
                + youtubeID
                + "?autoplay=1\" frameborder=\"0\" allowfullscreen></iframe>";
        System.out.println("showing youtube video: " + content_Url);
        // loadContent renders the HTML string directly instead of fetching a URL.
        webEngine.loadContent(content_Url);
    }
   
    private void initComponents() {              
        createScene();  
    }
    
    private void createScene() {
      // The task runs later, on the JavaFX thread, so browser and webEngine stay null until it has
      // run.
      PlatformImpl.startup(new Runnable() {
         @Override
         public void run() {
            stage = new Stage();      
            stage.setResizable(true);
   
            Group root  =  new Group(); 
            Scene scene  =  new Scene(root, 80.0, 20.0);

            // add scene to stage
            stage.setScene(scene);

            // WebView with WebEngine
            browser = new WebView(); 
            webEngine = browser.getEngine();

            // add browser to root group
            ObservableList<Node> children  =  root.getChildren();
            children.add(browser); 
            // Attaching the scene to this JFXPanel is what makes the browser visible inside Swing.
            setScene(scene);
            
            // show requested web page (if any)
            if (urlString != null) webEngine.load(urlString);
         }
      });
    }
}
