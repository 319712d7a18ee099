/*
 * Plain holder for the widget's position and settings, each public field read from and written to
 * XML as one element. The field initializers serve as defaults when no file was loaded.
 * IntegrityHash stores the check value over X, Y and drawerOpened.
 */
package brivora;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Preferences {

    @XmlElement
    public double X;
    @XmlElement
    public double Y;
    @XmlElement
    public boolean drawerOpened = false;
    @XmlElement
    public boolean cpuWarn = false;
    @XmlElement
    public boolean ramWarn = false;
    @XmlElement
    public boolean soundEnabled = true;
    @XmlElement
    public boolean smoothAnimation = false;
    @XmlElement
    public boolean runAtStartup = false;
    @XmlElement
    public int ramTreshold = 95;
    @XmlElement
    public int cpuTreshold = 95;
    @XmlElement
    public boolean alwaysOnTop = false;
    @XmlElement
    public boolean moveable = true;
    @XmlElement
    public String IntegrityHash = "";
}
