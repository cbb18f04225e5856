/*
 * Specializes the center-and-radius communication as a well, adding a text description and a
 * nested WellType factory that builds wells from dialog Bundles or XML. createType wraps a
 * SurfaceHolder in a new WellType. That type hands the same holder to each well it creates and
 * passes itself as the well's type, so getType on a created well returns the factory that built
 * it.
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
import ru.talletra.boring.core.SurfaceHolder;
import ru.talletra.boring.core.communications.CommunicationSimple;
import ru.talletra.boring.core.communications.CommunicationWell;
import ru.talletra.boring.core.exceptions.BoringException;

public class CommunicationUIWell extends CommunicationUISimple {
    /**
     * Holder supplied by the WellType that created this well; all wells from one type share it.
     */
    public final SurfaceHolder surfaceHolder;

    /**
     * XML constructor. communication must already carry the center and radius parsed from the same
     * element whose Fixed and Name the superclass reads.
     */
    protected CommunicationUIWell(CommunicationSimple communication, CommunicationUIType type,
                                  SurfaceHolder surfaceHolder,
                                  XmlPullParser readerSource, BaseFormats baseFormats)
            throws XmlPullParserException, IOException {
        super(communication, type, readerSource, baseFormats);
        this.surfaceHolder = surfaceHolder;
    }

    public CommunicationUIWell(CommunicationSimple communication, boolean fixed,
                               SurfaceHolder surfaceHolder, CommunicationUIType type) {
        super(communication, fixed, type);
        this.surfaceHolder = surfaceHolder;
    }

    public CommunicationUIWell(CommunicationSimple communication, boolean fixed, String name,
                               SurfaceHolder surfaceHolder, CommunicationUIType type) {
        super(communication, fixed, name, type);
        this.surfaceHolder = surfaceHolder;
    }

    public static CommunicationUIType createType(SurfaceHolder surfaceHolder) {
        return new WellType(surfaceHolder);
    }

    @Override
    public String getDescription(Context context, GroundLevel groundLevel, BoringFormatsUI boringFormats) {
        CommunicationSimple communication = getCommunication();
        double xTop = communication.getCenter().getX();
        double height = groundLevel.getAbsToGround(xTop, communication.getCenter().getY());
        return context.getString(R.string.communication_list_dlg_well_description,
                boringFormats.getCoordTextFormat().format(xTop), // координата скважины
                boringFormats.getDeepTextFormat().format(height), // высота скважины
                boringFormats.getCoordTextFormat().format(communication.getRadius() * 2)); // диаметр скважины
    }

    protected static class WellType extends SimpleType {
        private final SurfaceHolder surfaceHolder;

        public WellType(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        public CommunicationUI create(Bundle data, final GroundLevel groundLevel) throws BoringException {
            float xTop = data.getFloat(BundleKeys.X);
            float yTop = groundLevel != null ? (float) groundLevel.getGroundToAbs(xTop, data.getFloat(BundleKeys.Y))
                    : data.getFloat(BundleKeys.Y);
            float radius = data.getFloat(BundleKeys.RADIUS);

            CommunicationWell well = new CommunicationWell(xTop, yTop, radius);
            CommunicationUISimple resultWell = new CommunicationUIWell(well, getFixedFromBundle(data), surfaceHolder, this);
            resultWell.setName(getNameFromBundle(data));
            return resultWell;
        }

        @Override
        public DialogFragment createNewDialog(float defXPos, float defYPos) {
            return CommunicationDlg.newInstance(getCode(),
                    defXPos, defYPos, 1.5f, true, getCaptionId());
        }

        @Override
        public final int getCaptionId() {
            return R.string.communication_well;
        }

        @Override
        public final String getCode() {
            return "Well";
        }

        @Override
        public CommunicationUI readFromXML(XmlPullParser reader, BaseFormats baseFormats)
                throws IOException, XmlPullParserException, BoringException, ParseException {
            StringFormatD coordFormat = baseFormats.getCoordFormat();
            CommunicationWell well = new CommunicationWell(
                    coordFormat.parse(reader.getAttributeValue(null, XMLKeys.ATTR_COMM_CENTER_X)),
                    coordFormat.parse(reader.getAttributeValue(null, XMLKeys.ATTR_COMM_CENTER_Y)),
                    coordFormat.parse(reader.getAttributeValue(null, XMLKeys.ATTR_COMM_RADIUS)));
            return new CommunicationUIWell(well, this, surfaceHolder, reader, baseFormats);
        }
    }
}
