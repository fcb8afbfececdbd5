/*
 * Holds one feedback question and expands its raw answer strings into FeedbackAnswers objects at
 * construction. Each entry of allAnswers is split on commas, and every piece becomes its own
 * FeedbackAnswers tied to the question's id. That list is then read or replaced through the
 * getters and setters.
 */
package com.fendetor.singapore.objects;

import java.util.ArrayList;

public class FeedbackQuestion {

    String id, question, questionType,answers;
    ArrayList<String> allAnswers;
    ArrayList<FeedbackAnswers> feedbackAnswers;
    /**
     * Free-text answer, empty until setDirectanswer is called.
     */
    String directanswer="";
    /**
     * allAnswers must not be null. For example, ["Yes,No", "Maybe"] yields three FeedbackAnswers,
     * "Yes", "No" and "Maybe", each built with this id, false and an empty string.
     */
    public FeedbackQuestion(String id, String question, String questionType,String answers, ArrayList<String> allAnswers){
        this.id=id;
        this.question=question;
        this.questionType=questionType;
        this.answers=answers;
        this.allAnswers=allAnswers;
        feedbackAnswers=new ArrayList<FeedbackAnswers>();

        if (allAnswers.size()>=1){
            for (int x=0;x<allAnswers.size();x++){
                System.out.println("Answer details "+allAnswers.get(x));
                // String.split drops trailing empty pieces, so "a,b," gives two answers while
                // "a,,b" keeps an empty middle one.
                String [] temp=allAnswers.get(x).split(",");
                System.out.println("Answer details size "+temp.length);
                if (temp.length>=1){
                    for (int i=0;i<temp.length;i++){
                        System.out.println("Answer "+temp[i]);
                        feedbackAnswers.add(new FeedbackAnswers(this.id,temp[i],false,""));
                    }
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Only the field changes; FeedbackAnswers already built keep the id they were given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public ArrayList<FeedbackAnswers> getFeedbackAnswers() {
        return feedbackAnswers;
    }

    public void setFeedbackAnswers(ArrayList<FeedbackAnswers> feedbackAnswers) {
        this.feedbackAnswers = feedbackAnswers;
    }

    public String getDirectanswer() {
        return directanswer;
    }

    public void setDirectanswer(String directanswer) {
        this.directanswer = directanswer;
    }
}
