/*
 * A round gauge showing CPU and RAM load as two arcs with percentage labels, plus an optional
 * rotating ring and vendor icons. Callers push samples through setPercentageCPU and
 * setPercentageRAM; each sample is clamped to 0-100 and mapped onto a 270-degree arc. It is
 * optionally tinted from green toward red and either applied at once or animated over 500 ms. Each
 * sample also feeds a five-slot history per resource, so a threshold handler fires only after five
 * samples in a row exceed its threshold. The constructor attaches the stylesheet and loads the
 * FXML with this object as root and controller before building the animations that reference the
 * injected nodes.
 */
package com.quavonia.roundCPUMeter;

import java.io.IOException;
import java.text.DecimalFormat;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.PauseTransition;
import javafx.animation.RotateTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.StrokeTransition;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.util.Duration;

public class RoundCPUMeter extends AnchorPane
{
    @FXML
    Arc ROTATE_ARC;
    @FXML
    Arc PERCENTAGE_ARC_CPU;
    @FXML
    Arc PERCENTAGE_ARC_RAM;
    @FXML
    Label LABEL_PERCENTAGE_CPU;
    @FXML
    Label LABEL_PERCENTAGE_RAM;
    
    @FXML ImageView AMD_IMG;
    @FXML ImageView INTEL_IMG;
    @FXML ImageView RAM_IMG;
    
    /**
     * Called with a null event; while a handler is null, samples above its threshold record no
     * history.
     */
    public EventHandler<ActionEvent> CPUTresholdReached;
    public EventHandler<ActionEvent> RAMTresholdReached;
    
    private Timeline percentArcTimeCPU;
    private Timeline percentArcTimeRAM;
    
    /**
     * Recreated on every animated sample that has color matching on.
     */
    StrokeTransition ft_CPU;
    StrokeTransition ft_RAM;
    
    /**
     * Color the last finished stroke transition ended on, used as the start of the next; it
     * changes only when a transition completes.
     */
    private Color CPU_col = Color.BLUE;
    private Color RAM_col = Color.BLUE;
    private SequentialTransition rotate;
    
    /**
     * Rotation and pause lengths in milliseconds, read only when createAnimations runs in the
     * constructor.
     */
    public int rotation_time = 1000;
    public int wait_time = 1000;
    public int sampleTime = 1000;
    
    /**
     * Codes for setCPUmanufacture; any other value is handled like CPU_NOT_DEFINED.
     */
    public static final short INTEL = 0;
    public static final short AMD = 1;
    public static final short CPU_NOT_DEFINED = 3;
    
    private boolean showIcons = true;
    
    public boolean triggerCPUTresholdEvent = true;
    public boolean triggerRAMTresholdEvent = true;
            
    /**
     * One flag per sample in a row above the threshold; the array length of 5 sets how many such
     * samples are needed before the event fires.
     */
    public boolean[] procHistory = {false,false,false,false,false};
    public boolean[] ramHistory = {false,false,false,false,false};
    
    /**
     * Stroke used at construction and whenever color matching is switched off; being public and
     * static, a change affects every meter that applies it later.
     */
    public static Color defaultMeterColor = new Color(0, 0.55f, 1, 1);
    
    private boolean colorMatchPercentActivated = true;
    
    private boolean extra_animations = false;
    /**
     * Used only for the RAM label; the CPU label shows the percentage cut to a whole number.
     */
    final DecimalFormat formatter = new DecimalFormat("#0.0"); //rounded to one decimal place
    
    /**
     * The sample must be strictly above this value to count, so 95 itself does not.
     */
    public int percentCPUTreshold = 95;
    public int percentRAMTreshold = 95;
    
    public RoundCPUMeter()
    {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("RoundCPUMeter.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        String css = this.getClass().getResource("stylesheet.css").toString();
        this.getStylesheets().add(css);
        try 
        {
            fxmlLoader.load();
        }
        catch (IOException exception) 
        {
            throw new RuntimeException(exception);
        }
        // Runs after load because the animations bind to properties of injected arcs, which are
        // null before it.
        this.createAnimations();
        PERCENTAGE_ARC_CPU.setStroke(defaultMeterColor);
        PERCENTAGE_ARC_RAM.setStroke(defaultMeterColor);
    }
    
    private void createAnimations()
    {
        // The ring turns from 0 to 360 in rotation_time ms, then rests for wait_time ms before the
        // next cycle.
        rotate = new SequentialTransition();
        RotateTransition rotateTrans = new RotateTransition(Duration.millis(rotation_time), ROTATE_ARC);
        rotateTrans.setFromAngle(0);
        rotateTrans.setToAngle(360);
        rotate.setInterpolator(Interpolator.EASE_OUT);
            
        PauseTransition pause = new PauseTransition(Duration.millis(wait_time));
        rotate.getChildren().addAll(rotateTrans, pause);
        rotate.setCycleCount(Animation.INDEFINITE);
        
        // Both timelines are replaced by the setPercentage methods on each animated sample.
        percentArcTimeCPU = new Timeline(
        new KeyFrame(Duration.ZERO, new KeyValue(PERCENTAGE_ARC_CPU.lengthProperty(), 0.0)),
        new KeyFrame(new Duration(500), new KeyValue(PERCENTAGE_ARC_CPU.lengthProperty(), -360.0)));
            
        percentArcTimeRAM = new Timeline(
        new KeyFrame(Duration.ZERO, new KeyValue(PERCENTAGE_ARC_RAM.lengthProperty(), 0.0)),
        new KeyFrame(new Duration(500), new KeyValue(PERCENTAGE_ARC_RAM.lengthProperty(), -360.0)));
    }
    
    /**
     * Disabling resets both arcs to defaultMeterColor; enabling changes nothing until the next
     * sample recolors them.
     */
    public void setColorMatchPercentActivated(boolean colorMatchPercentActivated)
    {
        this.colorMatchPercentActivated = colorMatchPercentActivated;
        if(colorMatchPercentActivated==false)
        {
            PERCENTAGE_ARC_CPU.setStroke(defaultMeterColor);
            PERCENTAGE_ARC_RAM.setStroke(defaultMeterColor);
        }
    }
    
    public void showIcons()
    {
        showIcons = true;
        this.showHideIcons();
    }
    public void hideIcons()
    {
        showIcons = false;
        this.showHideIcons();
    }
    
    /**
     * Does nothing while icons are hidden, so call it after showIcons, which makes both vendor
     * icons visible.
     */
    public void setCPUmanufacture(short man)
    {
        if(showIcons==true)
        {
            switch(man)
            {
                case INTEL:
                    AMD_IMG.setVisible(false);
                    INTEL_IMG.setVisible(true);
                    break;
                case AMD:
                    AMD_IMG.setVisible(true);
                    INTEL_IMG.setVisible(false);
                    break;
                case CPU_NOT_DEFINED:
                    AMD_IMG.setVisible(false);
                    INTEL_IMG.setVisible(false);
                    break;
                default:
                    // Unknown codes recurse once with CPU_NOT_DEFINED, hiding both vendor icons.
                    this.setCPUmanufacture(CPU_NOT_DEFINED);
                    break;
            }
        }
    }
    
    private void showHideIcons()
    {
        AMD_IMG.setVisible(showIcons);
        INTEL_IMG.setVisible(showIcons);
        RAM_IMG.setVisible(showIcons);
    }
    
    /**
     * Restores endless cycling, since rotateRingXTimes may have left a finite count.
     */
    public void startRotateRing()
    {   
        rotate.setCycleCount(Animation.INDEFINITE);
        rotate.playFromStart();
    }
    
    public void stopRotateRing()
    {
        rotate.stop();
    }
    
    /**
     * Each cycle is one full turn plus the pause.
     */
    public void rotateRingXTimes(int times)
    {   
        rotate.setCycleCount(times);
        rotate.playFromStart();
    }
    
    public void setExtraAnimations(boolean extra)
    {
        extra_animations = extra;
    }
    
    public void setPercentageCPU(double percentage)
    {   
        // CPU values are clamped before the threshold test, so an input of 150 is tested as 100;
        // the clamp also keeps the Color components below within 0 to 1.
        if(percentage>100) percentage=100;
        else if(percentage<0) percentage=0;
        
        // With triggering on and a handler set, each sample above the threshold adds a flag, and
        // the fifth in a row fires the handler and clears the history, so the next firing needs
        // five more. A sample at or below the threshold, or any sample while triggering is off,
        // clears the history.
        if((percentage>this.percentCPUTreshold)&&(this.triggerCPUTresholdEvent==true))
        {
            if(this.CPUTresholdReached!=null)
            {
                this.addTresholdPassedFlag(procHistory);
                if(this.confirmbadHistory(procHistory)==true)
                {
                    CPUTresholdReached.handle(null);
                    this.clearHistory(procHistory);
                }
            }
        }
        else
        {
            this.clearHistory(procHistory);
        }
        // Red rises and green falls with load: 75% gives red 0.75, green 0.25, blue 0. The arc
        // spans 270 degrees at 100%, cut to whole degrees, so 75% gives 202; the length is applied
        // negated.
        final Color col = new Color(percentage/100.0f, (100.0f-percentage)/100.0f, 0f, 1.0f);
        final int arcLength = (int)(270*percentage/100.0);
        LABEL_PERCENTAGE_CPU.setText((int)percentage+"%");
        if(extra_animations==true)
        {
            // Starts from the arc's current length, so a sample arriving mid-animation carries on
            // from wherever the arc is.
            percentArcTimeCPU = new Timeline(
            new KeyFrame(Duration.ZERO, new KeyValue(PERCENTAGE_ARC_CPU.lengthProperty(), PERCENTAGE_ARC_CPU.getLength())),
            new KeyFrame(new Duration(500), new KeyValue(PERCENTAGE_ARC_CPU.lengthProperty(), -arcLength)));

            percentArcTimeCPU.play();
            if(colorMatchPercentActivated)
            {
                if(percentage==0) percentage=1;
                
                // Starts from CPU_col, the color of the last finished transition; the callback
                // advances it only when this one completes.
                ft_CPU = new StrokeTransition(Duration.millis(500), PERCENTAGE_ARC_CPU, CPU_col, col);
                ft_CPU.setOnFinished(new EventHandler<ActionEvent>()
                {
                    @Override
                    public void handle(ActionEvent event)
                    {
                        CPU_col = col;
                    }
                });
                ft_CPU.play();
            }
        }
        else
        {
            PERCENTAGE_ARC_CPU.setLength(-arcLength);
            if(colorMatchPercentActivated)
            {
                PERCENTAGE_ARC_CPU.setStroke(col);
            }
        }
    }
    
    public void setPercentageRAM(double percentage)
    {   
        // Unlike the CPU path, the threshold test here uses the raw value before clamping.
        if((percentage>this.percentRAMTreshold)&&(this.triggerRAMTresholdEvent==true))
        {
            if(this.RAMTresholdReached!=null)
            {
                this.addTresholdPassedFlag(ramHistory);
                if(this.confirmbadHistory(ramHistory)==true)
                {
                    RAMTresholdReached.handle(null);
                    this.clearHistory(ramHistory);
                }
            }
        }
        else
        {
            this.clearHistory(ramHistory);
        }
        
        
        if(percentage>100) percentage=100;
        else if(percentage<0) percentage=0; 
        
        final Color col = new Color(percentage/100.0f, (100.0f-percentage)/100.0f, 0f, 1.0f);
        final int arcLength = (int)(270*percentage/100.0);
        // One decimal place, so 42.36 shows as 42.4%.
        LABEL_PERCENTAGE_RAM.setText(formatter.format(percentage)+"%");
        if(extra_animations==true)
        {
            percentArcTimeRAM = new Timeline(
            new KeyFrame(Duration.ZERO, new KeyValue(PERCENTAGE_ARC_RAM.lengthProperty(), PERCENTAGE_ARC_RAM.getLength())),
            new KeyFrame(new Duration(500), new KeyValue(PERCENTAGE_ARC_RAM.lengthProperty(), -arcLength)));

            percentArcTimeRAM.play(); 
            if(colorMatchPercentActivated)
            {
                if(percentage==0) percentage=1;
                ft_RAM = new StrokeTransition(Duration.millis(500), PERCENTAGE_ARC_RAM, RAM_col, col);
                ft_RAM.setOnFinished(new EventHandler<ActionEvent>()
                {
                    @Override
                    public void handle(ActionEvent event)
                    {
                        RAM_col = col;
                    }
                });
                ft_RAM.play();
            }
        }
        else
        {
            PERCENTAGE_ARC_RAM.setLength(-arcLength);
            if(colorMatchPercentActivated)
            {
                PERCENTAGE_ARC_RAM.setStroke(col);
            }
        }
    }

    /*
     * Marks the next free slot; the event fires once every slot is marked.
     */
    private void addTresholdPassedFlag(boolean[] history)
    {
        // With every slot already set, the loop leaves the array unchanged.
        int i;
        for(i=0; i<history.length; i++)
        {
            if(history[i]==false)
            {
                history[i] = true;
                return;
            }
        }
    }
    
    /**
     * True only if every slot is set.
     */
    private boolean confirmbadHistory(boolean[] history)
    {
        boolean rez = true;
        for(int i=0; i<history.length; i++)
        {
            rez = rez&&history[i];
        }
        return rez;
    }
    
    /**
     * Resets every slot, so counting toward the threshold restarts from zero.
     */
    private void clearHistory(boolean[] history)
    {
        int i;
        for(i=0; i<history.length; i++)
        {
            history[i] = false;
        }
    }
}
