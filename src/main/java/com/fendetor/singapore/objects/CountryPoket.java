/*
 * Sugar ORM record with the same five country fields as Country, declared as its own class and so
 * stored in its own table, built from text and read through getters.
 */
package com.fendetor.singapore.objects;

import com.orm.SugarRecord;

public class CountryPoket extends SugarRecord {
    int countryid;
    String countryname;
    int countrycode;
    String countryshortcode;
    String countrycurencycode;

    /**
     * No-argument constructor used by Sugar ORM when reading rows back.
     */
    public CountryPoket() {

    }

    /**
     * Id and code text go through Integer.parseInt, so non-numeric text throws
     * NumberFormatException.
     */
    public CountryPoket(String countryIdText, String countryName, String countryCodeText, String countryShortCode,
                        String countryCurrencyCode) {
        this.countryid = Integer.parseInt(countryIdText);
        this.countryname = countryName;
        this.countrycode = Integer.parseInt(countryCodeText);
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
