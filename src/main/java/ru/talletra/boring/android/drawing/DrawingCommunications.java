/*
 * Keeps one DrawingCommunication per communication in the inherited items list, built by the
 * factory, and tracks the union of their bounds. Communication events add, remove or refresh
 * drawings; bar events make every drawing recheck crossing. Every drawing gets the shared
 * TransitListener, so touching one opens that communication's edit dialog with its index.
 */
package ru.talletra.boring.android.drawing;

import ru.talletra.boring.Drawing.Figure;
import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.Drawing.Rect;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.android.communications.CommunicationUI;
import ru.talletra.boring.android.drawing.factory.DrawingCommunicationFactory;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.communications.Communication;
import ru.talletra.boring.core.communications.Communications;
import ru.talletra.boring.core.notifications.BarChangeListener;
import ru.talletra.boring.core.notifications.CommunicationsEventListener;

public class DrawingCommunications extends Figure implements CommunicationsEventListener, BarChangeListener {
    /**
     * Looks up the touched communication again; index -1 means it is no longer listed, and no
     * dialog opens. An IllegalStateException from showing the dialog is swallowed, so the touch
     * then has no effect.
     */
    private class TransitListener implements DrawingCommunication.OnTouchListener {
        @Override
        public void communicationOnTouch(CommunicationUI communicationUI) {
            int index = communications.find(communicationUI);
            if(index != -1) {
                try {
                    communicationUI.createEditDialog(index, groundLevel).show(context.activity.getFragmentManager(), "communication_dlg");
                } catch (IllegalStateException e) {
                }
            }
        }
    }

    private final TransitListener transitListener = new TransitListener();

    private final ContextFigure context;
    private final Communications communications;
    private final GroundLevel groundLevel;
    private final BarList barList;

    private final DrawingCommunicationFactory factory;

    /**
     * Union of all item bounds. It stays null while there are no items, and getBounds returns it
     * as is.
     */
    private Rect bounds = null;

    public DrawingCommunications(Communications communications,
                                 BarList barList,
                                 GroundLevel groundLevel,
                                 DrawingCommunicationFactory factory,
                                 ContextFigure contextFigure) {
        this.context = contextFigure;
        this.barList = barList;
        this.groundLevel = groundLevel;
        this.communications = communications;

        this.factory = factory;

        // Adding each communication already grows the bounds; createBounds then rebuilds them from
        // items.
        createCommunications();
        createBounds();
    }

    /**
     * The first item seeds a new Rect from its box; later items are unioned into it.
     */
    private void addBounds(Interactive interactive) {
        if(bounds == null) {
            bounds = new Rect(interactive.getBounds());
        } else {
            bounds.union(interactive.getBounds());
        }
    }

    private void createBounds() {
        bounds = null;
        for(Interactive interactive : items) {
            addBounds(interactive);
        }
    }

    private void createCommunications() {
        for(Communication communication : communications) {
            onAddCommunication(communication);
        }
    }

    /**
     * A bar change can alter crossings for any communication, so every drawing rechecks.
     */
    private void recheckCrossing() {
        for (Interactive interactive : items) {
            ((DrawingCommunication) interactive).checkCrossing();
        }
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }


    @Override
    public void onAdd(Bar bar) {
        recheckCrossing();
    }

    @Override
    public void onAddCommunication(Communication communication) {
        // Each communication must also be a CommunicationUI, or the cast throws.
        CommunicationUI  commUI = (CommunicationUI) communication;
        DrawingCommunication drawingCommunication = factory.createDrawing( commUI, barList, groundLevel, context );
        drawingCommunication.setOnTouchListener(transitListener);
        items.add(drawingCommunication);
        addBounds(drawingCommunication);
    }

    @Override
    public void onChange(int barIndex) {
        recheckCrossing();
    }

    @Override
    public void onChangeCommunication(Communication communication) {
        // Bounds are rebuilt fully because a changed item may shrink as well as grow. Only the
        // matching drawing rechecks, matched either by the UI object or by the core communication
        // it wraps.
        createBounds();
        for(Interactive interactive : items) {
            DrawingCommunication drawingCommunication = (DrawingCommunication) interactive;
            if(drawingCommunication.getCommunicationUI() == communication ||
                    drawingCommunication.getCommunicationUI().getCommunication() == communication) {
                drawingCommunication.checkCrossing();
            }
        }
    }

    @Override
    public void onLock(int barIndex) {
    }

    @Override
    public void onRemove() {
        recheckCrossing();
    }

    @Override
    public void onRemoveCommunication(Communication communication) {
        for(Interactive interactive : items) {
            DrawingCommunication drawingCommunication = (DrawingCommunication) interactive;
            // Matches by identity on the UI object. The break stops iteration right after the list
            // changes, so at most one drawing is removed.
            if(drawingCommunication.getCommunicationUI() == communication) {
                items.remove(drawingCommunication);
                break;
            }
        }
        // Removal can only shrink the box, so it is rebuilt from the remaining items.
        createBounds();
    }
}
