/*
 * Shows a vertical list of banners fetched from the REST service and turns a tap on a banner into
 * an action chosen by its "bannertype" comment entry: dialling, an alert, an in-app browser, an
 * e-mail chooser, or one of two detail screens. onCreateView binds the views, installs an empty
 * adapter, starts loadBanner and sets the click handler, and the network result fills the adapter
 * later on the main thread. Subscriptions share one CompositeDisposable that onDestroyView clears
 * along with the view bindings. A successful result from the service screen comes back through
 * onActivityResult and goes to the host's BannerListener.
 */
package com.fendetor.singapore.tabbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.common.base.Splitter;
import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.browsetab.Banner;
import com.fendetor.singapore.browsetab.BannerDetail;
import com.fendetor.singapore.browsetab.BrowseBannerActivity;
import com.fendetor.singapore.browsetab.home.BannerAdapter;
import com.fendetor.singapore.browsetab.home.BrowseMapper;
import com.fendetor.singapore.browsetab.service.ServiceActivity;
import com.fendetor.singapore.browsetab.servicedetail.ServiceDetailActivity;
import com.fendetor.singapore.decoration.LinearVerticalBottomSpacing;
import com.fendetor.singapore.util.ConnectionUtil;
import com.fendetor.singapore.util.MyDateUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class BanersFragment extends Fragment {


    /**
     * Request code for the service screen opened from a "normal" banner; onActivityResult acts
     * only on results carrying it.
     */
    public static final int RC_BROWSE = 1000;

    /**
     * Keys read from a banner's comments map, plus the bannertype values the click handler
     * compares case-insensitively.
     */
    public static final String ERROR_MESSAGE = "errormessage";
    public static final String BANNER_TYPE = "bannertype";
    public static final String TRIGGER_URL = "triggerurl";
    public static final String TRIGGER_PHONE = "triggerphone";
    public static final String NORMAL = "normal";
    public static final String ONE_SUB_BANNER = "onesubbanner";
    public static final String TRIGGER_EMAIL = "triggeremail";
    public static final String ROAD_ASSIST_WITH_CALL = "roadassistwithcall";
    public static final String ROAD_ASSIST_WITHOUT_CALL = "roadassistwithoutcall";
    public static final String DISPLAY_LABEL= "displaylabel";
    public static final String DETAILS = "details";



    public static final int REQUEST_CODE_REWARD = 666;
    /**
     * Filled by ButterKnife in onCreateView and set back to null on unbind, so these are usable
     * only while the view exists.
     */
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private Unbinder unbinder;
    /**
     * Made once per fragment and cleared, not disposed, in onDestroyView, so it still accepts
     * subscriptions when the view is created again.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private Context context;
    private BannerAdapter bannerAdapter;
    public BanersFragment() {
        // Required empty public constructor
    }

    private BrowseListener browseListener;
    /**
     * Set in onAttach only when the host implements BannerListener; otherwise it stays null and
     * success messages are dropped.
     */
    private BannerListener listener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof BannerListener){
            listener = (BannerListener) context;
        }



    }

    public static BanersFragment newInstance() {
        BanersFragment fragment = new BanersFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_baners, container, false);
        // Binding must come before any use of pbLoading or recyclerView; the Unbinder is kept so
        // onDestroyView can release them.
        unbinder = ButterKnife.bind(this, rootView);
        context = rootView.getContext();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new LinearVerticalBottomSpacing(getActivity(), R.dimen.banner_spacing));
        // The adapter starts empty; loadBanner replaces its data only when the service returns at
        // least one banner.
        List<Banner> list = new ArrayList<>();
        bannerAdapter = new BannerAdapter(list);
        recyclerView.setAdapter(bannerAdapter);

        // The request only completes later on the main thread, so the click listener set below is
        // in place before any banner shows.
        loadBanner();

        bannerAdapter.setClickListener(banner -> {

            // the banner type decides the action: dial, alert, browser, e-mail or a detail screen
            if(banner!=null){
                Timber.d(banner.toString());
                String details ;
                // Each branch reads "bannertype" without a null check, so every banner's comments
                // must hold it; a type matching no branch makes the tap do nothing. The with-call
                // road-assist type and the phone type both dial the number in "details".
                if(banner.getComments().get(BANNER_TYPE).equalsIgnoreCase(ROAD_ASSIST_WITH_CALL) || banner.getComments().get(BANNER_TYPE).equalsIgnoreCase(TRIGGER_PHONE)){
                    details = banner.getComments().get(DETAILS);
                    if (!Module.checkEmptyNullNone(details)){
                        call(details);
                    }

                }else if(banner.getComments().get(BANNER_TYPE).equalsIgnoreCase(ROAD_ASSIST_WITHOUT_CALL)){
                    String errorMessage = banner.getComments().get(ERROR_MESSAGE);
                    if(!Module.checkEmptyNullNone(errorMessage)){
                        showAlert(errorMessage);
                    }

                }else if(banner.getComments().get(BANNER_TYPE).equalsIgnoreCase(TRIGGER_URL)){
                    details = banner.getComments().get(DETAILS);
                    if(!Module.checkEmptyNullNone(details)){
                        callBrowser(details, banner.getTitle());
                    }
                }else if(banner.getComments().get(BANNER_TYPE).equalsIgnoreCase(TRIGGER_EMAIL)){
                    details = banner.getComments().get(DETAILS);
                    if(!Module.checkEmptyNullNone(details)){
                        sendEmail(details);
                    }
                }else if(banner.getComments().get(BANNER_TYPE).equalsIgnoreCase(NORMAL)){
                    // Started for a result with RC_BROWSE so its outcome returns through
                    // onActivityResult.
                    Intent mainPayment = ServiceActivity.newIntent(getActivity(), banner);
                    startActivityForResult(mainPayment, RC_BROWSE);
                }else if(banner.getComments().get(BANNER_TYPE).equalsIgnoreCase(ONE_SUB_BANNER)){
                    String bannerAll = banner.getComments().get(DETAILS);
                    Log.e("details",String.valueOf(bannerAll));
                    if(!Module.checkEmptyNullNone(bannerAll)){
                        // details are "key:value" pairs separated by '~'
                        List<String> list1 = Splitter.on("~").splitToList(bannerAll);
                         BannerDetail bannerDetail = new BannerDetail();

                         Map<String, String> details1 = new HashMap<>();
                        // Every pair goes into one map, which reaches the detail screen. Example:
                        // "name:A~phone:1~mail:x" gives {name=A, phone=1, mail=x}.
                        for (int i=0;i<list1.size();i++){

                            Timber.d("string = %s", list1.get(i));
                            // An entry with no ':' gives a one-element array and is skipped; a
                            // repeated key keeps its last value, so "a:1~a:2" gives {a=2}.
                            String[] key = split(list1.get(i));
                            // A pair with nothing after ':' gets an empty value. A value holding
                            // its own ':' keeps only the part before it.
                            if (key.length > 1) {
                                details1.put(key[0], key[1]);
                            }

                        }
                        bannerDetail.setDetails(details1);
                        startActivity(ServiceDetailActivity.start(getActivity(),bannerDetail));

                    }
                }

            }
        });

        return rootView;
    }


    /**
     * Splits on every ':', and null input yields null. Trailing empty parts are kept, so
     * "key:" yields two elements.
     */
    private static String[] split(String input) {
        if (input == null) {
            return null;
        }
        return input.split(":", -1);
    }
    @Override
    public void onDestroyView() {
        if(unbinder!=null){
            unbinder.unbind();
        }
        // Clearing disposes a banner request still in flight, so onSuccess or onError cannot touch
        // views just unbound.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.clear();
        }
        browseListener = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the service screen is handled; the "extra_message_type" flag must
        // be true for the success message to reach goToWallet.
        if (requestCode == RC_BROWSE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean isSuccess = data.getBooleanExtra("extra_message_type", false);
                if (isSuccess) {
                    if(listener!=null){
                        listener.goToWallet(data.getStringExtra("extra_success_message"));
                    }
                } else {
                     data.getStringExtra("extra_error_message");
                }
            }
        }


        else if (requestCode == RC_BROWSE && resultCode == Activity.RESULT_OK && browseListener != null) {
            System.out.println("Came 4");
            if (data != null && data.hasExtra("program_type")) {
                browseListener.onBookedSuccess(data.getIntExtra("program_type", 3));
            }
        }
    }

    /**
     * The null check lets the host call this before the view exists or after it is destroyed.
     */
    public void scrollToTop() {
        if(recyclerView!=null){
            recyclerView.smoothScrollToPosition(0);
        }
    }
    /**
     * Both buttons have null listeners, so either one only dismisses the dialog.
     */
    private void showAlert(String message){
        new AlertDialog.Builder(getActivity())
                .setTitle("Road Assist")
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public interface BrowseListener {
        void onBookedSuccess(int result);
    }
    private void loadBanner(){
        // Without a connection no request is made; the spinner is hidden and the list stays empty.
        if(ConnectionUtil.isInternetConnected(getActivity())){
            // The call runs on the io scheduler, BrowseMapper.transform turns the response into
            // banners, and delivery happens on the main thread so the observer can update views.
            Module.getRestService().getBanner(String.valueOf(Module.DEVICE_TYPE),
                    Module.APP_VERSION,
                    Module.globalDeviceOS,
                    Module.globalDeviceModel,
                    Module.globalDeviceImei,
                    Module.globalTimeZone,
                    String.valueOf(Module.APPLICATION_TYPEID),
                    String.valueOf(Module.APPLICATION_LANGUAGEID),
                    MyDateUtil.getCurrentTimeStamp(),
                    String.valueOf(Module.globalDeviceTokenId),
                    String.valueOf(Module.globalLoginConsumerId),
                    "2"


            ).map(BrowseMapper::transform).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<Banner>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    if(disposable!=null){
                        disposable.add(d);
                    }
                }

                @Override
                public void onSuccess(List<Banner> banners) {
                    // The spinner is hidden on success and on error alike; an empty result leaves
                    // the adapter as it was.
                    pbLoading.setVisibility(View.GONE);
                    System.out.println("BAnner size " + banners.size());
                    if(!banners.isEmpty()){
                        bannerAdapter.updateDate(banners);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    pbLoading.setVisibility(View.GONE);
                    Timber.e("Error " + e.getMessage());
                }
            });
        }else {

            pbLoading.setVisibility(View.GONE);
        }
    }
    private void call(String contact){
        // ACTION_DIAL opens the dialler with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel", contact, null));
        startActivity(intent);

    }
    private void sendEmail(String emailId){
        // The address goes into EXTRA_EMAIL as a one-element array with empty subject and body,
        // and a chooser lets the user pick the app.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this

        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailId});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");

        startActivity(Intent.createChooser(intent,"Send mail..."));
    }
    private void callBrowser(String url, String title){
        Intent mainPayment = BrowseBannerActivity.start(getActivity(), url, title);
        startActivity(mainPayment);
    }
    public interface BannerListener {
        void goToWallet(String errorMessge);
    }

}
