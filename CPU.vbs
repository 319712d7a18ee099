' Prints the load of each processor, then of all together (_Total), one
' "PercentProcessorTime: N" line each.
Set objWMIService = GetObject("winmgmts:{impersonationLevel=impersonate}!\\.\root\cimv2")
Set colProcessors = objWMIService.ExecQuery _
    ("Select * from Win32_PerfFormattedData_PerfOS_Processor")
For Each objProcessor in colProcessors
    Wscript.Echo "PercentProcessorTime: " & objProcessor.PercentProcessorTime
Next
