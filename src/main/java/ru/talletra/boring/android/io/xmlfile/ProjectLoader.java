/*
 * Reads and writes a project file as UTF-8 XML, handing parsing to ReadXML and serialization to
 * SaveXML. Each method opens its own stream and closes it in finally, so the file handle is
 * released even when parsing or writing throws.
 */
package ru.talletra.boring.android.io.xmlfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlPullParserException;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.BoringProjectFactory;
import ru.talletra.boring.android.communications.CommunicationFactory;
import ru.talletra.boring.core.exceptions.BoringException;

/**
 * Loads and saves a project file
 */
public class ProjectLoader {
    public BoringProject loadProjectFile(File projectFile, BoringProjectFactory bpFactory, CommunicationFactory communicationFactory) throws XmlPullParserException, IOException, BoringException, ParseException {
        FileInputStream fis = new FileInputStream(projectFile);
        try {
            // Both factories are passed unchanged to ReadXML.read, which builds the project.
            return new ReadXML(fis, "UTF-8").read(bpFactory, communicationFactory);
        } finally {
            fis.close();
        }
    }

    public void saveProjectFile(File projectFile, BoringProject boringProject) throws ParserConfigurationException, IOException {
        // Opening the stream truncates an existing file, so the old content is gone before SaveXML
        // starts writing.
        FileOutputStream fos = new FileOutputStream(projectFile);
        try {
            new SaveXML(fos, "UTF-8").write(boringProject);
        } finally {
            fos.close();
        }

    }
}
