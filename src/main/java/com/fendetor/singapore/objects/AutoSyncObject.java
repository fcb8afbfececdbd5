/*
 * Carries one voucher record's identifiers as strings plus an integer wallet status, with a getter
 * and setter for each field and no checks or conversions on any value.
 */
package com.fendetor.singapore.objects;

public class AutoSyncObject {
    /**
     * These fields are package-private, so other classes in this package can read or change them
     * without the accessors; any of them may be null, since nothing checks the constructor
     * arguments.
     */
    String program_id, merchant_id, voucher_no, giftvoucher_stripes, database_id, country_index, program_type;
    /**
     * Starts at 0 and the constructor does not touch it, so it changes only through
     * setWalletStatus or direct field access.
     */
    int walletStatus = 0;

    /**
     * Takes the seven string values in the same order as the field declaration and stores each one
     * as given, leaving walletStatus at 0.
     */
    public AutoSyncObject(String programID, String merchantID, String voucherNo, String giftvoucherStripes, String databaseID, String countryIndex, String programType) {
        this.program_id = programID;
        this.merchant_id = merchantID;
        this.voucher_no = voucherNo;
        this.giftvoucher_stripes = giftvoucherStripes;
        this.database_id = databaseID;
        this.country_index = countryIndex;
        this.program_type = programType;
    }

    public String getProgram_id() {
        return program_id;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getVoucher_no() {
        return voucher_no;
    }

    public void setVoucher_no(String voucher_no) {
        this.voucher_no = voucher_no;
    }

    public String getGiftvoucher_stripes() {
        return giftvoucher_stripes;
    }

    public void setGiftvoucher_stripes(String giftvoucher_stripes) {
        this.giftvoucher_stripes = giftvoucher_stripes;
    }

    public String getDatabase_id() {
        return database_id;
    }

    public void setDatabase_id(String database_id) {
        this.database_id = database_id;
    }

    public String getProgram_type() {
        return program_type;
    }

    public void setProgram_type(String program_type) {
        this.program_type = program_type;
    }

    public String getCountry_index() {
        return country_index;
    }

    public void setCountry_index(String country_index) {
        this.country_index = country_index;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public void setWalletStatus(int walletStatus) {
        this.walletStatus = walletStatus;
    }
}
