/*
 * Parses a question-and-answer XML stream into a list of dialog items using a pull parser.
 * ContentStructure names the item, question and answer tags, so the same loop serves different tag
 * layouts. Text is captured only while the most recently opened tag is a question or answer tag.
 * Each closing item tag emits one item if both parts were seen, and then resets them.
 */
package ru.talletra.boring.android.io.loaders;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.talletra.boring.android.UI.QAListDlg;

public class QAListLoader {
    public static class ContentStructure {
        /**
         * Tag names that are compared by exact, case-sensitive equals against parser names.
         */
        public final String ITEM, QUESTION, ANSWER;

        public ContentStructure(String itemTag, String questionTag, String answerTag) {
            ITEM = itemTag;
            QUESTION = questionTag;
            ANSWER = answerTag;
        }
    }

    /**
     * Разбирает XML с вопросами и ответами
     */
    public static ArrayList<QAListDlg.Item> loadFaqFromXML(InputStream is, String inputEncoding, ContentStructure content) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, inputEncoding);
        ArrayList<QAListDlg.Item> qalist = new ArrayList<QAListDlg.Item>();
        String question = null, answer = null, ongoingTag = null;

        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            if (event == XmlPullParser.START_TAG) {
                ongoingTag = parser.getName();
                Log.v("Faq", "read start tag " + ongoingTag);
                // Any other start tag clears the current tag, so text inside nested markup under a
                // question or answer is not captured.
                if (!ongoingTag.equals(content.QUESTION) && !ongoingTag.equals(content.ANSWER))
                    ongoingTag = null;

            } else if (event == XmlPullParser.TEXT) {
                if (ongoingTag != null)
                    if (ongoingTag.equals(content.QUESTION))
                        question = parser.getText();
                    else if (ongoingTag.equals(content.ANSWER))
                        answer = parser.getText();

            } else if (event == XmlPullParser.END_TAG) {
                // Any end tag clears the current tag, so whitespace between elements is never
                // stored as a question or answer.
                ongoingTag = null;
                String name = parser.getName();
                Log.v("Faq", "read end tag " + name);
                if (name.equals(content.ITEM)) {
                    // An item lacking either part is dropped without error. For example, an item
                    // holding only a question adds nothing to the list.
                    if (question != null && answer != null) {
                        Log.v("Faq", "add q: " + question);
                        qalist.add(new QAListDlg.Item(question, answer));
                    }
                    // Both parts are reset at every closing item tag, so nothing leaks into the
                    // next item.
                    question = answer = null;
                }
            }

        // A document with no complete item yields an empty list rather than null.
        return qalist;
    }
}
