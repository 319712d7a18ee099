/*
 * Wires the settings window's controls to the shared preferences and to the main widget. Checkbox
 * handlers write the matching GlobalData.PREFERENCES field and save the whole file at once,
 * sometimes also telling the main controller or stage. Sliders and the warning checkboxes only
 * call the main controller. Link and donate clicks go through open_web_page. initialize registers
 * every handler first and calls loadFromSettings last.
 */
package brivora;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class SettingsController implements Initializable
{
    @FXML
    ImageView IMG_KUBEC2;
    @FXML
    ImageView IMG_PAYPALL;
    @FXML
    Button DONATE_BUT;
    @FXML
    TextField DONATE_AMOUNT;
    @FXML
    Hyperlink SITE_LINK;
    @FXML
    Hyperlink SITE_LINK2;
    @FXML
    Hyperlink GET_MORE;
    @FXML
    CheckBox RAM_WARN_ENABLE;
    @FXML
    CheckBox CPU_WARN_ENABLE;
    @FXML
    CheckBox SOUND_ENABLED;
    @FXML
    CheckBox SMOOTH_ANIMATIONS_ENABLED;
    @FXML
    CheckBox RUN_AT_STARTUP;
    @FXML
    CheckBox ON_TOP;
    @FXML
    CheckBox MOVEABLE;
    @FXML
    Slider CPU_TRESHOLD;
    @FXML
    Slider RAM_TRESHOLD;

    /**
     * Static, so the image is loaded from the classpath once per class load, not per window.
     */
    public static final Image ICO_PAYPALL = new Image("brivora/graphics/Paypal.png");

    public void initialize(URL location, ResourceBundle resources)
    {
        //Setting the icon for the donate button.
        ImageView payPall = new ImageView(ICO_PAYPALL);
        payPall.setPreserveRatio(true);
        // Scales the icon to 32 px wide, keeping its aspect ratio.
        payPall.setFitWidth(32);
        DONATE_BUT.setGraphic(payPall);

        //Donate button action
        DONATE_BUT.setOnMouseClicked(event ->
        {
            try
            {
                // Empty or non-integer text throws NumberFormatException and shows the dialog
                // instead of opening a page.
                int amount = Integer.parseInt(DONATE_AMOUNT.getText());

                // The amount 5 becomes "5%2e00", the URL-encoded form of "5.00".
                String link = "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=YOUR_PAYPAL_BUTTON_ID&lc=RO&item_name=Donation%20for%20WidgetMaker%20from%20CPU%20widget&amount=" +
                        amount + "%2e00&currency_code=USD&no_note=1&no_shipping=1&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted";

                open_web_page(link);
            } catch (NumberFormatException e)
            {
                Dialogs.showError("Error", "Not a number", "Please enter a number for the donation amount.", true);
            }
        });

        //Open the hiperlinks
        SITE_LINK.setOnMouseClicked(event ->
        {
            open_web_page("http://www.widgetmaker.example");
        });
        SITE_LINK2.setOnMouseClicked(event ->
        {
            open_web_page("http://www.widgetmaker.example");
        });
        GET_MORE.setOnMouseClicked(event ->
        {
            open_web_page("http://www.widgetmaker.example/products.html");
        });

        //CheckBox warning
        RAM_WARN_ENABLE.setOnAction(event ->
        {
            // No preference field is written here; the value goes only to MainController.
            BRIVORA.MainController.setRAMWarnEnabled(RAM_WARN_ENABLE.isSelected());
        });
        CPU_WARN_ENABLE.setOnAction(event ->
        {
            BRIVORA.MainController.setCPUWarnEnabled(CPU_WARN_ENABLE.isSelected());
        });

        //CheckBox notification sound
        SOUND_ENABLED.setOnAction(event ->
        {
            GlobalData.PREFERENCES.soundEnabled = SOUND_ENABLED.isSelected();
            // Each toggle rewrites the whole XML file and recomputes its hash.
            GlobalData.savePreferences();
        });

        //Smooth animations
        SMOOTH_ANIMATIONS_ENABLED.setOnAction(event ->
        {
            BRIVORA.MainController.setSmoothAnimations(SMOOTH_ANIMATIONS_ENABLED.isSelected());
            GlobalData.PREFERENCES.smoothAnimation = SMOOTH_ANIMATIONS_ENABLED.isSelected();
            GlobalData.savePreferences();
        });

        //Run at startup
        RUN_AT_STARTUP.setOnAction(event ->
        {
            // The startup entry is added or removed before the choice is stored.
            if(RUN_AT_STARTUP.isSelected())
                BRIVORA_CONTROLLER.RUN_AT_STARTUP();
            else
                BRIVORA_CONTROLLER.DELETE_RUN_AT_STARTUP();

            GlobalData.PREFERENCES.runAtStartup = RUN_AT_STARTUP.isSelected();
            GlobalData.savePreferences();
        });

        //Moveable checkbox
        MOVEABLE.setOnAction(event ->
        {
            GlobalData.PREFERENCES.moveable = MOVEABLE.isSelected();
            GlobalData.savePreferences();
        });

        //OnTop checkbox
        ON_TOP.setOnAction(event ->
        {
            GlobalData.PREFERENCES.alwaysOnTop = ON_TOP.isSelected();
            // Applied to the live stage at once, not just stored for the next start.
            BRIVORA.mainStage.setAlwaysOnTop(ON_TOP.isSelected());
            GlobalData.savePreferences();
        });

        //Sliders control
        CPU_TRESHOLD.valueProperty().addListener((observable, oldValue, newValue) ->
        {
            // The cast truncates, so 87.9 becomes 87. This listener also fires on setValue in
            // loadFromSettings, so loading passes stored thresholds to MainController.
            BRIVORA.MainController.setCPUTreshold((int) CPU_TRESHOLD.getValue());
        });
        RAM_TRESHOLD.valueProperty().addListener((observable, oldValue, newValue) ->
        {
            BRIVORA.MainController.setRAMTreshold((int) RAM_TRESHOLD.getValue());
        });

        // Runs after the listeners are registered so the slider listeners see the loaded values.
        // setSelected fires no action event, so loading a checkbox neither saves nor calls
        // MainController.
        loadFromSettings();
    }

    public static void open_web_page(String url)
    {
        Desktop desktop = Desktop.getDesktop();
        try
        {
            URI uri = new URI(url);
            // A malformed URL or a browser that cannot be launched ends in the error dialog.
            desktop.browse(uri);
        } catch (URISyntaxException | IOException ex)
        {
            Dialogs.showError("Error", "Can't open page.", ex.getMessage(), true);
        }
    }

    /**
     * Reads whatever GlobalData.PREFERENCES currently holds: the loaded file or the field
     * defaults.
     */
    public void loadFromSettings()
    {
        RAM_WARN_ENABLE.setSelected(GlobalData.PREFERENCES.ramWarn);
        CPU_WARN_ENABLE.setSelected(GlobalData.PREFERENCES.cpuWarn);

        CPU_TRESHOLD.setValue(GlobalData.PREFERENCES.cpuTreshold);
        RAM_TRESHOLD.setValue(GlobalData.PREFERENCES.ramTreshold);

        SMOOTH_ANIMATIONS_ENABLED.setSelected(GlobalData.PREFERENCES.smoothAnimation);
        SOUND_ENABLED.setSelected(GlobalData.PREFERENCES.soundEnabled);
        RUN_AT_STARTUP.setSelected(GlobalData.PREFERENCES.runAtStartup);
        MOVEABLE.setSelected(GlobalData.PREFERENCES.moveable);
        ON_TOP.setSelected(GlobalData.PREFERENCES.alwaysOnTop);
    }
}
