package com.lordevik.rtem_mobile_android.ui.util;

import java.util.regex.Pattern;

/**
 * Reads pipe-separated codes in which each key letter is followed by its value.
 */
public class CodeParser {
    /**
     * Key letters match in any case, and a repeated key keeps its last value. For example,
     * "a|123|R|9" gives keyA "123" and keyR "9". A key letter in the last field has no value and
     * is skipped. A null code gives all-null fields.
     */
    public CodeFields parse(String code) {
        CodeFields fields = new CodeFields();
        if (code != null) {
            String[] split = code.split("\\|");
            for (int i = 0; i < split.length - 1; i++) {
                switch (split[i].toUpperCase()) {
                    case "A":
                        fields.keyA = split[i + 1];
                        break;
                    case "W":
                        fields.keyW = split[i + 1];
                        break;
                    case "F":
                        fields.keyF = split[i + 1];
                        break;
                    case "R":
                        fields.keyR = split[i + 1];
                        break;
                    case "K":
                        fields.keyK = split[i + 1];
                        break;
                }
            }
        }
        return fields;
    }

    public boolean hasSerial(String code) {
        return !normalizeSerial(code).isEmpty();
    }

    /**
     * A W code also needs F; any other code needs both A and R. Null or empty input is never
     * complete.
     */
    public boolean isComplete(String code) {
        boolean result;
        if (code == null || code.length() == 0) {
            result = false;
        } else {
            CodeFields fields = parse(code);

            if (fields.keyW != null) {
                result = fields.keyF != null;
            } else {
                result = fields.keyA != null && fields.keyR != null;
            }
        }
        return result;
    }

    public boolean isUsable(String code) {
        return isComplete(code) || hasSerial(code);
    }

    /**
     * Null or empty input gives "". A serial that matches the 300234 pattern keeps its characters
     * 6 to 13 (as many as it has) with "A" in front, so "300234ABCD12345" becomes "AABCD1234".
     * Otherwise the text from one character before the first dash is kept, so "XY-123" becomes
     * "Y-123" and "-123" stays "-123".
     */
    public String normalizeSerial(String scannedSerial) {
        return scannedSerial == null || scannedSerial.length() == 0
                ?
                ""
                :
                Pattern.matches("300234[A-Z0-9a-z]*[0-9]", scannedSerial)
                        ?
                        "A" + scannedSerial.substring(6, Math.min(14, scannedSerial.length()))
                        :
                        scannedSerial.indexOf('-') != -1
                                ?
                                scannedSerial.substring(Math.max(0, scannedSerial.indexOf('-') - 1))
                                :
                                scannedSerial;
    }


}
