/*
 * Holds one error for display and sending: a user-facing message and the report file saved when
 * the object is built. The constructors print the stack trace, pick the message, then save the
 * report through SaveErrorReport; a failed save leaves file and fileName null and shows a toast.
 * Only fileName and message cross a Parcel. A report passed to SendErrorReportDlg therefore
 * rebuilds its File lazily from the name in getFile or send.
 */
package ru.talletra.boring.android.ErrorReporter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.UI.SendErrorReportDlg;
import ru.talletra.boring.android.io.xmlfile.SaveErrorReport;
import ru.talletra.boring.boring.R;

public class ErrorReport implements Parcelable {
    private File file = null;
    private String fileName = null;

    private String message = null;

    public ErrorReport(Context context, BoringProject drillLog, Throwable e)
    {
        e.printStackTrace();
        // The exception message is used as a string resource name. If no resource matches, or the
        // message is null, message stays null.
        message = getErrorText(context, e.getMessage());
        createErrorReportFile(context, drillLog, e);
    }

    public ErrorReport(Context context, BoringProject drillLog, Throwable e, @StringRes int idCustomMessage)
    {
        e.printStackTrace();
        message = context.getString(idCustomMessage);
        createErrorReportFile(context, drillLog, e);

    }

    private void createErrorReportFile(Context context, BoringProject drillLog, Throwable e)
    {
        SaveErrorReport saveReport = new SaveErrorReport(context);
        try {
            file = saveReport.saveErrorReportFile(drillLog, e);
            // The name is kept beside the File because only the name is written to a Parcel.
            fileName = file.getName();
        } catch (ParserConfigurationException | IOException e1) {
            e1.printStackTrace();
            Toast.makeText(context, context.getString(R.string.error_create_error_report_file), Toast.LENGTH_LONG).show();
        }
    }

    @Nullable
    public static String getErrorText(Context context, String code)
    {
        String res = null;
        if(code != null) {
            // getIdentifier returns 0 when no string resource has this name, which leaves res
            // null.
            int id = context.getResources().getIdentifier(code, "string", context.getPackageName());
            if (id != 0)
                res = context.getResources().getString(id);
        }
        return res;
    }

    public static String getErrorTextOrMessage(Context context, String code)
    {
        // Unlike getErrorText, code is not checked for null, and an unmatched name is returned
        // unchanged as the text.
        int id = context.getResources().getIdentifier(code, "string", context.getPackageName());
        if (id != 0)
            return context.getResources().getString(id);
        return code;
    }

    public boolean isValid()
    {
        // True only after a successful save or after unparceling a report that had a file name.
        return fileName != null;
    }

    public File getFile(Context context) {
        // Rebuilds the File after unparceling. It stays null when saving failed, because fileName
        // is then null too.
        if(file == null && fileName != null)
            file = new SaveErrorReport(context).getFile(fileName);
        return file;
    }

    @Nullable
    public String getMessage()
    {
        return message;
    }

    public void send(Context context)
    {
        if(file == null && fileName != null)
            file = new SaveErrorReport(context).getFile(fileName);
        // Still null here means no report file was ever saved.
        if(file == null) {
            Toast.makeText(context, context.getString(R.string.error_create_error_report_file), Toast.LENGTH_LONG).show();
        } else {
            new EmailSender(context).sendErrorFile(file);
        }
    }

    public void show(Activity activity) {
        SendErrorReportDlg sendErrorReportDlg = SendErrorReportDlg.newInstance(this);
        sendErrorReportDlg.show(activity.getFragmentManager(), "send_error_report_dlg");
    }

    /**
     * Reads in the order writeToParcel writes: the name, then the flag, then the message only when
     * the flag is positive.
     */
    protected ErrorReport(Parcel in) {
        fileName = in.readString();
        if(in.readInt() > 0)
            message = in.readString();
        else
            message = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        // The int flag marks whether a message string follows, so a null message comes back as
        // null.
        boolean isMessage = message != null;
        dest.writeInt(isMessage ? 1 : 0);
        if(isMessage)
            dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ErrorReport> CREATOR = new Parcelable.Creator<ErrorReport>() {
        @Override
        public ErrorReport createFromParcel(Parcel in) {
            return new ErrorReport(in);
        }

        @Override
        public ErrorReport[] newArray(int size) {
            return new ErrorReport[size];
        }
    };
}
