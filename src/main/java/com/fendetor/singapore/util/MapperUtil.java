/*
 * Translates profile answers between their display text and small integer codes, and each field
 * has its own numbering: "Dry" is 3 as a skin type but 2 as a hair type. Text-to-code methods
 * match the exact, case-sensitive text and return 0 for empty or unlisted text, so 0 also means
 * "not answered". Code-to-text methods take the code as a decimal string and return "" for
 * anything unlisted. A round trip such as getSkinType("Oily") = 4 and then getSkinTypeValus("4") =
 * "Oily" gives back the original text.
 */
package com.fendetor.singapore.util;

public class MapperUtil {
    /**
     * Age ranges must match with the spaces around the dash, so "18 - 24" gives 2 while "18-24"
     * falls to the default 0. A null argument throws NullPointerException, because switching on a
     * String calls its hashCode.
     */
    public static int getAge(String ageRangeValues) {
        int code = 0;
        switch (ageRangeValues) {
            // The empty case gives the same 0 as the default, so the code alone cannot tell a
            // blank answer from an unknown one.
            case "":
                code = 0;
                break;

            case "13 - 17":
                code = 1;
                break;
            case "18 - 24":
                code = 2;
                break;
            case "25 - 34":
                code = 3;
                break;
            case "35 - 44":
                code = 4;
                break;
            case "45 - 54":
                code = 5;
                break;
            case "55 - 64":
                code = 6;
                break;
            case "65+":
                code = 7;
                break;

            // Unlisted age text lands here as 0, including "65 +" with a space before the plus.
            default:
                code = 0;
                break;
        }
        return code;
    }

    /**
     * Codes 1 to 7 follow the listed order. "normal" in lower case, or text with trailing spaces,
     * does not match and returns 0, so the text must be trimmed and keep this exact casing.
     */
    public static int getSkinType(String skinType) {
        int code = 0;
        switch (skinType) {
            case "":
                code = 0;
                break;

            case "Normal":
                code = 1;
                break;
            case "Normal/Combination":
                code = 2;
                break;
            case "Dry":
                code = 3;
                break;
            case "Oily":
                code = 4;
                break;
            case "Sensitive":
                code = 5;
                break;
            case "Atopic Dermatitis":
                code = 6;
                break;
            case "Others":
                code = 7;
                break;

            default:
                code = 0;
                break;
        }
        return code;
    }

    /**
     * Reverse of getSkinType for codes "1" to "7". The code arrives as text, so an int must be
     * passed in its plain decimal form: "3" gives "Dry", but "03", " 3" or "0" give "".
     */
    public static String getSkinTypeValus(String skinTypeCode) {
        String values = "";
        switch (skinTypeCode) {
            case "1":
                values = "Normal";
                break;
            case "2":
                values = "Normal/Combination";
                break;
            case "3":
                values = "Dry";
                break;
            case "4":
                values = "Oily";
                break;
            case "5":
                values = "Sensitive";
                break;
            case "6":
                values = "Atopic Dermatitis";
                break;
            case "7":
                values = "Others";
                break;

            default:
                values = "";
                break;
        }
        return values;
    }

    /**
     * Codes run 1 to 17 in the listed order, and "Others" is 17 here rather than the 7 it has in
     * getSkinType. Shared labels show that equal text need not share a code: "Dullness" is 6 here
     * but 3 in getHairConcern.
     */
    public static int getSkinConcerns(String skinConcernValues) {
        int code = 0;

        switch (skinConcernValues) {
            case "":
                code = 0;
                break;

            // Labels that contain '&' must have it with single spaces around it, as in "Acne &
            // Blemishes", or the lookup returns 0.
            case "Acne & Blemishes":
                code = 1;
                break;
            case "Ageing":
                code = 2;
                break;
            case "Blackheads":
                code = 3;
                break;
            case "Dryness":
                code = 4;
                break;
            case "Dark Circles":
                code = 5;
                break;
            case "Dullness":
                code = 6;
                break;
            case "Fine Lines & Wrinkles":
                code = 7;
                break;
            case "Firmness & Elasticity":
                code = 8;
                break;
            case "Oiliness":
                code = 9;
                break;
            case "Puffiness":
                code = 10;
                break;
            case "Pigmentation & Dark Spots":
                code = 11;
                break;
            case "Uneven Skin Texture":
                code = 12;
                break;
            case "Uneven Skin Tone":
                code = 13;
                break;
            case "Sensitivity Skin":
                code = 14;
                break;
            case "Sun Protection":
                code = 15;
                break;
            case "Visible Pores":
                code = 16;
                break;
            case "Others":
                code = 17;
                break;
            default:
                code = 0;
                break;
        }
        return code;
    }

    /**
     * Inverse of getSkinConcerns over "1" to "17". Two-digit codes are matched as whole strings,
     * so "10" gives "Puffiness" and is never read as "1". "0" and any other text give "".
     */
    public static String getSkinConcernsValue(String skinConcernCode) {
        String values = "";

        switch (skinConcernCode) {

            case "1":
                values = "Acne & Blemishes";
                break;
            case "2":
                values = "Ageing";
                break;
            case "3":
                values = "Blackheads";
                break;
            case "4":
                values = "Dryness";
                break;
            case "5":
                values = "Dark Circles";
                break;
            case "6":
                values = "Dullness";
                break;
            case "7":
                values = "Fine Lines & Wrinkles";
                break;
            case "8":
                values = "Firmness & Elasticity";
                break;
            case "9":
                values = "Oiliness";
                break;
            case "10":
                values = "Puffiness";
                break;
            case "11":
                values = "Pigmentation & Dark Spots";
                break;
            case "12":
                values = "Uneven Skin Texture";
                break;
            case "13":
                values = "Uneven Skin Tone";
                break;
            case "14":
                values = "Sensitivity Skin";
                break;
            case "15":
                values = "Sun Protection";
                break;
            case "16":
                values = "Visible Pores";
                break;
            case "17":
                values = "Others";
                break;
            default:
                values = "";
                break;
        }
        return values;
    }


    //  1-Single
    //  2-Married
    //  3-Divorced
    //  4-In a relationship

    public static int getMaritalStatus(String maritalStatusValues) {
        int code;
        // Marital status uses its own range of 0 to 4. The empty case and the default both give 0,
        // and 0 has no label in the reverse method, so it never converts back to text.
        switch (maritalStatusValues) {
            case "":
                code = 0;
                break;
            case "Single":
                code = 1;
                break;
            case "Married":
                code = 2;
                break;
            case "Divorced":
                code = 3;
                break;
            case "In a relationship":
                code = 4;
                break;
            default:
                code = 0;
                break;
        }
        return code;
    }

    /**
     * The input is the code as a string, so passing the label "Single" instead of "1" falls to the
     * default and returns the empty string.
     */
    public static String getMaritalStatusValue(String maritalStatusCodes) {
        String values;

        switch (maritalStatusCodes) {
            case "1":
                values = "Single";
                break;

            case "2":
                values = "Married";
                break;

            case "3":
                values = "Divorced";
                break;

            case "4":
                values = "In a relationship";
                break;

            default:
                values = "";
                break;
        }
        return values;
    }

    //1.Normal,2.Dry,3.Oily,4.Coloured,5.Curls/Permed


    public static int getHairType(String hairTypeValues) {
        // Codes run 1 to 5. "Dry" maps to 2 here, not 3 as in getSkinType, so the hair and skin
        // methods cannot be used in place of each other.
        int code;
        switch (hairTypeValues) {
            case "":
                code = 0;
                break;
            case "Normal":
                code = 1;
                break;
            case "Dry":
                code = 2;
                break;
            case "Oily":
                code = 3;
                break;
            case "Coloured":
                code = 4;
                break;
            case "Curls/Permed":
                code = 5;
                break;
            default:
                code = 0;
                break;
        }
        return code;

    }

    /**
     * getHairType("Coloured") gives 4, and getHairTypeValus("4") gives back "Coloured". Codes
     * outside "1" to "5" give "".
     */
    public static String getHairTypeValus(String hairTypeCode) {
        String values;
        switch (hairTypeCode) {
            case "1":
                values = "Normal";
                break;

            case "2":
                values = "Dry";
                break;

            case "3":
                values = "Oily";
                break;

            case "4":
                values = "Coloured";
                break;
            case "5":
                values = "Curls/Permed";
                break;
            default:
                values = "";
                break;

        }

        return values;
    }

    /**
     * Codes run 1 to 10 in the listed order. The label must match the spelling and casing written
     * here exactly; any other form returns 0.
     */
    public static int getHairConcern(String hairConcernValues) {
        int code;
        switch (hairConcernValues) {
            case "":
                code = 0;
                break;
            case "Damaged/Spilt Ends":
                code = 1;
                break;
            case "Dandruff":
                code = 2;
                break;
            case "Dullness":
                code = 3;
                break;
            case "Dryness":
                code = 4;
                break;
            case "Flatness":
                code = 5;
                break;
            case "Fine Hair":
                code = 6;
                break;
            case "Frizz":
                code = 7;
                break;
            case "Hair Loss":
                code = 8;
                break;

            case "Hair Colour Protection":
                code = 9;
                break;
            case "Heat Protection":
                code = 10;
                break;
            default:
                code = 0;
                break;
        }
        return code;

    }

    /**
     * Inverse of getHairConcern over "1" to "10". It returns the same label text that
     * getHairConcern expects, so converting text to a code and back gives the same text.
     */
    public static String getHairConcernValue(String hairConcernCode) {
        String value;
        switch (hairConcernCode) {
            case "1":
                value = "Damaged/Spilt Ends";
                break;
            case "2":
                value = "Dandruff";
                break;
            case "3":
                value = "Dullness";
                break;
            case "4":
                value = "Dryness";
                break;
            case "5":
                value = "Flatness";
                break;
            case "6":
                value = "Fine Hair";
                break;
            case "7":
                value = "Frizz";
                break;
            case "8":
                value = "Hair Loss";
                break;
            case "9":
                value = "Hair Colour Protection";
                break;
            case "10":
                value = "Heat Protection";
                break;

            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * Brand names are matched exactly, including capitals, spaces and symbols. Codes 1 to 12
     * follow the listed order, and empty or unlisted text gives 0.
     */
    public static int geFavtBrand(String favoriteBrandValue) {
        int code;
        switch (favoriteBrandValue) {
            case "":
                code = 0;
                break;
            case "Atorrege AD+":
                code = 1;
                break;
            case "Biolane":
                code = 2;
                break;

            case "Celcure":
                code = 3;
                break;
            case "Corpore Sano":
                code = 4;
                break;
            case "Headgear":
                code = 5;
                break;

            case "Josephine":
                code = 6;
                break;
            case "NaturVital":
                code = 7;
                break;
            case "NVII":
                code = 8;
                break;

            case "Satys":
                code = 9;
                break;
            case "Sonispa":
                code = 10;
                break;
            case "Topicrem":
                code = 11;
                break;

            case "Uriage":
                code = 12;
                break;

            default:
                code = 0;
                break;
        }
        return code;

    }

    /**
     * Inverse of geFavtBrand for "1" to "12". The returned names equal the keys geFavtBrand
     * accepts, so converting back gives the same code.
     */
    public static String geFavtBrandVaiue(String favoriteBrandCode) {
        String value;
        switch (favoriteBrandCode) {
            case "1":
                value = "Atorrege AD+";
                break;
            case "2":
                value  = "Biolane";
                break;
            case "3":
                value = "Celcure";
                break;
            case "4":
                value= "Corpore Sano";
                break;
            case "5":
                value= "Headgear";
                break;
            case "6":
                value = "Josephine";
                break;
            case "7":
                value = "NaturVital";
                break;
            case "8":
                value = "NVII";
                break;
            case "9":
                value = "Satys";
                break;
            case "10":
                value = "Sonispa";
                break;
            case "11":
                value = "Topicrem";
                break;
            case "12":
                value = "Uriage";
                break;

            default:
                value = "";
                break;
        }
        return value;
    }

    /*  1-Makeup Remover
      2-Facial wash
      3-Toner/Essence Lotion
      4-Serums
      5-Eye Cream
      6-Moisturiser (Day/Night)
      7-Sunscreen
      8-Exfoliator/Masks
*/
    public static int getSkinCareRoutine(String skinCareRoutineValue) {
        // Maps one routine step to a code from 1 to 8. Text holding several steps, such as a
        // comma-joined list, matches no case and gives 0.
        int code;
        switch (skinCareRoutineValue) {
            case "":
                code = 0;
                break;
            case "Makeup Remover":
                code = 1;
                break;

            case "Facial wash":
                code = 2;
                break;
            case "Toner/Essence Lotion":
                code = 3;
                break;
            case "Serums":
                code = 4;
                break;
            case "Eye Cream":
                code = 5;
                break;
            case "Moisturiser (Day/Night)":
                code = 6;
                break;
            case "Sunscreen":
                code = 7;
                break;
            case "Exfoliator/Masks":
                code = 8;
                break;
            default:
                code = 0;
                break;
        }
        return code;
    }



}
