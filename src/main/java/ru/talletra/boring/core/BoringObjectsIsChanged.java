/*
 * Tracks whether anything has changed since the last reset by listening to all four event sources.
 * registerEvents adds it to the surface, bar, communication and calculator notifications of a
 * BoringNotifications. Every callback then sets one flag without looking at what changed, and
 * reset clears it.
 */
package ru.talletra.boring.core;

import ru.talletra.boring.core.communications.Communication;
import ru.talletra.boring.core.notifications.BarChangeListener;
import ru.talletra.boring.core.notifications.CalculatorEventsListener;
import ru.talletra.boring.core.notifications.CommunicationsEventListener;
import ru.talletra.boring.core.notifications.SurfaceListener;

public class BoringObjectsIsChanged implements IsChanged,BarChangeListener,CalculatorEventsListener,
        SurfaceListener,CommunicationsEventListener {

    /**
     * Package-private, so code in this package can also set or clear the flag directly.
     */
    boolean isChanged = false;

    public boolean isChanged() {
        return isChanged;
    }

    @Override
    public void onAdd(Bar barValue) {
        isChanged = true;
    }

    @Override
    public void onAddCommunication(Communication communication) {
        isChanged = true;
    }

    @Override
    public void onAddPoint(Surface sender, PointAccess point) {
        isChanged = true;
    }

    @Override
    public void onChange(int startRow) {
        isChanged = true;
    }

    @Override
    public void onChange(Surface sender, PointAccess point) {
        isChanged = true;
    }

    @Override
    public void onChangeCommunication(Communication communication) {
        isChanged = true;
    }

    @Override
    public void onLock(int row) {
        isChanged = true;
    }

    @Override
    public void onOffEvent(boolean isOn) {
        isChanged = true;
    }

    @Override
    public void onRemove() {
        isChanged = true;
    }

    @Override
    public void onRemoveCommunication(Communication communication) {
        isChanged = true;
    }

    @Override
    public void onRemovePoint(Surface sender, PointAccess point) {
        isChanged = true;
    }

    @Override
    public void onReset(Surface sender) {
        isChanged = true;
    }

    /**
     * Nothing here removes the registration, so the object keeps listening for as long as the
     * sources hold it.
     */
    public void registerEvents(BoringNotifications objects){
        objects.getSurfaceNotifications().add(this);
        objects.getBarChangeNotifications().add(this);
        objects.getCommunicationEventNotification().add(this);
        objects.getCalculatorEventsNotifications().add(this);
    }

    /**
     * After reset, a single setInputGrade through BarManagerNotifications sends
     * onChange(INPUT_VALUES) and sets the flag to true again.
     */
    public void reset() {
        isChanged = false;
    }

    @Override
    public void updateConditions(BarCalculator calculator) {
        isChanged = true;
    }
}
