/*
 * Percent-escapes and unescapes a fixed set of reserved characters, one character at a time, with
 * plain String.replace calls. The encoder and the decoder do not cover exactly the same set: the
 * encoder writes a space as %20, which the decoder leaves as it is, and the decoder turns
 * apostrophes into backticks.
 */
package com.fendetor.singapore.maintools;

public class DecodingModifiers {
    /**
     * Each listed character is escaped in turn, "%" first so that the escapes added after it are
     * not escaped again. A null url throws NullPointerException.
     */
    public static String EncodeURL(String url){
        // Example: "a b&c" becomes "a%20b%26c".
        if(url.contains("%")){
            url = url.replace("%", "%25");
        }
        if(url.contains("$")){
            url = url.replace("$", "%24");
        }
        if(url.contains("&")){
            url = url.replace("&", "%26");
        }
        if(url.contains("+")){
            url = url.replace("+", "%2B");
        }
        if(url.contains(",")){
            url = url.replace(",", "%2C");
        }
        if(url.contains(";")){
            url = url.replace(";", "%3B");
        }
        if(url.contains("=")){
            url = url.replace("=", "%3D");
        }
        if(url.contains("@")){
            url = url.replace("@", "%40");
        }
        // A space becomes %20 rather than "+", and a literal "+" has already become %2B above, so
        // the two stay distinct.
        if(url.contains(" ")){
            url = url.replace(" ", "%20");
        }
        if(url.contains("#")){
            url = url.replace("#", "%23");
        }
        if(url.contains("{")){
            url = url.replace("{", "%7B");
        }
        if(url.contains("}")){
            url = url.replace("}", "%7D");
        }
        if(url.contains("^")){
            url = url.replace("^", "%5E");
        }
        if(url.contains("~")){
            url = url.replace("~", "%7E");
        }
        if(url.contains("[")){
            url = url.replace("[", "%5B");
        }
        if(url.contains("]")){
            url = url.replace("]", "%5D");
        }
        if(url.contains("`")){
            url = url.replace("`", "%60");
        }

        return url;
    }

    /**
     * A null response throws inside the try and is returned as null; any other input returns the
     * rewritten string.
     */
    public static String DecodeResponse(String response){

        try {
            response = response.replace("%23","#");
            // An apostrophe becomes %60 here, and the later %60 step turns it into a backtick.
            response = response.replace("'","%60");
            response = response.replace("%24","$");
            response = response.replace("%26","&");
            response = response.replace("%2B", "+");
            response = response.replace("%2C", ",");
            response = response.replace("%3D", "=");
            response = response.replace("%3B", ";");
            response = response.replace("%40", "@");
            response = response.replace("%23", "#");
            response = response.replace("%7B", "{");
            response = response.replace("%7D", "}");
            response = response.replace("%5E", "^");
            response = response.replace("%7E", "~");
            response = response.replace("%5B", "[");
            response = response.replace("%5D", "]");
            response = response.replace("%60", "`");
            // %25 goes last so that a decoded % cannot join the characters after it into a new
            // escape, e.g. "%2523" gives "%23", not "#".
            response = response.replace("%25", "%");
        } catch (Exception e){}


        return response;
    }


}
