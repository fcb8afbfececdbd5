package com.fendetor.singapore.maintools;

public class DecodingModifiers {
    /**
     * The else-if chain means at most one branch runs per call, for the first listed character
     * found. A null url throws NullPointerException.
     */
    public static String EncodeURL(String url){
        if(url.contains("%")){
            url.replace("%", "%25");
        }else if(url.contains("$")){
            url.replace("$", "%24");
        }else if(url.contains("&")){
            url.replace("&", "%26");
        }else if(url.contains("+")){
            url.replace("+", "%2B");
        }else if(url.contains(",")){
            url.replace(",", "%2C");
        }else if(url.contains(";")){
            url.replace(";", "%3B");
        }else if(url.contains("=")){
            url.replace("=", "%3D");
        }else if(url.contains("@")){
            url.replace("@", "%40");
        }else if(url.contains(" ")){
            url.replace(" ", "%20");
        }else if(url.contains("#")){
            url.replace("#", "%23");
        }else if(url.contains("{")){
            url.replace("{", "%7B");
        }else if(url.contains("}")){
            url.replace("}", "%7D");
        }else if(url.contains("^")){
            url.replace("^", "%5E");
        }else if(url.contains("~")){
            url.replace("~", "%7E");
        }else if(url.contains("[")){
            url.replace("[", "%5B");
        }else if(url.contains("]")){
            url.replace("]", "%5D");
        }else if(url.contains("`")){
            url.replace("`", "%60");
        }

        return url;
    }

    /**
     * A null response throws inside the try, is caught, and null is returned. Other input is
     * returned with the listed escapes replaced.
     */
    public static String DecodeResponse(String response){

        try {
            response = response.replace("%23","#");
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
            // "%25" is decoded last so that "%2523" becomes "%23" rather than being decoded a
            // second time into "#".
            response = response.replace("%25", "%");
        } catch (Exception e){}


        return response;
    }


}
