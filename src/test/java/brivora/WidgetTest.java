/*
 * Runs one widget for all tests, started once as the application starts it, and checks it against
 * the live machine: meter and chart against /proc/stat and /proc/meminfo, the chart drawer and its
 * saved state, the shut-down button's wiggle, settings, and the warning sound. The tests share the
 * widget and GlobalData.PREFERENCES, so each sets or waits for the state it relies on.
 */
package brivora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the widget as BRIVORA.start does, with CPU.vbs and RAM.vbs run by stubs/cscript and the
 * sounds played into played.raw by the ALSA configuration in stubs/.
 */
class WidgetTest
{
    static BRIVORA_CONTROLLER widget;
    static final File PLAYED = new File("played.raw");

    @BeforeAll
    static void startWidget() throws Exception
    {
        // With no saved file and fresh preferences the widget starts from defaults, so the drawer
        // begins closed.
        GlobalDataTest.FILE.delete();
        GlobalData.PREFERENCES = new Preferences();
        // The stage must be made on the JavaFX thread; start stores its controller in
        // BRIVORA.MainController.
        Fx.run(() -> new BRIVORA().start(new Stage()));
        widget = BRIVORA.MainController;
    }

    static String text(String id)
    {
        // Looks the label up by id inside the meter control.
        return ((Label) widget.BRIVORA_COMP.lookup("#" + id)).getText();
    }

    @Test
    void meterAndChartFollowTheMachinesLoad() throws Exception
    {
        // /proc/stat has one cpuN line per processor, so the chart should hold one series for each
        // plus the total series named CPU, which comes last.
        long processors = Files.readAllLines(Path.of("/proc/stat")).stream().filter(l -> l.matches("cpu\\d+ .*")).count();
        Fx.waitFor(() -> !widget.CPUSeries.get(0).getData().isEmpty() && !text("LABEL_PERCENTAGE_RAM").equals("0.0%"));
        Fx.run(() -> {
            assertEquals(processors + 1, widget.Line_Chart.getData().size());
            assertEquals("CPU", widget.CPUSeries.get(widget.CPUSeries.size() - 1).getName());
            assertTrue(text("LABEL_PERCENTAGE_CPU").matches("\\d+%"));
        });
        // MemTotal comes before MemAvailable in /proc/meminfo, so kb holds the total, then the
        // available kB; with 8000000 and 2000000 the expected use is 100 - 25 = 75 percent.
        long[] kb = Files.readAllLines(Path.of("/proc/meminfo")).stream().filter(l -> l.matches("(MemTotal|MemAvailable):.*"))
                .mapToLong(l -> Long.parseLong(l.replaceAll("\\D", ""))).toArray();
        double used = 100 - 100.0 * kb[1] / kb[0];
        // The label may use a decimal comma, and the load moves between samples, so a gap of five
        // points is allowed.
        assertEquals(used, Double.parseDouble(text("LABEL_PERCENTAGE_RAM").replace("%", "").replace(",", ".")), 5);
    }

    @Test
    void chartButtonSlidesTheDrawerAndSavesIt() throws Exception
    {
        // -225 is the closed drawer, which the widget must reach after startup before the first
        // click.
        Fx.waitFor(() -> widget.CHART_PANEL.getTranslateX() == -225);
        Fx.run(widget.OPEN_CHART::MOUSE_CLICKED);
        Fx.waitFor(() -> widget.CHART_PANEL.getTranslateX() == 0 && widget.CHART_PANEL.getScaleX() == 1);
        assertTrue(Files.readString(GlobalDataTest.FILE.toPath()).contains("<drawerOpened>true</drawerOpened>"));
        Fx.run(widget.OPEN_CHART::MOUSE_CLICKED);
        Fx.waitFor(() -> widget.CHART_PANEL.getTranslateX() == -225 && widget.CHART_PANEL.getScaleX() == 0);
        assertFalse(GlobalData.PREFERENCES.drawerOpened);
    }

    @Test
    void shutDownButtonWigglesBackToItsPlaceOnTheFirstClick() throws Exception
    {
        Node button = widget.CONFIRM_SHUT_DOWN;
        Fx.run(widget.CONFIRM_SHUT_DOWN::MOUSE_CLICKED);
        // Waiting for movement first keeps the second wait from passing before the animation has
        // started.
        Fx.waitFor(() -> button.getTranslateY() != 0 || button.getRotate() != 0);
        Fx.waitFor(() -> button.getTranslateY() == 0 && button.getRotate() == 0);
    }

    @Test
    void settingsChangeTheWidgetAndAreKept() throws Exception
    {
        Fx.run(() -> {
            // fire toggles each box, so the assertions expect the CPU warning and always-on-top to
            // start off and moveable to start on.
            widget.showSettings();
            ((CheckBox) widget.settingsRoot.lookup("#CPU_WARN_ENABLE")).fire();
            ((CheckBox) widget.settingsRoot.lookup("#ON_TOP")).fire();
            ((CheckBox) widget.settingsRoot.lookup("#MOVEABLE")).fire();
            ((Slider) widget.settingsRoot.lookup("#RAM_TRESHOLD")).setValue(42);
            assertTrue(widget.BRIVORA_COMP.triggerCPUTresholdEvent);
            assertTrue(BRIVORA.mainStage.isAlwaysOnTop());
            assertEquals(42, widget.BRIVORA_COMP.percentRAMTreshold);
        });
        GlobalData.PREFERENCES = new Preferences();
        GlobalData.loadPreferences();
        assertTrue(GlobalData.PREFERENCES.cpuWarn);
        assertTrue(GlobalData.PREFERENCES.alwaysOnTop);
        assertFalse(GlobalData.PREFERENCES.moveable);
        assertEquals(42, GlobalData.PREFERENCES.ramTreshold);
    }

    @Test
    void warningSoundPlaysAfterFiveSamplesOverTheThresholdUnlessSoundIsOff() throws Exception
    {
        // The sound-off round runs first, so its check that no output appears cannot see sound
        // from the second round.
        for (boolean soundEnabled : new boolean[]{false, true})
        {
            Thread.sleep(1000); // lets any earlier sound end before its output is removed
            PLAYED.delete();
            Fx.run(() -> {
                GlobalData.PREFERENCES.soundEnabled = soundEnabled;
                widget.setCPUWarnEnabled(true);
                widget.setCPUTreshold(50);
                for (int i = 0; i < 5; i++)
                    widget.BRIVORA_COMP.setPercentageCPU(100);
            });
            if (soundEnabled)
                Fx.waitFor(() -> PLAYED.length() > 0);
            else
            {
                Thread.sleep(1000);
                assertFalse(PLAYED.exists());
            }
        }
    }
}
