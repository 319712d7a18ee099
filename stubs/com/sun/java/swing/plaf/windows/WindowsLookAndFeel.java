package com.sun.java.swing.plaf.windows;

import javax.swing.LookAndFeel;

/**
 * Stand-in for the Windows JDK's own look and feel, which other JDKs lack. The build compiles it
 * only off Windows, where it reports itself unsupported, so UIManager.setLookAndFeel refuses it.
 */
public class WindowsLookAndFeel extends LookAndFeel
{
    public String getName()
    {
        return "Windows";
    }

    public String getID()
    {
        return "Windows";
    }

    public String getDescription()
    {
        return "Stand-in for the Windows look and feel";
    }

    public boolean isNativeLookAndFeel()
    {
        return false;
    }

    public boolean isSupportedLookAndFeel()
    {
        return false;
    }
}
