/*
 * Builds a list dialog of communication type captions, one per factory entry in index order, so
 * the clicked position maps directly to a factory index.
 */
package ru.talletra.boring.android.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ru.talletra.boring.android.communications.CommunicationFactory;

public abstract  class CommunicationsSelectTypeDlgHelper {

    public static AlertDialog create(Context context, CommunicationFactory factory, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] commNames = new String[factory.size()];
        for (int i = 0; i < factory.size(); i++) {
            commNames[i] = context.getResources().getString(factory.get(i).getCaptionId());
        }
        builder.setItems(commNames, listener);
        return builder.create();
    }
}
