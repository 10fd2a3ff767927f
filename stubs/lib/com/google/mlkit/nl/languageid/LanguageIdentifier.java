/*
 * Stand-in for com.google.mlkit.nl.languageid.LanguageIdentifier (com.google.mlkit:language-id,
 * not served). A plain stand-in with NO language model: it guesses from the Unicode script that
 * most letters of the text use (Han "zh", Han with any kana or kana "ja", Hangul "ko", Thai "th")
 * and answers "und" (undetermined) for any other script and for text without letters. The answer
 * comes as a finished Task of play-services-tasks (served), whose listeners run on the main thread
 * as with the library.
 */
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LanguageIdentifier {
    private static final String UNDETERMINED_LANGUAGE_TAG = "und";

    LanguageIdentifier() {
    }

    public Task<String> identifyLanguage(String text) {
        return Tasks.forResult(guess(text));
    }

    private static String guess(String text) {
        Map<String, Integer> counts = new HashMap<>();
        boolean kana = false;
        for (int i = 0; text != null && i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) continue;
            String tag;
            switch (Character.UnicodeScript.of(cp)) {
                case HAN: tag = "zh"; break;
                case HIRAGANA: case KATAKANA: tag = "ja"; kana = true; break;
                case HANGUL: tag = "ko"; break;
                case THAI: tag = "th"; break;
                default: tag = UNDETERMINED_LANGUAGE_TAG;
            }
            counts.merge(tag, 1, Integer::sum);
        }
        String best = UNDETERMINED_LANGUAGE_TAG;
        int bestCount = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > bestCount) {
                best = entry.getKey();
                bestCount = entry.getValue();
            }
        }
        // Japanese mixes Han with kana, so any kana turns a Han majority into "ja".
        return kana && best.equals("zh") ? "ja" : best;
    }
}
