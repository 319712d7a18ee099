/*
 * A two-step round button: the first click starts a spinning progress arc and a pulsing circle and
 * calls the performed handler, and a second click while that spin is still running calls the
 * confirmed handler. The constructor loads the FXML layout with this object as root and
 * controller, then builds the animations once the injected nodes exist. The confirmationrequired
 * flag links clicks to the animation chain: a first click sets it, and either a second click or
 * the end of the spin clears it. The confirm window therefore lasts as long as the spin's full
 * run. Hover glow and press images work apart from this state.
 */
package com.quavonia.confirmbutton;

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
import javafx.scene.shape.Circle;
import javafx.util.Duration;

public class ConfirmButton extends AnchorPane
{
    @FXML
    public ImageView buttonCoreImmage;
    
    @FXML
    private ImageView ICON;
    @FXML
    private AnchorPane anchorPanelayout;
    @FXML
    public Arc ARC;       //progress bar is drawn by arcs
    @FXML
    public Circle PULSE_CIRCLE;
    
    /**
     * Cycle count for the spin, pulse and pulse fade; it is read only when createAnimations runs
     * in the constructor, so changing it afterwards leaves the animations as built.
     */
    public int TIMES = 5; 
    
    private static Image normal;
    private static Image pressed;
    /**
     * Set by a first click; cleared by a second click or when all spin cycles finish.
     */
    private boolean confirmationrequired = false; //if the screen shows the confirm ring
    
    private Timeline Arc_time;      //start arc animation (first half circle)
    /**
     * This and Arc_time3 are rebuilt each time the previous stage finishes; Arc_time2 stays null
     * until a spin has run to its end at least once.
     */
    private Timeline Arc_time2;     //arc animation (in the other side)
    private Timeline Arc_time3;     //last part AKA get to start point
    private Timeline pulse_anim;    //pulse animation of the pulse circle
    private FadeTransition pulse_fade;	//fade out the pulse circle 
    private FadeTransition ARC_FADE_OUT;    //hide the progress bar ring
    private FadeTransition ARC_FADE_IN; 
    
    /**
     * Called with a null event; when either is null a warning goes to standard error instead.
     */
    public EventHandler<ActionEvent> actionPerformedEvent;
    public EventHandler<ActionEvent> actionConfirmedEvent;
    
    public ConfirmButton()
    {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("ConfirmButton.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try 
        {
            fxmlLoader.load();
        }
        catch (IOException exception) 
        {
            throw new RuntimeException(exception);
        }
        pressed = new Image(this.getClass().getResource("graphics/pressed.png").toString());
        normal = new Image(this.getClass().getResource("graphics/normal.png").toString());
        //create aimation
        createAnimations();
    }
    /*
     * Starts the arc animation
     */
    private void showAnimation()
    {
        // Resets opacity because an earlier fade-out may have left it at 0; the 90-degree length
        // is the segment that spins.
        ARC.setOpacity(1.0);
        ARC.setVisible(true);
        ARC.setLength(90);  //initial arc length of 90 degrees
        Arc_time.play();
        pulse_anim.play();
        pulse_fade.play();
    }
    
    private void createAnimations()
    {
        ARC_FADE_OUT = new FadeTransition(Duration.millis(500), ARC);
        ARC_FADE_OUT.setToValue(0.0);
        ARC_FADE_IN = new FadeTransition(Duration.millis(500), ARC);
        ARC_FADE_IN.setToValue(1.0);
        // Radius grows from 0 to 35 over 1000 ms while pulse_fade drops opacity from 1 to 0 over
        // the same 1000 ms, so with TIMES at 5 the circle ripples outward five times.
        pulse_anim = new Timeline(
        new KeyFrame(Duration.ZERO, new KeyValue(PULSE_CIRCLE.radiusProperty(), 0.0)),
        new KeyFrame(new Duration(1000), new KeyValue(PULSE_CIRCLE.radiusProperty(), 35)));
        pulse_anim.setCycleCount(TIMES);
            
        pulse_fade = new FadeTransition(Duration.millis(1000), PULSE_CIRCLE);
        pulse_fade.setToValue(0.0);
        pulse_fade.setFromValue(1.0);
        pulse_fade.setCycleCount(TIMES);
            
        // Turns the start angle from 0 to -360 on each 1000 ms cycle; with TIMES at 5 the
        // 90-degree segment circles five times, 5000 ms in all, before the finish handler runs
        // once.
        Arc_time = new Timeline(
        new KeyFrame(Duration.ZERO, new KeyValue(ARC.startAngleProperty(), 0.0)),
        new KeyFrame(new Duration(1000), new KeyValue(ARC.startAngleProperty(), -360.0)));
            
        Arc_time.setOnFinished(new EventHandler<ActionEvent>()
        {
            @Override
            public void handle(ActionEvent event)
            {
                // Built at finish time so it starts from the arc's current length, 90 after a
                // normal spin, and stretches it to -360, a full ring.
                Arc_time2 = new Timeline(
                new KeyFrame(Duration.ZERO, new KeyValue(ARC.lengthProperty(),ARC.getLength() )),
                new KeyFrame(new Duration(1000), new KeyValue(ARC.lengthProperty(),-360)));

                Arc_time2.play();

                Arc_time2.setOnFinished(new EventHandler<ActionEvent>()
                {
                    @Override
                    public void handle(ActionEvent event)
                    {
                        // Starts from the negated current length, so after Arc_time2 ends at -360
                        // this runs from 360 down to 0, then hides the arc.
                        Arc_time3 = new Timeline(
                        new KeyFrame(Duration.ZERO, new KeyValue(ARC.lengthProperty(), -ARC.getLength())),
                        new KeyFrame(new Duration(1000), new KeyValue(ARC.lengthProperty(), 0))); 
                        Arc_time3.play();
                        Arc_time3.setOnFinished(new EventHandler<ActionEvent>()
                        {
                            @Override
                            public void handle(ActionEvent event)
                            {
                                ARC.setVisible(false);
                            }
                        });
                    }
                });
                // Closes the confirm window when the spin ends, as the ring stages begin; a click
                // after this counts as a fresh first click.
                confirmationrequired = false;
            }
        });
        Arc_time.setCycleCount(TIMES);
    }

    /*
     * First click asks for confirmation, second click confirms.
     */
    @FXML
    public void MOUSE_CLICKED()
    {
        // Stops every running stage and the fade-out so the new spin is not overlapped by
        // leftovers from the previous round.
        if(confirmationrequired==false)
        {
            if(Arc_time!=null) Arc_time.stop();
            if(Arc_time2!=null) Arc_time2.stop();
            if(Arc_time3!=null) Arc_time3.stop();
            ARC_FADE_OUT.stop();
            
            confirmationrequired = true;
            showAnimation();
            if(actionPerformedEvent!=null)
            {
                actionPerformedEvent.handle(null);
            }
            else
            {
                System.err.println("WARN: No action performed event specified.");
            }
        }
        else
        {   //confirmation required
            confirmationrequired = false;
            if(actionConfirmedEvent!=null)
            {
                actionConfirmedEvent.handle(null);
            }
            else
            {
                System.err.println("WARN: No confirmation event specified.");
            }
            // Until a spin has finished once, Arc_time2 is null and a confirmation only fades the
            // arc out. Otherwise the spin is cut short and the ring stages replay with the key
            // values captured when Arc_time2 was last built.
            if(Arc_time2!=null)
            {
                Arc_time.stop();
                Arc_time2.playFromStart();
            }
            else
            {
                ARC_FADE_OUT.play();
            }
        }
    }
    
    /**
     * Relies on the FXML giving the icon a Glow effect; any other effect makes the cast fail.
     */
    @FXML
    public void MOUSE_ENTERED()
    {
        ((Glow)ICON.getEffect()).setLevel(0.7);
    }
    @FXML
    public void MOUSE_EXIT()
    {
        ((Glow)ICON.getEffect()).setLevel(0.0);
    }
    @FXML 
    public void MOUSE_PRESSED()
    {
        buttonCoreImmage.setImage(pressed);
    }
    @FXML 
    public void MOUSE_RELEASED()
    {
        buttonCoreImmage.setImage(normal);
    }
    
    /**
     * Sizes the icon to the image and centres it on the pane's preferred size, as in the circle
     * button.
     */
    public void setIconImmage(Image img)
    {
        ICON.setFitWidth(img.getWidth());
        ICON.setFitHeight(img.getHeight());
        ICON.setImage(img);
        ICON.setLayoutX(anchorPanelayout.getPrefWidth()/2.0 -(img.getWidth()/2.0));
        ICON.setLayoutY(anchorPanelayout.getPrefHeight()/2.0-(img.getHeight()/2.0));
    }
}
