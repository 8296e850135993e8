' Deletes the Java Tools desktop shortcut and, unless J2EE Tools still uses them, its environment variables.
' Arguments: osName j2eeToolsFound (yes or no)
Option Explicit

Dim osName, j2eeToolsFound, shell, fileSystem, shortcutPath, environment

osName = WScript.Arguments(0)
j2eeToolsFound = WScript.Arguments(1)

Set shell = WScript.CreateObject("WScript.Shell")
Set fileSystem = WScript.CreateObject("Scripting.FileSystemObject")

shortcutPath = shell.SpecialFolders("Desktop") & "\Java Tools.lnk"
If fileSystem.FileExists(shortcutPath) Then
    fileSystem.DeleteFile shortcutPath
End If

' On Windows 95 and 98 the AUTOEXEC.BAT step removes the variables; JAVA_HOME and PATH stay.
If InStr(osName, "Windows 95") <> 1 And InStr(osName, "Windows 98") <> 1 And j2eeToolsFound = "no" Then
    Set environment = shell.Environment("USER")
    On Error Resume Next
    environment.Remove "TUTORIAL_HOME"
    environment.Remove "DOWNLOAD_HOME"
End If
