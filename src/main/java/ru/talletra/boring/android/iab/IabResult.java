/*
 * Immutable pair of a response code and an optional comment, passed to IabHelper listeners. Codes
 * 0 to 8 come from the billing service; negative codes are set by IabHelper, -1 for general
 * failures and -1000-based values for bad responses, failed verification and user cancellation.
 * Success means exactly 0, so every other code, including -1, is a failure.
 */
package ru.talletra.boring.android.iab;

public class IabResult {
    /**
     * Named codes this class can describe; the negative ones equal IabHelper's error base minus 2,
     * 3 and 5.
     */
    public interface RESPONSE_CODE {
        int BILLING_RESPONSE_RESULT_OK = 0;
        int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
        int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
        int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
        int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
        int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
        int BILLING_RESPONSE_RESULT_ERROR = 6;
        int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
        int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
        int IABHELPER_BAD_RESPONSE = -1002;
        int IABHELPER_VERIFICATION_FAILED = -1003;
        int IABHELPER_USER_CANCELLED = -1005;
    }

    private final int result;
    private final String comment;

    /**
     * Used when the code alone explains the outcome.
     */
    public IabResult(int resp) {
        result = resp;
        comment = null;
    }

    public IabResult(int resp, String cmt) {
        result = resp;
        comment = cmt;
    }

    public String getComment() {
        return comment;
    }

    public int getResult() {
        return result;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isSuccess() {
        return result == RESPONSE_CODE.BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * A success prints just 'Success'; a failure prints the code in parentheses, its description
     * and the comment if any, e.g. -1003 without a comment gives '(-1003) Security verification
     * error'.
     */
    public String toString() {
        String resultMessage;

        if (result == RESPONSE_CODE.BILLING_RESPONSE_RESULT_OK)
            resultMessage = getResultString(result);
        else {
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            sb.append(result);
            sb.append(") ");
            sb.append(getResultString(result));
            if (comment != null) {
                sb.append("; ");
                sb.append(comment);
            }
            resultMessage = sb.toString();
        }

        return resultMessage;
    }

    /**
     * Codes outside the named set fall to the default, e.g. -1 gives 'Error code -1'.
     */
    public static String getResultString(int result) {
        String msg;

        switch (result) {
            case RESPONSE_CODE.BILLING_RESPONSE_RESULT_OK:
                msg = "Success";
                break;
            case RESPONSE_CODE.BILLING_RESPONSE_RESULT_USER_CANCELED:
                msg = "Cancelled by user";
                break;
            case RESPONSE_CODE.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                msg = "Service unavailable";
                break;
            case RESPONSE_CODE.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                msg = "Billing unavailable";
                break;
            case RESPONSE_CODE.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                msg = "Item unavailable";
                break;
            case RESPONSE_CODE.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                msg = "Developer error";
                break;
            case RESPONSE_CODE.BILLING_RESPONSE_RESULT_ERROR:
                msg = "Result error";
                break;
            case RESPONSE_CODE.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                msg = "Item already owned";
                break;
            case RESPONSE_CODE.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                msg = "Item not owned";
                break;
            case RESPONSE_CODE.IABHELPER_BAD_RESPONSE:
                msg = "Bad response";
                break;
            case RESPONSE_CODE.IABHELPER_USER_CANCELLED:
                msg = "User cancelled";
                break;
            case RESPONSE_CODE.IABHELPER_VERIFICATION_FAILED:
                msg = "Security verification error";
                break;
            default:
                msg = "Error code " + result;
        }
        return msg;
    }

    /**
     * Builds the code-0 result that isSuccess() accepts.
     */
    public static IabResult successResult() {
        return new IabResult(RESPONSE_CODE.BILLING_RESPONSE_RESULT_OK);
    }
}
