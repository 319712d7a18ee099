/*
 * Runs a desktop gauge widget on Windows. On load it queries system details with a generated
 * VBScript and builds one chart series per line of CPU.vbs output. It then starts two threads that
 * repeatedly run CPU.vbs and RAM.vbs, parse their "Key: value" lines into static maps, and push
 * the numbers to the round meter and line chart through Platform.runLater. Button handlers play
 * sounds, slide the chart drawer, open a settings stage that is built once, or exit after a
 * confirmed shutdown. Preference setters copy each value into the meter and into
 * GlobalData.PREFERENCES, and static helpers write or delete a startup-folder shortcut.
 */
package brivora;

import animation.AnimUtil;

import com.quavonia.circlebutton.CircleButton;
import com.quavonia.confirmbutton.ConfirmButton;
import com.quavonia.roundCPUMeter.RoundCPUMeter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.animation.ScaleTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.effect.Glow;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * This controller drives the widget. It registers itself as BRIVORA.MainController, reads
 * system info once, and starts endless background threads polling CPU and RAM through cscript.
 */
public class BRIVORA_CONTROLLER implements Initializable {

    /**
     * FXMLLoader injects these by field name, so each stays null until loading fills it and is
     * first usable in initialize.
     */
    @FXML
    LineChart Line_Chart;
    @FXML
    Rectangle backGroundRectangle;
    @FXML
    Pane CHART_PANEL;
    @FXML
    public RoundCPUMeter BRIVORA_COMP;
    @FXML
    CircleButton OPEN_CHART;
    @FXML
    CircleButton SHOW_SETTINGS;
    @FXML
    ConfirmButton CONFIRM_SHUT_DOWN;

    /**
     * These are loaded when the class is initialised, from paths resolved against the classpath
     * root; ICON is also reused as the settings window icon.
     */
    public static final Image ICO_SETTINGS = new Image("brivora/graphics/buttons/restart.png");
    public static final Image ICO_SHUT_DOWN = new Image("brivora/graphics/buttons/shutDown.png");
    public static final Image ICO_GRAPH = new Image("brivora/graphics/buttons/graph.png");
    public static final Image ICON = new Image("brivora/graphics/Icon.png");

    /**
     * Holds one series per line of CPU.vbs output, in the same order; the series at index i reads
     * CPUUsageInfo key "PercentProcessorTime"+i, and the last one is the total shown on the meter.
     */
    final ArrayList<Series> CPUSeries = new ArrayList<Series>();
    /**
     * Sets the maximum number of points kept per series; once the first series reaches it, the CPU
     * loop also sleeps a second between samples.
     */
    final int historySize = 35;
    /**
     * The CPU thread increments this once per loop, and its value becomes the x category label of
     * each sample.
     */
    private int cnt = 0;

    //System values
    public static HashMap SystemInfo = new HashMap();
    /**
     * The monitor threads write these maps and Platform.runLater tasks read them; being static,
     * they are shared by every instance.
     */
    public static HashMap CPUUsageInfo = new HashMap();
    public static HashMap RAMUsageInfo = new HashMap();
    public static SoundJLayer sound = new SoundJLayer();
    /**
     * Set true by showCPUgraph and false by hideCPUgraph.
     */
    boolean CPU_RAM_graph_opened = false;
    //settings
    public Parent settingsRoot = null;
    public Stage settingsStage = null;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Order matters here: initUsageChart reads SystemInfo's "Processor" entry, so
        // updateSystemInfo must fill it first.
        BRIVORA.MainController = this;
        updateSystemInfo();
        initUsageChart();
        runRAMmonitor();

        //init controlButtons
        //graph
        OPEN_CHART.setIconImmage(ICO_GRAPH);
        OPEN_CHART.clickedEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // getClass() here is the anonymous handler, but the leading slash starts the
                // lookup at the classpath root, so the same file is found from any class.
                BRIVORA_CONTROLLER.this.playSound(this.getClass().getResourceAsStream("/brivora/button_pressed.mp3"));
                // -225 is where hideCPUgraph parks the panel; any other position, including one
                // mid-animation, counts as open, so the click hides it.
                if (CHART_PANEL.getTranslateX() == -225) {
                    showCPUgraph();
                } else {
                    hideCPUgraph();
                }
            }
        };
        //setting
        SHOW_SETTINGS.setIconImmage(ICO_SETTINGS);
        //shut down
        CONFIRM_SHUT_DOWN.TIMES = 10;
        CONFIRM_SHUT_DOWN.setIconImmage(ICO_SHUT_DOWN);
        // Plays the press sound, wiggles the button and spins the ring four times; the second
        // sound is played from a short-lived thread so its 500 ms delay does not block the FX
        // thread.
        CONFIRM_SHUT_DOWN.actionPerformedEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                BRIVORA_CONTROLLER.this.playSound(this.getClass().getResourceAsStream("/brivora/button_pressed.mp3"));
                AnimUtil.performDropWiggleEffect(CONFIRM_SHUT_DOWN);

                new Thread(() -> {
                    hibernate(500);
                    BRIVORA_CONTROLLER.this.playSound(this.getClass().getResourceAsStream("/brivora/wooming.mp3"));
                }).start();

                BRIVORA_COMP.rotateRingXTimes(4);
            }
        };

        CONFIRM_SHUT_DOWN.actionConfirmedEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Ends the JVM at once, which also stops the endless monitor threads and runs
                // deleteOnExit cleanup.
                System.exit(0);
            }
        };
        //open settings
        SHOW_SETTINGS.clickedEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                BRIVORA_CONTROLLER.this.playSound(this.getClass().getResourceAsStream("/brivora/button_pressed.mp3"));
                showSettings();
            }
        };
        //tresholds warnings
        BRIVORA_COMP.CPUTresholdReached = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                BRIVORA_CONTROLLER.this.playSound(this.getClass().getResourceAsStream("/brivora/warn1.mp3"));
            }
        };
        BRIVORA_COMP.RAMTresholdReached = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                BRIVORA_CONTROLLER.this.playSound(this.getClass().getResourceAsStream("/brivora/warn2.mp3"));
            }
        };

        // Only a closed drawer needs the hide animation here, and hideCPUgraph also saves
        // preferences.
        if (!GlobalData.PREFERENCES.drawerOpened) {
            hideCPUgraph();
        }
        // Each setter below also saves preferences, so restoring them writes the store once per
        // call, with the same values it just read.
        setCPUTreshold(GlobalData.PREFERENCES.cpuTreshold);
        setRAMTreshold(GlobalData.PREFERENCES.ramTreshold);
        setCPUWarnEnabled(GlobalData.PREFERENCES.cpuWarn);
        setRAMWarnEnabled(GlobalData.PREFERENCES.ramWarn);
        setSmoothAnimations(GlobalData.PREFERENCES.smoothAnimation);
        BRIVORA.mainStage.setAlwaysOnTop(GlobalData.PREFERENCES.alwaysOnTop);

    }

    /**
     * Sizes the series list from getCoreNumbers, which runs CPU.vbs one extra time just to count
     * its lines.
     */
    public void initUsageChart() {
        // Example: four lines of CPU.vbs output give series Core 1 to Core 4, then the last is
        // renamed CPU, leaving three core series plus the total.
        for (int i = 0; i < getCoreNumbers(); i++) {
            Series core = new Series();
            core.setName("Core " + (i + 1));
            CPUSeries.add(core);
        }
        //last series holds the CPU total
        CPUSeries.get(CPUSeries.size() - 1).setName("CPU");
        //check CPU manufac
        if (SystemInfo.get("Processor").toString().toLowerCase().contains("amd")) {
            // A processor description containing "amd" in any case selects the AMD look, and every
            // other value falls back to INTEL; a missing Processor entry makes toString throw
            // here.
            BRIVORA_COMP.setCPUmanufacture(RoundCPUMeter.AMD);
        } else {
            BRIVORA_COMP.setCPUmanufacture(RoundCPUMeter.INTEL);
        }

        //trick line chart
        ObservableList<Series<Number, Number>> series = Line_Chart.getData();
        // Each change to the chart's series list attaches a data listener to every series then in
        // the list; the listener styles the chart nodes of series named with "CPU" as their data
        // changes.
        series.addListener(new ListChangeListener<Series<Number, Number>>() {
            public void onChanged(Change<? extends Series<Number, Number>> change) {
                ObservableList<? extends Series<Number, Number>> list = change.getList();
                for (final Series<Number, Number> serie : list) {
                    serie.getData().addListener(new ListChangeListener<Data<Number, Number>>() {
                        public void onChanged(Change<? extends Data<Number, Number>> ignore) {
                            // Chart nodes of a series carry the style class series<index>, so this
                            // lookup finds its line and symbols by the series' position in the
                            // chart's list.
                            int index = series.indexOf(serie);
                            Set<Node> nodes = Line_Chart.lookupAll(".series" + index);
                            boolean isStyleSet = false;
                            for (Node n : nodes) {
                                // Nodes that already have an inline style are skipped, so a stroke
                                // set later on the highlighted total is not overwritten.
                                if (n.getStyle() != null && !n.getStyle().equals("")) {
                                    continue;
                                } else if (serie.getName().contains("CPU")) {
                                    // Both %s slots take the same colour: the stroke for the line
                                    // and the background for the symbols, with white as the inner
                                    // fill.
                                    String css = "-fx-stroke: %s; -fx-background-color: %s, white; ";
                                    String color = "#1f93ff";
                                    n.setStyle(String.format(css, color, color));
                                    isStyleSet = true;
                                }
                            }

                            // stop listening once the nodes exist and none of them needed a style
                            if (!isStyleSet & nodes.size() > 1) {
                                // Series without "CPU" in the name never set a style, so their
                                // listener is removed on the first change where more than one node
                                // matches.
                                serie.getData().removeListener(this);
                            }
                        }
                    });
                }
            }
        });
        // add series to chart
        runCPUmonitor();
        // A series gets its node only once it is added to the chart, which getNode needs; every
        // line is dimmed to 0.2 and the switch below raises only the total.
        for (Series CPUSerie : CPUSeries) {
            Line_Chart.getData().addAll(CPUSerie);
            CPUSerie.getNode().setOpacity(0.2);
        }
        //add glow to end
        final Glow glow = new Glow(0.7);
        // The switch handles 1, 3, 5, 9 or 17 series, each time highlighting the last index; any
        // other count leaves every line dimmed. Example: with 5 series (four cores plus the
        // total), index 4 gets full opacity, a 2px blue stroke and the glow.
        switch (CPUSeries.size()) {
            case 1:
                CPUSeries.get(0).getNode().setOpacity(1);
                CPUSeries.get(0).getNode().setStyle(
                        "-fx-stroke-width: 2px;\n"
                        + " -fx-stroke: #1f93ff;\n "
                );
                CPUSeries.get(0).getNode().setEffect(glow);
                break;
            case 3:
                CPUSeries.get(2).getNode().setOpacity(1);
                CPUSeries.get(2).getNode().setStyle(
                        "-fx-stroke-width: 2px;\n"
                        + " -fx-stroke: #1f93ff;"
                );
                CPUSeries.get(2).getNode().setEffect(glow);
                break;
            case 5:
                CPUSeries.get(4).getNode().setOpacity(1);
                CPUSeries.get(4).getNode().setStyle(
                        "-fx-stroke-width: 2px;\n"
                        + " -fx-stroke: #1f93ff;"
                );
                CPUSeries.get(4).getNode().setEffect(glow);
                break;
            case 9:
                CPUSeries.get(8).getNode().setOpacity(1);
                CPUSeries.get(8).getNode().setStyle(
                        "-fx-stroke-width: 2px;\n"
                        + " -fx-stroke: #1f93ff;"
                );
                CPUSeries.get(8).getNode().setEffect(glow);
                break;
            case 17:
                CPUSeries.get(16).getNode().setOpacity(1);
                CPUSeries.get(16).getNode().setStyle(
                        "-fx-stroke-width: 2px;\n"
                        + " -fx-stroke: #1f93ff;"
                );
                CPUSeries.get(16).getNode().setEffect(glow);
                break;
        }
    }

    /**
     * The loop polls RAM every 2 seconds plus the time the cscript run takes, and hands each
     * result to the FX thread.
     */
    public void runRAMmonitor() {
        //spin the ring on start
        BRIVORA_COMP.rotateRingXTimes(6);
        Thread AsyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    getRAMUsageInfo();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            //FREE RAM percent
                            double free = Double.valueOf(RAMUsageInfo.get("Free_RAM").toString());
                            double total = Double.valueOf(RAMUsageInfo.get("Total_RAM").toString());
                            double Freepercent = (free * 100) / total;
                            BRIVORA_COMP.setPercentageRAM(100 - Freepercent);

                        }
                    });
                    hibernate(2000);
                }
            }
        });
        AsyncThread.start();

    }

    /**
     * RAM.vbs is resolved against the working directory, and reading its stdout to the end waits
     * until the script closes its output.
     */
    public void getRAMUsageInfo() {
        //run vbs script, get RAM usage and put it to the hashmap
        String result = "";
        try {
            File file = new File("RAM.vbs");

            Process p = Runtime.getRuntime().exec("cscript //NoLogo " + file.getPath());

            BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                result += line + "\n";
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Comma decimal separators become dots so parseDouble accepts them; for example,
        // "Free_RAM: 1234,5" stores 1234.5.
        result = result.replace(",", ".");
        String[] info = result.trim().split("\n");
        for (int i = 0; i < info.length; i++) {
            // Lines without ": " are skipped, and a line containing it more than once keeps only
            // the text between its first and second occurrence.
            String[] data = info[i].split(": ");
            // >> put info to hashmap
            if (data.length >= 2) {
                RAMUsageInfo.put(data[0], Double.parseDouble(data[1]));
            }
        }
    }

    /**
     * Unlike the RAM parser, this one does no comma replacement, so each value must be a whole
     * number for parseInt.
     */
    public void getCPUUsageInfo() {
        //run vbs script, get CPU usage and put it to the hashmap
        String result = "";
        try {
            File file = new File("CPU.vbs");

            Process p = Runtime.getRuntime().exec("cscript //NoLogo " + file.getPath());

            BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                result += line + "\n";
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] info = result.trim().split("\n");
        for (int i = 0; i < info.length; i++) {
            String[] data = info[i].split(": ");
            // >> put info to hashmap
            if (data.length >= 2) {
                CPUUsageInfo.put(data[0] + i, Integer.parseInt(data[1]));
            }
        }
    }

    /**
     * Counts the lines CPU.vbs prints after trimming; empty output or a failed run still yields 1,
     * because splitting an empty string gives one element, which leaves a single series named CPU.
     */
    public int getCoreNumbers() {
        String result = "";
        try {
            File file = new File("CPU.vbs");

            Process p = Runtime.getRuntime().exec("cscript //NoLogo " + file.getPath());

            BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                result += line + "\n";
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] info = result.trim().split("\n");
        return info.length;
    }

    /**
     * Each loop runs CPU.vbs, queues one chart update on the FX thread, and advances cnt; the loop
     * never ends.
     */
    public void runCPUmonitor() {
        Thread AsyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    getCPUUsageInfo();
                    // Copied into a final local so that the task, whenever it runs, labels its
                    // points with this iteration's count.
                    final int sample = cnt;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < CPUSeries.size(); i++) {
                                // cnt becomes the category label, so each sample gets a distinct x
                                // value. It is read on the monitor thread before it is incremented.
                                CPUSeries.get(i).getData().add(new Data(sample + "", CPUUsageInfo.get("PercentProcessorTime" + i)));
                                //remove old data
                                if (CPUSeries.get(i).getData().size() > historySize) {
                                    // Removing index 0 keeps a sliding window of historySize
                                    // points, since each add past that drops the oldest one.
                                    CPUSeries.get(i).getData().remove(0);
                                }
                                if (i == CPUSeries.size() - 1) {
                                    // Only the last series, the total, drives the meter number;
                                    // its stored value is already an Integer, so toString and
                                    // parseInt just round-trip it.
                                    BRIVORA_COMP.setPercentageCPU(Integer.parseInt(CPUUsageInfo.get("PercentProcessorTime" + i).toString()));

                                }

                            }
                        }
                    });
                    //sleep 
                    if (CPUSeries.size() > 0 && CPUSeries.get(0).getData().size() >= historySize) {
                        // Sleeps only once the window is full; before that, samples are taken back
                        // to back, paced only by the cscript run, so the chart fills quickly at
                        // start.
                        hibernate(1000);
                    }
                    cnt++;
                }
            }
        });
        AsyncThread.start();
    }

    /**
     * Slides the panel to x 0 while scaling its width back to 1, both over 500 ms in parallel,
     * then records the drawer as open.
     */
    void showCPUgraph() {
        final TranslateTransition moveChart = new TranslateTransition(Duration.millis(500), CHART_PANEL);
        final ScaleTransition sizeChart = new ScaleTransition(Duration.millis(500), CHART_PANEL);
        CPU_RAM_graph_opened = true;
        moveChart.setToX(0);
        sizeChart.setToX(1);
        moveChart.play();
        sizeChart.play();
        //save Preferences
        GlobalData.PREFERENCES.drawerOpened = true;
        GlobalData.savePreferences();
    }

    /**
     * Mirrors showCPUgraph: the panel moves to -225 and shrinks to width 0, which is the position
     * the chart button's click handler treats as closed.
     */
    void hideCPUgraph() {
        final TranslateTransition moveChart = new TranslateTransition(Duration.millis(500), CHART_PANEL);
        final ScaleTransition sizeChart = new ScaleTransition(Duration.millis(500), CHART_PANEL);
        CPU_RAM_graph_opened = false;
        moveChart.setToX(-225);
        sizeChart.setToX(0);
        moveChart.play();
        sizeChart.play();
        //save Preferences
        GlobalData.PREFERENCES.drawerOpened = false;
        GlobalData.savePreferences();
    }

    /**
     * Interruption is printed and swallowed; Thread.sleep clears the interrupt flag when it
     * throws, so an interrupted monitor loop simply carries on.
     */
    public static void hibernate(int milis) {
        try {
            Thread.sleep(milis);
        } catch (InterruptedException ex) {
            System.err.println("*NO_SLEEP*");
        }
    }

    public void updateSystemInfo() {
        //run vbs script get static information about system and put them to the hashmap
        String result = "";
        try {
            // deleteOnExit still removes the script if an exception skips the explicit delete
            // below.
            File file = File.createTempFile("systeminfo", ".vbs");
            file.deleteOnExit();
            FileWriter fw = new FileWriter(file);
            String vbs = "strComputer = \".\"\n"
                    + "Set objWMIService = GetObject(\"winmgmts:\" _\n"
                    + "& \"{impersonationLevel=impersonate}!\\\\\" & strComputer & \"\\root\\cimv2\")\n"
                    + "Set colSettings = objWMIService.ExecQuery _\n"
                    + "(\"Select * from Win32_OperatingSystem\")\n"
                    + "For Each objOperatingSystem in colSettings \n"
                    + "    Wscript.Echo \"OS Name: \" & objOperatingSystem.Name\n"
                    + "    Wscript.Echo \"OS Version: \" & objOperatingSystem.Version\n"
                    + "    Wscript.Echo \"OS Service Pack: \" & _\n"
                    + "       objOperatingSystem.ServicePackMajorVersion _\n"
                    + "           & \".\" & objOperatingSystem.ServicePackMinorVersion\n"
                    + "    Wscript.Echo \"OS Manufacturer: \" & objOperatingSystem.Manufacturer\n"
                    + "    Wscript.Echo \"Windows Directory: \" & _\n"
                    + "       objOperatingSystem.WindowsDirectory\n"
                    + "    Wscript.Echo \"OS Locale: \" & objOperatingSystem.Locale\n"
                    + "    Wscript.Echo \"OS Available Physical Memory: \" & _\n"
                    + "       objOperatingSystem.FreePhysicalMemory\n"
                    + "    Wscript.Echo \"OS Total Virtual Memory: \" & _\n"
                    + "       objOperatingSystem.TotalVirtualMemorySize\n"
                    + "    Wscript.Echo \"OS Available Virtual Memory: \" & _\n"
                    + "       objOperatingSystem.FreeVirtualMemory\n"
                    + "    Wscript.Echo \"OS Name ID: \" & objOperatingSystem.SizeStoredInPagingFiles\n"
                    + "Next\n"
                    + "Set colSettings = objWMIService.ExecQuery _\n"
                    + "    (\"Select * from Win32_ComputerSystem\")\n"
                    + "For Each objComputer in colSettings \n"
                    + "    Wscript.Echo \"System Name: \" & objComputer.Name\n"
                    + "    Wscript.Echo \"System Manufacturer: \" & objComputer.Manufacturer\n"
                    + "    Wscript.Echo \"System Model: \" & objComputer.Model\n"
                    + "    Wscript.Echo \"System Time Zone: \" & objComputer.CurrentTimeZone\n"
                    + "    Wscript.Echo \"System Total Physical Memory: \" & _\n"
                    + "       objComputer.TotalPhysicalMemory\n"
                    + "Next\n"
                    + "Set colSettings = objWMIService.ExecQuery _\n"
                    + "    (\"Select * from Win32_Processor\")\n"
                    + "For Each objProcessor in colSettings \n"
                    + "    Wscript.Echo \"PROC Type: \" & objProcessor.Architecture\n"
                    + "    Wscript.Echo \"Processor: \" & objProcessor.Description\n"
                    + "Next\n"
                    + "Set colSettings = objWMIService.ExecQuery _\n"
                    + "    (\"Select * from Win32_BIOS\")\n"
                    + "For Each objBIOS in colSettings \n"
                    + "    Wscript.Echo \"BIOS Version: \" & objBIOS.Version\n"
                    + "Next\n";
            fw.write(vbs);
            fw.close();

            // pass the path as its own argument so spaces in the temp path survive
            Process p = Runtime.getRuntime().exec(new String[]{"cscript", "//NoLogo", file.getPath()});

            BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                result += line + "\n";
            }
            input.close();
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] info = result.trim().split("\n");
        for (int i = 0; i < info.length; i++) {
            // Example: "Processor: x86 Family 6" stores "Processor" mapped to the String "x86
            // Family 6"; values here stay text, unlike the numeric usage maps.
            String[] data = info[i].split(": ");
            // >> put info to hashmap
            if (data.length >= 2) {
                SystemInfo.put(data[0], data[1]);
            }
        }
    }

    /**
     * The caller opens the stream even when sound is off, and it is closed unplayed in that case.
     */
    void playSound(InputStream IS) {
        // Every caller opens its stream before this check, so the stream is either handed to the
        // shared player or closed here.
        if (GlobalData.PREFERENCES.soundEnabled) {
            sound.play(IS);
        } else {
            IOUtils.closeQuietly(IS);
        }
    }

    public void showSettings() {
        try {
            if (settingsRoot == null) {
                FXMLLoader Loader = new FXMLLoader();
                settingsRoot = Loader.load(this.getClass().getResource("SettingPage.fxml").openStream());
                settingsStage = new Stage();

                settingsStage.setTitle("Settings");
                settingsStage.getIcons().add(ICON);
                settingsStage.initStyle(StageStyle.UTILITY);
                Scene scene = new Scene(settingsRoot);
                settingsStage.setScene(scene);
                // A stage accepts initStyle and initOwner only before it is first shown, which is
                // why both run only in the creation branch.
                settingsStage.initOwner(BRIVORA.mainStage);
            }
            settingsStage.show();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the meter's CPU limit and the stored preference together and saves at once, so each
     * change is a separate save.
     */
    public void setCPUTreshold(int treshold) {
        BRIVORA_COMP.percentCPUTreshold = treshold;
        GlobalData.PREFERENCES.cpuTreshold = treshold;
        GlobalData.savePreferences();
    }

    public void setRAMTreshold(int treshold) {
        BRIVORA_COMP.percentRAMTreshold = treshold;
        GlobalData.PREFERENCES.ramTreshold = treshold;
        GlobalData.savePreferences();
    }

    public void setCPUWarnEnabled(boolean en) {
        BRIVORA_COMP.triggerCPUTresholdEvent = en;
        GlobalData.PREFERENCES.cpuWarn = en;
        GlobalData.savePreferences();
    }

    public void setRAMWarnEnabled(boolean en) {
        BRIVORA_COMP.triggerRAMTresholdEvent = en;
        GlobalData.PREFERENCES.ramWarn = en;
        GlobalData.savePreferences();
    }

    /**
     * Unlike the other setters, this one neither records nor saves the preference.
     */
    public void setSmoothAnimations(boolean value) {
        BRIVORA_COMP.setExtraAnimations(value);
    }

    /**
     * Writes a .url shortcut file whose URL is a file link to SampleCpuWidget.jar in the working
     * directory; backslashes become forward slashes in the URL and WorkingDirectory lines but stay
     * in IconFile.
     */
    public static void RUN_AT_STARTUP() {
        String path = getStartupPath();
        try {
            String code = "";
            code += "[InternetShortcut]\n";
            code += "URL=file://" + System.getProperty("user.dir").replace("\\", "/") + "/SampleCpuWidget.jar\n";
            code += "WorkingDirectory=" + System.getProperty("user.dir").replace("\\", "/") + "\n";
            code += "IconIndex=0\n";
            code += "IconFile=" + System.getProperty("user.dir") + "\\icon.ico\n";
            code += "Modified=20F06BA06D07BD014D\n";
            code += "HotKey=1601\n";
            FileUtils.writeStringToFile(new File(path), code);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while writing, including a path left empty by getStartupPath, ends in
            // this error dialog.
            JOptionPane.showMessageDialog(null, "Can't create shortuct in startup folder!", "EON", JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void DELETE_RUN_AT_STARTUP() {
        String path = getStartupPath();
        // The result of delete is ignored, so a missing shortcut causes no error.
        new File(path).delete();
    }

    private static String getStartupPath() {
        // The drive is the first two characters of the home directory path; for example,
        // "C:\Users\x\Desktop" gives "C:".
        String winDrive = FileSystemView.getFileSystemView().getHomeDirectory().getAbsolutePath().substring(0, 2);
        String path = "";
        // Example: an os.name of "Windows 8.1" matches "windows 8"; a name that matches neither
        // branch leaves the path empty.
        if (System.getProperty("os.name").toLowerCase().contains("windows 7") || System.getProperty("os.name").toLowerCase().contains("windows 8") || System.getProperty("os.name").toLowerCase().contains("windows 10")) {
            path = winDrive + "\\Users\\" + System.getProperty("user.name") + "\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs\\Startup\\SAMPLE_BRIVORA.url";
        }
        if (System.getProperty("os.name").toLowerCase().contains("windows xp")) {
            path = winDrive + "\\Documents and Settings\\" + System.getProperty("user.name") + "\\Start Menu\\Programs\\Startup\\SAMPLE_BRIVORA.url";
        }
        return path;
    }
}
