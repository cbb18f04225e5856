/*
 * Holds a core Communication together with its UI type, a fixed flag and an optional name. Center,
 * crossing and change-listener calls are forwarded to the communication. Subclasses use the static
 * Bundle helpers when applying dialog results. They call saveToXML after writing their own
 * attributes, so Fixed and Name come last.
 */
package ru.talletra.boring.android.communications;

import android.os.Bundle;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ru.talletra.boring.android.formats.BaseFormats;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.core.PointValue;
import ru.talletra.boring.core.communications.Communication;

public abstract class CommunicationUIWrapper implements CommunicationUI {
    private final Communication communication;
    private final CommunicationUIType type;
    private boolean isFixed;
    private String name = null;

    /**
     * A missing Fixed attribute counts as true; any other text goes through Boolean.parseBoolean,
     * so "TRUE" gives true and "yes" gives false. A missing Name leaves name null.
     */
    protected CommunicationUIWrapper(Communication communication, CommunicationUIType type,
                                     XmlPullParser readerSource, BaseFormats baseFormats)
            throws XmlPullParserException, IOException {
        this.communication = communication;
        this.type = type;
        String isFixedText = readerSource.getAttributeValue(null, XMLKeys.ATTR_COMM_FIXED);
        isFixed = isFixedText == null || Boolean.parseBoolean(isFixedText);
        name = readerSource.getAttributeValue(null, XMLKeys.ATTR_COMM_NAME);
    }

    /**
     * Name stays null.
     */
    public CommunicationUIWrapper(Communication communication, boolean isFixed, CommunicationUIType type) {
        this.communication = communication;
        this.type = type;
        this.isFixed = isFixed;
    }

    public CommunicationUIWrapper(Communication communication,
                                  boolean isFixed, String name, CommunicationUIType type) {
        this.communication = communication;
        this.type = type;
        this.isFixed = isFixed;
        this.name = name;
    }

    /**
     * A missing FIXED key yields DEFAULT_VALUE_FIXED (true), not getBoolean's default of false.
     */
    protected static boolean getFixedFromBundle(Bundle bundle) {
        return bundle.containsKey(CommunicationUIType.BundleKeys.FIXED) ?
                bundle.getBoolean(CommunicationUIType.BundleKeys.FIXED) : CommunicationUIType.DEFAULT_VALUE_FIXED;
    }

    /**
     * Returns null when NAME is absent. The Bundle key is "NAME", while the XML attribute is
     * "Name".
     */
    protected static String getNameFromBundle(Bundle bundle) {
        return bundle.containsKey(CommunicationUIType.BundleKeys.NAME) ?
                bundle.getString(CommunicationUIType.BundleKeys.NAME) : null;
    }

    @Override
    public Point getCenter() {
        return communication.getCenter();
    }

    @Override
    public Communication getCommunication() {
        return communication;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public CommunicationUIType getType() {
        return type;
    }

    @Override
    public int isCrossing(BarList barList) {
        return communication.isCrossing(barList);
    }

    @Override
    public boolean isFixed() {
        return isFixed;
    }

    /**
     * Fixed is always written as "true" or "false"; Name is written only when non-null, so reading
     * it back gives null again.
     */
    @Override
    public void saveToXML(XmlSerializer targetSerializer, BaseFormats baseFormats) throws IOException {
        targetSerializer.attribute(null, XMLKeys.ATTR_COMM_FIXED, Boolean.toString(isFixed()));
        if (getName() != null) {
            targetSerializer.attribute(null, XMLKeys.ATTR_COMM_NAME, getName());
        }
    }

    /**
     * Replaces the center with a new PointValue holding the values as given, with no ground-level
     * conversion.
     */
    @Override
    public void setCenter(float x, float y) {
        communication.setCenter(new PointValue(x, y));
    }

    @Override
    public void setCenter(Point point) {
        communication.setCenter(point);
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setOnChangeListener(Communication.OnChangeListener onChangeListener) {
        communication.setOnChangeListener(onChangeListener);
    }


    /**
     * Also inherited by CommunicationUISimple.XMLKeys, so these names must stay distinct from the
     * subclass attribute names.
     */
    protected interface XMLKeys {
        String ATTR_COMM_FIXED = "Fixed";
        String ATTR_COMM_NAME = "Name";

    }


}
