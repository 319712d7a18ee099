package brivora;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;

/**
 * Shows the widget's message dialogs.
 */
public class Dialogs
{
    /**
     * Shows an error alert. With wait set, this returns only after the alert is closed.
     */
    public static void showError(String title, String header, String content, boolean wait)
    {
        Alert alert = new Alert(AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        if (wait)
            alert.showAndWait();
        else
            alert.show();
    }
}
