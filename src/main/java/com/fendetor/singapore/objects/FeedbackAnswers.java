/*
 * Holds one answer choice for a feedback question: the question id, the answer text, a selection
 * flag and a free-text custom answer, each readable and settable.
 */
package com.fendetor.singapore.objects;

public class FeedbackAnswers {
    /**
     * The initial "" and false are overwritten by the only constructor, so answer is null whenever
     * null is passed in.
     */
    String qusId, answer = "";
    boolean isSelected = false;
    String customAnswer;

    public FeedbackAnswers(String qusId, String answer, boolean isSelected, String customAnswer) {
        this.qusId = qusId;
        this.answer = answer;
        this.isSelected = isSelected;
        this.customAnswer = customAnswer;
    }

    public String getQusId() {
        return qusId;
    }

    public void setQusId(String qusId) {
        this.qusId = qusId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCustomAnswer() {
        return customAnswer;
    }

    public void setCustomAnswer(String customAnswer) {
        this.customAnswer = customAnswer;
    }
}
