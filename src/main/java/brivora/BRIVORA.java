/*
 * Shows a borderless, transparent JavaFX window titled as a CPU/RAM widget, placed at the screen
 * position stored in preferences. Preferences are loaded before the stage is placed. Pressing
 * records where the pointer sits inside the scene, dragging moves the stage to follow the pointer,
 * and releasing saves the new position.
 */
package brivora;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.MouseInfo;
import java.awt.Point;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class BRIVORA extends Application
{
    public static BRIVORA_CONTROLLER MainController = null;
    public static Stage mainStage = null;

    /**
     * Pointer offset inside the scene at press time; e.g. a press at scene (40,10) with the
     * pointer at screen (500,300) keeps the stage corner at (460,290) during the drag.
     */
    double grabbedX = 0, grabbedY = 0;

    @Override
    public void start(Stage stage) throws Exception
    {
        GlobalData.loadPreferences();

        mainStage = stage;
        stage.setX(GlobalData.PREFERENCES.X);
        stage.setY(GlobalData.PREFERENCES.Y);

        Parent root = FXMLLoader.load(getClass().getResource("BRIVORA_FRAME.fxml"));
        Scene scene = new Scene(root);
        scene.getStylesheets().add("resources/css/stylesheet.css");
        // A null fill with a transparent stage shows only the styled root, with no window frame.
        scene.setFill(null);
        stage.initStyle(StageStyle.TRANSPARENT);
        stage.getIcons().add(BRIVORA_CONTROLLER.ICON);
        stage.setTitle("CPU/RAM widget");

        root.setOnMouseDragged(event -> {
            // With moving disabled, drags are ignored, but a release still saves the unchanged
            // position.
            if(GlobalData.PREFERENCES.moveable)
            {
                Point on_screen = MouseInfo.getPointerInfo().getLocation();
                stage.setX(on_screen.getX() - grabbedX);
                stage.setY(on_screen.getY() - grabbedY);
            }
        });

        root.setOnMouseReleased(new EventHandler<MouseEvent>()
        {
            @Override
            public void handle(MouseEvent t)
            {
                root.setCursor(Cursor.DEFAULT);

                // Runs on every release, including plain clicks.
                GlobalData.PREFERENCES.X = stage.getX();
                GlobalData.PREFERENCES.Y = stage.getY();
                GlobalData.savePreferences();
            }
        });

        root.setOnMousePressed(new EventHandler<MouseEvent>()
        {
            @Override
            public void handle(MouseEvent t)
            {
                grabbedX = t.getSceneX();
                grabbedY = t.getSceneY();
                root.setCursor(Cursor.MOVE);
            }
        });

        stage.setScene(scene);
        stage.show();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
        try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(BRIVORA.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Blocks until the JavaFX application exits.
        launch(args);
    }

}
