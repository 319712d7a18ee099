package animation;

import javafx.animation.RotateTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.TranslateTransition;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Small animations shared by the widget's controls.
 */
public class AnimUtil
{
    /**
     * The node drops a few pixels and back, then wiggles; it ends where it started.
     */
    public static void performDropWiggleEffect(Node node)
    {
        TranslateTransition drop = new TranslateTransition(Duration.millis(100), node);
        drop.setByY(6);
        drop.setAutoReverse(true);
        drop.setCycleCount(2);

        RotateTransition wiggle = new RotateTransition(Duration.millis(60), node);
        wiggle.setFromAngle(-10);
        wiggle.setToAngle(10);
        wiggle.setAutoReverse(true);
        wiggle.setCycleCount(4);
        wiggle.setOnFinished(event -> node.setRotate(0));

        new SequentialTransition(drop, wiggle).play();
    }
}
