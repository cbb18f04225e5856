/*
 * Adapts a circular communication for the UI on top of CommunicationUISimple. It adds a list
 * description, and a CircleType that builds circles from dialog results or XML and opens the
 * dialog for a new circle. The centre is stored as absolute coordinates with a radius. The
 * description instead shows the centre converted to ground depth and the diameter.
 */
package ru.talletra.boring.android.communications;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.text.ParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.talletra.boring.android.UI.CommunicationDlg;
import ru.talletra.boring.android.formats.BaseFormats;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.communications.CommunicationCircle;
import ru.talletra.boring.core.communications.CommunicationSimple;
import ru.talletra.boring.core.exceptions.BoringException;

public class CommunicationUICircle extends CommunicationUISimple {


    /**
     * Used by readFromXML after the centre and radius have been parsed; the parser and formats are
     * passed on to the superclass.
     */
    protected CommunicationUICircle(CommunicationSimple comm, CommunicationUIType type, XmlPullParser p, BaseFormats formats) throws XmlPullParserException, IOException {
        super(comm, type, p, formats);
    }

    public CommunicationUICircle(CommunicationSimple comm, boolean fixed, String name, CommunicationUIType type) {
        super(comm, fixed, name, type);
    }

    public CommunicationUICircle(CommunicationSimple comm, boolean fixed, CommunicationUIType type) {
        super(comm, fixed, type);
    }

    /**
     * Fills the circle description with the formatted centre x, the centre converted by
     * getAbsToGround at that x, and the diameter as twice the stored radius. For example, a radius
     * of 0.055 is shown as 0.11.
     */
    @Override
    public String getDescription(Context context, GroundLevel level, BoringFormatsUI formats) {
        CommunicationSimple comm = this.getCommunication();
        double coord = comm.getCenter().getX();
        double deep = level.getAbsToGround(coord, comm.getCenter().getY());
        return context.getString(R.string.communication_list_dlg_circle_description,
                formats.getCoordTextFormat().format(coord), formats.getDeepTextFormat().format(deep),
                formats.getCoordTextFormat().format(comm.getRadius() * 2.0));
    }

    public static CommunicationUIType createType() {
        return new CircleType();
    }


    protected static class CircleType extends SimpleType {

        /**
         * Builds a circle from dialog values. The y from the bundle is converted from ground to
         * absolute only when a level is given; with a null level it is used as is. The fixed flag
         * and name are read through helper methods rather than straight from the bundle.
         */
        @Override
        public CommunicationUI create(Bundle result, GroundLevel level) throws BoringException {
            float x = result.getFloat(BundleKeys.X);
            float y = result.getFloat(BundleKeys.Y);

            if (null != level) {
                y = (float) level.getGroundToAbs(x, y);
            }
            float rad = result.getFloat(BundleKeys.RADIUS);
            CommunicationCircle comm = new CommunicationCircle(x, y, rad);
            boolean fixed = CommunicationUIWrapper.getFixedFromBundle(result);

            CommunicationUISimple commUI = new CommunicationUICircle(comm, fixed, this);
            commUI.setName(getNameFromBundle(result));

            return commUI;
        }

        @Override
        public final String getCode() {
            return "Circle";
        }

        @Override
        public final int getCaptionId() {
            return R.string.communication_circle;
        }


        @Override
        public CommunicationUI readFromXML(XmlPullParser parser, BaseFormats formats) throws IOException, XmlPullParserException, BoringException, ParseException {

            StringFormatD coordFormat = formats.getCoordFormat();

            // Centre and radius are parsed with the coordinate format, and the same parser and
            // formats are then handed to the constructor.
            double x = coordFormat.parse(parser.getAttributeValue(null, XMLKeys.ATTR_COMM_CENTER_X));
            double y = coordFormat.parse(parser.getAttributeValue(null, XMLKeys.ATTR_COMM_CENTER_Y));
            double r = coordFormat.parse(parser.getAttributeValue(null, XMLKeys.ATTR_COMM_RADIUS));
            CommunicationCircle comm = new CommunicationCircle(x, y, r);

            return new CommunicationUICircle(comm, this, parser, formats);
        }

        /**
         * Opens the dialog for a new circle at the given x and y, passing 0.11 as a preset value
         * and the circle caption id.
         */
        @Override
        public DialogFragment createNewDialog(float x, float y) {
            return CommunicationDlg.newInstance(this.getCode(), x, y, 0.11f, true, this.getCaptionId());
        }

    }
}
