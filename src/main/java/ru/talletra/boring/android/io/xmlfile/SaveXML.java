/*
 * Writes a BoringProject as an XML document. SaveXMLMethod writes the project's elements through
 * the same serializer, and this class wraps that output in the document start and end.
 */
package ru.talletra.boring.android.io.xmlfile;

import android.util.Xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlSerializer;

import ru.talletra.boring.android.BoringProject;

public class SaveXML {

    private final XmlSerializer xmlSerializer = Xml.newSerializer();
    private final SaveXMLMethod saveXMLMethod;

    public SaveXML(OutputStream out, String encoding) throws IOException {
        saveXMLMethod = new SaveXMLMethod(xmlSerializer);
        xmlSerializer.setOutput(out, encoding);
    }

    public SaveXML(Writer out) throws IOException {
        saveXMLMethod = new SaveXMLMethod(xmlSerializer);
        xmlSerializer.setOutput(out);
    }

    public void write(BoringProject boringProject) throws ParserConfigurationException, IOException {
        // The XML declaration names the encoding the output was set with, if any, and
        // standalone="yes".
        xmlSerializer.startDocument(null, true);
        saveXMLMethod.write(boringProject);
        // endDocument closes any open tags and flushes the output.
        xmlSerializer.endDocument();
    }
}
