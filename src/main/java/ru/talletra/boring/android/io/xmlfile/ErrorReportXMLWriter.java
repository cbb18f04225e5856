/*
 * Writes an error report as XML. The root element carries the app version and a timestamp,
 * followed by the exception with its causes nested inside each other, and optionally the project's
 * own XML. The project XML is written through SaveXMLMethod on the same serializer, so it lands
 * inside the report element. Output goes either to a byte stream in a given encoding or to a
 * Writer. write() emits a whole document from start to end, so each instance produces one report.
 */
package ru.talletra.boring.android.io.xmlfile;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.util.Xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlSerializer;

import ru.talletra.boring.android.BoringProject;

import static ru.talletra.boring.android.io.xmlfile.XMLStructure.*;

public class ErrorReportXMLWriter {
    private final XmlSerializer xmlSerializer = Xml.newSerializer();
    /**
     * Shares this instance's serializer, which is why project data appears inside the report root
     * rather than as a separate document.
     */
    private final SaveXMLMethod saveXMLMethod = new SaveXMLMethod(xmlSerializer);

    private final Context context;

    /**
     * The output is set before anything is written; enc is the encoding the serializer uses for
     * the byte stream.
     */
    public ErrorReportXMLWriter(Context context, OutputStream fos, String enc) throws IOException {
        xmlSerializer.setOutput(fos, enc);
        this.context = context;
    }

    public ErrorReportXMLWriter(Context context, Writer stringWriter) throws IOException {
        xmlSerializer.setOutput(stringWriter);
        this.context = context;
    }

    private String getDateTimeString() {
        // The timestamp has the pattern year-month-day, underscore, then hour-minute-second in
        // 24-hour time. Locale.US keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        return dateFormat.format(new Date());
    }


    private String getVersionString() {
        String version;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package cannot be found, its exception message is stored as the version, so
            // the report is still written.
            version = e.getMessage();
        }
        return version;
    }


    /**
     * Each exception element holds the class name, the message and the printed stack trace. The
     * cause is written recursively before the closing tag, so the nesting depth equals the length
     * of the cause chain.
     */
    private void saveException(Throwable e) throws IOException {
        xmlSerializer.startTag(null, TAG_EXCEPTION);
        xmlSerializer.attribute(null, ATTR_EXCEPTION_CLASSNAME, e.getClass().getName());

        xmlSerializer.startTag(null, TAG_EXCEPTION_MESSAGE);
        // A null message still produces an empty message element, so the structure stays the same
        // for every exception.
        if (e.getMessage() != null)
            xmlSerializer.text(e.getMessage());
        xmlSerializer.endTag(null, TAG_EXCEPTION_MESSAGE);

        xmlSerializer.startTag(null, TAG_EXCEPTION_ROUTE);
        xmlSerializer.text(stackTraceToString(e));
        xmlSerializer.endTag(null, TAG_EXCEPTION_ROUTE);
        Throwable cause = e.getCause();
        if (cause != null)
            saveException(cause);
        xmlSerializer.endTag(null, TAG_EXCEPTION);
    }

    private String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString(); // stack trace as a string
    }


    public void write(@Nullable BoringProject boringProject, Throwable e) throws ParserConfigurationException, IOException {
        xmlSerializer.startDocument("UTF-8", true);
        xmlSerializer.startTag(null, TAG_ERROR_REPORT);
        xmlSerializer.attribute(null, ATTR_ERROR_APP_VERSION, getVersionString());
        xmlSerializer.attribute(null, ATTR_ERROR_DT, getDateTimeString());

        // The exception is written before the project data, so it has already reached the
        // serializer if saving the project throws.
        saveException(e);

        // Without a project, the report contains only the version, the timestamp and the
        // exception.
        if (boringProject != null)
            saveXMLMethod.write(boringProject);
        xmlSerializer.endTag(null, TAG_ERROR_REPORT);
        xmlSerializer.endDocument();
    }


}
