/*
 * Extends a core Communication with what the Android UI needs: its type, an edit dialog and the
 * handling of that dialog's result, a fixed flag, a name, a text description, optional
 * export-table values and XML saving. Descriptions, export values and dialog results take a
 * GroundLevel so positions can be converted between absolute values and ground depths.
 */
package ru.talletra.boring.android.communications;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

import ru.talletra.boring.android.formats.BaseFormats;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.communications.Communication;
import ru.talletra.boring.core.exceptions.BoringException;

public interface CommunicationUI extends Communication {


    Communication getCommunication();

    CommunicationUIType getType();


    DialogFragment createEditDialog(int requestCode, GroundLevel level);

    void acceptDialogResult(Bundle result, GroundLevel level) throws BoringException;

    boolean isFixed();

    String getName();


    String getDescription(Context context, GroundLevel level, BoringFormatsUI formatsUI);

    @Nullable
    String[] getExportTableValues(GroundLevel level, BoringFormats formats);

    void setCenter(float x, float y);

    void saveToXML(XmlSerializer serializer, BaseFormats formats) throws IOException;


}
