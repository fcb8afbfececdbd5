/*
 * Sugar ORM record for one country, mapping its id, name, numeric code, short code and currency
 * code to columns and exposing them through read-only getters.
 */
package com.fendetor.singapore.objects;

import com.orm.SugarRecord;

public class Country extends SugarRecord {
    int countryid;
    String countryname;
    int countrycode;
    String countryshortcode;
    String countrycurencycode;

    /**
     * Empty constructor kept for Sugar ORM, which builds instances this way when loading rows.
     */
    public Country() {

    }

    /**
     * Parses the id and code text with Integer.parseInt, so non-numeric or null text makes
     * construction fail with NumberFormatException.
     */
    public Country(String countryIdText, String countryName, String countryCodeText, String countryShortCode,
                   String countryCurrencyCode) {
        this.countryid = Integer.parseInt(countryIdText);
        this.countryname = countryName;
        this.countrycode = Integer.parseInt(countryCodeText);
        this.countryshortcode = countryShortCode;
        this.countrycurencycode = countryCurrencyCode;
    }

    /**
     * Sets the same fields from values already in int form, with no parsing.
     */
    public Country(int countryid, String countryName, int countryCode, String countryShortCode,
                   String countryCurrencyCode) {
        this.countryid = countryid;
        this.countryname = countryName;
        this.countrycode = countryCode;
        this.countryshortcode = countryShortCode;
        this.countrycurencycode = countryCurrencyCode;
    }

    public int getCountryId() {
        return countryid;
    }

    public String getCountryName() {
        return countryname;
    }

    public int getCountryCode() {
        return countrycode;
    }

    public String getCountryShortCode() {
        return countryshortcode;
    }

    public String getCountryCurrencyCode() {
        return countrycurencycode;
    }
}
