// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.controls;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Shows a file chooser as soon as it is made and keeps what was chosen: the file's path and,
 * when asked, its contents as text.
 */
public class CmlFileChooser extends JFileChooser
{
    private static final long serialVersionUID = 1L;

    private String selectedFilePath;
    private String contents;

    /**
     * Asks for a file of the extension (all files too when allowAllFiles is set), to save when save
     * is set, else to open; readContents reads the chosen file's text.
     */
    public CmlFileChooser(String title, String approveText, String extension, String description, boolean allowAllFiles,
            boolean save, boolean readContents, Component parent)
    {
        super();
        setDialogTitle(title);
        setApproveButtonText(approveText);
        setDialogType(save ? SAVE_DIALOG : OPEN_DIALOG);
        if (extension != null && !extension.isEmpty())
        {
            FileNameExtensionFilter filter = new FileNameExtensionFilter(description == null ? extension : description, extension);
            addChoosableFileFilter(filter);
            setFileFilter(filter);
        }
        setAcceptAllFileFilterUsed(allowAllFiles || extension == null || extension.isEmpty());
        if (showDialog(parent, approveText) == APPROVE_OPTION && getSelectedFile() != null)
        {
            File file = getSelectedFile();
            selectedFilePath = file.getAbsolutePath();
            if (readContents && !save && file.isFile())
            {
                try
                {
                    contents = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
                catch (IOException e)
                {
                    contents = null;
                }
            }
        }
    }

    /** The chosen file's path; null when the chooser was cancelled. */
    public String getSelectedFilePath()
    {
        return selectedFilePath;
    }

    /** The chosen file's text; null when cancelled, not asked or unreadable. */
    public String getContents()
    {
        return contents;
    }
}
