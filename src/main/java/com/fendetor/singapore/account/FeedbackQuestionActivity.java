/*
 * Runs a feedback questionnaire: it fetches a list of questions for the current country, shows
 * them one at a time, and sends the collected answers together with the program id. onCreate
 * starts GetFeedbackQusTask and waits for its result, then firstMove shows question 1. The arrow
 * buttons call nextMove and backMove, which change count and pick one of the makeLayoutFor*
 * builders by question type. Each builder replaces the children of middleLayout and writes the
 * user's input back into the FeedbackQuestion objects, as directanswer strings or as selected
 * flags on FeedbackAnswers. submitFeedbackAnswers reads those objects into two '*'-separated
 * strings and calls sendFeedbackDetails only if no entry is "none".
 */
package com.fendetor.singapore.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.textfield.TextInputLayout;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.fendetor.singapore.AutoSyncActivity;
import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fendetor.singapore.objects.FeedbackAnswers;
import com.fendetor.singapore.objects.FeedbackQuestion;
import com.fendetor.singapore.tasks.GetFeedbackQusTask;
import com.fendetor.singapore.tasks.SendFeedbackAnsTask;
import com.fendetor.singapore.util.StringUtil;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FeedbackQuestionActivity  extends AppCompatActivity {

    private Toolbar toolbar;
    int progressCount;
    private ProgressDialog progressDialog;
    /**
     * Set to "Back" or "Next" by the arrow listeners just before they move.
     */
    String clicked = "";
    /**
     * Set to "Next" by firstMove and nextMove and to "Back" by backMove; both forward moves test
     * it for "Back" when deriving startingValue.
     */
    String lastFunction = "";
    /**
     * Key under which newIntent stores the program id and getIncomingIntent reads it back.
     */
    private static final String EXTRA_PROGRAMID = "extra_program_id";
    String programID;
    /**
     * 1-based position of the question on screen; 0 until firstMove runs, and the list index is
     * always count - 1. It is also the progress bar value.
     */
    int count = 0;
    /**
     * Starts at 6 and is replaced by the list size once a non-empty list arrives; nextMove and
     * firstMove will not move past it.
     */
    int totalCount = 0;
    /**
     * Step for the window values: endingValue is count * 20, so question 3 gives 60, and a back
     * move gives startingValue 40.
     */
    int pageNeedToLoad = 20;
    int startingValue= 0;
    int endingValue = 0;
    /**
     * Rebuilt from scratch by each submitFeedbackAnswers call and handed to SendFeedbackAnsTask,
     * together with answerId.
     */
    String quesId = "";
    String answerId = "";
    LinearLayout nxtBAkLayout;
    TextView quesTxtView, itemNoTxt, pageNoTxt;
    private Button submitbttn;
    LinearLayout middleLayout;
    LinearLayout anim_lay,anim_lay_main;
    private ProgressBar mProgressbarhorizontal;
    private int progressMax = 6;
    ImageView next, back;
    /**
     * Holds the two yes/no tiles so a click on either can restyle both.
     */
    LinearLayout[] myButtonViews;
    /**
     * Questions from the server; it also carries the user's answers between screens, because each
     * builder reads and writes them here.
     */
    ArrayList<FeedbackQuestion> feedbackArrayFeedback;
    /**
     * Builds the Intent that opens this screen, storing the program id under EXTRA_PROGRAMID.
     */
    public static Intent newIntent(Context context, String pID) {
        Intent intent = new Intent(context, FeedbackQuestionActivity.class);
        intent.putExtra(EXTRA_PROGRAMID, pID);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_question);
        // Must run before programID is printed or sent; programID stays null when the extra is
        // absent.
        getIncomingIntent();
        mProgressbarhorizontal = (ProgressBar) findViewById(R.id.progressbarhorizontal);
        mProgressbarhorizontal.setProgress(0);
        progressCount = 0;
        System.out.println("programID "+programID);
        anim_lay = (LinearLayout) findViewById(R.id.anim_lay_);
        anim_lay_main = (LinearLayout) findViewById(R.id.anim_lay_);
        nxtBAkLayout = (LinearLayout) findViewById(R.id.layout_nxt_bak);
        itemNoTxt = (TextView) findViewById(R.id.item_no_2);
        quesTxtView = (TextView) findViewById(R.id.ques_txt);
        pageNoTxt = (TextView) findViewById(R.id.pageNo);
        submitbttn = (Button) findViewById(R.id.submit_bttn);
        next =(ImageView) findViewById(R.id.nextbtn);
        back = (ImageView) findViewById(R.id.backBtn);
        middleLayout = (LinearLayout) findViewById(R.id.rootContainer);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked = "Back";
                backMove();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked = "Next";
                nextMove();
            }

        });

        //init
        totalCount = 6;
        // delayed no-op on the progress bar
        mProgressbarhorizontal.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
        generateActionToolbar();
        // Validation and sending both start from submitFeedbackAnswers.
        submitbttn.setOnClickListener(view -> {
            submitFeedbackAnswers();
        });
        // The callbacks do nothing; the result is read instead through get() below.
        GetFeedbackQusTask feedbackQusTask = new GetFeedbackQusTask(Module.globalCountryIndex, new GetFeedbackQusTask.Callback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(String message) {


            }
        });
        feedbackQusTask.execute(PoketConsumerUrls.GET_FEEDACK_QUS_URL);
        try {

            // AsyncTask.get() blocks the calling thread until the task finishes, then
            // getFeedbackQuesList turns the returned string into question objects. An interrupt or
            // a failure inside the task lands in the catch blocks, which show a toast.
            ArrayList<FeedbackQuestion> array = feedbackQusTask.getFeedbackQuesList(feedbackQusTask.get());
            feedbackArrayFeedback = array;
            // With a null or empty list no question is shown and count stays 0.
            if(feedbackArrayFeedback!=null && feedbackArrayFeedback.size()>0){
                totalCount = feedbackArrayFeedback.size();
                progressMax = feedbackArrayFeedback.size();
                // With the maximum equal to the question count, progress equals count, so 3 of 5
                // questions fills three fifths of the bar.
                mProgressbarhorizontal.setMax(feedbackArrayFeedback.size());
                // firstMove sets count to 1, so setProgressBarValue then moves the bar to 1.
                firstMove();
                setProgressBarValue();
            }
        }catch (InterruptedException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
        } catch (ExecutionException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The toolbar's navigation icon calls onBackPressed, so it leaves the screen like the system
     * back key.
     */
    private void generateActionToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarRed);
        toolbar.setTitle("Feedback");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

        /**
         * Copies count into the bar; the callers update count first.
         */
        private void setProgressBarValue() {
            mProgressbarhorizontal.setProgress(count);
        }


    /**
     * Shows the first question. It works like nextMove but leaves the submit button and progress
     * bar alone, animates anim_lay_main and reveals the arrow row. It reads the list without a
     * null check at the type dispatch, so onCreate only calls it when the list is non-empty.
     */
    void firstMove(){
        if (count < totalCount) {
            count = count + 1;
            int arrayPosition = count-1;
            endingValue = count *pageNeedToLoad;
            if(feedbackArrayFeedback!= null && feedbackArrayFeedback.size()>0) {
                quesTxtView.setText(feedbackArrayFeedback.get(arrayPosition).getQuestion());
                itemNoTxt.setText(count+"/"+feedbackArrayFeedback.size());
                pageNoTxt.setText("(Page "+count+" of "+feedbackArrayFeedback.size()+")");
            }
            // On the first call lastFunction is "", so startingValue ends as endingValue, 20 for
            // count 1.
            startingValue = endingValue;
            if (lastFunction.equals("Back")) {
                if(count > 0) {
                    startingValue = endingValue - pageNeedToLoad;
                }
            }
            // Question types are compared, ignoring case, with string resources. A type matching
            // none of the four builds no widget and leaves middleLayout's existing children in
            // place.
            if(feedbackArrayFeedback.get(arrayPosition).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_start_rate))){
                makeLayoutForRatingar(arrayPosition);
            }else if(feedbackArrayFeedback.get(arrayPosition).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_button))){
                makeLayoutForyesOrNoQus(arrayPosition);
            }else if(feedbackArrayFeedback.get(arrayPosition).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_text_field))){
                makeLayoutForTxtField(arrayPosition);
            }else if(feedbackArrayFeedback.get(arrayPosition).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_multiple_option))){
                makeLayoutForMultipleSelection(arrayPosition);
            }
            lastFunction ="Next";
            YoYo.with(Techniques.SlideInRight)
                    .duration(700)
                    .playOn(anim_lay_main);
            // The arrow row becomes visible only once a question has been shown.
            nxtBAkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps to the previous question. The count > 1 guard keeps it from going before question 1,
     * and in that case it only shows a toast.
     */
    void backMove(){
        if (count > 1) {
            count = count - 1;
            int arrayPosition = count-1;
            if(feedbackArrayFeedback!= null && feedbackArrayFeedback.size()>0) {
                quesTxtView.setText(feedbackArrayFeedback.get(arrayPosition).getQuestion());
                itemNoTxt.setText(count+"/"+feedbackArrayFeedback.size());
                pageNoTxt.setText("(Page "+count+" of "+feedbackArrayFeedback.size()+")");
            }
            // For count 2 this gives endingValue 40 and startingValue 20.
            endingValue = count * pageNeedToLoad;
            startingValue = endingValue - pageNeedToLoad;
            if (feedbackArrayFeedback.get(arrayPosition).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_start_rate))) {
                makeLayoutForRatingar(arrayPosition);
                }else if (feedbackArrayFeedback.get(arrayPosition).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_button))) {
                    makeLayoutForyesOrNoQus(arrayPosition);
                }else if (feedbackArrayFeedback.get(arrayPosition).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_text_field))) {
                    makeLayoutForTxtField(arrayPosition);
                }else if (feedbackArrayFeedback.get(arrayPosition).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_multiple_option))) {
                    makeLayoutForMultipleSelection(arrayPosition);
                }

            lastFunction = "Back";
            // Submit is visible only when the position equals totalCount, so it is hidden after
            // any back move from the last question.
            if(count == totalCount){
                submitbttn.setVisibility(View.VISIBLE);
            }else{
                submitbttn.setVisibility(View.GONE);
            }
            // Slides anim_lay in from the left, mirroring the right slide used by nextMove.
            YoYo.with(Techniques.SlideInLeft)
                    .duration(700)
                    .playOn(anim_lay);
            setProgressBarValue();
        } else {
            Toast.makeText(getApplicationContext(), "No More Previous Question", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Steps to the next question; at count == totalCount it only shows a toast. It rebuilds the
     * answer widget from the stored answers, so earlier input reappears.
     */
    void nextMove(){
        if (count <totalCount) {
            count = count + 1;
            int arrayPosition = count-1;

            if(feedbackArrayFeedback!= null && feedbackArrayFeedback.size()>0) {
                quesTxtView.setText(feedbackArrayFeedback.get(arrayPosition).getQuestion());
                itemNoTxt.setText(count+"/"+feedbackArrayFeedback.size());
                pageNoTxt.setText("(Page "+count+" of "+feedbackArrayFeedback.size()+")");
            }
            // After the next few lines startingValue always equals endingValue, e.g. 40 and 40 for
            // count 2, whatever lastFunction held.
            endingValue = count *pageNeedToLoad;
            if (lastFunction.equals("Back")) {
               if(count > 0) {
                    startingValue = endingValue - pageNeedToLoad;
                }
            }
            startingValue = endingValue;
            if(feedbackArrayFeedback.get(arrayPosition).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_start_rate))){
                makeLayoutForRatingar(arrayPosition);
            }else if(feedbackArrayFeedback.get(arrayPosition).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_button))){
                makeLayoutForyesOrNoQus(arrayPosition);
            }else if(feedbackArrayFeedback.get(arrayPosition).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_text_field))){
                makeLayoutForTxtField(arrayPosition);
            }else if(feedbackArrayFeedback.get(arrayPosition).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_multiple_option))){
                makeLayoutForMultipleSelection(arrayPosition);
            }
            // Reaching the last question reveals submit; with 5 questions that is count 5.
            if(count == totalCount){
                submitbttn.setVisibility(View.VISIBLE);
            }else{
            submitbttn.setVisibility(View.GONE);
                }
            lastFunction ="Next";
            YoYo.with(Techniques.SlideInRight)
                    .duration(700)

                    .playOn(anim_lay);
            setProgressBarValue();

        } else {
            Toast.makeText(getApplicationContext(), "No More next Questions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a star rating for a question. The star count is the number of comma-separated entries
     * in getAnswers, so "1,2,3,4,5" gives 5 stars, and a string without a comma gives 0. Stars are
     * 100 in size for 5 or for any count other than 10, and 50 for 10. A stored directanswer is
     * parsed back into the rating, and every change is written back as a float string such as
     * "4.0".
     */
    void makeLayoutForRatingar(int arrayPostion){
        ArrayList<FeedbackAnswers> feedbackAnsArray = feedbackArrayFeedback.get(arrayPostion).getFeedbackAnswers();
        String quesAns = feedbackArrayFeedback.get(arrayPostion).getAnswers();
        int totalStarCount = 0;
        if(quesAns.contains(",")) {
            String[] rateCountNo = quesAns.split(",");
            int statRateTotal = rateCountNo.length;
            totalStarCount = statRateTotal;
        }
        middleLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams commonLayPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        commonLayPara.setMargins(0, 0, 0, 0);

        SimpleRatingBar ratingBar = new SimpleRatingBar(this);
        ratingBar.setNumberOfStars(totalStarCount);
        ratingBar.setFillColor(getResources().getColor(R.color.colorPrimary));
        ratingBar.setBorderColor(getResources().getColor(R.color.colorPrimary));
        ratingBar.setDrawBorderEnabled(true);
        ratingBar.setStarBorderWidth(3);
        ratingBar.setStepSize(1);
        ratingBar.setStarsSeparation(3);
        ratingBar.setGravity(SimpleRatingBar.Gravity.Left);
        ratingBar.setStarCornerRadius(2);
        if(totalStarCount == 5){
            ratingBar.setStarSize(100);
        }else if(totalStarCount == 10){
            ratingBar.setStarSize(50);
        }else {
            ratingBar.setStarSize(100);
        }
        // Skipped when StringUtil.checkEmptyNullNone rejects the stored answer; otherwise the
        // string must parse as a float.
        if(!StringUtil.checkEmptyNullNone(feedbackArrayFeedback.get(arrayPostion).getDirectanswer())) {
            ratingBar.setRating(Float.parseFloat(feedbackArrayFeedback.get(arrayPostion).getDirectanswer()));
        }
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // Stored as text, e.g. "4.0"; submitFeedbackAnswers later rounds it to an integer.
                feedbackArrayFeedback.get(arrayPostion).setDirectanswer(ratingBar.getRating()+"");
            }
        });

        ConstraintLayout.LayoutParams layoutParams= new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,0);
        ConstraintLayout constraintLayout = new ConstraintLayout(this);
        TextView numberTxt1 = new TextView(this);
        TextView numberTxt2 = new TextView(this);
        numberTxt1.setText("Poor");
        numberTxt2.setText("Excellent");
        numberTxt1.setTextColor(getResources().getColor(R.color.colorPrimary));
        numberTxt2.setTextColor(getResources().getColor(R.color.colorPrimary));
        // ConstraintSet links views by id, so each child needs an id; 11, 12 and 13 only have to
        // differ from one another inside this layout.
        ratingBar.setId(11);
        numberTxt1.setId(12);
        numberTxt2.setId(13);
        constraintLayout.addView(ratingBar);
        constraintLayout.addView(numberTxt1);
        constraintLayout.addView(numberTxt2);
        ConstraintSet constraintSet = new ConstraintSet();
        // clone copies the current children's constraints into the set, the connect calls change
        // them, and applyTo writes them back; without applyTo the connections would have no
        // effect.
        constraintSet.clone(constraintLayout);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        // "Poor" sits below the stars and "Excellent" sits below and aligned to their end, each
        // 6dp away, converted to pixels for the current screen density.
        constraintSet.connect(numberTxt1.getId(),ConstraintSet.TOP,ratingBar.getId(),ConstraintSet.BOTTOM,margin);
        constraintSet.connect(numberTxt2.getId(),ConstraintSet.TOP,ratingBar.getId(),ConstraintSet.BOTTOM,margin);
        constraintSet.connect(numberTxt2.getId(),ConstraintSet.END,ratingBar.getId(),ConstraintSet.END,margin);
        constraintSet.centerHorizontally(ratingBar.getId(),0);

        constraintSet.applyTo(constraintLayout);

        // Clears the previous question's widget before the new one is added.
        middleLayout.removeAllViews();
        if (middleLayout != null) {
            middleLayout.addView(constraintLayout);
        }
    }
    /**
     * Builds a single text input that starts focused and is refilled from directanswer. It writes
     * every edit back at once, so leaving the question keeps the text.
     */
    void makeLayoutForTxtField(int arrayPosition){
        middleLayout.removeAllViews();
        middleLayout.setOrientation(LinearLayout.VERTICAL);
        ArrayList<FeedbackAnswers> feedbackAnsArray = feedbackArrayFeedback.get(arrayPosition).getFeedbackAnswers();
        EditText editText = new EditText(this);
        TextInputLayout inputLayout = new TextInputLayout(this);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHint("Type your answer here");

        final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        editText.setLayoutParams(params);
        inputLayout.setLayoutParams(params);
        // Focus is requested before the view is attached; the field keeps it once it appears.
        editText.requestFocus();
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if(!StringUtil.checkEmptyNullNone(feedbackArrayFeedback.get(arrayPosition).getDirectanswer())) {
            editText.setText(feedbackArrayFeedback.get(arrayPosition).getDirectanswer());
            // Puts the cursor after the restored text instead of at its start.
            editText.setSelection(editText.getText().length());
        }
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field stores "none", which submitFeedbackAnswers treats as an
                // unanswered question.
                if(!StringUtil.checkEmptyNullNone(editable.toString())){
                    feedbackArrayFeedback.get(arrayPosition).setDirectanswer(editable.toString());
                }else{
                    feedbackArrayFeedback.get(arrayPosition).setDirectanswer("none");
                }
            }
        });
        inputLayout.addView(editText);
        if (middleLayout != null) {
            middleLayout.addView(inputLayout);
        }
    }
    /**
     * Builds one toggle button per option. The options are the comma-separated entries of
     * getAnswers, so a string without a comma yields no buttons. Button ids run from 1, so id - 1
     * indexes both the option labels and feedbackAnsArray; that list needs at least as many
     * entries as there are options.
     */
    void makeLayoutForMultipleSelection(int arrayPostion){
        middleLayout.removeAllViews();
        middleLayout.setOrientation(LinearLayout.VERTICAL);

        int totalOptionCount = 0;
        String[] allOptions = null;
        ArrayList<FeedbackAnswers> feedbackAnsArray = feedbackArrayFeedback.get(arrayPostion).getFeedbackAnswers();
        String quesAns = feedbackArrayFeedback.get(arrayPostion).getAnswers();
        if(quesAns.contains(",")) {
            allOptions = quesAns.split(",");
            int allOptiCount = allOptions.length;
            totalOptionCount = allOptiCount;
        }
        for (int i = 1; i <= totalOptionCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 20, 0, 0);
            Button rbn = new Button(this);
            rbn.setId(i);
            final int viewId =  rbn.getId();
            rbn.setText(allOptions[viewId-1]);
            rbn.setTextColor(getResources().getColor(R.color.colorPrimary));
            // A filled background marks an option that is already selected, so revisiting the
            // question shows earlier choices.
            if(feedbackAnsArray.get(viewId-1).isSelected()){
                rbn.setBackgroundResource(R.drawable.rounded_corner_bttn_with_filled);
            }else {
                rbn.setBackgroundResource(R.drawable.rounded_corner_bttn_without_filled);
            }

            if (middleLayout != null) {
                middleLayout.addView(rbn, params);
            }
            // Looks the button up again by its id once it is attached to middleLayout, and the
            // listener uses that reference.
            final Button optionButton = (Button) findViewById(viewId);
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the selected flag and the background together, so several
                    // options can be selected at once.
                    if(feedbackAnsArray.get(viewId-1).isSelected()){
                        feedbackAnsArray.get(viewId-1).setSelected(false);
                        optionButton.setBackgroundResource(R.drawable.rounded_corner_bttn_without_filled);

                    }else {
                        feedbackAnsArray.get(viewId-1).setSelected(true);
                        optionButton.setBackgroundResource(R.drawable.rounded_corner_bttn_with_filled);
                    }

                }
            });

        }
    }
    /**
     * Builds two tiles, Yes with id 0 and No with id 1; the id is also the index into
     * feedbackAnsArray, so that list needs two entries. Each tap selects the tapped entry and
     * clears the other, so after a tap exactly one is selected.
     */
    void makeLayoutForyesOrNoQus(int arrayPostion) {
        myButtonViews = null;
        myButtonViews = new LinearLayout[2];
        middleLayout.removeAllViews();
        middleLayout.setOrientation(LinearLayout.HORIZONTAL);
        ArrayList<FeedbackAnswers> feedbackAnsArray = feedbackArrayFeedback.get(arrayPostion).getFeedbackAnswers();
        for (int i = 0; i <= 1; i++) {
            // Tile size is 200 by 200 pixels, not dp, so it looks different on each screen
            // density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
            params.setMargins(0, 20, 10, 10);
            params.gravity = Gravity.CENTER;
            LinearLayout yesOrNolayout = new LinearLayout(this);
            yesOrNolayout.setOrientation(LinearLayout.VERTICAL);
            final TextView yesOrNoTextView = new TextView(this);
            final ImageView yesOrNoImageView = new ImageView(this);
            final LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(100, 100);
            // This second setMargins on params replaces the first, so the tiles end up with
            // margins 0, 10, 10, 10.
            params.setMargins(0, 10, 10, 10);
            imageParams.gravity = Gravity.CENTER;
            yesOrNoImageView.setLayoutParams(imageParams);
            yesOrNolayout.setId(i);
            final int viewId =  yesOrNolayout.getId();
            if (viewId == 0) {
                yesOrNoTextView.setText("Yes");
                yesOrNoImageView.setImageResource(R.drawable.thumb_up);

            } else {
                yesOrNoTextView.setText("No");
                yesOrNoImageView.setImageResource(R.drawable.thumbs_down);
            }
            // setTextAlignment exists only from API 17, so older devices keep the default
            // alignment.
            if (Build.VERSION.SDK_INT >= 17) {
                yesOrNoTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            yesOrNoTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
            yesOrNolayout.addView(yesOrNoImageView);
            yesOrNolayout.addView(yesOrNoTextView);
            if(feedbackAnsArray.get(viewId).isSelected()){
                yesOrNolayout.setBackgroundResource(R.drawable.rounded_corner_bttn_with_filled);
            }else {
                yesOrNolayout.setBackgroundResource(R.drawable.rounded_corner_bttn_without_filled);
            }



            yesOrNolayout.setGravity(Gravity.CENTER);
            if (middleLayout != null) {
                middleLayout.addView(yesOrNolayout, params);
            }
            final LinearLayout optionButton = (LinearLayout) findViewById(viewId);

            // Stored so that the listener of either tile can restyle both.
            myButtonViews[i] = yesOrNolayout;
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For No (id 1), 1 % 2 is 1 and (1 % 2) - 1 is 0; for Yes (id 0) the indices
                    // are 0 and 1. Either way the first index is the tapped entry and the second
                    // is the other one.
                    if(viewId == 1){
                        feedbackAnsArray.get(viewId%2).setSelected(true);
                        feedbackAnsArray.get((viewId%2)-1).setSelected(false);
                        myButtonViews[0].setBackgroundResource(R.drawable.rounded_corner_bttn_without_filled);
                        myButtonViews[1].setBackgroundResource(R.drawable.rounded_corner_bttn_with_filled);

                    }else {
                        feedbackAnsArray.get(viewId%2).setSelected(true);
                        feedbackAnsArray.get((viewId%2)+1).setSelected(false);
                        myButtonViews[0].setBackgroundResource(R.drawable.rounded_corner_bttn_with_filled);
                        myButtonViews[1].setBackgroundResource(R.drawable.rounded_corner_bttn_without_filled);

                    }

                }
            });
        }
    }
    /**
     * Serializes all answers in list order. quesId joins the question ids and answerId joins one
     * entry per matched question, both with '*'. For example, a rating of "3.6", the text "good"
     * and options "A,B,C" with A and C selected give answerId "4*good*A,C". A question whose type
     * matches none of the four adds its id but no answer entry.
     */
    void submitFeedbackAnswers() {
        showProgressDialog();
        quesId = "";
        answerId = "";
        for(int i = 0; i < feedbackArrayFeedback.size(); i++){
            quesId = quesId + feedbackArrayFeedback.get(i).getId()+"*";
            if(feedbackArrayFeedback.get(i).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_start_rate))){
                System.out.println("Rating count "+feedbackArrayFeedback.get(i).getDirectanswer());
                String directAns ="";
                // A missing, "none" or zero rating becomes "none"; otherwise "3.6" rounds to 4.
                // The comma added here is cut again below, so "4," becomes "4".
                if(!StringUtil.checkEmptyNullNoneZero(feedbackArrayFeedback.get(i).getDirectanswer())) {
                    int round = Math.round(Float.parseFloat(feedbackArrayFeedback.get(i).getDirectanswer()));
                    int answer = round;
                    directAns = answer + ",";
                }else {
                    directAns = "none,";
                }
                directAns = directAns.substring(0,directAns.length()-1);

                answerId = answerId + directAns +"*";
            }
            else if(feedbackArrayFeedback.get(i).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_text_field))){
                // Text answers go in as stored, including "none" when the field was cleared.
                String answer = feedbackArrayFeedback.get(i).getDirectanswer();

                answerId = answerId + answer +"*";
            }else if(feedbackArrayFeedback.get(i).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_multiple_option))){
                String[] allAns = null;
                int ansCount = 0;
                // Option j's label comes from the j-th comma entry of getAnswers and its state
                // from the j-th FeedbackAnswers. Selected labels are joined with commas and the
                // trailing comma is removed, so "A,C," becomes "A,C".
                if(feedbackArrayFeedback.get(i).getAnswers().contains(",")) {
                    allAns = feedbackArrayFeedback.get(i).getAnswers().split(",");
                    ansCount = allAns.length;
                }
                String filledANs = "";
                for(int j = 0; j < feedbackArrayFeedback.get(i).getFeedbackAnswers().size(); j++){
                    if(feedbackArrayFeedback.get(i).getFeedbackAnswers().get(j).isSelected()){
                        filledANs = filledANs + allAns[j] +",";
                    }
                }
                // An empty selection adds "none", so the question counts as unanswered.
                if(!StringUtil.checkEmptyNullNone(filledANs)) {
                    filledANs = filledANs.substring(0,filledANs.length()-1);
                    answerId = answerId  + filledANs + "*";
                }else{
                    answerId = answerId  +"none"+"*";
                }
            }else if(feedbackArrayFeedback.get(i).getQuestionType().equalsIgnoreCase(getString(R.string.qus_type_button))){
                // Built the same way as the multiple-choice entry, from the labels in getAnswers
                // and the two selected flags, but checked with checkEmptyNullNoneZero.
                String[] allAns = null;

                if(feedbackArrayFeedback.get(i).getAnswers().contains(",")) {
                    allAns = feedbackArrayFeedback.get(i).getAnswers().split(",");
                }
                String filledANs = "";
               for(int j = 0; j < feedbackArrayFeedback.get(i).getFeedbackAnswers().size(); j++){
                    if(feedbackArrayFeedback.get(i).getFeedbackAnswers().get(j).isSelected()){
                        filledANs = filledANs + allAns[j] +",";
                    }
                }
                if(!StringUtil.checkEmptyNullNoneZero(filledANs)) {
                    filledANs = filledANs.substring(0,filledANs.length()-1);
                    answerId = answerId  + filledANs + "*";
                }else{
                    answerId = answerId  +"none"+"*";
                }

            }
        }
        // Removes the trailing '*', e.g. "12*13*" becomes "12*13"; at least one question must
        // exist or the string is empty here.
        quesId = quesId.substring(0,quesId.length()-1);
        answerId = answerId.substring(0,answerId.length()-1);
        System.out.println("TEst Question Id "+ quesId);
        System.out.println("TEst Answer Ids "+ answerId);
        // Splitting with limit -1 keeps empty entries, and the check matches whole entries only:
        // "none" blocks sending, but a text answer such as "none yet" does not.
        if(Arrays.asList(answerId.split("\\*", -1)).contains("none")){
            cancelProgressDialog();
            // The progress dialog is dismissed first so it does not stay over the alert.
            Module.AlertDialogOneButton(this,"Please fill the answer for all questions", "OK");
        }else {
            sendFeedbackDetails();
        }
    }
    /**
     * The dialog cannot be cancelled by the user; it is closed only by cancelProgressDialog,
     * either from validation or from the send callbacks.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    private void cancelProgressDialog() {
        // Guards the case where no dialog has been shown yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    private void getIncomingIntent(){

        Intent intent = getIntent();

        if(intent.hasExtra(EXTRA_PROGRAMID)){
            programID = intent.getStringExtra(EXTRA_PROGRAMID);
        }
    }

    /**
     * Sends quesId, answerId and programID through SendFeedbackAnsTask and reports the outcome. On
     * success, entry 0 of the result is a flag ("true" or "1") and entry 1 is the message shown.
     * Any other flag only closes the progress dialog.
     */
    void sendFeedbackDetails(){
        SendFeedbackAnsTask sendingData = new SendFeedbackAnsTask(quesId, answerId, programID, new SendFeedbackAnsTask.Callback() {
            @Override
            public void onSuccess(List<String> result) {
                cancelProgressDialog();
                if (result.get(0).equalsIgnoreCase("true") || result.get(0).equalsIgnoreCase("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackQuestionActivity.this);
                    builder.setMessage(result.get(1))
                            .setPositiveButton(R.string.ok, (dialog1, id) -> {
                                dialog1.dismiss();
                                finish();
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                    TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
                    Button okBttnAlert = dialog.findViewById(android.R.id.button1);

                    // Setting a click listener on the positive button after show() replaces the
                    // one given to the builder, so tapping OK dismisses the dialog and starts
                    // AutoSyncActivity. The two flags clear the existing task so back does not
                    // return here.
                    okBttnAlert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intnt = new Intent(FeedbackQuestionActivity.this, AutoSyncActivity.class);
                            intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intnt);
                        }
                    });

            }
            }

            @Override
            public void onError(String error) {
                // Any send error closes the progress dialog and shows a generic toast, leaving the
                // answers in place for another try.
                cancelProgressDialog();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
        sendingData.execute(PoketConsumerUrls.SEND_CUSTOMER_FEEDACK_URL);
    }

    /**
     * onPreExecute runs submitFeedbackAnswers on the UI thread, which already validates and may
     * send. doInBackground then repeats the check with a substring test on answerId, so any answer
     * containing "none" counts as missing there.
     */
    class asyncTosndFeedbDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            //To Send Feedback Details
            submitFeedbackAnswers();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (answerId.contains("none")) {
                    cancelProgressDialog();
                    Module.AlertDialogOneButton(FeedbackQuestionActivity.this, "Please fill the answer for all questions", "OK");
                } else {
                    sendFeedbackDetails();
                }
            } catch (Exception e) {
                // Any exception is only logged, and the task returns null.
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String resultJson) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        private String Error = null;

    }

}
