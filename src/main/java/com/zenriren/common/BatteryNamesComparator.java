/*
 * Orders NameComparable items by their compare names, ignoring case and spaces and reading digit
 * runs as numbers. compare keeps one index per name, skips spaces and zeros before each step,
 * hands aligned digit runs to compareRight, and otherwise compares single lowercased characters.
 * charAt returns 0 past the end, and every loop treats that value as the end of a name.
 */
package com.zenriren.common;

import java.util.Comparator;

// Orders names "naturally", so that embedded numbers compare by value ("Battery 2" before "Battery 10").
public class BatteryNamesComparator implements Comparator<NameComparable> {
    char charAt(String s, int i) {
        if (i >= s.length()) return 0;
        return Character.toLowerCase(s.charAt(i));
    }

    // Compares two runs of digits: the longer run wins, otherwise the first differing digit decides.
    int compareRight(String a, String b) {
        int bias = 0, ia = 0, ib = 0;

        for (; ;ia++, ib++) {
            char ca = charAt(a, ia);
            char cb = charAt(b, ib);

            if (!Character.isDigit(ca) && !Character.isDigit(cb)) {
                return bias;
            } else if (!Character.isDigit(ca)) {
                // Here a's run ended first, so a is the smaller number: for "99" vs "123" the
                // first digits set bias to +1, yet the call still returns -1.
                return -1;
            } else if (!Character.isDigit(cb)) {
                return +1;
            } else if (ca < cb) {
                if (bias == 0) bias = -1;
            } else if (ca > cb) {
                if (bias == 0) bias = +1;
            } else if (ca == 0 && cb == 0) {
                return bias;
            }
        }
    }

    @Override
    public int compare(NameComparable _a, NameComparable _b) {
        String a = _a.getCompareName();
        String b = _b.getCompareName();

        int ia = 0, ib = 0;
        int nza = 0, nzb = 0;
        char ca, cb;
        int result;

        while (true) {
            // The zero counts reset every round, so only zeros just before both names end can
            // affect the result.
            nza = nzb = 0;

            ca = charAt(a, ia);
            cb = charAt(b, ib);

            // Skip spaces and leading zeros, counting the zeros
            while (Character.isSpaceChar(ca) || ca == '0') {
                if (ca == '0') {
                    nza++;
                } else {
                    nza = 0;
                }
                ca = charAt(a, ++ia);
            }

            while (Character.isSpaceChar(cb) || cb == '0') {
                if (cb == '0') {
                    nzb++;
                } else {
                    nzb = 0;
                }
                cb = charAt(b, ++ib);
            }

            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                // When the runs are equal, the loop goes on character by character through the
                // same digits.
                if ((result = compareRight(a.substring(ia), b.substring(ib))) != 0) {
                    return result;
                }
            }

            if (ca == 0 && cb == 0) {
                // The names are equal apart from skipped zeros, and the one with more trailing
                // zeros sorts later: "A00" vs "A0" gives 2 - 1 = 1.
                return nza - nzb;
            }

            if (ca < cb) {
                return -1;
            } else if (ca > cb) {
                return +1;
            }

            ++ia;
            ++ib;
        }
    }

}
