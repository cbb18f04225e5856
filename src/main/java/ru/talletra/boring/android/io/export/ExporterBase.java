/*
 * Shares an exported file: export asks the subclass for the file URI through makeExportFile, wraps
 * it in an ACTION_SEND intent with the MIME type from getIntentType and opens a chooser.
 */
package ru.talletra.boring.android.io.export;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.boring.R;

public abstract class ExporterBase implements Exporter {

    /**
     * Default MIME type, used unless a subclass overrides getIntentType.
     */
    private static final String INTENT_TYPE = "application/octet-stream";
    protected final Context context;

    public ExporterBase(Context context) {
        this.context = context;
    }

    private void startActivity(Intent intent) {
        try {
            // If no activity can handle the intent, SendActivityNotFound reaches the caller of
            // export; it is caught and rethrown here only so that the generic catch below does not
            // swallow it.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.export_choose_activity_title)));
            } else {
                throw new SendActivityNotFound();
            }
        } catch (SendActivityNotFound e) {
            throw e;
        } catch (Exception e) {
            // прочие ошибки запуска игнорируются
        }
    }


    private void startSendIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getIntentType());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
    }

    protected String getIntentType() {
        return INTENT_TYPE;
    }

    @Override
    public void export(BoringProject project) throws IOException {
        startSendIntent(makeExportFile(project));
    }

    protected abstract Uri makeExportFile(BoringProject project) throws IOException;

    /**
     * Unchecked, so it passes through export without appearing in its throws clause.
     */
    public static class SendActivityNotFound extends RuntimeException {
    }
}
