/*
 * A round button whose core image swaps between two pictures while the mouse is held, and whose
 * icon glows while hovered. The constructor loads the FXML layout with this object as both root
 * and controller, so the annotated fields are injected and the mouse methods become its handlers.
 * Hovering also plays a one-shot ring animation, guarded by a flag so it cannot restart mid-run.
 * Click, press and release are forwarded to optional public handlers.
 */
package com.quavonia.circlebutton;

import java.io.IOException;

import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.effect.Glow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.shape.Arc;
import javafx.util.Duration;

/**
 * FX circle button with "interactive"/clickable icon
 * @see AnchorPane
 */
public class CircleButton extends AnchorPane
{
    @FXML
    public ImageView buttonCoreImmage;
    @FXML
    private ImageView ICON;
    @FXML
    private AnchorPane anchorPanelayout;
    @FXML
    public Arc ARC;
    
    /**
     * Shared by every instance and reassigned by each constructor; the press and release handlers
     * swap the core image between these two.
     */
    private static Image normal;
    private static Image pressed;
    
    /**
     * Set while the hover ring runs and cleared only when its fade ends, so re-entering within
     * about 1000 ms (500 ms draw plus 500 ms fade) starts no second run.
     */
    private boolean entered = false;
    private boolean exit = false;
    
    /**
     * Optional callbacks; null means no action, and when set they are called with a null event
     * rather than an ActionEvent.
     */
    public EventHandler<ActionEvent> clickedEvent;
    public EventHandler<ActionEvent> presedEvent;
    public EventHandler<ActionEvent> releasedEvent;
    
    public CircleButton()
    {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("CircleButton.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try
        {
            // Must finish before anything else, since it injects ARC, ICON and the other nodes
            // every handler uses.
            fxmlLoader.load();
        }
        catch (IOException exception)
        {
            throw new RuntimeException(exception);
        }
        pressed = new Image(this.getClass().getResource("graphics/pressed.png").toString());
        normal = new Image(this.getClass().getResource("graphics/normal.png").toString());
    }
    
    @FXML
    public void MOUSE_CLICKED()
    {
        if(clickedEvent!=null)
        {
            clickedEvent.handle(null);
        }
    }
    /*
     * Some sort of mouse circle animation
     */
    @FXML
    public void MOUSE_ENTERED()
    {
        // The glow line below relies on the FXML giving the icon a Glow effect; any other effect
        // makes the cast fail.
        if(entered!=true)
        {
            entered = true;
            ARC.setOpacity(1.0);
            ARC.setVisible(true);
            ((Glow)ICON.getEffect()).setLevel(0.4);

            // Grows the arc length from 0 to -360 degrees over 500 ms, drawing a full ring.
            Timeline Arc_time = new Timeline(
            new KeyFrame(Duration.ZERO, new KeyValue(ARC.lengthProperty(), 0.0)),
            new KeyFrame(new Duration(500), new KeyValue(ARC.lengthProperty(), -360.0)));

            Arc_time.setOnFinished(new EventHandler<ActionEvent>()
            {
                @Override
                public void handle(ActionEvent event)
                {
                    // Fades the finished ring from its current opacity of 1.0 over 500 ms, then
                    // hides it and clears the flag so the next hover can replay it.
                    FadeTransition fadeArc = new FadeTransition(Duration.millis(500), ARC);
                    fadeArc.setToValue(1);
                    fadeArc.setToValue(0);
                    fadeArc.setCycleCount(1);
                    fadeArc.play();
                    fadeArc.setOnFinished(new EventHandler<ActionEvent>()
                    {
                        @Override
                        public void handle(ActionEvent event)
                        {
                            ARC.setVisible(false);
                            entered = false;
                        }
                    });
                }
            });
            Arc_time.play();
        }
    }
    
    /**
     * Only the glow is reset; a ring animation already running continues to its end.
     */
    @FXML
    public void MOUSE_EXIT()
    {
        ((Glow)ICON.getEffect()).setLevel(0.0);
    }
    @FXML 
    public void MOUSE_PRESSED()
    {
        buttonCoreImmage.setImage(pressed);
        if(presedEvent!=null)
        {
            presedEvent.handle(null);
        }
    }
    @FXML 
    public void MOUSE_RELEASED()
    {
        buttonCoreImmage.setImage(normal);
        if(releasedEvent!=null)
        {
            releasedEvent.handle(null);
        }
    }
    
    /**
     * Sizes the icon to the image's own size and centres it using the pane's preferred size, not
     * its actual size: a 100 by 100 pane with a 40 by 30 image gives layout 30, 35.
     */
    public void setIconImmage(Image img)
    {
        ICON.setFitWidth(img.getWidth());
        ICON.setFitHeight(img.getHeight());
        ICON.setImage(img);
        ICON.setLayoutX(anchorPanelayout.getPrefWidth()/2.0-(img.getWidth()/2.0));
        ICON.setLayoutY(anchorPanelayout.getPrefHeight()/2.0-(img.getHeight()/2.0));
    }
}
