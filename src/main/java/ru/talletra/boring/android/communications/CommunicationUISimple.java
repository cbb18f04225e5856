/*
 * Adapts a communication defined by a center point and a radius to the editing UI. It moves those
 * values between dialog Bundles, export table rows and XML attributes. The stored center Y is
 * absolute, while dialogs and export rows use a ground-relative value, so values coming in go
 * through GroundLevel.getGroundToAbs and values going out go through getAbsToGround. Dialogs and
 * export rows show twice the stored radius, while XML stores the radius itself.
 */
package ru.talletra.boring.android.communications;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ru.talletra.boring.android.UI.CommunicationDlg;
import ru.talletra.boring.android.formats.BaseFormats;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.PointValue;
import ru.talletra.boring.core.communications.CommunicationSimple;
import ru.talletra.boring.core.exceptions.BoringException;

public abstract class CommunicationUISimple extends CommunicationUIWrapper {
    /**
     * Same object the superclass holds, kept with its concrete type so the center and radius
     * methods can be called without a cast.
     */
    private final CommunicationSimple communicationSimple;

    /**
     * Reading constructor. The superclass reads Fixed and Name from the reader's current element;
     * the center and radius must already be parsed into communication, as WellType.readFromXML
     * does.
     */
    protected CommunicationUISimple(CommunicationSimple communication, CommunicationUIType type,
                                    XmlPullParser reader, BaseFormats baseFormats) throws XmlPullParserException, IOException {
        super(communication, type, reader, baseFormats);
        this.communicationSimple = communication;
    }

    public CommunicationUISimple(CommunicationSimple communication, boolean fixed, CommunicationUIType type) {
        super(communication, fixed, type);
        this.communicationSimple = communication;
    }

    public CommunicationUISimple(CommunicationSimple communication, boolean fixed, String name, CommunicationUIType type) {
        super(communication, fixed, name, type);
        this.communicationSimple = communication;
    }

    /**
     * X is used as the absolute position, and Y is a ground-relative value converted to absolute
     * at that X. RADIUS goes to assign unchanged, and a missing key gives getFloat's default of 0.
     * Fixed falls back to true when absent; a Bundle without NAME sets the name to null, clearing
     * any earlier name.
     */
    public final void acceptDialogResult(Bundle data, GroundLevel groundLevel) throws BoringException {
        double centerX = data.getFloat(CommunicationUIType.BundleKeys.X);
        double centerY = groundLevel.getGroundToAbs(centerX, data.getFloat(CommunicationUIType.BundleKeys.Y));
        PointValue center = new PointValue(centerX, centerY);
        communicationSimple.assign(center, data.getFloat(CommunicationUIType.BundleKeys.RADIUS));

        setFixed(getFixedFromBundle(data));
        setName(getNameFromBundle(data));

    }

    /**
     * Converts the absolute center Y to ground-relative and passes twice the radius as the
     * diameter argument, so a radius of 0.75 is shown as 1.5.
     */
    public final DialogFragment createEditDialog(int id, GroundLevel groundLevel) {
        double centerX = communicationSimple.getCenter().getX();
        double centerY = communicationSimple.getCenter().getY();
        float groundY = (float) groundLevel.getAbsToGround(centerX, centerY);
        float diameter = (float) (2 * communicationSimple.getRadius());
        return CommunicationDlg.newInstance(id, (float) centerX, groundY, diameter,
                isFixed(), getType().getCaptionId(), getName());
    }

    /**
     * The cast holds because each constructor hands a CommunicationSimple to the superclass.
     */
    public CommunicationSimple getCommunication() {
        return (CommunicationSimple) super.getCommunication();
    }

    /**
     * Three cells in the same order as SimpleType's column names: horizontal coordinate,
     * ground-relative depth at that coordinate, and diameter (twice the radius).
     */
    @Nullable
    @Override
    public String[] getExportTableValues(GroundLevel groundLevel, BoringFormats boringFormats) {
        CommunicationSimple communication = getCommunication();
        return new String[]{boringFormats.getCoordTextFormat().format(communication.getCenter().getX()),
                boringFormats.getDeepTextFormat().format(groundLevel.getAbsToGround(communication.getCenter().getX(),
                        communication.getCenter().getY())),
                boringFormats.getCoordTextFormat().format(communication.getRadius() * 2)};
    }

    /**
     * Writes the absolute center and the radius, not the diameter, with the coordinate format,
     * then the superclass adds Fixed and Name. XML attributes are only valid while the start tag
     * is still open, so this must run before any content of the element.
     */
    public void saveToXML(XmlSerializer targetSerializer, BaseFormats baseFormats) throws IOException {
        StringFormatD coordFormat = baseFormats.getCoordFormat();
        targetSerializer.attribute(null, XMLKeys.ATTR_COMM_CENTER_X,
                coordFormat.format(communicationSimple.getCenter().getX()));
        targetSerializer.attribute(null, XMLKeys.ATTR_COMM_CENTER_Y,
                coordFormat.format(communicationSimple.getCenter().getY()));
        targetSerializer.attribute(null, XMLKeys.ATTR_COMM_RADIUS,
                coordFormat.format(communicationSimple.getRadius()));

        super.saveToXML(targetSerializer, baseFormats);
    }


    /**
     * Center and radius attribute names; extending the wrapper's keys makes Fixed and Name
     * reachable through this interface too.
     */
    protected interface XMLKeys extends CommunicationUIWrapper.XMLKeys {
        String ATTR_COMM_CENTER_X = "X";
        String ATTR_COMM_CENTER_Y = "Y";
        String ATTR_COMM_RADIUS = "Radius";
    }

    /**
     * Column headers shared by simple types, matching getExportTableValues: distance, depth and
     * diameter, each labelled with its unit symbol from boringFormats.
     */
    protected static abstract class SimpleType implements CommunicationUIType {
        @Nullable
        @Override
        public String[] getExportTableColumnNames(Context context, BoringFormats boringFormats) {
            return new String[]{
                    context.getString(R.string.label_distance, boringFormats.getDistSymbol()),
                    context.getString(R.string.label_deep, boringFormats.getDeepSymbol()),
                    context.getString(R.string.communication_dlg_diameter, boringFormats.getDistSymbol())
            };
        }
    }
}
