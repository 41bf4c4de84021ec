/*
 * Turns a toned reading into the key the voice package looks up: the plain syllable, with v for ü,
 * followed by the tone digit.
 */
package com.kk.dict.util;

import com.kk.dict.data.voice.VoicePackage;

/**
 * Finds the sound of a toned reading in the voice package (type 2).
 */
public class VoiceUrls {

    private static final String TONED = "āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜ";
    private static final String PLAIN = "aeiouv";

    /** "hǎo" gives the file of "hao3"; "" when the package has no such sound. */
    public static String buildVoicePath(String tonedPinyin) {
        StringBuilder syllable = new StringBuilder();
        int tone = 0;
        for (char c : tonedPinyin.trim().toCharArray()) {
            int i = TONED.indexOf(c);
            if (i >= 0) {
                // TONED holds four forms for each vowel, in PLAIN's order, so i / 4 picks the
                // vowel and i % 4 + 1 the tone: 'ǎ' is index 2, giving 'a' and tone 3.
                syllable.append(PLAIN.charAt(i / 4));
                tone = i % 4 + 1;
            } else {
                syllable.append(c == 'ü' ? 'v' : c);
            }
        }
        // With no tone mark nothing is appended, so "ma" asks for "ma".
        return VoicePackage.getInstance().getVoiceFile(syllable.toString() + (tone > 0 ? tone : ""));
    }
}
