/*
 * Describes one kind of communication as a factory. It builds a CommunicationUI from dialog Bundle
 * data or from an XML element, and makes the dialog for creating a new one. It also supplies the
 * caption, code and export column headers. The nested interfaces hold the callbacks dialogs report
 * results through, and the Bundle keys shared by dialogs and factories.
 */
package ru.talletra.boring.android.communications;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.text.ParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.talletra.boring.android.formats.BaseFormats;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.exceptions.BoringException;

public interface CommunicationUIType {
    /**
     * Value getFixedFromBundle returns when a Bundle has no FIXED entry.
     */
    boolean DEFAULT_VALUE_FIXED = true;

    CommunicationUI create(Bundle bundle, GroundLevel groundLevel) throws BoringException;

    DialogFragment createNewDialog(float defXPos, float defYPos);

    int getCaptionId();

    String getCode();

    @Nullable
    String[] getExportTableColumnNames(Context context, BoringFormats boringFormats);

    CommunicationUI readFromXML(XmlPullParser reader, BaseFormats baseFormats) throws IOException, XmlPullParserException, BoringException, ParseException;

    interface DialogResult {
        void onAcceptCommunication(int id, Bundle data);

        /**
         * New communications are reported by type code, since no id exists yet; edits and removals
         * use the id.
         */
        void onCreateNewCommunication(String code, Bundle data);

        void onRemoveCommunication(int id);

    }

    interface BundleKeys {
        String X = "X";
        String Y = "Y";
        String RADIUS = "Radius";

        String FIXED = "Fixed";
        String NAME = "NAME";

    }
}
