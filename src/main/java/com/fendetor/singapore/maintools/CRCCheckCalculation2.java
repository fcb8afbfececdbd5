/*
 * Builds a text payload from consumer, member, device-token, program and app-setting values, with
 * a CRC-16 checksum guarding each part. checkNewCRC packs five 16-bit values high byte first into
 * a 10-byte buffer and runs checkData over it. It then writes the same values as hex separated by
 * single-letter markers, followed by the 4-digit checksum and the segment from
 * appendQRImagewithOtherDetails, which does the same for QR version, country, language and app
 * type. Identifiers come from static state in Module, while member_id, program_id and
 * countryindexid come from the constructor. checkDate separately packs a date into the two bytes
 * held in ed and et.
 */
package com.fendetor.singapore.maintools;

import static com.fendetor.singapore.Module.APPLICATION_TYPEID;
import static com.fendetor.singapore.Module.QRVERSION;
import static com.fendetor.singapore.Module.SELECTEDLANGUAGEPACKAGEID;
import static com.fendetor.singapore.Module.getRandomNumberBetweenAndToCharacter;
import static com.fendetor.singapore.Module.globalDeviceTokenId;
import static com.fendetor.singapore.Module.globalLoginConsumerId;

public class CRCCheckCalculation2 {

    private static final String TAG = CRCCheckCalculation2.class.getSimpleName();
    int merchantid;
    String valid_Date;
    /**
     * ed and et are the high and low bytes of the packed date from checkDate; both are 0 after an
     * out-of-range date.
     */
    int ed,et;
    int program_id;
    int member_id;
    String actiontype;
    int countryindexid;

    /**
     * Only this constructor sets countryindexid, which feeds the country field and checksum in
     * appendQRImagewithOtherDetails; the other constructors leave it 0.
     */
    public CRCCheckCalculation2(int program_id, int member_id, String actiontype, int countryindexid) {
        this.program_id = program_id;
        this.member_id = member_id;
        this.actiontype = actiontype;
        this.countryindexid = countryindexid;
    }

    public CRCCheckCalculation2(int program_id, int member_id, String actiontype) {
        this.program_id = program_id;
        this.member_id = member_id;
        this.actiontype = actiontype;
    }

    /**
     * Leaves every id 0 and actiontype null, so payloads built from this instance encode zero
     * member and program ids.
     */
    public CRCCheckCalculation2() {
    }

    /**
     * Gives lowercase hex with no leading zeros, e.g. 300 gives "12c"; a negative input gives
     * eight digits in two's complement.
     */
    public static String converttoHex(int intinput){

        return Integer.toHexString(intinput);
    }


    /**
     * Left-pads with zeros up to numberofBit but never truncates, so "5" with 5 bits gives "00101"
     * while a wider value keeps all its bits; a non-numeric string throws NumberFormatException.
     */
    public static String toBinary(String decimal, int numberofBit) {
        String binary = Integer.toBinaryString(Integer.parseInt(decimal));
        if (binary.length() < numberofBit) {

            while (binary.length() < numberofBit) {
                binary = new StringBuffer(binary).insert(0, "0").toString();
            }
        }
        return binary;
    }


    /**
     * Reads its argument as a decimal string, e.g. "255" gives "ff".
     */
    public String toHex(String hex){
        return Integer.toHexString(Integer.parseInt(hex));
    }


    /**
     * Packs a date into 16 bits as 5 bits of day, 4 of month and 7 of years after 2000, then
     * splits them into ed (first 8 bits) and et (last 8). Example 15/06/2023: 01111 + 0110 +
     * 0010111 gives ed 0b01111011 = 123 and et 0b00010111 = 23.
     */
    public void checkDate(String ddstr, String mmstr,String yystr)
    {
        print("before date String : "+ddstr+"/"+mmstr+"/"+yystr);
        Boolean isvalidDate = false;

        // Checks each field's range only, not the number of days in the given month, so 31/02
        // passes; the year must be 2001 to 2099.
        if((Integer.parseInt(ddstr)<1)||
                (Integer.parseInt(ddstr)>31)||
                (Integer.parseInt(mmstr)<1)||
                (Integer.parseInt(mmstr)>12)||
                (Integer.parseInt(yystr)-2000<1)||
                (Integer.parseInt(yystr)-2000>99)){
            isvalidDate = false;
        }
        else
        {
            isvalidDate = true;
        }

        // The bit strings are built even for a rejected date and then ignored; non-numeric parts
        // have already thrown NumberFormatException above.
        String dd= toBinary(ddstr,5);
        String mm = toBinary(mmstr,4);
        String yy = toBinary(String.valueOf(Integer.parseInt(yystr)-2000),7);

        String combinestring = dd + mm + yy ;

        print("Combine String : "+combinestring);

        if(isvalidDate){
            // A valid date always gives exactly 16 bits because each part fits its width, so the
            // split is 8 and 8.
            ed = Integer.parseInt(combinestring.substring(0,8),2);
            et = Integer.parseInt(combinestring.substring(8,combinestring.length()),2);

        }
        else
        {
            ed=0;
            et=0;
        }

        print("ED :"+ed+", et :"+et);

    }

    /**
     * Bitwise CRC-16 with polynomial 0x1021, initial value 0xFFFF, most significant bit first and
     * no final XOR; the result is lowercase hex with no padding, so callers pad it to four digits.
     */
    public String checkData(byte[] buff){
        int i=0;
        int j=0;
        int intbit;
        int intCrcResult;
        int intCarryResult;
        int intSingledata;
        int intCurrentCRC=65535;//intCurrentCRC    = 0xFFFF
        int intPolynomial = 0x1021;

        for(i=0;i<buff.length;i++){

            // Bytes sign-extend here, but only bits 7 down to 0 are read, so a negative byte gives
            // the same bits as its unsigned value.
            intSingledata = buff[i];

            for(j=0;j<8;j++){
                intbit=0;
                if(((intSingledata >> (7-j))&1)==1){
                    intbit = 1;
                }
                intCarryResult = 0;
                if(((intCurrentCRC>>15)&1)==1){
                    intCarryResult =1;
                }

                // Bits above 15 pile up from this shift, yet only bit 15 is tested and the mask
                // after the loop keeps the low 16 bits.
                intCurrentCRC = intCurrentCRC << 1;
                if((intbit ^ intCarryResult) != 0){
                    intCurrentCRC ^= intPolynomial;
                }
            }
        }
        intCurrentCRC = intCurrentCRC & 0xFFFF;
        intCrcResult = intCurrentCRC;

        print("CRC16 Pre result = "+Integer.toHexString(intCrcResult));
        return Integer.toHexString(intCrcResult);

    }


    /**
     * The result is "ML", then the hex of checkdata and the consumer id run together, then O,
     * member id, J, device token id, R, program id, Z, then the 4-digit CRC and the QR details
     * segment.
     */
    public String checkNewCRC(int checkdata){
        byte[] buff=new byte[10];

        int consumerhexHB = (Integer.valueOf(globalLoginConsumerId)>>8)&0xFF;
        int consumerhexLB = Integer.valueOf(globalLoginConsumerId)&0xFF;
        int Member_idHex = member_id;
        int Member_newhexHB = (Integer.valueOf(globalDeviceTokenId)>>8)&0xFF;
        int Member_newhexLB = Integer.valueOf(globalDeviceTokenId)&0xFF;
        int program_idhex = program_id;



        // Each value takes two bytes, high byte first, so only its low 16 bits enter the checksum,
        // while the hex text below writes the full value.
        buff[0] = (byte) ((checkdata>>8)&0xFF);
        buff[1] = (byte) (checkdata&0xFF);
        buff[2] = (byte) (consumerhexHB&0xFF);
        buff[3] = (byte) (consumerhexLB&0xFF);
        buff[4] = (byte) ((Member_idHex >> 8)&0xFF);
        buff[5] = (byte) (Member_idHex & 0xFF);
        buff[6] = (byte) (Member_newhexHB&0xFF);
        buff[7] = (byte) (Member_newhexLB&0xFF);
        buff[8] = (byte) ((program_idhex >> 8)&0xFF);
        buff[9] = (byte) (program_idhex & 0xFF);


        String returndata = checkData(buff);


        // Pads the checksum to four characters, e.g. "1a" becomes "001a".
        String resultstring = checkLengthForChecksum(returndata);





        String checkdatahex = converttoHex(checkdata);
        String consumerhex = converttoHex(Integer.valueOf(globalLoginConsumerId));
        String MemID = converttoHex(member_id);
        String DeviceTokenID = converttoHex(Integer.valueOf(globalDeviceTokenId));


        String edevent = converttoHex(program_id);

        // Even-length padding gives each field whole bytes of hex, e.g. 0x123 becomes "0123".
        String datasetHex = CheckLengthIsEven(checkdatahex);

        String ConHex = CheckLengthIsEven(consumerhex);

        String MemIDHex = CheckLengthIsEven(MemID);


        String DeviceTokenIDHex = CheckLengthIsEven(DeviceTokenID);



        String edeventHex = CheckLengthIsEven(edevent);


        char hexvaluecontrol1 = getRandomNumberBetweenAndToCharacter();
        char hexvaluecontrol2 = getRandomNumberBetweenAndToCharacter();
        char hexvaluecontrol3 = getRandomNumberBetweenAndToCharacter();
        char hexvaluecontrol4 = getRandomNumberBetweenAndToCharacter();

        String VDC = "o".toUpperCase(),MDC = "j".toUpperCase(),DTC = "r".toUpperCase(),PIDC = "z".toUpperCase();


        // The order of the parts here is the payload layout; moving a part or a marker letter
        // changes the text that gets produced.
        String TheString =  "ML" + datasetHex + ConHex +VDC+ MemIDHex + MDC+ DeviceTokenIDHex + DTC +edeventHex + PIDC + resultstring + appendQRImagewithOtherDetails();


        return TheString;

    }


    /**
     * Builds the trailing segment: T + QR version hex, X + country index, V + language id, Y + app
     * type id, then I + the 4-digit CRC over a 10-byte buffer of those four values and the
     * consumer id.
     */
    public String appendQRImagewithOtherDetails(){
        byte[] buff=new byte[10];

        int qrverhexHB = (QRVERSION>>8)&0xFF;
        int qrverhexLB = QRVERSION&0xFF;
        int CountryIndexHex = countryindexid;
        int languageIdHB = (SELECTEDLANGUAGEPACKAGEID>>8)&0xFF;
        int languageIdLB = SELECTEDLANGUAGEPACKAGEID&0xFF;
        int AppTypeIdHB = (APPLICATION_TYPEID>>8)&0xFF;
        int AppTypeIdLB = APPLICATION_TYPEID&0xFF;
        int consumerhexHB = (Integer.valueOf(globalLoginConsumerId)>>8)&0xFF;
        int consumerhexLB = Integer.valueOf(globalLoginConsumerId)&0xFF;



        // The consumer id is part of this checksum even though this segment's text does not write
        // it.
        buff[0] = (byte) (qrverhexHB&0xFF);
        buff[1] = (byte) (qrverhexLB&0xFF);
        buff[2] = (byte) ((CountryIndexHex >> 8)&0xFF);
        buff[3] = (byte) (CountryIndexHex & 0xFF);;
        buff[4] = (byte) (languageIdHB&0xFF);
        buff[5] = (byte) (languageIdLB&0xFF);
        buff[6] = (byte) (AppTypeIdHB&0xFF);
        buff[7] = (byte) (AppTypeIdLB&0xFF);
        buff[8] = (byte) (consumerhexHB&0xFF);
        buff[9] = (byte) (consumerhexLB&0xFF);


        String returndata = checkData(buff);


        // QR version and language id are written without even-length padding, unlike the country
        // index and the app type.
        String qrverhex = converttoHex(QRVERSION);
        String CountryIndexhex = converttoHex(countryindexid);
        String languageIdhex = converttoHex(SELECTEDLANGUAGEPACKAGEID);
        String AppTypeIdhex = CheckLengthIsEven(converttoHex(APPLICATION_TYPEID));

        String CountryIndexEvenHex = CheckLengthIsEven(CountryIndexhex);

        char hexvaluecontrol1 = getRandomNumberBetweenAndToCharacter();
        char hexvaluecontrol2 = getRandomNumberBetweenAndToCharacter();
        char hexvaluecontrol3 = getRandomNumberBetweenAndToCharacter();
        String a = String.valueOf(hexvaluecontrol1).toUpperCase(),cA = String.valueOf(hexvaluecontrol2).toUpperCase(),eC= String.valueOf(hexvaluecontrol3).toUpperCase(),aTC = String.valueOf(hexvaluecontrol3).toUpperCase();
        String QRVersionControl ="t".toUpperCase(), CountryIndexControl ="x".toUpperCase(),LanguageControl="v".toUpperCase(),ApplicationTypeControl="y".toUpperCase(),ControlSum ="i".toUpperCase();
        String TheString =   QRVersionControl + qrverhex + CountryIndexControl + CountryIndexEvenHex +LanguageControl + languageIdhex + ApplicationTypeControl+AppTypeIdhex + ControlSum + checkLengthForChecksum(returndata);


        return TheString;

    }

    /**
     * checkData output has at most four digits after its 16-bit mask, so the switch covers every
     * length it returns; any longer string would pass through unchanged.
     */
    private String checkLengthForChecksum(String stringdata) {
        String newstring = String.valueOf(stringdata);
        switch (stringdata.length()) {
            case 0:
                newstring = "0000" + stringdata;
                break;
            case 1:
                newstring = "000" + stringdata;
                break;
            case 2:
                newstring = "00" + stringdata;
                break;
            case 3:
                newstring = "0" + stringdata;
                break;
            case 4:
                newstring =  String.valueOf(stringdata);
                break;
        }




        return newstring;
    }

    //Check QR Code data String length, if it isn't even number, it will automatically add "0" at first
    private String CheckLengthIsEven(String stringdata) {
        // Example: "abc" becomes "0abc", while "ab" stays as it is.
        String newstring = String.valueOf(stringdata);

        if(CheckEvenNumberOrNot(newstring.length())){

        }else {
            newstring = "0"+ stringdata;
        }

        return newstring;
    }

    private boolean CheckEvenNumberOrNot(int length) {
        if (length % 2 == 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The body is empty, so every diagnostic message passed here is dropped.
     */
    public void print(String string) {
    }

}
