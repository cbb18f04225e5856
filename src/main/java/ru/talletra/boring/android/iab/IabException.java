/*
 * Checked exception carrying an integer response code, returned by getResponse.
 */
package ru.talletra.boring.android.iab;

public class IabException extends Exception {
    final int response;

    public IabException(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

}
