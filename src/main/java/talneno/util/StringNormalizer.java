package talneno.util;

import java.text.Normalizer;

public class StringNormalizer {

    /**
     * Lower-cases the text and removes its accents, so "José Núñez" becomes "jose nunez".
     */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }
}
