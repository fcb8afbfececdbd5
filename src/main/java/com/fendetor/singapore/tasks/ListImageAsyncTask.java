package com.fendetor.singapore.tasks;

/**
 * Downloads one image of a list (merchant logo, program gallery) the same way. Callers block on
 * get(), which gives null when the download or decoding fails.
 */
public class ListImageAsyncTask extends BrowseMerchantImageAsyncTask {
}
