/*
 * Adapts a horizontal communication, defined by a start point, an end point and a radius, for the
 * UI. Dialogs and descriptions work in ground depths while the stored points are absolute. Each
 * read therefore converts with GroundLevel.getAbsToGround, and each dialog result converts back
 * with getGroundToAbs. The radius is shown and exported as a diameter of twice its value, while
 * XML stores the raw radius. HorzType creates instances from a dialog bundle or an XML element. It
 * also supplies export column names in the same order as getExportTableValues.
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
import org.xmlpull.v1.XmlSerializer;

import ru.talletra.boring.android.UI.CommunicationHorizontalDlg;
import ru.talletra.boring.android.formats.BaseFormats;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.PointValue;
import ru.talletra.boring.core.communications.CommunicationHorizontal;
import ru.talletra.boring.core.exceptions.BoringException;

public class CommunicationUIHorizontal extends CommunicationUIWrapper {


    /**
     * Constructor used by readFromXML once the geometry has been parsed; the parser and formats go
     * on to the wrapper.
     */
    protected CommunicationUIHorizontal(CommunicationHorizontal comm, CommunicationUIType type, XmlPullParser p, BaseFormats formats) throws XmlPullParserException, IOException {
        super(comm, type, p, formats);
    }

    /**
     * Narrows the wrapped communication to CommunicationHorizontal. The cast holds because every
     * constructor here accepts only that type.
     */
    @Override
    public CommunicationHorizontal getCommunication() {
        return (CommunicationHorizontal) super.getCommunication();
    }

    /**
     * Edits this object in place from a dialog result. Both y values arrive as ground depths and
     * are converted to absolute at their own x. Then the name, the fixed flag and the geometry are
     * updated. The level is dereferenced directly, so it must not be null here, unlike in
     * CircleType.create. The value stored under RADIUS is passed to assign unchanged.
     */
    @Override
    public void acceptDialogResult(Bundle result, GroundLevel level) throws BoringException {
        double x = result.getDouble(BundleKeys.X);
        double y = level.getGroundToAbs(x, result.getDouble(BundleKeys.Y));
        double xe = result.getDouble(BundleKeys.X_END);
        double ye = level.getGroundToAbs(xe, result.getDouble(BundleKeys.Y_END));
        double radius = result.getDouble(BundleKeys.RADIUS);
        String name = result.getString(BundleKeys.NAME, null);
        boolean fixed = result.getBoolean(BundleKeys.FIXED);
        this.setName(name);
        this.setFixed(fixed);
        this.getCommunication().assign(x, y, xe, ye, radius);
    }

    public CommunicationUIHorizontal(CommunicationHorizontal comm, boolean fixed, String name, CommunicationUIType type) {
        super(comm, fixed, name, type);
    }

    @Override
    public DialogFragment createEditDialog(int requestCode, GroundLevel level) {

        // Prefills the edit dialog with start and end x, their ground depths, the diameter as
        // twice the stored radius, the fixed flag and the name. For example, a radius of 0.055 is
        // shown as 0.11.
        CommunicationHorizontal comm = this.getCommunication();
        double depStart = level.getAbsToGround(comm.getLeftPoint().getX(), comm.getLeftPoint().getY());
        double depEnd = level.getAbsToGround(comm.getRightPoint().getX(), comm.getRightPoint().getY());

        return CommunicationHorizontalDlg.newInstance(requestCode, comm.getLeftPoint().getX(), depStart,
                comm.getRightPoint().getX(), depEnd, comm.getRadius() * 2.0,
                this.isFixed(), this.getName());
    }

    @Override
    public String getDescription(Context context, GroundLevel level, BoringFormatsUI formats) {
        // Formats, in this order, start x, end x, start depth and end depth, then the diameter.
        // Coordinates use the coordinate text format and depths use the depth text format.
        CommunicationHorizontal comm = this.getCommunication();

        double coordStart = comm.getLeftPoint().getX();
        double depStart = level.getAbsToGround(coordStart, comm.getLeftPoint().getY());

        double coordEnd = comm.getRightPoint().getX();
        double depEnd = level.getAbsToGround(coordEnd, comm.getRightPoint().getY());
        return context.getString(R.string.communication_list_dlg_horz_comm_description,
                formats.getCoordTextFormat().format(coordStart), formats.getCoordTextFormat().format(coordEnd),
                formats.getDeepTextFormat().format(depStart), formats.getDeepTextFormat().format(depEnd),
                formats.getCoordTextFormat().format(comm.getRadius() * 2.0));

    }

    @Nullable
    @Override
    public String[] getExportTableValues(GroundLevel level, BoringFormats formats) {
        // Returns five values in the same order as HorzType.getExportTableColumnNames: start
        // distance, start depth, diameter, end distance, end depth. Changing one method requires
        // changing the other.
        CommunicationHorizontal comm = this.getCommunication();
        double depStart = level.getAbsToGround(comm.getLeftPoint().getX(), comm.getLeftPoint().getY());
        double depEnd = level.getAbsToGround(comm.getRightPoint().getX(), comm.getRightPoint().getY());

        return new String[]{formats.getCoordTextFormat().format(comm.getLeftPoint().getX()),
                formats.getDeepTextFormat().format(depStart),
                formats.getCoordTextFormat().format(comm.getRadius() * 2.0),
                formats.getCoordTextFormat().format(comm.getRightPoint().getX()),
                formats.getDeepTextFormat().format(depEnd)
        };
    }

    @Override
    public void saveToXML(XmlSerializer serializer, BaseFormats formats) throws IOException {
        // Writes the start and end points as absolute coordinates plus the raw radius, all with
        // the coordinate format, and then calls the wrapper's saveToXML. readFromXML parses the
        // same attribute names back.
        CommunicationHorizontal comm = this.getCommunication();
        StringFormatD format = formats.getCoordFormat();

        serializer.attribute(null, XMLKeys.ATTR_COMM_START_X, format.format(comm.getLeftPoint().getX()));
        serializer.attribute(null, XMLKeys.ATTR_COMM_START_Y, format.format(comm.getLeftPoint().getY()));

        serializer.attribute(null, XMLKeys.ATTR_COMM_END_X, format.format(comm.getRightPoint().getX()));
        serializer.attribute(null, XMLKeys.ATTR_COMM_END_Y, format.format(comm.getRightPoint().getY()));

        serializer.attribute(null, XMLKeys.ATTR_COMM_RADIUS, format.format(comm.getRadius()));

        super.saveToXML(serializer, formats);
    }

    /**
     * Attribute names for the geometry, added to those inherited from the wrapper's XMLKeys.
     */
    protected interface XMLKeys extends CommunicationUIWrapper.XMLKeys {
        String ATTR_COMM_START_X = "XStart";
        String ATTR_COMM_START_Y = "YStart";

        String ATTR_COMM_END_X = "XEnd";
        String ATTR_COMM_END_Y = "YEnd";

        String ATTR_COMM_RADIUS = "Radius";
    }

    /**
     * Extra bundle keys for the end point, on top of the common keys in
     * CommunicationUIType.BundleKeys.
     */
    public static interface BundleKeys extends CommunicationUIType.BundleKeys {
        String X_END = "XEnd";
        String Y_END = "YEnd";
    }

    public static CommunicationUIType createType() {
        return new HorzType();
    }


    /**
     * Type object for horizontal communications, identified by the code "Horizontal".
     */
    protected static class HorzType implements CommunicationUIType {

        @Override
        public final String getCode() {
            return "Horizontal";
        }

        @Override
        public CommunicationUI create(Bundle result, GroundLevel level) throws BoringException {
            double x = result.getDouble(BundleKeys.X);
            double y = level.getGroundToAbs(x, result.getDouble(BundleKeys.Y));
            double xe = result.getDouble(CommunicationUIHorizontal.BundleKeys.X_END);
            double ye = level.getGroundToAbs(xe, result.getDouble(CommunicationUIHorizontal.BundleKeys.Y_END));
            double radius = result.getDouble(BundleKeys.RADIUS);
            String name = result.getString(BundleKeys.NAME, null);

            boolean fixed = result.getBoolean(BundleKeys.FIXED);

            CommunicationHorizontal comm = new CommunicationHorizontal(new PointValue(x, y), new PointValue(xe, ye), radius);

            return new CommunicationUIHorizontal(comm, fixed, name, this);
        }


        @Override
        public final int getCaptionId() {
            return R.string.communication_horizontal;
        }

        @Override
        public CommunicationUI readFromXML(XmlPullParser parser, BaseFormats formats) throws IOException, XmlPullParserException, BoringException, ParseException {

            StringFormatD coordFormat = formats.getCoordFormat();

            // Parses start, end and radius with the coordinate format. No ground conversion is
            // applied, since saveToXML writes absolute values.
            double x = coordFormat.parse(parser.getAttributeValue(null, XMLKeys.ATTR_COMM_START_X));
            double y = coordFormat.parse(parser.getAttributeValue(null, XMLKeys.ATTR_COMM_START_Y));

            double xe = coordFormat.parse(parser.getAttributeValue(null, XMLKeys.ATTR_COMM_END_X));
            double ye = coordFormat.parse(parser.getAttributeValue(null, XMLKeys.ATTR_COMM_END_Y));

            double r = coordFormat.parse(parser.getAttributeValue(null, XMLKeys.ATTR_COMM_RADIUS));

            CommunicationHorizontal comm = new CommunicationHorizontal(new PointValue(x, y), new PointValue(xe, ye), r);

            return new CommunicationUIHorizontal(comm, this, parser, formats);
        }

        @Nullable
        @Override
        public String[] getExportTableColumnNames(Context context, BoringFormats formats) {
            return new String[]{context.getString(R.string.label_distance, formats.getDistSymbol()),
                    context.getString(R.string.label_deep, formats.getDeepSymbol()),
                    context.getString(R.string.communication_dlg_diameter, formats.getDistSymbol()),
                    context.getString(R.string.communication_horizontal_dlg_end_distance, formats.getDistSymbol()),
                    context.getString(R.string.communication_horizontal_dlg_end_depth, formats.getDeepSymbol())
            };
        }

        @Override
        public DialogFragment createNewDialog(float x, float y) {
            return CommunicationHorizontalDlg.newInstance(this.getCode(), x, y, DEFAULT_DIAMETER, true);
        }

        /**
         * Diameter preset offered when a new horizontal communication is created.
         */
        private static final float DEFAULT_DIAMETER = 0.11f;


    }


}
