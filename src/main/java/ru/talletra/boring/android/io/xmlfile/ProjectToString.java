/*
 * Serializes a project into an in-memory XML string using SaveXML's Writer constructor, for
 * callers that need the text instead of a file. The class is abstract and holds only this static
 * method.
 */
package ru.talletra.boring.android.io.xmlfile;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.ParserConfigurationException;

import ru.talletra.boring.android.BoringProject;

public abstract class ProjectToString {
    public static String getXMLString(BoringProject boringProject) throws IOException, ParserConfigurationException {
        StringWriter stringWriter = new StringWriter();
        new SaveXML(stringWriter).write(boringProject);
        return stringWriter.toString();
    }
}
