/*
 * Keeps each project as an XML file in the app's private files directory. Saved projects sit in a
 * "projects" subdirectory as name plus ".xml", and the current project is a separate current.xml
 * beside that directory, so it never shows up in the saved list. Loading parses a file through
 * ProjectLoader and replaces the contents of the shared CurrentProject with assign. Saving writes
 * that same CurrentProject out. A failed load is shown as an error report and a failed save as a
 * toast. Export files go under files/export, and their content URIs come from the FileProvider
 * authority.
 */
package ru.talletra.boring.android.io;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;

import ru.talletra.boring.android.BoringProjectFactory;
import ru.talletra.boring.android.CurrentProject;
import ru.talletra.boring.android.ErrorReporter.ErrorReport;
import ru.talletra.boring.android.communications.CommunicationFactory;
import ru.talletra.boring.android.io.xmlfile.ProjectLoader;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.BarSettings;
import ru.talletra.boring.core.GradeMeasurementSettings;
import ru.talletra.boring.core.GradeValueType;
import ru.talletra.boring.core.exceptions.BoringException;

/**
 * Keeps projects as XML files in the app's own storage: the saved ones by name, the current one
 * apart from them. Exports are written under files/export, shared through the FileProvider.
 */
public class ProjectFSLocal implements ProjectFS {
    private static final String EXTENSION = ".xml";
    private static final String CURRENT_PROJECT_FILE = "current" + EXTENSION;
    /**
     * Authority passed to FileProvider.getUriForFile in getUriExportFile.
     */
    private static final String FILE_PROVIDER = "ru.talletra.boring.files";

    private final Activity activity;
    private final CurrentProject project;
    private final CommunicationFactory communicationFactory;
    /**
     * One loader serves both reading and writing, and it holds no project of its own.
     */
    private final ProjectLoader projectLoader = new ProjectLoader();

    public ProjectFSLocal(Activity activity, CurrentProject project, CommunicationFactory communicationFactory) {
        this.activity = activity;
        this.project = project;
        this.communicationFactory = communicationFactory;
    }

    /**
     * Calls mkdirs on every use, so listing and writing find the directory even on first run;
     * mkdirs returns false when the directory already exists, and that result is ignored.
     */
    private File getProjectsDir() {
        File dir = new File(activity.getFilesDir(), "projects");
        dir.mkdirs();
        return dir;
    }

    /**
     * Names come without the extension, so "bridge" maps to projects/bridge.xml.
     */
    private File getProjectFile(String fileName) {
        return new File(getProjectsDir(), fileName + EXTENSION);
    }

    @Override
    public boolean deleteProject(String fileName) {
        // Returns false when no such file exists.
        return getProjectFile(fileName).delete();
    }

    @Override
    public String[] getSavedFiles() {
        ArrayList<String> names = new ArrayList<>();
        // listFiles gives null when the path is not a readable directory, and then the result is
        // an empty array.
        File[] files = getProjectsDir().listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Only .xml files count, and the extension is cut off, so "bridge.xml" lists as
                // "bridge"; the sort uses String's natural, case-sensitive order.
                if (name.endsWith(EXTENSION))
                    names.add(name.substring(0, name.length() - EXTENSION.length()));
            }
        }
        Collections.sort(names);
        return names.toArray(new String[names.size()]);
    }

    /**
     * Without a current project file, or with a broken one, a new project is started.
     */
    @Override
    public void loadCurrentProject() {
        File file = new File(activity.getFilesDir(), CURRENT_PROJECT_FILE);
        // The && short-circuits, so load runs only for an existing file; if load fails, it has
        // already shown its error report before a new project replaces the broken one.
        if (!file.exists() || !load(file))
            newProject();
    }

    @Override
    public void loadProject(String fileName) {
        // The result is dropped, so a failed load leaves the current project unchanged and only
        // the error report tells the user.
        load(getProjectFile(fileName));
    }

    /**
     * A file that can't be read leaves the current project as it was and reports the error.
     */
    private boolean load(File file) {
        try {
            // Each load uses a fresh factory, and assign runs only after the whole file has
            // parsed, so a parse error never leaves a half-loaded project.
            project.assign(projectLoader.loadProjectFile(file, new BoringProjectFactory(), communicationFactory));
            return true;
        } catch (XmlPullParserException | IOException | BoringException | ParseException e) {
            new ErrorReport(activity, project, e, R.string.error_project_load).show(activity);
            return false;
        }
    }

    /**
     * The bar settings come from the defaults the bar settings dialog stores.
     */
    @Override
    public void newProject() {
        // These keys must match the ones the bar settings dialog writes; each missing key falls
        // back to its default.
        SharedPreferences prefs = activity.getSharedPreferences("BoringPrefsFile", Context.MODE_PRIVATE);
        BarSettings defaults = new BarSettings();
        BarSettings barSettings;
        try {
            // The starting length defaults to 0, and the length and bend default to those of a
            // fresh BarSettings; if the constructor rejects the stored values, all three are
            // replaced by the defaults.
            barSettings = new BarSettings(prefs.getFloat("BarSettingsStartingLength", 0),
                    prefs.getFloat("BarSettingsLength", (float) defaults.getLength()),
                    prefs.getFloat("BarSettingsPossibleBend", (float) defaults.getPossibleCurve()));
        } catch (BoringException e) {
            barSettings = defaults;
        }
        // The stored string must be a GradeValueType constant name; when the key is absent,
        // PERCENT is used.
        GradeValueType valueType = GradeValueType.valueOf(
                prefs.getString("BarSettingsValueTypeEnum", GradeValueType.PERCENT.name()));
        BoringProjectFactory factory = new BoringProjectFactory();
        try {
            // The settings are set before createBarList, and the surface is created before the
            // factory is assigned to the project.
            factory.setBarSettings(barSettings, new GradeMeasurementSettings.SimpleValue(valueType,
                    prefs.getInt("BarSettingsPrecision", 1)));
            factory.createBarList();
        } catch (BoringException e) {
            // The first settings create the bar list, which checks nothing more.
            throw new IllegalStateException(e);
        }
        factory.createSurface();
        project.assign(factory);
    }

    @Override
    public void saveCurrentProject() {
        // The current project goes to files/current.xml, outside the projects directory.
        save(new File(activity.getFilesDir(), CURRENT_PROJECT_FILE));
    }

    @Override
    public void saveProject(String fileName) {
        // The new name is set before writing and put back only if the write fails, so a failed
        // save leaves the project's name as it was.
        String oldName = project.getProjectName();
        project.setProjectName(fileName);
        if (!save(getProjectFile(fileName)))
            project.setProjectName(oldName);
    }

    private boolean save(File file) {
        try {
            // On failure the stack trace is printed and a long toast is shown; callers get false.
            projectLoader.saveProjectFile(file, project);
            return true;
        } catch (ParserConfigurationException | IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.error_project_save, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * The file is named after the project, with the given name part and extension after it.
     */
    @Override
    public File getFileForExport(String name, String extension) {
        File dir = new File(activity.getFilesDir(), "export");
        dir.mkdirs();
        // An unsaved project gets the localized new-project name; with project "bridge", name
        // "profile" and extension ".png" the file is export/bridge_profile.png, and an empty name
        // gives export/bridge.png, so the extension must carry its own dot.
        String base = project.isNewProject() ? activity.getString(R.string.new_project_name) : project.getProjectName();
        return new File(dir, base + (name.isEmpty() ? "" : "_" + name) + extension);
    }

    @Override
    public Uri getUriExportFile(File file) {
        return FileProvider.getUriForFile(activity, FILE_PROVIDER, file);
    }

    /**
     * Saves the current project into the cache, for example to attach it to a message; null if
     * it can't be written.
     */
    @Override
    public File saveToCache(String name) {
        // Uses the same save routine as the other files, so a failure here also shows the
        // save-error toast before null is returned.
        File file = new File(activity.getCacheDir(), name + EXTENSION);
        return save(file) ? file : null;
    }
}
