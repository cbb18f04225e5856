/*
 * Saves error and crash reports as XML files in an "errors" directory under the app's internal
 * files directory. Each name is the current local time in yyyyMMdd_HHmmss form plus ".err" or
 * ".crs". Crash files can later be found and turned into error files by changing their extension,
 * and doneCrashFiles returns them.
 */
package ru.talletra.boring.android.io.xmlfile;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import ru.talletra.boring.android.BoringProject;

public class SaveErrorReport {
    private static final String ERR_DIR = "errors";
    private static final String ERROR_EXTENSION = ".err";
    private static final String CRASH_EXTENSION = ".crs";
    private final Context context;

    public SaveErrorReport(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the directory does not exist; File.list can also return null on an I/O
     * error.
     */
    @Nullable
    private String[] getCrashFilesNames() {
        File errorReportDir = new File(context.getFilesDir(), ERR_DIR);

        if (errorReportDir.exists()) {
            return errorReportDir.list(new CrashFilenameFilter());
        } else {
            return null;
        }
    }

    /**
     * Names have one-second resolution, so two reports with the same extension in the same second
     * get the same name.
     */
    private String getFileName(final String extension) {
        final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        final Date now = new Date();

        String fileName = dateFormat.format(now);
        fileName = fileName + extension;
        return fileName;
    }

    /**
     * mkdir's result is not checked, so a directory that already exists is fine. The stream is
     * closed in finally even if writing throws. The file is returned for the caller to use.
     */
    private File saveFile(@Nullable BoringProject boringProject, Throwable error, final String extension) throws IOException, ParserConfigurationException {

        final File dir = new File(context.getFilesDir(), ERR_DIR);
        dir.mkdir();

        final File file = new File(dir, getFileName(extension));
        final FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            ErrorReportXMLWriter errorReportXMLWriter = new ErrorReportXMLWriter(context, fileOutputStream, "UTF-8");
            errorReportXMLWriter.write(boringProject, error);
        } finally {
            fileOutputStream.close();
        }

        return file;
    }

    @Nullable
    public ArrayList<File> doneCrashFiles() {
        ArrayList<File> result = null;
        File errorReportDir = new File(context.getFilesDir(), ERR_DIR);

        if (errorReportDir.exists()) {

            File[] crashFiles = errorReportDir.listFiles(new CrashFilenameFilter());
            if (crashFiles != null && crashFiles.length != 0) {
                result = new ArrayList<>();
                for (File crashFile : crashFiles) {
                    String newFileName = crashFile.getName().replace(CRASH_EXTENSION, ERROR_EXTENSION);
                    File f = new File(errorReportDir, newFileName);
                    if (crashFile.renameTo(f)) {
                        result.add(f);
                    } else {
                        crashFile.delete();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns null when the named file is not in the errors directory.
     */
    public File getFile(String fileName) {
        File errorReportDir = new File(context.getFilesDir(), ERR_DIR);

        File f = new File(errorReportDir, fileName);
        if (!f.exists()) {
            return null;
        }

        return f;
    }

    public boolean isExistCrashFiles() {
        String[] files = getCrashFilesNames();
        return files != null && files.length > 0;
    }

    public File saveCrashReportFile(@Nullable BoringProject boringProject, Throwable error) throws IOException, ParserConfigurationException {
        return saveFile(boringProject, error, CRASH_EXTENSION);
    }

    public File saveErrorReportFile(@Nullable BoringProject boringProject, Throwable error) throws IOException, ParserConfigurationException {
        return saveFile(boringProject, error, ERROR_EXTENSION);
    }

    /**
     * Matches names by the crash extension alone, for both listing methods.
     */
    private class CrashFilenameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.endsWith(CRASH_EXTENSION);
        }
    }
}
