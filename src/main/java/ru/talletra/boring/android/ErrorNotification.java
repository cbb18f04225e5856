package ru.talletra.boring.android;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import ru.talletra.boring.android.ErrorReporter.ErrorReport;
import ru.talletra.boring.boring.R;

/**
 * An error text for the user, ready to be set on a field or shown as a toast. By convention an
 * exception message is the name of a string resource holding that text.
 */
public class ErrorNotification {
    private final Context context;
    private final String errorText;

    private ErrorNotification(Context context, String errorText) {
        this.context = context;
        this.errorText = errorText;
    }

    /**
     * The name is trimmed first. A name with no matching string resource is shown as it is. A
     * null or blank name, as the BarList exceptions carry, gives the generic error_unknown text.
     */
    public static ErrorNotification fromResources(String resourceName, Context context) {
        String name = resourceName != null ? resourceName.trim() : "";
        String text;
        if (name.isEmpty())
            text = context.getString(R.string.error_unknown);
        else
            text = ErrorReport.getErrorTextOrMessage(context, name);
        return new ErrorNotification(context, text);
    }

    public static ErrorNotification fromResources(@StringRes int resId, Context context) {
        return new ErrorNotification(context, context.getString(resId));
    }

    /**
     * The text is shown as it is, with no lookup. A null text gives the error_unknown text.
     */
    public static ErrorNotification errorText(String text, Context context) {
        return new ErrorNotification(context, text != null ? text : context.getString(R.string.error_unknown));
    }

    public String getErrorText() {
        return errorText;
    }

    public void showToast() {
        Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
    }
}
