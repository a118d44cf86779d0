/*
 * Carries the text of one question and its answer, along with a link and a time value, as six
 * independent strings with getters and setters and no checks. The time is kept as text, so any
 * parsing or formatting is left to the caller.
 */
package com.tf.mixReader.model.one;

public class questionAdEntity {
	private String sWebLk;
	private String strAnswerContent;
	private String strAnswerTitle;
	private String strQuestionContent;
	private String strQuestionMarketTime;
	private String strQuestionTitle;

    /**
     * The accessors keep the field's lowercase leading s, giving getsWebLk and setsWebLk, so any
     * caller must use that spelling.
     */
    public String getsWebLk()
    {
        return sWebLk;
    }

    public void setsWebLk(String sWebLk)
    {
        this.sWebLk = sWebLk;
    }

    public String getStrAnswerContent()
    {
        return strAnswerContent;
    }

    public void setStrAnswerContent(String strAnswerContent)
    {
        this.strAnswerContent = strAnswerContent;
    }

    public String getStrAnswerTitle()
    {
        return strAnswerTitle;
    }

    public void setStrAnswerTitle(String strAnswerTitle)
    {
        this.strAnswerTitle = strAnswerTitle;
    }

    public String getStrQuestionContent()
    {
        return strQuestionContent;
    }

    public void setStrQuestionContent(String strQuestionContent)
    {
        this.strQuestionContent = strQuestionContent;
    }

    public String getStrQuestionTitle()
    {
        return strQuestionTitle;
    }

    public void setStrQuestionTitle(String strQuestionTitle)
    {
        this.strQuestionTitle = strQuestionTitle;
    }

    public String getStrQuestionMarketTime()
    {
        return strQuestionMarketTime;
    }

    public void setStrQuestionMarketTime(String strQuestionMarketTime)
    {
        this.strQuestionMarketTime = strQuestionMarketTime;
    }
}
