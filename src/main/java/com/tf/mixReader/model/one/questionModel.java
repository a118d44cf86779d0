/*
 * Wraps one questionAdEntity together with a result string. Both start null and are set
 * independently, and the field shares its type's name, which Java resolves by context.
 */
package com.tf.mixReader.model.one;

public class questionModel {
	private questionAdEntity questionAdEntity;
	private String result;

    public questionAdEntity getQuestionAdEntity()
    {
        return questionAdEntity;
    }

    public void setQuestionAdEntity(questionAdEntity questionAdEntity)
    {
        this.questionAdEntity = questionAdEntity;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }
}
