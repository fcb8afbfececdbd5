/*
 * Holds blank checks and splitters for delimited response text: '*' separates items, ';' separates
 * entries and ':' separates a key from its value. splittingPattern and splittingArrayPattern cut
 * text at the "*%8%*" marker before passing it to DecodingModifiers.DecodeResponse. The two
 * getProgramType methods convert between program ids and the numbers 1 to 3.
 */
package com.fendetor.singapore.util;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.DecodingModifiers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public final class StringUtil {
    /**
     * if blank or none
     */
    public static boolean checkEmptyAndNone(String value) {
        // The value is trimmed before comparing, so whitespace-only text counts as blank and "
        // NONE " counts as none. A null value throws from trim.
        return value.trim().isEmpty() || value.trim().equalsIgnoreCase("none");
    }

    /**
     * if null ,zero, none
     */
    public static boolean checkZeroNullNone(String value) {
        // Only the exact trimmed text "0" counts as zero, so "0.0" and empty text return false.
        if (value == null || value.trim().equalsIgnoreCase("0") || value.trim().equalsIgnoreCase("none"))
            return true;
        else
            return false;
    }

    public static boolean checkEmptyNullNone(String value) {
        return value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("none");
    }

    /**
     * Unlike checkZeroNullNone, the zero test here matches "0.0" and not "0".
     */
    public static boolean checkEmptyNullNoneZero(String value) {
        return value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("none")
                || value.trim().equalsIgnoreCase("0.0");
    }

    public static ArrayList<String> extractData(String responseMessage) {
        // After Module.splittingpattern, only text followed by a '*' is kept, so "a*b*c" gives a
        // and b, and the trailing c is dropped.
        String respcode = Module.splittingpattern(responseMessage);
        ArrayList<String> values = new ArrayList<>();
        Pattern p = Pattern.compile("[*]");
        Matcher m = p.matcher(respcode);
        int index1 = 0;
        int index2;
        while (m.find()) {
            index2 = m.start();
            String str = respcode.substring(index1, index2);
            values.add(str);
            index1 = m.end();
        }
        return values;
    }

    public static ArrayList<String> extractInnerData(String result) {
        ArrayList<String> values = new ArrayList<>();
        String[] temp;
        String delimiter = "[:]";
        // String.split drops trailing empty parts, so "a::b:" gives a, an empty string and b.
        temp = result.split(delimiter);
        Collections.addAll(values, temp);
        return values;
    }

    public static Map<String, String> getSplitMap(String detailsData) {
        Map<String, String> map = new HashMap<String, String>();
        // Entries come from getsplittingdetails, so text after the last ';' is never read:
        // "a:1;b:2" gives only a=1, while "a:1;b:2;" gives both.
        List<String> data = getsplittingdetails(detailsData);
        for (int i = 0; i < data.size(); i++) {
            String key = null;
            String value = null;
            Pattern pattern = Pattern.compile(":");
            Matcher matcher = pattern.matcher(data.get(i));
            // The loop runs for every ':' and keeps the last one, so "x:y:z" gives key "x:y" and
            // value "z". An entry with no ':' is stored as a null key with a null value, and a
            // repeated key keeps its later value.
            while (matcher.find()) {
                int index1 = matcher.start();
                key = data.get(i).substring(0, index1);
                Timber.d("key: %s", key);
                int index2 = matcher.end();
                value = data.get(i).substring(index2, data.get(i).length());
                Timber.d("value: %s", value);

            }
            map.put(key, value);
        }

        return map;
    }

    public static String splittingPattern(String res) {
        String temp = res;
        Pattern p = Pattern.compile("[*][%][8][%][*]");
        Matcher m = p.matcher(temp);
        // With one marker the text before it is kept; with no marker the whole string goes to the
        // decoder.
        while (m.find()) {
            int index = m.start();
            temp = temp.substring(0, index);
        }
        return DecodingModifiers.DecodeResponse(temp);
    }

    public static String splittingArrayPattern(String res) {
        String temp = res;
        String seperator = "*";
        Pattern p = Pattern.compile("[*][%][8][%][*]");
        Matcher m = p.matcher(temp);
        while (m.find()) {
            int index = m.start();
            // The marker is replaced by a single '*', so the last element keeps a closing
            // delimiter.
            temp = temp.substring(0, index) + seperator;
        }
        return DecodingModifiers.DecodeResponse(temp);
    }

    public static List<String> splitPnsDetail(String data) {
        String delimiter = "[*]";
        List<String> values = new ArrayList<>();
        // The extra '*' closes the last element, so "a*b" gives a and b, and "" gives one empty
        // string. Substrings are taken from data, whose indices match s up to data's length.
        String s = data + "*";
        Pattern p = Pattern.compile(delimiter);
        Matcher m = p.matcher(s);
        int index1 = 0;
        int index2;
        while (m.find()) {
            index2 = m.start();
            String str = data.substring(index1, index2);
            values.add(str);
            index1 = m.end();

        }
        return values;
    }


    /**
     * Unlike splitPnsDetail, no closing ';' is added, so a final entry with no ';' after it is
     * lost.
     */
    private static List<String> getsplittingdetails(String data) {
        String temp = data;
        String delimiter = "[;]";
        List<String> values = new ArrayList<>();
        Pattern pattern = Pattern.compile(delimiter);
        Matcher matcher = pattern.matcher(temp);
        int index1 = 0, index2;
        while (matcher.find()) {

            index2 = matcher.start();
            String str = temp.substring(index1, index2);
            values.add(str);
            index1 = matcher.end();
        }
        return values;
    }

    public static int getProgramType(String programId) {
        int programType = 0;
        // Unknown ids fall back to 1, the same as "rm". A null id throws, because a switch on a
        // String dereferences it.
        switch (programId) {
            case "rm":
                programType = 1;
                break;
            case "rs":
                programType = 2;
                break;
            case "rv":
                programType = 3;
                break;
            default:
                programType = 1;
                break;
        }
        return programType;
    }

    public static String getProgramType(int programType) {
        // Numbers other than 1, 2 or 3 keep the preset "rm", so 0 and 4 both give "rm", while
        // getProgramType(getProgramType("rs")) returns "rs".
        String programId = "rm";
        switch (programType) {
            case 1:
                programId = "rm";
                break;
            case 2:
                programId = "rs";
                break;
            case 3:
                programId = "rv";
                break;
        }
        return programId;
    }
}
