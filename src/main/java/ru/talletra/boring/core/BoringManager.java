/*
 * Owns the live set of core objects: a surface wrapper, a bar wrapper, a communication list and a
 * ground level built on the surface. The four fields never change after construction, and assign
 * and reset only change what they hold. Listeners registered through the notification getters
 * therefore stay attached. The nested Factory builds a source of objects step by step, which the
 * copying constructor or assign can take over.
 */
package ru.talletra.boring.core;

import android.support.annotation.NonNull;

import ru.talletra.boring.core.communications.Communication;
import ru.talletra.boring.core.communications.CommunicationList;
import ru.talletra.boring.core.communications.Communications;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.notifications.BarChangeNotifications;
import ru.talletra.boring.core.notifications.CalculatorEventsNotifications;
import ru.talletra.boring.core.notifications.CommunicationsEventNotification;
import ru.talletra.boring.core.notifications.SurfaceNotifications;

public class BoringManager implements BoringObjects,BoringNotifications {
    private final SurfaceDataNotifications surface;
    private final BarManagerNotifications bars;
    private final CommunicationList communications;
    private final GroundLevel groundLevel;

    /**
     * A null surface in the source is replaced by an empty SurfaceData. The source's bars and
     * calculator go into the wrapper, and its communications are added one by one to a new list; a
     * null collection is skipped. The source's ground level is not used, and a new one is built
     * over the surface wrapper.
     */
    public BoringManager(BoringObjects boringObjects) {
        communications = new CommunicationList();

        if (boringObjects.getSurface() == null) {
            surface = new SurfaceDataNotifications(new SurfaceData());
        } else {
            surface = new SurfaceDataNotifications(boringObjects.getSurface());
        }

        bars = new BarManagerNotifications(boringObjects.getBars(),boringObjects.getCalculator());

        if (boringObjects.getCommunications() != null) {
            for (Communication communication : boringObjects.getCommunications()) {
                communications.add(communication);
            }
        }
        groundLevel = new GroundLevelSurface(surface);

    }

    public BoringManager() {
        final BarSettings barSettings = new BarSettings();
        communications = new CommunicationList();
        surface = new SurfaceDataNotifications(new SurfaceData());
        // One BarManagerCalcAuto serves as both the bar list and the calculator.
        BarManagerCalcAuto calculator=new BarManagerCalcAuto(barSettings, new GradeMeasurementSettings.SimpleValue(GradeValueType.PERCENT,1));
        bars = new BarManagerNotifications(calculator,calculator);

        groundLevel = new GroundLevelSurface(surface);
    }

    /**
     * Content is swapped inside the existing wrappers, so objects registered on them stay
     * registered, and setBarManager then sends bar onChange and onLock. Communications are cleared
     * before the new ones are added, so none from before remain.
     */
    public void assign(BoringObjects source) {
        if (source.getSurface() == null) {
            surface.assign(new SurfaceData());
        } else {
            surface.assign(source.getSurface());
        }

        bars.setBarManager(source.getBars(),source.getCalculator());


        communications.clear();
        if (source.getCommunications() != null) {
            for (Communication communication : source.getCommunications()) {
                communications.add(communication);
            }
        }
    }

    @Override
    public BarChangeNotifications getBarChangeNotifications() {
        return bars;
    }

    @Override
    public BarSettings getBarSettings() {
        return bars.getBarSettings();
    }

    public BarSettingsHolder getBarSettingsHolder() {
        return bars;
    }

    /**
     * Returns the wrapper rather than the wrapped list, so changes made through it reach bar
     * listeners; getCalculator does the same for calculator changes.
     */
    @Override
    public BarList getBars() {
        return bars;
    }

    @Override
    public BarCalculator getCalculator() {
        return bars;
    }

    @Override
    public CalculatorEventsNotifications getCalculatorEventsNotifications() {
        return bars.getCalculatorEventNotifications();
    }

    @Override
    public CommunicationsEventNotification getCommunicationEventNotification() {
        return communications;
    }

    @Override
    public Communications getCommunications() {
        return communications;
    }

    @Override
    public GroundLevel getGroundLevel() {
        return groundLevel;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public SurfaceNotifications getSurfaceNotifications() {
        return surface;
    }

    /**
     * Sets the same defaults as the no-argument constructor, but through the existing wrappers.
     * Registered listeners stay attached, and bar listeners get onChange and onLock.
     */
    public void reset() {
        surface.assign(new SurfaceData());
        BarSettings barSettingsDefault = new BarSettings();
        BarManagerCalcAuto calculator=new BarManagerCalcAuto(barSettingsDefault, new GradeMeasurementSettings.SimpleValue(GradeValueType.PERCENT, 1));
        bars.setBarManager(calculator,calculator);
        communications.clear();

    }


    /**
     * Collects the parts of a BoringObjects step by step. setBarSettings must run before
     * createBarList or createCalculator, which otherwise throw BoringException. isValid is true
     * only once bar settings and a surface exist. Communications stay null until
     * createCommunications, and getGroundLevel returns null.
     */
    public static class Factory implements BoringObjectsFactory {
        private BarManagerCalcAuto barManager = null;
        private Surface surface = null;
        private CommunicationList communications = null;

        @Override
        public BarList createBarList() throws BoringException {
            if (barManager == null) {
                throw new BoringException("Bar setting have not set yet");
            }
            return getBars();
        }

        @Override
        public BarCalculator createCalculator() throws BoringException {
            if (barManager == null) {
                throw new BoringException("Bar setting have not set yet");
            }
            return getCalculator();
        }

        @Override
        public Communications createCommunications() {
            // Each call starts a new empty list and drops the previous one.
            communications = new CommunicationList();
            return communications;
        }

        @Override
        public final Surface createSurface() {
            // createSurface is final; subclasses change the surface type by overriding
            // createSurfaceObject.
            surface=createSurfaceObject();
            return getSurface();
        }

        protected Surface createSurfaceObject(){
            return new SurfaceData();
        }

        @Override
        public BarSettings getBarSettings() {
            return barManager.getBarSettings();
        }

        @Override
        public BarList getBars() {
            return barManager;
        }

        @Override
        public BarCalculator getCalculator() {
            return barManager;
        }

        @Override
        public Communications getCommunications() {
            return communications;
        }

        @Override
        public GroundLevel getGroundLevel() {
            return null;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public boolean isValid() {
            return barManager != null && surface != null;
        }

        @Override
        public void setBarSettings(BarSettings barSettings, @NonNull GradeMeasurementSettings gradeMeasurementSettings) throws BoringException {
            // The first call creates the bar manager. Later calls update that same object, so
            // lists already handed out see the new settings.
            if (barManager == null) {
                barManager = new BarManagerCalcAuto(barSettings, gradeMeasurementSettings);
            } else {
                barManager.setSettings(barSettings, gradeMeasurementSettings);
            }
        }
    }
}
