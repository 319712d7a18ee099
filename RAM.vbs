' Prints the free and the total physical memory in KB.
Set objWMIService = GetObject("winmgmts:{impersonationLevel=impersonate}!\\.\root\cimv2")
Set colSettings = objWMIService.ExecQuery _
    ("Select * from Win32_OperatingSystem")
For Each objOperatingSystem in colSettings
    Wscript.Echo "Free_RAM: " & objOperatingSystem.FreePhysicalMemory
    Wscript.Echo "Total_RAM: " & objOperatingSystem.TotalVisibleMemorySize
Next
