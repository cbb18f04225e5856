/*
 * Declares the project storage operations: listing, loading, saving and deleting projects by file
 * name, starting a new project, and locating export or cache files and their shareable URIs.
 */
package ru.talletra.boring.android.io;

import android.net.Uri;

import java.io.File;

public interface ProjectFS {
    boolean deleteProject(String fileName);

    String[] getSavedFiles();

    void loadCurrentProject();

    void loadProject(String fileName);

    void newProject();

    void saveCurrentProject();

    void saveProject(String fileName);

    File getFileForExport(String name, String extension);

    Uri getUriExportFile(File file);

    File saveToCache(String name);

    public interface Holder {
        ProjectFS getProjectFS();
    }
}
