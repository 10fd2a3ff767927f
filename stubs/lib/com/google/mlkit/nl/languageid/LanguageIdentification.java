/*
 * Stand-in for com.google.mlkit.nl.languageid.LanguageIdentification (com.google.mlkit:language-id,
 * not served). It hands out the identifier of LanguageIdentifier.java, a plain stand-in with no
 * model that guesses from the script of the text.
 */
package com.google.mlkit.nl.languageid;

public final class LanguageIdentification {
    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}
