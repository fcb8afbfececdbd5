/*
 * Holds the server endpoints the consumer app calls as string constants, each fixed when the class
 * is initialized. Most are built by the same concatenation: Module.HTTP_NAME, then "//", then
 * SUBDOMAIN_NAME, SERVER_HEADER and SERVER_SUBHEADER joined by slashes, then a command name. With
 * parts s, d, h and b, a command C becomes s//d/h/b/C. A few URLs change their middle segments,
 * and a few are full literals that ignore Module. Changing a Module part therefore moves every
 * derived URL together.
 */
package com.fendetor.singapore.utilities;

import com.fendetor.singapore.Module;

public class PoketConsumerUrls {

	/**
	 * Ends with a slash, so a command appended to it becomes the next segment; for example
	 * BASE_URL + "InboxListCmd" gives the same string as INBOXLIST_URL.
	 */
	public static final String BASE_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/";
	
	/**
	 * Also ends with a slash after getWebView, so whatever a caller appends becomes an extra path
	 * segment after that command.
	 */
	public static final String INBOX_DETAILS_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/showwebview/getWebView/";

	/**
	 * The about, privacy and terms pages follow the common pattern and differ only in their final
	 * command segment.
	 */
	public static final String AboutUsURL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/FendetorAboutUsCmd";							

	public static final String PrivacyURL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/FendetorPrivacyCmd";			

	public static final String TermsAndConditionURL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/FendetorTermsCoditionsCmd";

	/**
	 * A fixed literal that uses no Module value, so it stays the same when the server parts
	 * change; it is separate from TermsAndConditionURL above despite the similar name.
	 */
	public static final String TERMS_AND_CONDITION_URL = "http://www.brand-site.example";

	/**
	 * Skips SERVER_SUBHEADER and puts the literal newapi segment in its place, giving
	 * s//d/h/newapi/ followed by the command.
	 */
	public static final String CONTACTUS_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/newapi/essilorcmaContactUsCmd";
	
	/**
	 * Uses the literal consumer segment in place of SERVER_SUBHEADER, as ERRORREPORTCMD_URL does
	 * below.
	 */
	public static final String HISTORYLOG_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/consumer/CMAHistoryLogCmd";

	/**
	 * This and PROMO_POINTS_URL are complete literals on another host, so no Module value affects
	 * them.
	 */
	public static final String UserGuideURL = "https://rewards-portal.example/main/newapi/skincareimagecmd";

	public static final String PROMO_POINTS_URL = "https://rewards-portal.example/main/newapi/biodermaBonusPointsCmd";
	
	/**
	 * The sign-in, sign-up, logout, profile and password endpoints all use the common pattern, so
	 * they move together whenever SUBDOMAIN_NAME, SERVER_HEADER or SERVER_SUBHEADER changes.
	 */
	public static final String SIGNIN_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/FendetorConsumerLoginCmd";

	public static final String SERVERSENDPNS_URL = Module.HTTP_NAME+"//" +
											Module.SUBDOMAIN_NAME
											+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/serverSendPNSCmd";						
	
	public static final String SIGNUP_URL = Module.HTTP_NAME+"//" +
											Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/FendetorConsumerSignUpCmd";								
	
	public static final String VERIFICATION_MOBILE = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/BetimeVerifyPhoneNumberCmd";

	public static final String REFER_IMAGE = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/referEarnImage";

	public static final String SKIN_CARE_TIP = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/skincareTipImage";

	public static final String LOGOUT_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/ConsumerLogoutCmd";

	
	public static final String PROFILE_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/FendetorConsumerProfileCmd";
	
	public static final String CHANGEPASSWORD_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/ConsumerChangePasswordCmd";
	
	public static final String VERIFYPHONENO_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/PhoneNumberVerificationCmd";
	
	public static final String FORGOTPASSWORD_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/ForgotPasswordCmd";

	/**
	 * These category vouchers and the CATEGORYLIST_URL banners further down are different commands
	 * under the same prefix.
	 */
	public static final String BROWSE_CATEGORYLIST_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/BetimeRewardCatalogVouchersCmd";

	public static final String BROWSE_URL = Module.HTTP_NAME+"//" +
											Module.SUBDOMAIN_NAME
											+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/BrowseProgramsCmd";
	
	public static final String BROWSEDETAILS_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/FendetorViewProgramDetailsCmd";
	
	public static final String PAPPARICHPAIDPROGRAMDETAILS_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/FendetorPaidProgramDetailsCmd";
	
	public static final String INBOXLIST_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/InboxListCmd";

	public static final String INBOXLISTDETAILS_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/InboxListDetailsCmdVersion1";

	/**
	 * The version suffix is part of the command string itself, so pointing at another version
	 * means editing this literal; the same holds for INBOXLISTDETAILS_URL and the other commands
	 * with a version suffix.
	 */
	public static final String POKETIT_URL =  Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/PoketItCmdNewVersion4";

	public static final String DELETEPROGRAM_URL =  Module.HTTP_NAME+"//" +
            Module.SUBDOMAIN_NAME
            +"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/CMAPurgeProgramCmd";

	/**
	 * Replaces SERVER_SUBHEADER with the literal tabletapplication segment, so a change to that
	 * Module part leaves this URL unchanged.
	 */
	public static final String REDEEMVOUCHER_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+"tabletapplication/BioDermaRedeemVoucherThroughCMACmd";

	public static final String STOREDCARDBALANCE_URL = Module.HTTP_NAME+"//" +
            Module.SUBDOMAIN_NAME
            +"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/StoreCardBalancePointsCmd";

    public static final String MEMBERCARDPOINTS_URL = Module.HTTP_NAME+"//" +
            Module.SUBDOMAIN_NAME
            +"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/MemberCardPointsVisitsCmd";

    public static final String GIFTPROGRAM_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/GiftProgramCmd";

	public static final String PPNSCOMMAND_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/PPNCmdVersion1";

	public static final String AUTOSYNC_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/CMAWalletSyncNewLayoutVersion1";

	public static final String UPDATEPROGRAM_URL = Module.HTTP_NAME+"//" +
            Module.SUBDOMAIN_NAME
            +"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/CardUpdateCmd";

    public static final String SRORECEIPTHISTORY_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/BetimeSROReceiptHistoryCmd";


	/**
	 * Receipt history and receipt upload use the common pattern, and only their final command
	 * names tell them apart.
	 */
	public static final String SRORECEIPTUPLOAD_URL =  Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/BetimeSROUploadScanningReceiptCmd";

	public static final String UPLOADPROFILEPHOTO_URL =  Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/ConsumerPhotoCmd";

	/**
	 * Shares the consumer segment with HISTORYLOG_URL instead of SERVER_SUBHEADER. The two URLs
	 * therefore stay tied to each other but not to the common pattern.
	 */
	public static final String ERRORREPORTCMD_URL =  Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/consumer/ErrorReportCmd";

	public static final String TRANSACTIONFEEDBACK_URL =  Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/TransactionFeedbackCmd";

	public static final String TRANSACTIONFBPOSTSTATUS_URL =  Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/TransactionFBPostStatusCmd";

	public static final String PURCHASEPROGRAM_URL = 	Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/onlinePaymentCarsearch";

	/**
	 * This and SROSPINWHEEL_URL skip SERVER_SUBHEADER, and their literal starts with a slash of
	 * its own after the separator. The result therefore reads s//d/h//dailyspinwheel/index.php, a
	 * PHP page rather than a command name.
	 */
	public static final String DAILYSPINWHEEL_URL = 	Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"//dailyspinwheel/index.php";

	public static final String SROSPINWHEEL_URL = 	Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"//srospinwheel/index.php";

	public static final String AVATARMOVEMENT_URL = 	Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/AvatorMovementCmd";

	public static final String AVATARSELECTION_URL = 	Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/AvatorSelectionCmd";

	public static final String AVATARPOSITION_URL = 	Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/AvatorCurrentPositionCmd";

	public static final String CATEGORYLIST_URL = 	Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/BetimeRewardCatalogBannersCmd";

	public static final String MEMBERDETAILS_URL = 	Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/FendetorMemberPointsCmd";

	public static final String SROITEMS_URL = 	Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME
			+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/BetimeMYSroItemsCmd";

	/**
	 * The feedback questions and the customer feedback submission below use the common pattern,
	 * differing only in their command names.
	 */
	public static final String GET_FEEDACK_QUS_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/FendetorFeedbackQuestionsCmd";


	public static final String SEND_CUSTOMER_FEEDACK_URL = Module.HTTP_NAME+"//" +
			Module.SUBDOMAIN_NAME+"/"+Module.SERVER_HEADER+"/"+Module.SERVER_SUBHEADER+"/FendetorCustomerFeedbackCmd";

}
