' Sets the Java Tools environment variables and creates the Java Tools desktop shortcut.
' Arguments: osName javaHome userDirectory installDirectory
Option Explicit

Dim osName, javaHome, userDirectory, installDirectory
Dim shell, fileSystem, environment, propertiesFile, line, separator, path, shortcut

osName = WScript.Arguments(0)
javaHome = WScript.Arguments(1)
userDirectory = WScript.Arguments(2)
installDirectory = WScript.Arguments(3)

Set shell = WScript.CreateObject("WScript.Shell")
Set fileSystem = WScript.CreateObject("Scripting.FileSystemObject")

' On Windows 95 and 98 the AUTOEXEC.BAT step sets the variables.
If InStr(osName, "Windows 95") <> 1 And InStr(osName, "Windows 98") <> 1 Then
    Set environment = shell.Environment("USER")
    environment("JAVA_HOME") = javaHome

    Set propertiesFile = fileSystem.OpenTextFile(userDirectory & "\JavaTools.properties", 1)
    Do While Not propertiesFile.AtEndOfStream
        line = propertiesFile.ReadLine
        separator = InStr(line, "=")
        If separator > 0 Then
            Select Case Left(line, separator - 1)
                Case "TUTORIAL_HOME", "DOWNLOAD_HOME"
                    environment(Left(line, separator - 1)) = PropertyValue(Mid(line, separator + 1))
            End Select
        End If
    Loop
    propertiesFile.Close

    path = environment("PATH")
    If InStr(1, ";" & path & ";", ";" & javaHome & "\bin;", 1) = 0 Then
        If path = "" Then
            environment("PATH") = javaHome & "\bin"
        Else
            environment("PATH") = path & ";" & javaHome & "\bin"
        End If
    End If
End If

Set shortcut = shell.CreateShortcut(shell.SpecialFolders("Desktop") & "\Java Tools.lnk")
shortcut.TargetPath = installDirectory & "\JavaTools.bat"
shortcut.WorkingDirectory = userDirectory
shortcut.IconLocation = installDirectory & "\FieldBird.ico"
shortcut.Save

' Returns a value of a properties file without the backslashes that escape its characters.
Function PropertyValue(text)
    Dim i, c
    PropertyValue = ""
    i = 1
    Do While i <= Len(text)
        c = Mid(text, i, 1)
        If c = "\" Then
            i = i + 1
            c = Mid(text, i, 1)
        End If
        PropertyValue = PropertyValue & c
        i = i + 1
    Loop
End Function
