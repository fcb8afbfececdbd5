/*
 * Holds one consumer's account and profile values, mostly as strings, filled by one of four
 * constructors that each set a different subset of fields. Fields a constructor skips stay null,
 * or "" for fullname and surname, or 0 for the two ints. Getters return fields as stored. Only the
 * hair, favourite brand, marital, wedding and child birth date fields have setters, so every other
 * field is fixed once the object is built.
 */
package com.fendetor.singapore.objects;

public class Consumer {
    /**
     * fullname and surname start as "" through their initialisers, which run before any
     * constructor body, so they become null only when a constructor assigns null to them.
     */
    private String consumerEmail, consumerPassword, deviceToken, status, userID, fullname = "", deviceTokenID, promptMessage,
        pnsStringForceToLogout, gender, profileImageURL, mobileNo, verifiedFlag;
    /**
     * Both ints default to 0; loginMode is set only by the first constructor, and
     * walletProgramAvailability only by the first two, so objects from the others report 0.
     */
    private int loginMode, walletProgramAvailability;
    /**
     * Profile and survey fields; only the last constructor fills the survey ones, and only it can
     * overwrite the "" default of surname.
     */
    private String dateOfBirth, surname = "", address, age, occupation, skinType, skinConcern, skinRoutine, dailyRegime, promotion, maritalStatus, hairType, hairConcern, favBrand, weddingDate, firstChildDOB, secondChildDOB, thirdChildDOB;
    private String postalCode;

    public Consumer() {
    }

    /**
     * Login-style constructor and the only one taking loginMode; it is also one of two that set
     * address and postal code, while dateOfBirth and the survey fields stay null.
     */
    public Consumer(String consumerEmail, String consumerPassword, int loginMode, String deviceToken, String status, String userID,
                    String fullname, String deviceTokenID, String promptMessage, int walletProgramAvailability, String pnsStringForceToLogout,
                    String gender, String profileImageURL, String mobileNo, String verifiedFlag, String address, String postal_code) {
        this.consumerEmail = consumerEmail;
        this.consumerPassword = consumerPassword;
        this.loginMode = loginMode;
        this.deviceToken = deviceToken;
        this.status = status;
        this.userID = userID;
        this.fullname = fullname;
        this.deviceTokenID = deviceTokenID;
        this.promptMessage = promptMessage;
        this.walletProgramAvailability = walletProgramAvailability;
        this.pnsStringForceToLogout = pnsStringForceToLogout;
        this.gender = gender;
        this.profileImageURL = profileImageURL;
        this.mobileNo = mobileNo;
        this.verifiedFlag = verifiedFlag;
        this.address = address;
        this.postalCode = postal_code;
    }

    /**
     * Takes the same account data as the constructor above but without loginMode, address or
     * postal code; verificationFlag is stored in verifiedFlag.
     */
    public Consumer(String consumerEmail, String consumerPassword, String deviceToken, String status, String userID, String fullname,
                    String deviceTokenID, String promptMessage, int walletProgramAvailability, String pnsStringForceToLogout, String gender,
                    String profileImageURL, String mobileNo, String verificationFlag) {
        this.consumerEmail = consumerEmail;
        this.consumerPassword = consumerPassword;
        this.deviceToken = deviceToken;
        this.status = status;
        this.userID = userID;
        this.fullname = fullname;
        this.deviceTokenID = deviceTokenID;
        this.promptMessage = promptMessage;
        this.walletProgramAvailability = walletProgramAvailability;
        this.pnsStringForceToLogout = pnsStringForceToLogout;
        this.gender = gender;
        this.profileImageURL = profileImageURL;
        this.mobileNo = mobileNo;
        this.verifiedFlag = verificationFlag;
    }

    /**
     * Short profile constructor with no user id, password or device data; surname stays "" and
     * promotion is the seventh argument here.
     */
    public Consumer(String status, String fullName, String gender, String dateOfBirth, String email, String mobileNumber, String promotion, String address, String postal_code) {
        this.status = status;
        this.fullname = fullName;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.consumerEmail = email;
        this.mobileNo = mobileNumber;
        this.promotion = promotion;
        this.address = address;
        this.postalCode = postal_code;
    }

    /**
     * Full profile constructor; email comes fifth, surname seventh and promotion sixteenth, unlike
     * the field order, so callers passing arguments by position must follow this list exactly.
     */
    public Consumer(String status, String fullName, String gender, String dateOfBirth, String email, String mobileNumber, String surname, String address, String postal_code,
                    String age, String occupation, String skinType, String skinConcern, String skinRoutine, String dailyRegime, String promotion, String maritalStatus,
                    String hairType, String hairConcern, String favBrand, String weddingDate, String firstChildDOB, String secondChildDOB, String thirdChildDOB) {
        this.status = status;
        this.fullname = fullName;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.consumerEmail = email;
        this.mobileNo = mobileNumber;
        this.surname = surname;
        this.address = address;
        this.postalCode = postal_code;
        this.age = age;
        this.occupation = occupation;
        this.skinType = skinType;
        this.skinConcern = skinConcern;
        this.skinRoutine = skinRoutine;
        this.dailyRegime = dailyRegime;
        this.promotion = promotion;
        this.maritalStatus = maritalStatus;
        this.hairType = hairType;
        this.hairConcern = hairConcern;
        this.favBrand = favBrand;
        this.weddingDate = weddingDate;
        this.firstChildDOB = firstChildDOB;
        this.secondChildDOB = secondChildDOB;
        this.thirdChildDOB = thirdChildDOB;
    }

    /**
     * Getters return the stored reference with no trimming or null check, so callers see null for
     * any field the chosen constructor skipped.
     */
    public String getConsumerEmail() {
        return consumerEmail;
    }

    public String getConsumerPassword() {
        return consumerPassword;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getStatus() {
        return status;
    }

    public String getUserID() {
        return userID;
    }

    public String getFullname() {
        return fullname;
    }

    public String getDeviceTokenID() {
        return deviceTokenID;
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public int getWalletProgramAvailability() {
        return walletProgramAvailability;
    }

    public String getPnsStringForceToLogout() {
        return pnsStringForceToLogout;
    }

    public String getGender() {
        return gender;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * Returns the flag text given to one of the two account constructors, or null for objects
     * built by the two profile constructors.
     */
    public String getVerifiedFlag() {
        return verifiedFlag;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getSurname() {
        return surname;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getAge() {
        return age;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getSkinType() {
        return skinType;
    }

    public String getSkinConcern() {
        return skinConcern;
    }

    public String getSkinRoutine() {
        return skinRoutine;
    }

    public String getDailyRegime() {
        return dailyRegime;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getHairType() {
        return hairType;
    }

    public void setHairType(String hairType) {
        this.hairType = hairType;
    }

    public String getHairConcern() {
        return hairConcern;
    }

    public void setHairConcern(String hairConcern) {
        this.hairConcern = hairConcern;
    }

    public String getFavBrand() {
        return favBrand;
    }

    public void setFavBrand(String favBrand) {
        this.favBrand = favBrand;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getWeddingDate() {
        return weddingDate;
    }

    public void setWeddingDate(String weddingDate) {
        this.weddingDate = weddingDate;
    }

    public String getFirstChildDOB() {
        return firstChildDOB;
    }

    public void setFirstChildDOB(String firstChildDOB) {
        this.firstChildDOB = firstChildDOB;
    }

    public String getSecondChildDOB() {
        return secondChildDOB;
    }

    public void setSecondChildDOB(String secondChildDOB) {
        this.secondChildDOB = secondChildDOB;
    }

    public String getThirdChildDOB() {
        return thirdChildDOB;
    }

    public void setThirdChildDOB(String thirdChildDOB) {
        this.thirdChildDOB = thirdChildDOB;
    }
}
